package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * The envelope of every server reply: {@code code} is "OK" and {@code message} "success" when the
 * call succeeded, and {@code data} holds its result.
 */
public class ResponseMessage<T> implements Serializable {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
