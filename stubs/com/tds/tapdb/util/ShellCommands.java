/*
 * Stand-in for the TapDB SDK helpers beside com.tds.tapdb.util.EmulatorDetector, which no registry
 * serves here. Only the members the detector calls.
 */
package com.tds.tapdb.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellCommands {
    private static final ShellCommands INSTANCE = new ShellCommands();

    public static ShellCommands getInstance() {
        return INSTANCE;
    }

    /** The command's standard output, or null when it cannot run. */
    public String exec(String command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line).append('\n');
                }
            }
            process.waitFor();
            return out.toString();
        } catch (IOException | InterruptedException | SecurityException e) {
            return null;
        }
    }

    public String getProperty(String name) {
        String value = exec("getprop " + name);
        return value == null ? null : value.trim();
    }
}
