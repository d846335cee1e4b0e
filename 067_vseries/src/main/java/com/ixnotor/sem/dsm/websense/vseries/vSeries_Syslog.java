/*
 * Parses one event payload by trying a fixed series of matcher builders in order against the same
 * container; each builder pairs a pattern with field setters and flags. Two LEEF builders run
 * first, then four patterns that must match completely. Last comes a chain in which a general
 * marker can stop parsing and three partial key=value matchers fill command, source and
 * destination. build() returns true at the first builder that reports a complete match, and the
 * traffic-analysis entry reuses the same order.
 */
package com.ixnotor.sem.dsm.websense.vseries;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.build.base.AbstractEvents;
import com.ixnotor.sem.dsm.build.base.BuildContainer;
import com.ixnotor.sem.dsm.build.base.BuildResult;
import com.ixnotor.sem.dsm.build.base.EventBuilderData;
import com.ixnotor.sem.dsm.build.base.FlagEnum;
import com.ixnotor.sem.dsm.build.base.Flags;
import com.ixnotor.sem.dsm.build.base.IEventBuilder;
import com.ixnotor.sem.dsm.build.base.IdentitySetListBuilder;
import com.ixnotor.sem.dsm.build.base.LeefBuilder;
import com.ixnotor.sem.dsm.build.base.MatcherBuilder;
import com.ixnotor.sem.dsm.build.base.NevBuilderFieldEnum;
import com.ixnotor.sem.dsm.build.base.PatternData;
import com.ixnotor.sem.dsm.build.base.SetterArrayBuilder;
import com.ixnotor.sem.dsm.build.base.pattern.PatternFactory;
import com.ixnotor.sem.dsm.build.base.pattern.PatternType;

public class vSeries_Syslog extends AbstractEvents {
    private static final ILogger log = FrameworksContext.getInstance().getLogger(vSeries_Syslog.class);
    public static final String BUILD_TIMESTAMP = "2012/10/01 18:20:39";
    
