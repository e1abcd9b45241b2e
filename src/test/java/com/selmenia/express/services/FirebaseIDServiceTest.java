/*
 * Starts FirebaseIDService four times with the instance-ID intent and reads each outcome from what
 * the service prints: a first registration, a repeat, a server error while StubServer.failing is
 * set, and a connection failure once StubServer is stopped. The steps must run in this order,
 * because each one leaves the backend in the state the next one expects. The finally block
 * restores the console, clears the failure flag and restarts the server, so later tests meet the
 * usual backend.
 */
package com.selmenia.express.services;

import android.content.Intent;

import com.selmenia.express.AppTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** A refreshed Firebase token is registered with the news backend through Retrofit. */
public class FirebaseIDServiceTest extends AppTest {

    @Test
    public void refreshedTokenIsRegisteredOnce() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes every println into the buffer that the waitFor conditions read.
        System.setOut(new PrintStream(printed, true));
        try {
            Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
            Robolectric.buildService(FirebaseIDService.class, event).create().startCommand(0, 1);
            waitFor(() -> printed.toString().contains("News App : Device registered"));
            Robolectric.buildService(FirebaseIDService.class, event).create().startCommand(0, 2);
            waitFor(() -> printed.toString().contains("News App : Device already registered"));

            StubServer.failing = true;
            Robolectric.buildService(FirebaseIDService.class, event).create().startCommand(0, 3);
            waitFor(() -> printed.toString().contains("News App : Internal Server Error"));

            StubServer.stop();
            Robolectric.buildService(FirebaseIDService.class, event).create().startCommand(0, 4);
            waitFor(() -> printed.toString().contains("News App : Failed to connect"));
        } finally {
            System.setOut(console);
            StubServer.failing = false;
            StubServer.start();
        }
    }
}
