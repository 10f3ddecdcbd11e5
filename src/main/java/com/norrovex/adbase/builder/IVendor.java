/*
 * Describes what each ad vendor exposes: its vendor type, app id, portrait and landscape banner
 * and dialog sizes, insert-pop and offerwall sizes, and pledge entries. ADVendorBuilder is one
 * implementation.
 */
package com.norrovex.adbase.builder;

import com.norrovex.adbase.model.PledgeEntry;
import com.norrovex.adbase.type.ADVendorType;

import java.util.List;

/**
 * One vendor's configuration.
 */
public interface IVendor {

    ADVendorType getVendorType();

    String getAppId();

    int getBannerWidth();

    int getBannerHeight();

    int getBannerLandscapeWidth();

    int getBannerLandscapeHeight();

    int getDialogWidth();

    int getDialogHeight();

    int getDialogLandscapeWidth();

    int getDialogLandscapeHeight();

    int getInsertScreenPopWidth();

    int getInsertScreenPopHeight();

    int getOfferWallWidth();

    int getOfferWallHeight();

    List<PledgeEntry> getPledgeEntries();
}
