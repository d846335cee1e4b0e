/*
 * Turns Imperva SecureSphere syslog text into normalized events by running a fixed sequence of
 * event builders held as fields. For normal parsing, build tries a LEEF builder first, then a
 * header regex matcher that hands the rest of the record to one of two name=value builders, then a
 * completion builder. Traffic analysis uses a separate path: an anchored header matcher and then a
 * LEEF builder. Each step returns as soon as its builder reports matchcomplete, so the order of
 * the calls decides which format wins for a given payload. The name=value and LEEF builders hand
 * message parsing to the ext delegates.
 */
package com.ixnotor.sem.dsm.imperva.securesphere;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.build.base.AbstractEvents;
import com.ixnotor.sem.dsm.build.base.BuildContainer;
import com.ixnotor.sem.dsm.build.base.BuildResult;
import com.ixnotor.sem.dsm.build.base.CompletionBuilder;
import com.ixnotor.sem.dsm.build.base.EventBuilderData;
import com.ixnotor.sem.dsm.build.base.FlagEnum;
import com.ixnotor.sem.dsm.build.base.Flags;
import com.ixnotor.sem.dsm.build.base.IEventBuilder;
import com.ixnotor.sem.dsm.build.base.IdentitySetListBuilder;
import com.ixnotor.sem.dsm.build.base.LeefBuilder;
import com.ixnotor.sem.dsm.build.base.MappedBuilder;
import com.ixnotor.sem.dsm.build.base.MatcherBuilder;
import com.ixnotor.sem.dsm.build.base.NevBuilderFieldEnum;
import com.ixnotor.sem.dsm.build.base.NvpBuilder;
import com.ixnotor.sem.dsm.build.base.NvpBuilderData;
import com.ixnotor.sem.dsm.build.base.PatternData;
import com.ixnotor.sem.dsm.build.base.SetterArrayBuilder;
import com.ixnotor.sem.dsm.build.base.pattern.PatternFactory;
import com.ixnotor.sem.dsm.build.base.pattern.PatternType;

public class SecureSphere_Syslog0 extends AbstractEvents {

	private static final ILogger log = FrameworksContext.getInstance().getLogger(SecureSphere_Syslog0.class);

	public static final String BUILD_TIMESTAMP = "2012/11/20 09:40:21";


