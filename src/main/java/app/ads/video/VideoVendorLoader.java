package app.ads.video;

import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.type.ADVendorType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The initialised vendor loaders, by vendor; loads any ad type through them.
 */
public class VideoVendorLoader {
    public final Map<ADVendorType, IADTypeLoader> loaders = new EnumMap<>(ADVendorType.class);

    /**
     * Loads posId through the vendor's loader. callback must implement the callback type of the
     * builder's ad type, since the vendor casts it.
     */
    public void load(AdParamsBuilder params, ADVendorType vendorType, String posId, BaseADCallback callback) {
        IADTypeLoader loader = loaders.get(vendorType);
        if (loader == null) {
            callback.onError(ErrorCode.CODE_AD_NULL, "no ad loader for vendor " + vendorType);
            return;
        }
        loader.loadAD(params, posId, callback);
    }
}
