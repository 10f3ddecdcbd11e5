package com.soldalin.game;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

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
            // The pid comes before the exec: wait (at most 5 s) until the process has its new name.
            Path cmdline = Paths.get("/proc/" + pid + "/cmdline");
            for (int i = 0; i < 250 && !new String(Files.readAllBytes(cmdline)).trim().equals("com.soldalin.hhds"); i++) {
                Thread.sleep(20);
            }
        }
        ShadowProcess.setPid(pid);
        App app = (App) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }
}