	/**
	 * Last builder in build: it runs only when neither the LEEF builder nor MATCHER_UNO completed
	 * the event and MATCHER_UNO did not bail out.
	 */
	protected IEventBuilder DONE = new CompletionBuilder("DONE");

	
	/**
	 * Handles records whose header ends in a tab, splitting pairs on tab and key from value on
	 * "=". Its field list, time format and delegate are the same as NVP_THE_REST, so a change to
	 * one usually belongs in both. The delegate MessageFieldParser reads the "m" field for login
	 * events.
	 */
	protected IEventBuilder NVP_USING_TABS_FOR_BACKWARDS_COMPATABILITY = 
		new NvpBuilder(new NvpBuilderData("NVP_USING_TABS_FOR_BACKWARDS_COMPATABILITY", "=", "\t", new NvpBuilderData.NvpArrayBuilder()
		.add(NevBuilderFieldEnum.username,"u ${Alert.username} ${Event.username} n/a") 
		.add(NevBuilderFieldEnum.src,"s ${Event.sourceInfo.sourceIp}") 
		.add(NevBuilderFieldEnum.dst,"d ${Event.destInfo.serverIp}") 
		.add(NevBuilderFieldEnum.srcport,"sp ${Event.sourceInfo.sourcePort}") 
		.add(NevBuilderFieldEnum.dstport,"dp ${Event.destInfo.serverPort}") 
		.add(NevBuilderFieldEnum.groupname,"g ${Alert.serverGroupName}") 
		.add(NevBuilderFieldEnum.devicetime,"t")
		.buildArray(), null, new IdentitySetListBuilder().toList(), new Flags()
		.setFlag(FlagEnum.useEventNameForCommand, "false")
		.setFlag(FlagEnum.datetimeFormat, "yyyy-MM-dd HH:mm:ss") 
		.setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.imperva.securesphere.ext.MessageFieldParser"))); 

	/**
	 * Same field mapping and flags as the tab builder, but pairs are split on "|". MATCHER_UNO
	 * selects it for records whose header ends in a pipe.
	 */
	protected IEventBuilder NVP_THE_REST = 
		new NvpBuilder(new NvpBuilderData("NVP_THE_REST", "=", "|", new NvpBuilderData.NvpArrayBuilder()
		.add(NevBuilderFieldEnum.username,"u ${Alert.username} ${Event.username} n/a") 
		.add(NevBuilderFieldEnum.src,"s ${Event.sourceInfo.sourceIp}") 
		.add(NevBuilderFieldEnum.dst,"d ${Event.destInfo.serverIp}") 
		.add(NevBuilderFieldEnum.srcport,"sp ${Event.sourceInfo.sourcePort}") 
		.add(NevBuilderFieldEnum.dstport,"dp ${Event.destInfo.serverPort}") 
		.add(NevBuilderFieldEnum.groupname,"g ${Alert.serverGroupName}") 
		.add(NevBuilderFieldEnum.devicetime,"t")
		.buildArray(), null, new IdentitySetListBuilder().toList(), new Flags()
		.setFlag(FlagEnum.useEventNameForCommand, "false")
		.setFlag(FlagEnum.datetimeFormat, "yyyy-MM-dd HH:mm:ss") 
		.setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.imperva.securesphere.ext.MessageFieldParser"))); 

	/**
	 * For "DeviceType=ImpervaSecuresphere Alert|an=Login|at=Auth|u=bob", group 1 is "Login"
	 * (command), group 2 is "Auth" (category) and group 3 is "|". Group 1 is greedy, so it runs to
	 * the last separator that is followed by "at=" or "dc=". Group 2 is lazy and stops at the
	 * first separator after it. The flags start the next builder at the end of the match, and a
	 * bailout result makes build stop at once.
	 */
	protected IEventBuilder MATCHER_UNO = 
		new MatcherBuilder(new EventBuilderData("MATCHER_UNO", 

		new PatternData[] {

		/**
		 * Captures the event name and category from the header; the delimiter that follows
		 * (group 3) selects the name=value builder for the rest of the record.
		 */
		new PatternData (PatternFactory.get().createPattern("DeviceType=ImpervaSecuresphere (?:Alert|Event)[\\|\\t](?:an|et)=(.*)[\\|\\t](?:at|dc)=(.*?)([\\|\\t])", PatternType.JavaPattern),
				new SetterArrayBuilder()
				.addSetter(NevBuilderFieldEnum.command, new Integer(1))
				.addSetter(NevBuilderFieldEnum.devicecategory, new Integer(2))
				.buildArray(), 
				new IdentitySetListBuilder().toList(), new Flags()
				.setFlag(FlagEnum.matchComplete, "false")
				.setFlag(FlagEnum.bailout, "true")
				.setFlag(FlagEnum.useEventNameForCommand, "false") 
				.setFlag(FlagEnum.markStartIndexFromMatchEnd, "true")
				.setFlag(FlagEnum.mappingKeyCaptureGroupIndex, "3")
		)}, 
		new Flags(), new MappedBuilder[] {
			new MappedBuilder("|", false, NVP_THE_REST),
			new MappedBuilder("\t", false, NVP_USING_TABS_FOR_BACKWARDS_COMPATABILITY)}

	) );

	/**
	 * Configured the same as LEEF_PARSEINTERNAL, but it is used only in buildForTrafficAnaylsis,
	 * after TA_MATCHER has failed.
	 */
	protected IEventBuilder LEEF_TRAFFICANALYSIS = 
		new LeefBuilder(new EventBuilderData("LEEF_TRAFFICANALYSIS",  new Flags()
		.setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.imperva.securesphere.ext.LeefMessageFieldParser")
		.setFlag(FlagEnum.leefDeviceVendor, "Imperva")
		.setFlag(FlagEnum.leefDeviceProduct, "SecureSphere")
		.setFlag(FlagEnum.deviceCategoryOverride, "Securesphere System Event")
		)); 

	/**
	 * First builder tried in build. LeefMessageFieldParser takes the LEEF "Message" field, and
	 * every event gets the fixed category override.
	 */
	protected IEventBuilder LEEF_PARSEINTERNAL = 
		new LeefBuilder(new EventBuilderData("LEEF_PARSEINTERNAL",  new Flags()
		.setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.imperva.securesphere.ext.LeefMessageFieldParser")
		.setFlag(FlagEnum.leefDeviceVendor, "Imperva")
		.setFlag(FlagEnum.leefDeviceProduct, "SecureSphere")
		.setFlag(FlagEnum.deviceCategoryOverride, "Securesphere System Event")
		)); 

	/**
	 * Unlike MATCHER_UNO, this pattern is anchored with "^", allows an optional "<digits>" prefix
	 * before DeviceType, and does not capture the delimiter. With no mapped builders, it sets only
	 * the command and category.
	 */
	protected IEventBuilder TA_MATCHER = 
		new MatcherBuilder(new EventBuilderData("TA_MATCHER", 

		new PatternData[] {

		new PatternData (PatternFactory.get().createPattern("^(?:<\\d+>)?DeviceType=ImpervaSecuresphere (?:Alert|Event)[\\|\\t](?:an|et)=(.*)[\\|\\t](?:at|dc)=(.*?)[\\|\\t]", PatternType.JavaPattern),
				new SetterArrayBuilder()
				.addSetter(NevBuilderFieldEnum.command, new Integer(1))
				.addSetter(NevBuilderFieldEnum.devicecategory, new Integer(2))
				.buildArray(), 
				new IdentitySetListBuilder().toList(), new Flags()
				.setFlag(FlagEnum.useEventNameForCommand, "false") 
		)}, 
		new Flags().setFlag(FlagEnum.useInTrafficAnalysis, "true")


	) );


	@Override
	public boolean build(BuildContainer c)
		throws Exception {

		BuildResult r = null;

		r = this.LEEF_PARSEINTERNAL.doBuild(c);
		if (r == BuildResult.matchcomplete) {
			return true;
		}

		// Header match. matchcomplete ends parsing here, and bailout returns false without trying
		// DONE.
		r = this.MATCHER_UNO.doBuild(c);
		if (r == BuildResult.matchcomplete) {
			return true;
		} else if (r == BuildResult.bailout) {
			return false; 
		}

		r = this.DONE.doBuild(c);
		if (r == BuildResult.matchcomplete) {
			return true;
		}

		// The guard skips building the payload string when debug logging is off.
		if (log.isDebugEnabled()) {
			log.debug("[%s] did not match payload [%s]", new Object[] {this.getClass().getName(), c.getPayload().toString()});
		}
		return false;
	}

	@Override
	public boolean buildForTrafficAnaylsis(BuildContainer c)
		throws Exception {

		BuildResult r = null;

		// The anchored header pattern is tried first. The LEEF builder is only a fallback for
		// payloads it does not match.
		r = this.TA_MATCHER.doBuild(c);
		if (r == BuildResult.matchcomplete) {
			return true;
		}

		r = LEEF_TRAFFICANALYSIS.doBuild(c);
		if (r == BuildResult.matchcomplete) {
			return true;
		}

		if (log.isDebugEnabled()) {
			log.debug("[%s] traffic analysis did not match payload [%s]", new Object[] {this.getClass().getName(), c.getPayload().toString()});
		}
		return false;
	}

}
