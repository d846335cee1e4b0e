package com.ixnotor.sem.ui.semservices.sensorDevice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class WindowsIisConfigDelegateTest {

    private static final ExampleRun EXAMPLE = new ExampleRun(WindowsIisConfigDelegate.class,
        "SERVER_ADDRESS=10.1.2.3", "USERNAME=svc",
        "PASSWORD=pw", "PASSWORD_CONFIRM=pw");

    @Test
    void listsParamsAcceptsCompleteFormAndReportsBadFields() throws Exception {
        List<String> out = EXAMPLE.run();
        assertEquals(11, out.stream().filter(l -> l.startsWith("param ")).count());
        assertTrue(out.contains("param DRIVE_LETTER HIDDEN jsp.eventviewer.WindowsIISProtocol.driveName"));
        assertTrue(out.contains("value FORCE_FILE_READ=true"));
        assertEquals("accepted", out.get(out.size() - 1));

        assertEquals(List.of("27521", "27531", "27530"),
            EXAMPLE.errorCodes("PASSWORD=", "THROTTLE_EPS=50000"));
    }

    @Test
    void validationBranches() throws Exception {
        // the drive letter is merged into the folder and cleared; blank check boxes are stored as false
        List<String> out = EXAMPLE.run("DRIVE_LETTER=D", "FOLDER_PATH=logs/w3svc1", "RECURSIVE=", "FORCE_FILE_READ= ");
        assertTrue(out.containsAll(List.of("value FOLDER_PATH=D$/logs/w3svc1", "value DRIVE_LETTER=",
            "value RECURSIVE=false", "value FORCE_FILE_READ=false", "accepted")), out.toString());

        // server address: a bad dotted IPv4 once, a host name, an empty one (reported once)
        assertEquals(List.of("27527"), EXAMPLE.errorCodes("SERVER_ADDRESS=10.0.0.256"));
        assertEquals(List.of(), EXAMPLE.errorCodes("SERVER_ADDRESS=iis-01.example.com"));
        assertEquals(List.of("27527"), EXAMPLE.errorCodes("SERVER_ADDRESS="));

        // numbers: one error each for an empty or non-numeric value; the upper bounds
        assertEquals(List.of("27526", "27530"), EXAMPLE.errorCodes("REFRESH_SECONDS=", "THROTTLE_EPS=ten"));
        assertEquals(List.of("27526"), EXAMPLE.errorCodes("REFRESH_SECONDS=3601", "THROTTLE_EPS=20000"));

        // an empty folder, a confirmation that differs, a pattern that is no regular expression
        assertEquals(List.of("27531", "27524", "27528"),
            EXAMPLE.errorCodes("PASSWORD_CONFIRM=pW", "FOLDER_PATH=", "FILE_PATTERN=(["));
    }
}
