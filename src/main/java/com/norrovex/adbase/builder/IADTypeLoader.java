package com.norrovex.adbase.builder;

import android.content.Context;

import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * One vendor's ad loader, created by class name (public no-arg constructor).
 */
public interface IADTypeLoader {

    void initSDK(Context context, ADSDKBuilder sdkBuilder);

    /**
     * @param callback the callback type of the builder's ad type
     */
    <Callback> void loadAD(AdParamsBuilder adParamsBuilder, String posId, Callback callback);

    void recycleAD(ADEntry adEntry);
}
