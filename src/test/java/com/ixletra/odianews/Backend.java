package com.ixletra.odianews;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Runs the backend stand-in from stubs/ for the tests, once a JVM, and points the app at it
 * through odianews.base_url. The process is kept in the system properties because every
 * Robolectric sandbox loads this class anew.
 */
final class Backend {

    private Backend() {
    }

    static synchronized void start() throws Exception {
        if (System.getProperties().get("odianews.backend") != null) {
            return;
        }
        if (System.getProperty("odianews.port") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("odianews.port", String.valueOf(socket.getLocalPort()));
            }
            System.setProperty("odianews.posts", Files.createTempDirectory("posts").toString());
            System.setProperty("odianews.base_url", "http://127.0.0.1:" + port() + "/");
        }
        Process process = new ProcessBuilder("python3", "stubs/backend/server.py",
                String.valueOf(port()), System.getProperty("odianews.posts")).inheritIO().start();
        System.getProperties().put("odianews.backend", process);
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port()), 100);
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("backend stand-in did not start");
    }

    static synchronized void stop() throws Exception {
        Process process = (Process) System.getProperties().remove("odianews.backend");
        process.destroy();
        process.waitFor();
    }

    static int port() {
        return Integer.parseInt(System.getProperty("odianews.port"));
    }

    static File posts() {
        return new File(System.getProperty("odianews.posts"));
    }

    /** Lets the main looper run, as the app's own thread would, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }
}
