/*
 * Runs ExampleRun through JUnit with the local SDK server listening on port 18007, prints each
 * failure's trace and exits with 0 on success and 1 otherwise.
 */
package com.norrazo.example;

import com.norrazo.server.SdkServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the stand-in SDK server on the config file's port and runs the game under Robolectric. */
public class ExampleMain {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        SdkServer server = SdkServer.start(18007);
        Result result;
        try {
            result = JUnitCore.runClasses(ExampleRun.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("[example] failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
