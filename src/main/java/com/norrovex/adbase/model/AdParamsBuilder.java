package com.norrovex.adbase.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.norrovex.adbase.type.ADType;

import java.lang.ref.WeakReference;

/**
 * Parameters of one ad request.
 */
public class AdParamsBuilder {
    private final WeakReference<Activity> activityRef;
    private ADType adType;
    private WeakReference<ViewGroup> containerRef;
    private int timeout;
    private ADVendorEntry adVendorEntry;
    private boolean cachedAbort;

    private AdParamsBuilder(Activity activity, ADType adType) {
        this.activityRef = new WeakReference<>(activity);
        this.adType = adType;
    }

    public static AdParamsBuilder createAdType(Activity activity, ADType adType) {
        return new AdParamsBuilder(activity, adType);
    }

    public AdParamsBuilder setContainer(ViewGroup container) {
        containerRef = new WeakReference<>(container);
        return this;
    }

    /**
     * @param seconds time after which the load reports CODE_TIMEOUT; 0 or less means none
     */
    public AdParamsBuilder setTimeout(int seconds) {
        timeout = seconds;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    public ADType getAdType() {
        return adType;
    }

    public void setAdType(ADType adType) {
        this.adType = adType;
    }

    /**
     * @return null when no container was set
     */
    public WeakReference<ViewGroup> getContainerRef() {
        return containerRef;
    }

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    /**
     * No caller sets a size: 0 makes the vendor use its configured width.
     */
    public int getWidth() {
        return 0;
    }

    /**
     * No caller sets a size: 0 makes the vendor use its configured height.
     */
    public int getHeight() {
        return 0;
    }

    public ADVendorEntry getAdVendorEntry() {
        return adVendorEntry;
    }

    public void setADVendorEntry(ADVendorEntry adVendorEntry) {
        this.adVendorEntry = adVendorEntry;
    }

    /**
     * Set by a vendor while it asks abortAD about a cached ad.
     */
    public void setCachedAbort(boolean cachedAbort) {
        this.cachedAbort = cachedAbort;
    }

    public boolean isAbort() {
        return cachedAbort;
    }
}
