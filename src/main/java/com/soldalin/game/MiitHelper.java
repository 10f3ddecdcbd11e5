package com.soldalin.game;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.soldalin.game.model.DeviceDetailInfo;

/**
 * Asks the MSA device service for the OAID ids and hands them on through AppIdsUpdater.
 */
public class MiitHelper implements IIdentifierListener {
    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * The answer arrives in OnSupport.
     */
    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    /**
     * Without support the ids stay null.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        DeviceDetailInfo info = new DeviceDetailInfo();
        if (isSupport) {
            info.oaid = supplier.getOAID();
            info.vaid = supplier.getVAID();
            info.aaid = supplier.getAAID();
        }
        appIdsUpdater.setSupportOAID(isSupport);
        appIdsUpdater.OnIdsAvalid(info);
    }

    public interface AppIdsUpdater {
        void setSupportOAID(boolean support);

        void OnIdsAvalid(DeviceDetailInfo deviceDetailInfo);
    }
}
