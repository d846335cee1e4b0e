package com.ixnotor.sem.ui.semservices.sensorDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Runs ConfigDelegateExample for one delegate: its complete values followed by changes. */
class ExampleRun {
    private final Class<?> delegate;
    private final String[] complete;

    ExampleRun(Class<?> delegate, String... complete) {
        this.delegate = delegate;
        this.complete = complete;
    }

    List<String> run(String... changes) throws Exception {
        List<String> args = new ArrayList<>(List.of(delegate.getName()));
        args.addAll(Arrays.asList(complete));
        args.addAll(Arrays.asList(changes));
        return ConfigDelegateExample.run(args.toArray(new String[0]));
    }

    /** The codes of the coded errors, in order. */
    List<String> errorCodes(String... changes) throws Exception {
        return run(changes).stream().filter(l -> l.startsWith("error "))
            .map(l -> l.split(" ")[1]).collect(Collectors.toList());
    }
}
