package com.soldalin.game;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs App in a process named as on a device: Robolectric's process gets the pid of a helper
 * process whose command line is exactly the application id, then App is created again.
 */
public final class AppProcess {

    private static Process named;
    private static int pid;

    private AppProcess() {
    }

    public static synchronized App start() throws Exception {
        if (named == null) {
            // The shell prints its pid, then becomes "cat" named after the application id; its
            // stdin stays open so it keeps running.
            named = new ProcessBuilder("bash", "-c", "echo $$; exec -a com.soldalin.hhds cat").start();
            pid = Integer.parseInt(new BufferedReader(new InputStreamReader(named.getInputStream())).readLine().trim());
            Runtime.getRuntime().addShutdownHook(new Thread(named::destroy));
        }
        ShadowProcess.setPid(pid);
        App app = (App) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }
}
