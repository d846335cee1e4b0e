package com.ixnotor.sem.ui.semservices.sensorDevice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class OracleListenerTailConfigDelegateTest {

    private static final String[] COMPLETE = {"SERVER_ADDRESS=db1.example.com", "USERNAME=svc",
        "PASSWORD=pw", "PASSWORD_CONFIRM=pw", "FOLDER_PATH=D$/oracle/log"};

    /** The example's output for the complete values followed by the changes. */
    private static List<String> run(String... changes) throws Exception {
        List<String> args = new ArrayList<>(List.of(OracleListenerTailConfigDelegate.class.getName()));
        args.addAll(Arrays.asList(COMPLETE));
        args.addAll(Arrays.asList(changes));
        return ConfigDelegateExample.run(args.toArray(new String[0]));
    }

    private static List<String> errorCodes(String... changes) throws Exception {
        return run(changes).stream().filter(l -> l.startsWith("error "))
            .map(l -> l.split(" ")[1]).collect(Collectors.toList());
    }

    @Test
    void listsParamsAcceptsCompleteFormAndReportsBadFields() throws Exception {
        List<String> out = run();
        assertEquals(11, out.stream().filter(l -> l.startsWith("param ")).count());
        assertTrue(out.contains("param PASSWORD PASSWORD jsp.eventviewer.OracleListenerTail.password"));
        assertTrue(out.contains("value FILE_PATTERN=listener\\.log"));
        assertEquals("accepted", out.get(out.size() - 1));

        assertEquals(List.of("27570", "27576"), errorCodes("USERNAME=", "REFRESH_SECONDS=5"));
    }

    @Test
    void validationBranches() throws Exception {
        // the drive is merged into the folder and cleared; blank check boxes are stored as false
        List<String> out = run("DRIVE_NAME=D", "FOLDER_PATH=oracle/log", "RECURSIVE= ", "FORCE_FILE_READ=");
        assertTrue(out.containsAll(List.of("value FOLDER_PATH=D$/oracle/log", "value DRIVE_NAME=",
            "value RECURSIVE=false", "value FORCE_FILE_READ=false", "accepted")), out.toString());

        // server address: a bad dotted IPv4, a valid one, and an empty one (reported by both checks)
        assertEquals(List.of("27577"), errorCodes("SERVER_ADDRESS=10.0.0.256"));
        assertEquals(List.of(), errorCodes("SERVER_ADDRESS=10.0.0.255"));
        assertEquals(List.of("27577", "27577"), errorCodes("SERVER_ADDRESS="));

        // numbers: one error each for an empty or non-numeric value; the upper bounds
        assertEquals(List.of("27576", "27580"), errorCodes("REFRESH_SECONDS=", "THROTTLE_EPS=ten"));
        assertEquals(List.of("27580"), errorCodes("REFRESH_SECONDS=3600", "THROTTLE_EPS=20001"));

        // a confirmation that differs, and a pattern that is no regular expression
        assertEquals(List.of("27581", "27578"), errorCodes("PASSWORD_CONFIRM=pW", "FILE_PATTERN=["));
    }
}
