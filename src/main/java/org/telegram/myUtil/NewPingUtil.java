/*
 * Runs the system ping command once against a host and pulls the round-trip time out of its output
 * with a regular expression. A failure to start or read the process, or no matching line, falls
 * through to the timeout result.
 */
package org.telegram.myUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewPingUtil {

    /**
     * Accepts both "time=12.3 ms" and "time<1ms". Group 1 is the number alone, so the first gives
     * "12.3".
     */
    private static final Pattern RTT = Pattern.compile("time[=<]([\\d.]+) ?ms");

    /**
     * Pings host once with the system ping and returns the round-trip time as "12.3ms", or
     * "timeout" when no reply comes.
     */
    public static String parseRTT(String host) {
        Process process = null;
        try {
            // -c 1 sends one packet and -w 3 ends ping after 3 seconds. Error output is merged
            // into the same stream, so its lines are read too and simply fail to match.
            process = new ProcessBuilder("ping", "-c", "1", "-w", "3", host).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = RTT.matcher(line);
                    if (matcher.find()) {
                        return matcher.group(1) + "ms";
                    }
                }
            }
        } catch (Exception ignore) {
        } finally {
            // Runs on every path, including the early return once a match is found.
            if (process != null) {
                process.destroy();
            }
        }
        return "timeout";
    }
}
