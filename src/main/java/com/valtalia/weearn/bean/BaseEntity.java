/*
 * Generic envelope that Gson fills for every KumaService answer; RxCompos calls isSuccess to
 * separate failures from data.
 */
package com.valtalia.weearn.bean;

/**
 * The server's answer to every call: a code ("200" on success), a message and the data.
 */
public class BaseEntity<T> {

    public static final String CODE_SUCCESS = "200";

    private String code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        // Calling equals on the constant means a missing code counts as a failure instead of
        // throwing.
        return CODE_SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
