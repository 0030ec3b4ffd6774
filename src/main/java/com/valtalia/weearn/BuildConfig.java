package com.valtalia.weearn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valtalia.weearn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kuma";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "2.4.1r2";
}
