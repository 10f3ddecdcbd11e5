/*
 * Builds composite ad position ids of the form type~id~style and parses them back. It also groups
 * them into per-ADType lists with matching jump flags. generateLocalIdsEntry walks each vendor
 * builder and asks generateTypeIds for every ADType. generateTypeIds takes the current channel's
 * id array, or the default channel's when that is empty, and initIds turns the array into
 * composite ids, each paired with jump flag 0. generateIdsEntry does the same for model lists but
 * copies each model's own jump flag. fetchEntry reverses generatePosId.
 */
package com.norrovex.adbase.util;

import android.text.TextUtils;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADVendorBuilder;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.model.ADIdModel;
import com.norrovex.adbase.model.ADLocalEntry;
import com.norrovex.adbase.model.ADStratifiedEntry;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 广告id解析工具类
 */
public class PosIdUtils {
    /**
     * Separator placed between the three parts of a composite id. fetchEntry splits on the first
     * and the last occurrence, so the type and style parts must not contain it, while the middle
     * id part may.
     */
    public static final String SALT = "~"; //干扰盐

    /**
     * 拼接广告id
     * @param adType    广告类型
     * @param posId     广告id
     * @param style     广告布局
     * @return 广告id
     */
    public static String generatePosId(String adType, String posId, String style) {
        // Joins the three parts in a fixed order with SALT between them: type "t", id "123" and
        // style "s" give "t~123~s". A null part is appended as the text "null", as StringBuilder
        // does.
        StringBuilder builder = new StringBuilder();
        builder.append(adType);
        builder.append(SALT);
        builder.append(posId);
        builder.append(SALT);
        builder.append(style);
        return builder.toString();
    }

    /**
     * 广告id解析实体类
     * @param posId     广告id
     * @return 解析后的广告id实体类
     */
    public static ADVendorEntry fetchEntry(String posId) {
        // Null or empty input, and input without any separator, give null rather than an entry.
        if (TextUtils.isEmpty(posId)) {
            return null;
        }
        int firstIndex = posId.indexOf(SALT);
        if (firstIndex == -1) {
            return null;
        }
        // The type is the text before the first separator and the style the text after the last,
        // so the id keeps any inner separators: "t~a~b~s" gives type "t", id "a~b" and style "s".
        int lastIndex = posId.lastIndexOf(SALT);
        String adType = posId.substring(0, firstIndex);
        String id = posId.substring(firstIndex + 1, lastIndex);
        String style = posId.substring(lastIndex + 1);
        // The type text is mapped back to a vendor type through ADVendorType.getADVendorType; the
        // id and style stay as strings.
        return new ADVendorEntry(ADVendorType.getADVendorType(adType), id, style);
    }

