/*
 * The test swaps System.out for an in-memory stream, runs SmtpLookup.main, and restores the
 * original stream in finally, so later tests still print to the console. It then checks the number
 * of printed lines and three of them by position.
 */
package com.ixnotor.sem.dsm.microsoft.exchange;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class SmtpLookupTest {
    @Test
    void mainListsEveryReplyCodeCommand() {
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            SmtpLookup.main(new String[0]);
        } finally {
            System.setOut(saved);
        }
        // Splitting on \R accepts any line terminator, so the count of 24 holds on every platform.
        String[] lines = buf.toString().split("\\R");
        assertEquals(24, lines.length);
        assertEquals("SMTP::200", lines[0]);
        assertEquals("SMTP::250", lines[5]);
        assertEquals("SMTP::554", lines[23]);
    }
}
