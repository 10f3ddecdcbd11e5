package com.norrovex.adbase.model;

/**
 * Error codes the ad layer reports through onError.
 */
public class ErrorCode {
    public static final int CODE_PARAMS_NULL = 1001;
    public static final int CODE_AD_NULL = 1002;
    public static final int CODE_TIMEOUT = 1003;
    public static final String CODE_TIMEOUT_MSG = "ad load timeout";
}
