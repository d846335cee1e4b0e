/*
 * Defines TestDsm, a DSM built on AbstractBuildingDsm with one MatcherBuilder, and runs it both
 * through DsmRunner by class name and directly. The tests check that events are built only once
 * the DSM is marked initialized, and that an exception from build refuses the event. They also
 * check that the builder's qidmap device type override replaces the DSM's own value only for a
 * payload it built.
 */
package com.ixnotor.sem.dsm.build.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixnotor.core.shared.qidmap.SemEventQidMap;
import com.ixnotor.sem.dsm.DsmRunner;
import com.ixnotor.sem.dsm.build.base.pattern.PatternFactory;
import com.ixnotor.sem.dsm.build.base.pattern.PatternType;
import com.ixnotor.sem.types.DeviceProtocol;
import com.ixnotor.sem.types.SourcePayloadBase;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class AbstractBuildingDsmTest {
    /** A DSM on the runtime base: device type 7, qidmap type 8, one matcher builder that overrides it to 99. */
    public static class TestDsm extends AbstractBuildingDsm {
        private IEventBuilder login;

        public TestDsm() throws Exception {
            this(true);
        }

        /**
         * The flag lets UninitializedDsm create the same builder while skipping
         * setInitializedSuccessfully.
         */
        TestDsm(boolean initialized) throws Exception {
            // Both singletons are initialized before the pattern is created through
            // PatternFactory.get(). ServiceLookup is what turns the service name https into port
            // 443 for the srcport setter, as the expected output below shows.
            PatternFactory.init();
            ServiceLookup.init();
            // Regex groups 1 to 3 go to username, src and srcport. The pattern's flags set the
            // qidmap device type override to 99 and identity to 3.
            login = new MatcherBuilder(new EventBuilderData("login", new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("user (\\w+) from (\\S+):(\\w+)", PatternType.JavaPattern),
                    new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.username, 1)
                        .addSetter(NevBuilderFieldEnum.src, 2).addSetter(NevBuilderFieldEnum.srcport, 3).buildArray(),
                    new IdentitySetListBuilder().toList(),
                    new Flags().setFlag(FlagEnum.qidmapDeviceTypeIdOverride, "99").setFlag(FlagEnum.identity, "3"))},
                new Flags()));
            if (initialized) {
                setInitializedSuccessfully();
            }
        }

        protected int getDeviceType() {
            return 7;
        }

        protected int getQidmapDeviceType() {
            return 8;
        }

        /**
         * A payload starting with boom throws here to show that an exception from build refuses
         * the event. Otherwise only a matchcomplete result counts as built.
         */
        protected boolean build(BuildContainer c) throws Exception {
            if (c.getPayload().toString().startsWith("boom")) {
                throw new IllegalStateException("boom");
            }
            return login.doBuild(c) == BuildResult.matchcomplete;
        }
    }

    /**
     * Built exactly like TestDsm except that setInitializedSuccessfully is never called.
     */
    public static class UninitializedDsm extends TestDsm {
        public UninitializedDsm() throws Exception {
            super(false);
        }
    }

    /**
     * Wraps a line as a SYSLOG payload from the loopback address, the form that getDeviceMappingId
     * and getQIDsFromPayload take.
     */
    private static SourcePayloadBase payload(String line) {
        return new SourcePayloadBase(line.getBytes(StandardCharsets.UTF_8), DeviceProtocol.SYSLOG,
            InetAddress.getLoopbackAddress());
    }

    /** Exceptions from build and an uninitialized DSM both refuse the event instead of failing. */
    @Test
    void buildsOnlyWhenInitializedAndCatchesBuildErrors() throws Exception {
        List<String> lines = Arrays.asList("user bob from 10.0.0.5:https", "boom user bob from 10.0.0.5:22", "other");
        List<String> out = DsmRunner.run(TestDsm.class.getName(), lines);
        assertEquals(Arrays.asList("deviceType=7 command=login qid=1 src=10.0.0.5:443 user=bob identityFlags=3",
            "not recognised", "not recognised"), out);
        // Without the initialized mark every line is refused, even the one that matches.
        assertEquals(Arrays.asList("not recognised", "not recognised", "not recognised"),
            DsmRunner.run(UninitializedDsm.class.getName(), lines));
        // For this class, getName yields its simple class name.
        assertEquals("TestDsm", new TestDsm().getName());
    }

    /** The builder's qidmap override counts only for a built event; otherwise the DSM's own type stays. */
    @Test
    void appliesQidmapOverrideOnSuccessOnly() throws Exception {
        TestDsm dsm = new TestDsm();
        // A built event gives the override 99. A line that does not match, or one whose build
        // throws, keeps the DSM's own 8.
        assertEquals(99, dsm.getDeviceMappingId(payload("user bob from 10.0.0.5:22")));
        assertEquals(8, dsm.getDeviceMappingId(payload("other")));
        assertEquals(8, dsm.getDeviceMappingId(payload("boom user bob from 10.0.0.5:22")));

        SemEventQidMap qidMap = new SemEventQidMap();
        // A built event yields one QID, and an unbuilt one yields null rather than an empty
        // collection.
        assertEquals(1, dsm.getQIDsFromPayload(qidMap, payload("user bob from 10.0.0.5:22")).size());
        assertNull(dsm.getQIDsFromPayload(qidMap, payload("other")));
    }
}
