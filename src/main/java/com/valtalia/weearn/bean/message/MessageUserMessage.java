/*
 * Data of the message/userMessage answer; Gson fills the fields, and any int missing from the JSON
 * stays 0.
 */
package com.valtalia.weearn.bean.message;

public class MessageUserMessage {

    private int status;
    private int type;
    private String message;

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
