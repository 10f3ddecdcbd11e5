/*
 * Returns one id for each install: the first call stores a UUID in the preferences, and every
 * later call reads that stored value back.
 */
package com.norrovex.gamelib.util;

import android.provider.Settings;
import android.text.TextUtils;

import com.norrovex.gamelib.app.BaseApp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A device id kept in the preferences: made once from ANDROID_ID, or random when there is none.
 */
public class DeviceUuidFactory {

    private static final String KEY = "device_uuid";
    private static final DeviceUuidFactory INSTANCE = new DeviceUuidFactory();

    public static DeviceUuidFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first calls cannot both create and store an id.
     */
    public synchronized String getDeviceUuid() {
        String uuid = SPUtils.getInstance().getString(KEY, null);
        if (uuid == null) {
            String androidId = Settings.Secure.getString(BaseApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes is name-based, so the same ANDROID_ID always gives the same UUID,
            // even after the preferences are cleared; the random fallback does not.
            uuid = (TextUtils.isEmpty(androidId) ? UUID.randomUUID()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))).toString();
            SPUtils.getInstance().putString(KEY, uuid);
        }
        return uuid;
    }
}