    /**
     * 生成广告id组中的广告id实体类
     * @param builders  广告id组
     * @return 广告id实体类集合
     */
    public static ADLocalEntry generateLocalIdsEntry(IVendor[] builders) {
        //闪屏广告实体集合
        ADStratifiedEntry splash = new ADStratifiedEntry(new LinkedList<>(), new LinkedList<>());
        //banner广告实体集合
        ADStratifiedEntry bannerEntry = new ADStratifiedEntry(new LinkedList<>(), new LinkedList<>());
        //视频广告实体集合
        ADStratifiedEntry rewardEntry = new ADStratifiedEntry(new LinkedList<>(), new LinkedList<>());
        //弹窗广告实体集合
        ADStratifiedEntry dialogEntry = new ADStratifiedEntry(new LinkedList<>(), new LinkedList<>());
        //插屏广告实体集合
        ADStratifiedEntry screenEntry = new ADStratifiedEntry(new LinkedList<>(), new LinkedList<>());
        // Collects the INSERT_POP ids, kept apart from the INSERT_SCREEN ids above.
        ADStratifiedEntry insertPopEntry = new ADStratifiedEntry(new LinkedList<>(), new LinkedList<>());
        //积分广告实体集合
        ADStratifiedEntry offerWallEntry = new ADStratifiedEntry(new LinkedList<>(), new LinkedList<>());
        // Both channel values are read once for all vendors; generateTypeIds tries the current
        // channel first and uses the default channel only when the current one has no ids.
        String channel = InitializeManager.getInstance().getApkChannel(); //当前渠道号
        String defaultChannel = InitializeManager.getInstance().getDefaultChannel(); //默认渠道号

        //为广告组赋值符合类型的id组
        for (IVendor vendor : builders) {
            // Each element must actually be an ADVendorBuilder, or this cast throws
            // ClassCastException; the channel id maps are read from that class.
            ADVendorBuilder builder = (ADVendorBuilder) vendor;
            // The vendor's name becomes the type part of every composite id built for this vendor.
            String adType = builder.getVendorType().getVendor();

            // Each call returns null when this vendor has no channel map for that ADType, and an
            // entry with empty lists when the map exists but neither channel has ids.
            ADStratifiedEntry vendorSplashEntry = generateTypeIds(adType, builder, ADType.SPLASH, channel, defaultChannel);
            ADStratifiedEntry vendorBannerEntry = generateTypeIds(adType, builder, ADType.BANNER, channel, defaultChannel);
            ADStratifiedEntry vendorRewardEntry = generateTypeIds(adType, builder, ADType.REWARD_VIDEO, channel, defaultChannel);
            ADStratifiedEntry vendorDialogEntry = generateTypeIds(adType, builder, ADType.DIALOG_BANNER, channel, defaultChannel);
            ADStratifiedEntry vendorScreenEntry = generateTypeIds(adType, builder, ADType.INSERT_SCREEN, channel, defaultChannel);
            ADStratifiedEntry vendorPopEntry = generateTypeIds(adType, builder, ADType.INSERT_POP, channel, defaultChannel);
            ADStratifiedEntry vendorOfferWallEntry = generateTypeIds(adType, builder, ADType.OFFERWALL_BANNER, channel, defaultChannel);

            // Results are appended in vendor order, so ids from earlier builders come first; ids
            // and jumps are appended together so position i in one list matches position i in the
            // other.
            if (vendorSplashEntry != null) {
                splash.getIds().addAll(vendorSplashEntry.getIds());
                splash.getJumps().addAll(vendorSplashEntry.getJumps());
            }

            if (vendorBannerEntry != null) {
                bannerEntry.getIds().addAll(vendorBannerEntry.getIds());
                bannerEntry.getJumps().addAll(vendorBannerEntry.getJumps());
            }

            if (vendorRewardEntry != null) {
                rewardEntry.getIds().addAll(vendorRewardEntry.getIds());
                rewardEntry.getJumps().addAll(vendorRewardEntry.getJumps());
            }

            if (vendorDialogEntry != null) {
                dialogEntry.getIds().addAll(vendorDialogEntry.getIds());
                dialogEntry.getJumps().addAll(vendorDialogEntry.getJumps());
            }

            if (vendorScreenEntry != null) {
                screenEntry.getIds().addAll(vendorScreenEntry.getIds());
                screenEntry.getJumps().addAll(vendorScreenEntry.getJumps());
            }

            if (vendorPopEntry != null) {
                insertPopEntry.getIds().addAll(vendorPopEntry.getIds());
                insertPopEntry.getJumps().addAll(vendorPopEntry.getJumps());
            }

            if (vendorOfferWallEntry != null) {
                offerWallEntry.getIds().addAll(vendorOfferWallEntry.getIds());
                offerWallEntry.getJumps().addAll(vendorOfferWallEntry.getJumps());
            }
        }

        // The argument order fixes which list ADLocalEntry gets for each ADType: splash, banner,
        // reward video, dialog, insert screen, insert pop, offer wall.
        return new ADLocalEntry(splash, bannerEntry, rewardEntry, dialogEntry, screenEntry, insertPopEntry, offerWallEntry);
    }

    /**
     * Every case follows one pattern: only a non-empty channel map is used, its array for channel
     * is taken, and when that is null or empty the defaultChannel array replaces it. For example,
     * with map {"a": [x, y]}, channel "b" and default "a", the result holds x and y. Null is
     * returned when the map is null or empty, or when type has no case here.
     */
    private static ADStratifiedEntry generateTypeIds(String adType, ADVendorBuilder builder, ADType type, String channel, String defaultChannel) {
        switch (type) {
            case SPLASH: {
                if (isIdsAvailable(builder.getChannelSplashIds())) { //判断广告id组和渠道id组是否为空，下同
                    String[] ids = builder.getChannelSplashIds().get(channel); //取出当前渠道号对应的广告id
                    if (!isIdsAvailable(ids)) {
                        // The default channel may also have no ids. Then ids stays null or
                        // empty and initIds returns an entry with empty lists.
                        ids = builder.getChannelSplashIds().get(defaultChannel); //当渠道号没有对应的广告id时，取默认的广告id
                    }

                    return initIds(builder, ids, adType);
                }

                // Leaving the switch without a return ends in the null result below.
                break;
            }

            case BANNER: {
                if (isIdsAvailable(builder.getChannelBannerIds())) {
                    String[] ids = builder.getChannelBannerIds().get(channel);
                    if (!isIdsAvailable(ids)) {
                        ids = builder.getChannelBannerIds().get(defaultChannel);
                    }

                    return initIds(builder, ids, adType);
                }

                break;
            }

            case REWARD_VIDEO: {
                if (isIdsAvailable(builder.getChannelVideoIds())) {
                    String[] ids = builder.getChannelVideoIds().get(channel);
                    if (!isIdsAvailable(ids)) {
                        ids = builder.getChannelVideoIds().get(defaultChannel);
                    }

                    return initIds(builder, ids, adType);
                }

                break;
            }

            case DIALOG_BANNER: {
                if (isIdsAvailable(builder.getChannelDialogIds())) {
                    String[] ids = builder.getChannelDialogIds().get(channel);
                    if (!isIdsAvailable(ids)) {
                        ids = builder.getChannelDialogIds().get(defaultChannel);
                    }

                    return initIds(builder, ids, adType);
                }

                break;
            }

            case INSERT_SCREEN: {
                if (isIdsAvailable(builder.getChannelInsertScreenIds())) {
                    String[] ids = builder.getChannelInsertScreenIds().get(channel);
                    if (!isIdsAvailable(ids)) {
                        ids = builder.getChannelInsertScreenIds().get(defaultChannel);
                    }

                    return initIds(builder, ids, adType);
                }

                break;
            }

            case INSERT_POP: {
                if (isIdsAvailable(builder.getChannelInsertPopIds())) {
                    String[] ids = builder.getChannelInsertPopIds().get(channel);
                    if (!isIdsAvailable(ids)) {
                        ids = builder.getChannelInsertPopIds().get(defaultChannel);
                    }

                    return initIds(builder, ids, adType);
                }

                break;
            }

            case OFFERWALL_BANNER: {
                if (isIdsAvailable(builder.getChannelOfferWallIds())) {
                    String[] ids = builder.getChannelOfferWallIds().get(channel);
                    if (!isIdsAvailable(ids)) {
                        ids = builder.getChannelOfferWallIds().get(defaultChannel);
                    }

                    return initIds(builder, ids, adType);
                }

                break;
            }
        }

        return null;
    }

