package com.pribevel.sdk.services.reservations.sevenrooms.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every SevenRooms reply: the HTTP-like status, an optional message and the
 * payload under "data".
 */
public class Response<T> {

    @Expose @SerializedName("status") private int status;
    @Expose @SerializedName("msg") private String message;
    @Expose @SerializedName("data") private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Response{status=" + status + ", msg=" + message + ", data=" + data + "}";
    }
}
