package com.elviro.annetconsultation.callback;

/**
 * The outcome of an asynchronous call: its data, or a message saying why it failed.
 */
public interface ResultCallback {
    void onSuccess(Object data);

    void onFailure(String message);
}
