package com.ixnotor.sem.dsm.build;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts a tool the way its users do: a new JVM on the test classpath, in the given working directory. */
final class ToolRun {

    static final File BUILD_TOOLS = new File("006_build/build-tools.xml").getAbsoluteFile();
    static final File DSM_BASE = new File("006_build/dsm-base").getAbsoluteFile();

    /** Runs java [jvmOptions...] mainClass args... in dir and returns its output; fails on a non-zero exit. */
    static String java(File dir, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    /** Runs a target of 006_build/build-tools.xml in Ant. */
    static String ant(File dir, String target, String... properties) throws Exception {
        List<String> args = new ArrayList<>(List.of("org.apache.tools.ant.Main", "-f", BUILD_TOOLS.getPath(), target));
        args.addAll(Arrays.asList(properties));
        return java(dir, args.toArray(new String[0]));
    }
}
