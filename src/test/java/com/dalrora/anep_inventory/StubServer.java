package com.dalrora.anep_inventory;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts stubs/server.py, the inventory server's stand-in, on a free port before the tests run and
 * points the app at it through the anepinv.server property. A server given with
 * -Danepinv.server=... is used as it is.
 */
public class StubServer extends RunListener {

    private static final String READY = "listening on ";

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("anepinv.server") != null) {
            return;
        }
        Process server = new ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (line == null || !line.startsWith(READY)) {
            throw new IllegalStateException("stubs/server.py did not start: " + line);
        }
        System.setProperty("anepinv.server", line.substring(READY.length()));
    }
}
