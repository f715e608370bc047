/*
 * Captures what App.main prints to standard output and checks that it is exactly the greeting once
 * trimmed, so trailing line breaks do not matter.
 */
package com.privevik.cache.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class AppTest {
    @Test
    void printsGreeting() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            App.main(new String[0]);
        } finally {
            // Restoring the saved stream in finally puts System.out back even when main throws, so
            // later tests still print normally.
            System.setOut(out);
        }
        assertEquals("Hello World!", buffer.toString().trim());
    }
}
