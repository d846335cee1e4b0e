/*
 * Stand-in for the event system's platform layer, which can't be had: a small working replacement
 * with only the members the DSMs call.
 */
package com.ixnotor.sem.dsm;

import com.ixnotor.core.shared.qidmap.SemEventQidMap;
import com.ixnotor.core.types.event.NormalizedEvent;
import com.ixnotor.sem.types.DeviceProtocol;
import com.ixnotor.sem.types.SourcePayloadBase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part for a DSM: loads it by class name and runs each log line through it as the
 * event pipeline does, printing one line per input line.
 * Usage: DsmRunner DSM-CLASS [LOG-FILE] (stdin when no file is given). The lines arrive by syslog, or
 * by the protocol named in the system property dsm.protocol (e.g. LogFileProtocol).
 */
public final class DsmRunner {
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: DsmRunner DSM-CLASS [LOG-FILE]");
            System.exit(2);
        }
        List<String> lines = args.length > 1 ? Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)
            : readAll(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        for (String out : run(args[0], lines)) {
            System.out.println(out);
        }
    }

    /** @return one line per input line: the event's set fields, "not recognised" or "error: ..." */
    public static List<String> run(String dsmClassName, List<String> lines) throws Exception {
        NevBuilderDSM dsm = (NevBuilderDSM) Class.forName(dsmClassName).getDeclaredConstructor().newInstance();
        SemEventQidMap qidMap = new SemEventQidMap();
        DeviceProtocol protocol = DeviceProtocol.getByName(System.getProperty("dsm.protocol", "Syslog"));
        List<String> out = new ArrayList<String>();
        for (String line : lines) {
            try {
                SourcePayloadBase payload = new SourcePayloadBase(line.getBytes(StandardCharsets.UTF_8),
                    protocol, InetAddress.getLoopbackAddress());
                INevBuilder nb = dsm.createNevBuilder(qidMap, System.currentTimeMillis(), payload);
                NormalizedEvent nev = dsm.populateNevBuilder(nb, 0) ? nb.buildNormalizedEvent() : null;
                out.add(nev == null ? "not recognised" : describe(nev));
            } catch (Exception e) {
                out.add("error: " + e.getMessage());
            }
        }
        return out;
    }

    private static String describe(NormalizedEvent nev) {
        StringBuilder sb = new StringBuilder("deviceType=" + nev.getDeviceTypeId());
        append(sb, "category", nev.getCategory());
        append(sb, "command", nev.getEventName());
        append(sb, "qid", nev.getQid());
        append(sb, "src", nev.getSource());
        append(sb, "dst", nev.getDestination());
        append(sb, "user", nev.getUsername());
        append(sb, "protocol", nev.getProtocol() == 255 ? null : nev.getProtocol());
        append(sb, "deviceTime", nev.getDeviceTime() == 0 ? null : nev.getDeviceTime());
        append(sb, "identityFlags", nev.getIdentityFlags() == 0 ? null : nev.getIdentityFlags());
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, Object value) {
        if (value != null && value.toString() != null) {
            sb.append(' ').append(name).append('=').append(value);
        }
    }

    private static List<String> readAll(BufferedReader in) throws Exception {
        List<String> lines = new ArrayList<String>();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            lines.add(line);
        }
        return lines;
    }
}
