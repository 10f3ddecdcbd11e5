package app.ads.video;

import android.os.Handler;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * Base of the ad loaders: the load's timeout. When it runs out, aborted is set and onTimeout runs
 * on the main thread; stop() withdraws it.
 */
public abstract class BaseAdLoader {
    private final Handler handler = InitializeManager.getInstance().getHandler();

    /** Set by the timeout: later results are dropped until the ad is shown. */
    public boolean aborted;
    /** The pending timeout, null when none. */
    public Timeout timer;

    /**
     * Starts the timeout when the params ask for one.
     */
    public void setAdParams(AdParamsBuilder params) {
        if (params.getTimeout() > 0) {
            timer = new Timeout();
            handler.postDelayed(timer, params.getTimeout() * 1000L);
        }
    }

    /**
     * Cancels the timeout; aborted is left as it is.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the main thread when the timeout runs out.
     */
    public abstract void onTimeout();

    public class Timeout implements Runnable {

        @Override
        public void run() {
            timer = null;
            aborted = true;
            onTimeout();
        }

        public void cancel() {
            handler.removeCallbacks(this);
        }
    }
}
