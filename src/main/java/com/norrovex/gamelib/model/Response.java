package com.norrovex.gamelib.model;

/**
 * Server answer: {"code":..,"msg":..,"data":..}; code SUCCESS_CODE means success.
 */
public class Response<T> {

    public static final int SUCCESS_CODE = 200;

    public int code;
    public String msg;
    public T data;
}