    //将广告id转成广告id实体类
    private static ADStratifiedEntry initIds(ADVendorBuilder builder, String[] ids, String adType) {
        // Returns empty lists, not null, when ids is null or empty.
        LinkedList<String> results = new LinkedList<>();
        // Both lists grow in step, one jump flag per id, so they always have the same length.
        LinkedList<Number> jumps = new LinkedList<>();

        //取得默认布局格式
        String style = builder.getVideoStyle();

        //依次取出每个广告id,整合成一个ADStratifiedEntry对象（包含实际广告id和跳转标志位的实体类）
        if (isIdsAvailable(ids)) {
            // Ids keep their array order; the single style from getVideoStyle is used for every
            // ADType, not only video.
            for (String id : ids) {
                results.add(generatePosId(adType, id, style));
                // Local ids always get jump flag 0; only generateIdsEntry passes on a flag taken
                // from the data.
                jumps.add(0);
            }
        }

        return new ADStratifiedEntry(results, jumps);
    }

    /**
     * 将广告id数组生成广告id实体类集合
     * @param posIds    广告id集合
     * @return 广告id实体类集合
     */
    public static ADStratifiedEntry generateIdsEntry(List<ADIdModel> posIds) {
        // Unlike initIds, which returns empty lists, null or empty input here gives null, so
        // callers must check the result.
        if (posIds == null || posIds.isEmpty()) {
            return null;
        }

        LinkedList<String> ids = new LinkedList<>();
        LinkedList<Number> jumps = new LinkedList<>();

        for (ADIdModel model : posIds) {
            ids.add(generatePosId(model.adType, model.adId, model.style));
            // The jump flag is copied from each model rather than fixed at 0 as for local ids.
            jumps.add(model.jump);
        }

        return new ADStratifiedEntry(ids, jumps);
    }

    /**
     * 多进程广告位id过滤（当前不做任何处理）
     * @param posIds    广告id集合
     */
    public static void filterMultiProcessInvalidIds(List<ADIdModel> posIds) {
        if (!isIdsAvailable(posIds)) {
            return;
        }

        for (ADIdModel model : posIds) {

        }
    }

    /**
     * 判断广告id集合是否可用
     * @param models    广告id集合
     * @return true：可用  false：不可用
     */
    public static boolean isIdsAvailable(List<ADIdModel> models) {
        // Null and empty both count as unavailable; the three overloads apply the same rule to
        // lists, arrays and channel maps.
        return models != null && !models.isEmpty();
    }

    /**
     * 判断广告id组是否可用
     * @param ids  广告id组
     * @return  true：可用  false：不可用
     */
    public static boolean isIdsAvailable(String[] ids) {
        // Used both for a channel's id array in generateTypeIds and inside initIds before building
        // composite ids.
        return ids != null && ids.length != 0;
    }

    /**
     * 判断渠道id组是否可用
     * @param channels  渠道id组
     * @return  true：可用  false：不可用
     */
    public static boolean isIdsAvailable(HashMap<String, String[]> channels) {
        // A map with entries may still hold null or empty arrays; those are checked separately per
        // channel in generateTypeIds.
        return channels != null && !channels.isEmpty();
    }
}
