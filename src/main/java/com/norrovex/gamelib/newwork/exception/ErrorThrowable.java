package com.norrovex.gamelib.newwork.exception;

/**
 * A request failure with a code and a message that can be shown to the user.
 */
public class ErrorThrowable extends Throwable {

    private final int code;

    public ErrorThrowable(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
