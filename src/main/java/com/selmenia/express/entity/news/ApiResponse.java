/*
 * Gson fills code and message from the news backend's reply by field name.
 */
package com.selmenia.express.entity.news;

/**
 * The news backend's JSON answer.
 */
public class ApiResponse {
    private int code;
    private String message;

    public String getMessage() {
        return message;
    }
}
