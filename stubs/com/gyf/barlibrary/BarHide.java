/*
 * Stand-in for ImmersionBar's BarHide, which no registry here serves: which system bar to hide.
 */
package com.gyf.barlibrary;

/**
 * Only the status bar value exists here; ImmersionBar's enum has more.
 */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR
}
