package com.ixnotor.sem.ui.semservices.sensorDevice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class OracleListenerTailConfigDelegateTest {

    private static final ExampleRun EXAMPLE = new ExampleRun(OracleListenerTailConfigDelegate.class,
        "SERVER_ADDRESS=db1.example.com", "USERNAME=svc",
        "PASSWORD=pw", "PASSWORD_CONFIRM=pw", "FOLDER_PATH=D$/oracle/log");

    @Test
    void listsParamsAcceptsCompleteFormAndReportsBadFields() throws Exception {
        List<String> out = EXAMPLE.run();
        assertEquals(11, out.stream().filter(l -> l.startsWith("param ")).count());
        assertTrue(out.contains("param PASSWORD PASSWORD jsp.eventviewer.OracleListenerTail.password"));
        assertTrue(out.contains("value FILE_PATTERN=listener\\.log"));
        assertEquals("accepted", out.get(out.size() - 1));

        assertEquals(List.of("27570", "27576"), EXAMPLE.errorCodes("USERNAME=", "REFRESH_SECONDS=5"));
    }

    @Test
    void validationBranches() throws Exception {
        // the drive is merged into the folder and cleared; blank check boxes are stored as false
        List<String> out = EXAMPLE.run("DRIVE_NAME=D", "FOLDER_PATH=oracle/log", "RECURSIVE= ", "FORCE_FILE_READ=");
        assertTrue(out.containsAll(List.of("value FOLDER_PATH=D$/oracle/log", "value DRIVE_NAME=",
            "value RECURSIVE=false", "value FORCE_FILE_READ=false", "accepted")), out.toString());

        // server address: a bad dotted IPv4, a valid one, and an empty one (reported once)
        assertEquals(List.of("27577"), EXAMPLE.errorCodes("SERVER_ADDRESS=10.0.0.256"));
        assertEquals(List.of(), EXAMPLE.errorCodes("SERVER_ADDRESS=10.0.0.255"));
        assertEquals(List.of("27577"), EXAMPLE.errorCodes("SERVER_ADDRESS="));

        // numbers: one error each for an empty or non-numeric value; the upper bounds
        assertEquals(List.of("27576", "27580"), EXAMPLE.errorCodes("REFRESH_SECONDS=", "THROTTLE_EPS=ten"));
        assertEquals(List.of("27580"), EXAMPLE.errorCodes("REFRESH_SECONDS=3600", "THROTTLE_EPS=20001"));

        // a confirmation that differs, and a pattern that is no regular expression
        assertEquals(List.of("27581", "27578"), EXAMPLE.errorCodes("PASSWORD_CONFIRM=pW", "FILE_PATTERN=["));
    }
}
