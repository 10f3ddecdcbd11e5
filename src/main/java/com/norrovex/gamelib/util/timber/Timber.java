package com.norrovex.gamelib.util.timber;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Small logging facade: every call goes to each planted tree.
 */
public final class Timber {

    private static final List<Tree> TREES = new CopyOnWriteArrayList<>();

    public static void plant(Tree tree) {
        TREES.add(tree);
    }

    public static void d(String msg) {
        log(android.util.Log.DEBUG, null, msg);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        for (Tree tree : TREES) {
            tree.log(priority, tag, msg);
        }
    }

    /**
     * A log destination; tag is null when the caller gave none.
     */
    public abstract static class Tree {
        protected abstract void log(int priority, String tag, String msg);
    }
}