    /* 
     * Events
     */
    
    
    protected IEventBuilder vSeries_dst = new MatcherBuilder (
    new EventBuilderData("vSeries_dst",
        new PatternData[]{
            new PatternData(PatternFactory.get().createPattern("destinations=(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[a-zA-Z0-9._-]+)", PatternType.AdaptivePattern),
                new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.dst, 1).buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags().setFlag(FlagEnum.deviceCategoryOverride,"Websense vSeries").setFlag(FlagEnum.useEventNameForCommand,"false").setFlag(FlagEnum.matcherDelegateImpl,"com.ixnotor.sem.dsm.websense.vseries.ext.DSSDelegate")), 
    },
        new Flags()));
    protected IEventBuilder vSeries_source = new MatcherBuilder (
    new EventBuilderData("vSeries_source",
        new PatternData[]{
            new PatternData(PatternFactory.get().createPattern("source=(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})", PatternType.JavaPattern),
                new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.src, 1).buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags().setFlag(FlagEnum.deviceCategoryOverride,"Websense vSeries").setFlag(FlagEnum.useEventNameForCommand,"false").setFlag(FlagEnum.matchComplete, "false").setFlag(FlagEnum.markStartIndexFromMatchEnd, "true")), 
    },
        new Flags()));
    /**
     * \w+ stops at the first non-word character, so action=permitted-all sets command to
     * permitted.
     */
    protected IEventBuilder vSeries_command = new MatcherBuilder (
    new EventBuilderData("vSeries_command",
        new PatternData[]{
            new PatternData(PatternFactory.get().createPattern("action=(\\w+)", PatternType.JavaPattern),
                new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.command, 1).buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags().setFlag(FlagEnum.matchComplete, "false").setFlag(FlagEnum.deviceCategoryOverride,"Websense vSeries").setFlag(FlagEnum.useEventNameForCommand,"false").setFlag(FlagEnum.markStartIndexFromMatchEnd, "true")), 
    },
        new Flags()));
    /**
     * A plain string search for the marker text; its bailout flag lets build() abandon the payload
     * when this builder returns bailout.
     */
    protected IEventBuilder vSeries_general = new MatcherBuilder (
    new EventBuilderData("vSeries_general",
        new PatternData[]{
            new PatternData(PatternFactory.get().createPattern("DSS Incident", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags().setFlag(FlagEnum.bailout, "true").setFlag(FlagEnum.matchComplete, "false").setFlag(FlagEnum.useEventNameForCommand,"false").setFlag(FlagEnum.markStartIndexFromMatchEnd, "true")), 
    },
        new Flags()));
    /**
     * This builder and the next use the event name itself as the command, unlike the key=value
     * builders.
     */
    protected IEventBuilder Websense_Syslog_Test_Message = new MatcherBuilder (
    new EventBuilderData("Websense_Syslog_Test_Message",
        new PatternData[]{
            new PatternData(PatternFactory.get().createPattern("Websense Syslog Test Message", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags().setFlag(FlagEnum.useEventNameForCommand, "true").setFlag(FlagEnum.deviceCategoryOverride,"Websense vSeries")), 
    },
        new Flags()));
    protected IEventBuilder tail_messages = new MatcherBuilder (
    new EventBuilderData("tail_messages",
        new PatternData[]{
            new PatternData(PatternFactory.get().createPattern("logger: tail:", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags().setFlag(FlagEnum.useEventNameForCommand, "true").setFlag(FlagEnum.deviceCategoryOverride,"Websense vSeries")), 
    },
        new Flags()));
    /**
     * Group 1 becomes devicetime, parsed with the format flag below, and group 2 (CONNECT or
     * RESPONSE) becomes the command. Group 3 becomes dst: it is the first dotted address that
     * follows a lazily matched sent or to.
     */
    protected IEventBuilder websense_error_log = new MatcherBuilder (
    new EventBuilderData("websense_error_log",
        new PatternData[]{
            new PatternData(PatternFactory.get().createPattern("(\\d{8}.\\d{2}h\\d{2}m\\d{2}s)\\s+(CONNECT|RESPONSE):.*?(?:sent|to)\\s+(\\d+\\.\\d+\\.\\d+\\.\\d+)", PatternType.JavaPattern),
                new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.devicetime, 1).addSetter(NevBuilderFieldEnum.command, 2).addSetter(NevBuilderFieldEnum.dst, 3).buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags().setFlag(FlagEnum.useEventNameForCommand, "false").setFlag(FlagEnum.deviceCategoryOverride,"Websense vSeries").setFlag(FlagEnum.datetimeFormat,"yyyyMMdd.HH'h'mm'm'ss's'").setFlag(FlagEnum.matchComplete, "true").setFlag(FlagEnum.bailout, "false")), 
    },
        new Flags()));
    protected IEventBuilder web_content_filter_general = new MatcherBuilder (
    new EventBuilderData("web_content_filter_general",
        new PatternData[]{
            new PatternData(PatternFactory.get().createPattern("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\s(\\S+)\\s(\\S+)\\s\\[(\\d+/\\w{3}/\\d{4}:\\d{2}:\\d{2}:\\d{2}\\s(?:[+|-])\\d{4})\\]\\s\".*?\"\\s(\\d{3})", PatternType.JavaPattern),
                new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.src, 1).addSetter(NevBuilderFieldEnum.devicetime, 4).addSetter(NevBuilderFieldEnum.command, 5).buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags().setFlag(FlagEnum.matcherDelegateImpl,"com.ixnotor.sem.dsm.websense.vseries.ext.SrcNotZerosDelegate").setFlag(FlagEnum.useEventNameForCommand, "false").setFlag(FlagEnum.deviceCategoryOverride,"Websense vSeries").setFlag(FlagEnum.datetimeFormat,"dd/MMM/yyyy:HH:mm:ss Z").setFlag(FlagEnum.matchComplete, "true").setFlag(FlagEnum.bailout, "false")), 
    },
        new Flags()));
    
    
    /**
     * The LEEF builders take no pattern; their delegate class and vendor and product flags
     * configure matching.
     */
    protected IEventBuilder Leef = new LeefBuilder (
        new EventBuilderData("Leef",
                new Flags().setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.websense.vseries.ext.LeefDelegate").setFlag(FlagEnum.leefDeviceVendor, "Websense").setFlag(FlagEnum.leefDeviceProduct, "WCG")));
    protected IEventBuilder Triton770 = new LeefBuilder (
        new EventBuilderData("Triton770",
                new Flags().setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.websense.vseries.ext.TritonDelegate").setFlag(FlagEnum.leefDeviceVendor, "Websense").setFlag(FlagEnum.leefDeviceProduct, "Security")));
    
    
    @Override
    public boolean build(BuildContainer container) throws Exception {
        BuildResult result = null;

        
        // Tried ahead of the other LEEF builder, so if both would accept a payload, this one wins.
        result = Triton770.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        
        result = Leef.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }
        

        // The four builders below all flag matchComplete true; any other result, partial or none,
        // falls through to the next builder.
        result = web_content_filter_general.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }
        result = websense_error_log.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }
        result = tail_messages.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }
        result = Websense_Syslog_Test_Message.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }
        // Only a bailout result stops here; any other result, including a match, continues into
        // the key=value chain.
        result = vSeries_general.doBuild(container);
        if (result == BuildResult.bailout) {
            return false;
        }
        // Command and source run for their effect on the container; their results are overwritten
        // without being checked.
        result = vSeries_command.doBuild(container);
        result = vSeries_source.doBuild(container);
        // Only the destination result decides success, so a payload with action= and source= but
        // no destinations= reaches the debug log and returns false.
        result = vSeries_dst.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // The guard avoids building the payload string when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("[%s] did not match payload [%s]", new Object[]{getClass().getName(), container.getPayload().toString()});
        }
        return false;
    }

    @Override
    public boolean buildForTrafficAnaylsis(BuildContainer container) throws Exception {
        // Uses the same builder order as build(); only the debug message differs.
        if (build(container)) {
            return true;
        }
        if (log.isDebugEnabled()) {
            log.debug("[%s] traffic analysis did not match payload [%s]", new Object[]{getClass().getName(), container.getPayload().toString()});
        }
        return false;
    }
}
