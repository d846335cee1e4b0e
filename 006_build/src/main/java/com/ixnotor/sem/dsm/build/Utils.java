package com.ixnotor.sem.dsm.build;

import java.util.Properties;

import org.apache.velocity.app.VelocityEngine;

/**
 * Velocity engine for the events generator. Templates are found relative to the working
 * directory: MatcherEvents.vm in etc/docs/build/templates/, MatcherEventsTest.vm in its
 * unittest/ folder.
 */
public class Utils
{
    public static VelocityEngine initEngine() throws Exception
    {
        Properties p = new Properties();
        // A comma list: the file loader searches each path in turn.
        p.setProperty("file.resource.loader.path",
                com.ixnotor.sem.dsm.build.base.Utils.TEMPLATES_PATH + ", "
                        + com.ixnotor.sem.dsm.build.base.Utils.UNITTEST_TEMPLATES_PATH);
        // A fresh engine per call, so it does not depend on Velocity's shared singleton.
        VelocityEngine engine = new VelocityEngine();
        engine.init(p);
        return engine;
    }
}
