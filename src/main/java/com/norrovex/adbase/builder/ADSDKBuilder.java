/*
 * Holds the ad SDK's app-wide settings. The nested Builder's chained setters write straight into
 * one ADSDKBuilder instance, and build() passes that same object to InitializeManager before
 * returning it. Because of this, setters called on the Builder after build() still change the
 * object that was passed. setHelperBuilder accepts a HelperBuilder but stores nothing from it.
 */
package com.norrovex.adbase.builder;

import android.app.Application;
import android.content.Context;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.type.ADStrategy;

/**
 * The ad SDK's configuration; Builder.build() starts InitializeManager with it.
 */
public class ADSDKBuilder {
    /** Channel whose ids serve a channel that has none of its own. */
    private static final String DEFAULT_CHANNEL = "default";

    private Application application;
    private String apkChannel;
    private boolean debug;
    private boolean mainProcess;
    private boolean screenVertical;
    /**
     * Held as the caller's array: getVendors returns this same array, so later changes to it are
     * visible here.
     */
    private IVendor[] vendors;
    private ADStrategy strategy;

    public boolean isDebug() {
        return debug;
    }

    /**
     * Same Application as getApplication, typed as Context; null until with() is called.
     */
    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * @return the vendors in priority order
     */
    public IVendor[] getVendors() {
        return vendors;
    }

    public ADStrategy getStrategy() {
        return strategy;
    }

    public String getApkChannel() {
        return apkChannel;
    }

    /**
     * Always the constant "default", whatever apkChannel was set to.
     */
    public String getApkDefaultChannel() {
        return DEFAULT_CHANNEL;
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public boolean isScreenVertical() {
        return screenVertical;
    }

    public static class Builder {
        /**
         * The single instance that every setter fills and build() returns. No defaults are
         * applied, so unset booleans are false and unset references are null.
         */
        private final ADSDKBuilder b = new ADSDKBuilder();

        public Builder with(Application application) {
            b.application = application;
            return this;
        }

        public Builder setHelperBuilder(HelperBuilder helperBuilder) {
            return this;
        }

        public Builder setApkChannel(String apkChannel) {
            b.apkChannel = apkChannel;
            return this;
        }

        public Builder isDebug(boolean debug) {
            b.debug = debug;
            return this;
        }

        public Builder isMainProcess(boolean mainProcess) {
            b.mainProcess = mainProcess;
            return this;
        }

        public Builder setADVendorsOrder(IVendor[] vendors) {
            b.vendors = vendors;
            return this;
        }

        public Builder isScreenVertical(boolean screenVertical) {
            b.screenVertical = screenVertical;
            return this;
        }

        public Builder setADStrategy(ADStrategy strategy) {
            b.strategy = strategy;
            return this;
        }

        /**
         * Builds the configuration and initialises the ad SDK with it.
         */
        public ADSDKBuilder build() {
            // init runs before the object is returned, so calling build() starts the SDK; calling
            // it twice hands the same object to init twice.
            InitializeManager.getInstance().init(b);
            return b;
        }
    }
}
