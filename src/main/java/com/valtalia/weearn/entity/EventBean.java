/*
 * Message object posted over EventBus: an int code, the sender's name and an optional payload.
 */
package com.valtalia.weearn.entity;

public class EventBean {

    private int code;
    private String from;
    private Object body;

    /**
     * With this constructor the code stays 0 and the body stays null.
     */
    public EventBean(String from) {
        this.from = from;
    }

    public EventBean(int code, String from) {
        this.code = code;
        this.from = from;
    }

    public EventBean(int code, String from, Object body) {
        this(code, from);
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public Object getBody() {
        return body;
    }
}
