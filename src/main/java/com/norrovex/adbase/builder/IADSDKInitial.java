package com.norrovex.adbase.builder;

import android.app.Application;

/**
 * The app's ad SDK configuration: fills the builder and builds it.
 */
public interface IADSDKInitial {

    void init(Application app, ADSDKBuilder.Builder builder);
}
