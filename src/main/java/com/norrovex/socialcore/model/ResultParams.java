package com.norrovex.socialcore.model;

/**
 * The result of a share: errCode SUCCESS or FAIL, with a readable message.
 */
public class ResultParams {

    public static final int SUCCESS = 100;
    public static final int FAIL = 101;

    private final int errCode;
    private final String msg;

    public ResultParams(int errCode, String msg) {
        this.errCode = errCode;
        this.msg = msg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }
}
