/*
 * Generic envelope that Gson fills from a reply carrying a Message text, a success flag and a data
 * payload of type T.
 */
package com.sy.forsa.api;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("Message")
    private String message;
    @SerializedName("success")
    private boolean success;
    @SerializedName("data")
    private T data;

    public String getMessage() {
        return message;
    }

    public boolean getStatus() {
        return success;
    }

    public T getData() {
        return data;
    }
}
