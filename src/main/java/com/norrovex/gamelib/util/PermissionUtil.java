/*
 * Checks runtime permissions. When any is missing, it adds a fragment with no view to the
 * activity, asks for the whole set through it, and reports once the system answers. request
 * decides between answering at once and asking; report sorts the permissions by their current
 * state and calls exactly one listener method. The fragment calls report from its result callback
 * and then removes itself. The permission arrays are fixed when the class loads, based on the
 * device's Android version.
 */
package com.norrovex.gamelib.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: answers at once when all are granted, else asks through a headless fragment.
 */
public class PermissionUtil {

    /**
     * Storage is only needed to write the public Pictures collection before Android 10.
     */
    private static final boolean NEED_STORAGE = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    /**
     * This array is empty from Android 10 on, so FIRST holds two entries before that and one
     * after.
     */
    private static final String[] STORAGE = NEED_STORAGE
            ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[0];
    /** Phone state, then STORAGE. */
    private static final String[] FIRST = new String[STORAGE.length + 1];

    static {
        FIRST[0] = Manifest.permission.READ_PHONE_STATE;
        System.arraycopy(STORAGE, 0, FIRST, 1, STORAGE.length);
    }

    public interface PermissionListener {
        void onSucceed(List<String> grantedPermissions);

        void onFailed(List<String> deniedPermissions);
    }

    /**
     * The permissions the app uses (phone state, storage).
     */
    public static void checkFirstPermission(Activity activity, PermissionListener listener) {
        request(activity, FIRST, listener);
    }

    /**
     * Storage permission; runs granted or denied.
     */
    public static void checkPermission(Activity activity, Runnable granted, Runnable denied) {
        // From Android 10 on, STORAGE is empty, so request finds nothing to ask, report sees no
        // denials and granted runs at once.
        request(activity, STORAGE, new PermissionListener() {
            @Override
            public void onSucceed(List<String> grantedPermissions) {
                granted.run();
            }

            @Override
            public void onFailed(List<String> deniedPermissions) {
                denied.run();
            }
        });
    }

    private static void request(Activity activity, String[] permissions, PermissionListener listener) {
        for (String permission : permissions) {
            // One missing permission is enough to start a request, and the request still lists
            // every permission in the array, including those already granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                PermissionFragment fragment = new PermissionFragment();
                fragment.permissions = permissions;
                fragment.listener = listener;
                FragmentManager fm = activity.getFragmentManager();
                fm.beginTransaction().add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
                // Runs the add right away so the fragment is attached before requestPermissions,
                // which needs a host activity.
                fm.executePendingTransactions();
                fragment.requestPermissions(permissions, 1);
                return;
            }
        }
        // Reached only when every permission is already granted; report then answers synchronously
        // and no fragment is added.
        report(activity, permissions, listener);
    }

    /**
     * onSucceed with all permissions when each is granted, else onFailed with the denied ones.
     */
    private static void report(Context context, String[] permissions, PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permission);
        }
        // With an empty array, denied stays empty, so onSucceed receives an empty list.
        if (denied.isEmpty()) {
            listener.onSucceed(granted);
        } else {
            listener.onFailed(denied);
        }
    }

    public static class PermissionFragment extends Fragment {
        String[] permissions;
        PermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The request code and grantResults are ignored; report checks each permission again,
            // so the answer matches the current grant state.
            report(getActivity(), this.permissions, listener);
            // Removed after reporting, so the next request adds a fresh fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
