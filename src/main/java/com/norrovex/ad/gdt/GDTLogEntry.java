/*
 * Factory helpers for LogEntry records: click, show success and show failure all go through
 * newEntry and differ only in LogKey. A failure also carries the vendor's error code and message.
 */
package com.norrovex.ad.gdt;

import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;

/**
 * Log entries of GDTLoaderImpl: vendor "GDT" with the position id.
 */
public class GDTLogEntry {

    public static LogEntry click(String posId) {
        return newEntry(LogKey.CLICK_AD, posId);
    }

    public static LogEntry showSuccess(String posId) {
        return newEntry(LogKey.SHOW_SUCCESS, posId);
    }

    public static LogEntry showError(String posId, int code, String msg) {
        return newEntry(LogKey.SHOW_FAIL, posId).setCode(code).setMsg(msg);
    }

    /**
     * The vendor string comes from ADVendorType.GDT rather than from a literal.
     */
    private static LogEntry newEntry(LogKey logKey, String posId) {
        return LogEntry.newInstance(logKey, ADVendorType.GDT.getVendor()).setPosId(posId);
    }
}
