// Stand-in for Baidu mobile statistics (mobstat): keeps the channel it is given and whether it
// was started; nothing is sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static String channel;
    public static boolean started;

    public static void setAppChannel(Context context, String appChannel, boolean saveChannelWithCode) {
        channel = appChannel;
    }

    public static void start(Context context) {
        started = true;
    }
}
