/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/** Restarts the program in a new JVM. */
public final class Restart {

    private Restart() {
    }

    /**
     * Starts transportmanager.Main in a new JVM (same java binary, classpath and locale
     * properties) as this one exits, so that the single-instance lock is released.
     */
    public static void start(java.awt.Window parent) {
        final List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (String key : new String[]{"user.language", "user.country", "java.locale.providers"}) {
            String value = System.getProperty(key);
            if (value != null) {
                cmd.add("-D" + key + "=" + value);
            }
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("transportmanager.Main");
        // The new JVM is started as this one ends, and the end is posted to the event queue, so
        // the caller's handler finishes first (it may still save settings after this call).
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                new ProcessBuilder(cmd).inheritIO().start();
            } catch (IOException e) {
                Logger.getLogger(Restart.class.getName()).log(Level.WARNING, "Restart failed", e);
            }
        }));
        SwingUtilities.invokeLater(() -> System.exit(0));
    }
}
