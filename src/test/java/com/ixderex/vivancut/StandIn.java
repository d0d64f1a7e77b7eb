/*
 * Starts a separate Java process from one source file, with a free loopback port as its first
 * argument, and collects every line it prints. Tests can then wait for a given text in that
 * output. The constructor returns only once a printed line contains the port number, so callers
 * may connect at once. close stops the process and waits until it has exited.
 */
package com.ixderex.vivancut;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs a stand-in from stubs/ as its README start command does, on a free loopback port, and keeps
 * what it prints.
 */
final class StandIn implements AutoCloseable {

    final int port;
    private final Process process;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    StandIn(String source, String... args) throws Exception {
        // Binding port 0 lets the system choose an unused port. The socket is closed again so the
        // child process can bind that number itself.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", source, String.valueOf(port)));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout puts error traces in the log too, where saw finds them and
        // the timeout message shows them.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        // Reading on its own thread keeps draining the output, so the child is not held up by a
        // full pipe.
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    log.add(line);
                }
            } catch (Exception ignored) {
                // the stand-in has stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        waitFor(String.valueOf(port));
    }

    static StandIn machine() throws Exception {
        return new StandIn("stubs/machine/CuttingMachine.java");
    }

    static StandIn server() throws Exception {
        return new StandIn("stubs/server/PlotServer.java", "stubs/server");
    }

    /** Waits until a printed line holds the text. */
    void waitFor(String text) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!saw(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("stand-in never printed " + text + ": " + log);
            }
            Thread.sleep(20);
        }
    }

    boolean saw(String text) {
        // Iterating a synchronized list needs its lock; otherwise the reader thread adding a line
        // could break the loop.
        synchronized (log) {
            for (String line : log) {
                if (line.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void close() throws Exception {
        // destroy only asks the process to stop; waitFor blocks until it is gone.
        process.destroy();
        process.waitFor();
    }
}
