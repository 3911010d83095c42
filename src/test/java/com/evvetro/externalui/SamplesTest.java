/*
 * Runs the Sample and Sample2 programs in child JVMs that share the test class path, and checks
 * them over HTTP on port 8080. start launches a program and polls that port until it accepts a
 * connection, and the after hook kills the process. next polls /update until a given code appears.
 * Because both samples use the same fixed port, they can only run one at a time.
 */
package com.evvetro.externalui;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SamplesTest {

    private Process sample;

    private void start(String mainClass) throws Exception {
        // Uses the java executable of the running JVM, so the child runs on the same runtime as
        // the test.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        sample = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), mainClass).inheritIO().start();
        // Tries every 100 ms, and after the 101st refused connect, about ten seconds in, the last
        // error is rethrown.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("localhost", 8080)) {
                return;
            } catch (IOException e) {
                if (tries == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stop() throws InterruptedException {
        // Waits for the child to end as well, so the next test's start does not reach a dying
        // process.
        sample.destroyForcibly().waitFor();
    }

    // Reads /update until the given code comes, and returns its last value
    private static String next(String code) throws IOException {
        // Polls with no pair for the code are thrown away together with every other pair they
        // held, and a later pair in one reply overwrites an earlier one.
        String value = null;
        while (value == null) {
            for (String pair : Http.get(8080, "/update").split("&")) {
                if (pair.startsWith(code + "=")) {
                    value = pair.substring(code.length() + 1);
                }
            }
        }
        return value;
    }

    @Test
    public void keyboardEditsTheStringAndShowsTheClock() throws Exception {
        start("Sample");
        String[] events = {"event:A", "event:B", "control:backspace", "control:space", "control:clear", "control:backspace"};
        String[] shown = {"A", "AB", "A", "A ", "", ""};
        // Each event is followed by one read of status1, and backspace on the empty string leaves
        // it empty.
        for (int i = 0; i < events.length; i++) {
            Http.get(8080, "/event?event=" + events[i]);
            assertEquals(events[i], shown[i], next("status1"));
        }

        String time = next("status2");
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
        // A second status2 reading has to differ from the first, showing that the clock changes
        // between updates.
        assertNotEquals(time, next("status2"));
    }

    @Test
    public void memoryMonitorShowsFreeMemoryAndQuits() throws Exception {
        start("Sample2");
        // The first reply must consist of a single memory pair with a digits-only value.
        assertTrue(Http.get(8080, "/update").matches("memory=\\d+"));

        try {
            Http.get(8080, "/event?event=command:quit");
        } catch (IOException e) {
            // the program ends before it answers
        }
        // The quit command must end the child within ten seconds with exit status zero.
        assertTrue(sample.waitFor(10, TimeUnit.SECONDS));
        assertEquals(0, sample.exitValue());
    }
}
