/*
 * Describes one ad event. newInstance fixes the event key and vendor code, and chained setters add
 * an optional position id and message.
 */
package com.norrovex.adbase.model;

/**
 * One ad event reported through printLog.
 */
public class LogEntry {
    private final LogKey logKey;
    private final String vendorType;
    private String posId;
    private String msg;

    private LogEntry(LogKey logKey, String vendorType) {
        this.logKey = logKey;
        this.vendorType = vendorType;
    }

    /**
     * @param vendor the vendor code, ADVendorType.getVendor()
     */
    public static LogEntry newInstance(LogKey logKey, String vendor) {
        return new LogEntry(logKey, vendor);
    }

    public LogEntry setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    /**
     * The code is discarded; this method only returns the same entry for chaining.
     */
    public LogEntry setCode(int code) {
        return this;
    }

    public LogEntry setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public LogKey getLogKey() {
        return logKey;
    }

    public String getVendorType() {
        return vendorType;
    }

    public String getPosId() {
        return posId;
    }

    /**
     * Null unless setMsg was called; VideoADCallbackImpl then omits the message part of its log
     * line.
     */
    public String getMsg() {
        return msg;
    }
}
