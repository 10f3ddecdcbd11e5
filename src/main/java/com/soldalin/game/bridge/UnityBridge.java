package com.soldalin.game.bridge;

/**
 * The JSON envelope of a Unity call: the method, its URL-encoded params and the callback name.
 */
public class UnityBridge {
    private String callMethod;
    private String callParams;
    private String callbackMethod;

    public String getCallMethod() {
        return callMethod;
    }

    public String getCallParams() {
        return callParams;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }
}
