/*
 * Holds the regex builders that turn syslog payload text into normalized event fields, and tries
 * them in a fixed order. Three parent builders (misc_firewall2, misc_login2, misc_cc1) each match
 * a broad marker and list child builders as MappedBuilder entries. Every child carries a
 * mappedToBuilder flag naming its parent. build runs the parents and the standalone builders one
 * after another and stops at the first BuildResult.matchcomplete, and buildForTrafficAnaylsis
 * reuses build. Instance fields are initialized in textual order, so each child builder is
 * declared before the parent whose array reads it.
 */
package com.ixnotor.sem.dsm.motorola.symbolap;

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
import com.ixnotor.sem.dsm.build.base.MappedBuilder;
import com.ixnotor.sem.dsm.build.base.MatcherBuilder;
import com.ixnotor.sem.dsm.build.base.NevBuilderFieldEnum;
import com.ixnotor.sem.dsm.build.base.PatternData;
import com.ixnotor.sem.dsm.build.base.SetterArrayBuilder;
import com.ixnotor.sem.dsm.build.base.pattern.PatternFactory;
import com.ixnotor.sem.dsm.build.base.pattern.PatternType;

/**
 * Dsm definition for SymbolAPImpl.
 */
public class SymbolAPImpl extends AbstractEvents {
	/*
	 * Builder definitions.
	 */
    private static final ILogger log = FrameworksContext.getInstance().getLogger(SymbolAPImpl.class);
	public static final String BUILD_TIMESTAMP = "2012/11/20 11:47:16";

    /**
     * The last builder tried by build, with three patterns in order. First, a colon-separated MAC
     * in angle brackets fills srcmac from group 1. Next, a dotted IPv4-style address after "from "
     * fills src from group 1. Last, an empty pattern has no setters. All three set
     * deviceCategoryOverride to SymbolAP, and none sets matchComplete.
     */
    protected IEventBuilder misc_event =
        new MatcherBuilder(
            new EventBuilderData(
                "misc_event",
                new PatternData[]{
                    new PatternData(PatternFactory.get().createPattern("<([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})>", PatternType.AdaptivePattern), 
                                      new SetterArrayBuilder()
                                      .addSetter(NevBuilderFieldEnum.srcmac, new Integer(1))
                                      .buildArray(), new IdentitySetListBuilder().toList(), new Flags().setFlag(FlagEnum.deviceCategoryOverride, "SymbolAP")), 
                    new PatternData(PatternFactory.get().createPattern(".*from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})", PatternType.AdaptivePattern),
                                          new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.src, new Integer(1)).buildArray(), new IdentitySetListBuilder().toList(), new Flags().setFlag(FlagEnum.deviceCategoryOverride, "SymbolAP")),
                    new PatternData(PatternFactory.get().createPattern("", PatternType.AdaptivePattern),
                    																new SetterArrayBuilder().buildArray(), new IdentitySetListBuilder().toList(), new Flags().setFlag(FlagEnum.deviceCategoryOverride, "SymbolAP"))
                        }, 
                new Flags()));

        /**
         * Fixed-text match on the CFG2INTOTO: marker with no fields extracted; only the device
         * category is set. build tries it just before misc_event.
         */
        protected IEventBuilder misc_cfg2intoto =
            new MatcherBuilder(
                new EventBuilderData(
                    "misc_cfg2intoto",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("CFG2INTOTO:", PatternType.StringPattern), 
                                          new SetterArrayBuilder().buildArray(), new IdentitySetListBuilder().toList(), new Flags().setFlag(FlagEnum.deviceCategoryOverride, "SymbolAP"))}, 
                new Flags()));

        /**
         * A JavaPattern with three groups. The Desc value up to the first comma goes to command
         * (group 1), the device MAC to srcmac (group 2) and the sensor MAC to dstmac (group 3).
         * The parenthesized text after the device MAC is matched but not captured. Like
         * cc_station, the other builder that fills command, it sets matchComplete true and
         * useEventNameForCommand false.
         */
        protected IEventBuilder desc_event =
            new MatcherBuilder(
                new EventBuilderData(
                    "desc_event",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("Desc=([^,]+),device=([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})\\([^\\)]+\\),sensor=([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})", PatternType.JavaPattern), 
                                          new SetterArrayBuilder()
                                          .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                                          .addSetter(NevBuilderFieldEnum.srcmac, new Integer(2))
                                          .addSetter(NevBuilderFieldEnum.dstmac, new Integer(3)).buildArray(), new IdentitySetListBuilder().toList(), new Flags().setFlag(FlagEnum.matchComplete, "true").setFlag(FlagEnum.deviceCategoryOverride, "SymbolAP").setFlag(FlagEnum.useEventNameForCommand, "false"))}, 
                new Flags()));

        /**
         * Catch-all child of misc_cc1, listed last in that array. A MAC in angle brackets fills
         * srcmac from group 1; otherwise an empty StringPattern applies no setters.
         */
        protected IEventBuilder misc_cc =
            new MatcherBuilder(
                new EventBuilderData(
                    "misc_cc",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("<([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})>", PatternType.AdaptivePattern), 
                                          new SetterArrayBuilder()
                                          .addSetter(NevBuilderFieldEnum.srcmac, new Integer(1))
                                          .buildArray(), new IdentitySetListBuilder().toList(), new Flags()),
                        new PatternData(PatternFactory.get().createPattern("", PatternType.StringPattern),
                                          new SetterArrayBuilder().buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_cc1").setFlag(FlagEnum.mappedToBuilderKey, "").setFlag(FlagEnum.mappedToBuilder, "misc_cc1").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * Child of misc_cc1 for "handshake done. MU <mac>" lines; group 1, the station MAC, is
         * stored as srcmac.
         */
        protected IEventBuilder handshake_pattern =
            new MatcherBuilder(
                new EventBuilderData(
                    "handshake_pattern",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("handshake done. MU <([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})>", PatternType.AdaptivePattern), 
                                          new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.srcmac, new Integer(1)).buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_cc1").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * Accepts either "from [" or "from " before the address. The address group is optional, so
         * text containing "from " with no dotted address still matches and leaves group 1
         * unmatched for the src setter.
         */
        protected IEventBuilder ntpRes_pattern =
            new MatcherBuilder(
                new EventBuilderData(
                    "ntpRes_pattern",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern(".*(?:from \\[|from )(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})?", PatternType.AdaptivePattern), 
                                          new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.src, new Integer(1)).buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_cc1").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * Outgoing counterpart of ntpRes_pattern: the address after "sent to [" goes to dst rather
         * than src. The optional group again allows a match with no address.
         */
        protected IEventBuilder ntpReq_pattern =
            new MatcherBuilder(
                new EventBuilderData(
                    "ntpReq_pattern",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern(".*(?:sent to \\[)(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})?", PatternType.AdaptivePattern), 
                                          new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.dst, new Integer(1)).buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_cc1").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * Two MAC groups in order: group 1, the MU that was deauthenticated, fills srcmac, and
         * group 2, the MAC after "DeAuthenticated from", fills dstmac.
         */
        protected IEventBuilder deAuth_pattern =
            new MatcherBuilder(
                new EventBuilderData(
                    "deAuth_pattern",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("MU <([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})> DeAuthenticated from <([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})>", PatternType.AdaptivePattern), 
                                          new SetterArrayBuilder()
                                          .addSetter(NevBuilderFieldEnum.srcmac, new Integer(1))
                                          .addSetter(NevBuilderFieldEnum.dstmac, new Integer(2)).buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_cc1").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * Captures only the requester MAC after "Received DeAuthentication Request from", into
         * srcmac.
         */
        protected IEventBuilder deAuthRequest_pattern =
            new MatcherBuilder(
                new EventBuilderData(
                    "deAuthRequest_pattern",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("Received DeAuthentication Request from <([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})>", PatternType.AdaptivePattern), 
                                          new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.srcmac, new Integer(1)).buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_cc1").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * The MAC here receives the response, so group 1 goes to dstmac, unlike the request
         * builders that fill srcmac.
         */
        protected IEventBuilder authResponse_pattern =
            new MatcherBuilder(
                new EventBuilderData(
                    "authResponse_pattern",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("Sending Auth-Resp to <([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})>", PatternType.AdaptivePattern), 
                                          new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.dstmac, new Integer(1)).buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_cc1").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * The requesting MAC after "Received Authentication-Req from" fills srcmac from group 1.
         */
        protected IEventBuilder authReq_pattern =
            new MatcherBuilder(
                new EventBuilderData(
                    "authReq_pattern",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("Received Authentication-Req from <([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})>", PatternType.AdaptivePattern), 
                                          new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.srcmac, new Integer(1)).buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_cc1").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * Parent for the CC: message family. It matches a fixed "CC:" marker with matchComplete
         * false and category SymbolAP, then lists eight MappedBuilder children whose specific
         * patterns supply the fields. misc_cc sits last because its final pattern is empty. This
         * field must stay below all eight child fields, since its initializer reads them by simple
         * name and instance fields are initialized in textual order.
         */
        protected IEventBuilder misc_cc1 =
            new MatcherBuilder(
                new EventBuilderData(
                    "misc_cc1",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("CC:", PatternType.StringPattern), 
                                          new SetterArrayBuilder().buildArray(), new IdentitySetListBuilder().toList(), new Flags().setFlag(FlagEnum.matchComplete, "false").setFlag(FlagEnum.deviceCategoryOverride, "SymbolAP"))}, 
                    new Flags(), 
                    new MappedBuilder[]{
                        new MappedBuilder("", false, authReq_pattern),
                        new MappedBuilder("", false, authResponse_pattern),
                        new MappedBuilder("", false, deAuthRequest_pattern),
                        new MappedBuilder("", false, deAuth_pattern),
                        new MappedBuilder("", false, ntpReq_pattern),
                        new MappedBuilder("", false, ntpRes_pattern),
                        new MappedBuilder("", false, handshake_pattern),
                        new MappedBuilder("", false, misc_cc)}));

        /**
         * Handles "CC-<digit>-<word>: Station xx-xx-xx-xx-xx-xx" lines. The word after the digit
         * becomes command (group 1), and the hyphen-separated station id becomes srcmac (group 2).
         * The digit is non-capturing, so group numbering starts at the word. build tries this
         * before misc_cc1.
         */
        protected IEventBuilder cc_station =
            new MatcherBuilder(
                new EventBuilderData(
                    "cc_station",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("CC-(?:\\d)-(\\w+): Station (\\w{2}-\\w{2}-\\w{2}-\\w{2}-\\w{2}-\\w{2})", PatternType.JavaPattern), 
                                          new SetterArrayBuilder()
                                          .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                                          .addSetter(NevBuilderFieldEnum.srcmac, new Integer(2)).buildArray(), new IdentitySetListBuilder().toList(), new Flags().setFlag(FlagEnum.matchComplete, "true").setFlag(FlagEnum.deviceCategoryOverride, "SymbolAP").setFlag(FlagEnum.useEventNameForCommand, "false"))}, 
                    new Flags()));

        /**
         * Fallback child of misc_login2: "BY <word>" fills username from group 1; otherwise an
         * empty StringPattern sets nothing.
         */
        protected IEventBuilder misc_login =
            new MatcherBuilder(
                new EventBuilderData(
                    "misc_login",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("BY (\\w+)", PatternType.AdaptivePattern), 
                                          new SetterArrayBuilder().addSetter(NevBuilderFieldEnum.username, new Integer(1)).buildArray(), new IdentitySetListBuilder().toList(), new Flags()),
                        new PatternData(PatternFactory.get().createPattern("", PatternType.StringPattern),
                                          new SetterArrayBuilder().buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_login2").setFlag(FlagEnum.mappedToBuilderKey, "").setFlag(FlagEnum.mappedToBuilder, "misc_login2").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * Requires "login: LOGIN ON" followed later by "BY <word>". The FROM clause is optional,
         * so group 2 is unmatched when no address follows, and only username (group 1) is
         * supplied.
         */
        protected IEventBuilder success_login =
            new MatcherBuilder(
                new EventBuilderData(
                    "success_login",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("login: LOGIN ON.*BY (\\w+)(?: FROM (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}))?", PatternType.AdaptivePattern), 
                                          new SetterArrayBuilder()
                                          .addSetter(NevBuilderFieldEnum.username, new Integer(1))
                                          .addSetter(NevBuilderFieldEnum.src, new Integer(2)).buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_login2").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * Group order is reversed compared with success_login: the address (group 1) fills src,
         * and the word after FOR (group 2) fills username.
         */
        protected IEventBuilder failed_login =
            new MatcherBuilder(
                new EventBuilderData(
                    "failed_login",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("login: FAILED LOGIN.*FROM (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})FOR (\\w+)", PatternType.AdaptivePattern), 
                                          new SetterArrayBuilder()
                                          .addSetter(NevBuilderFieldEnum.src, new Integer(1))
                                          .addSetter(NevBuilderFieldEnum.username, new Integer(2)).buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_login2").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * Parent for "login:" messages. It sets matchComplete false and overrides the device
         * category to Login instead of SymbolAP. Children are listed failed, then success, then
         * the generic misc_login, which is last because its second pattern is empty.
         */
        protected IEventBuilder misc_login2 =
            new MatcherBuilder(
                new EventBuilderData(
                    "misc_login2",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("login:", PatternType.StringPattern), 
                                          new SetterArrayBuilder().buildArray(), new IdentitySetListBuilder().toList(), new Flags().setFlag(FlagEnum.matchComplete, "false").setFlag(FlagEnum.deviceCategoryOverride, "Login"))}, 
                    new Flags(), 
                    new MappedBuilder[]{
                        new MappedBuilder("", false, failed_login),
                        new MappedBuilder("", false, success_login),
                        new MappedBuilder("", false, misc_login)}));

        /**
         * Generic child of misc_firewall2 with only an empty StringPattern and no setters, placed
         * last in the parent's array.
         */
        protected IEventBuilder misc_firewall =
            new MatcherBuilder(
                new EventBuilderData(
                    "misc_firewall",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("", PatternType.StringPattern), 
                                          new SetterArrayBuilder().buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_firewall2").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * connection_firewall, acknowledgement_firewall and sequence_firewall each match one fixed
         * drop message and set no fields. Their source and destination addresses come only from
         * the parent's pattern.
         */
        protected IEventBuilder connection_firewall =
            new MatcherBuilder(
                new EventBuilderData(
                    "connection_firewall",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("TCP connection request received is invalid, dropping packet", PatternType.StringPattern), 
                                          new SetterArrayBuilder().buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_firewall2").setFlag(FlagEnum.mappedToBuilderKey, "")));

        protected IEventBuilder acknowledgement_firewall =
            new MatcherBuilder(
                new EventBuilderData(
                    "acknowledgement_firewall",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("Packet with acknowledgement number out of range detected,dropping packet", PatternType.StringPattern), 
                                          new SetterArrayBuilder().buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_firewall2").setFlag(FlagEnum.mappedToBuilderKey, "")));

        protected IEventBuilder sequence_firewall =
            new MatcherBuilder(
                new EventBuilderData(
                    "sequence_firewall",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("Packet with sequence number out of range detected,dropping packet", PatternType.StringPattern), 
                                          new SetterArrayBuilder().buildArray(), new IdentitySetListBuilder().toList(), new Flags())}, 
                    new Flags().setFlag(FlagEnum.mappedToBuilder, "misc_firewall2").setFlag(FlagEnum.mappedToBuilderKey, "")));

        /**
         * Parent for firewall records. Its AdaptivePattern needs "id=firewall", then src= and dst=
         * addresses with optional whitespace between them, then msg=. Group 1 fills src, group 2
         * fills dst, and overridePayloadCaptureGroupIndex 3 points at the msg=(.*) group. For
         * example, a line ending "msg=TCP connection request received is invalid, dropping packet"
         * gives that message as group 3. Category is Firewall and matchComplete is false.
         */
        protected IEventBuilder misc_firewall2 =
            new MatcherBuilder(
                new EventBuilderData(
                    "misc_firewall2",
                    new PatternData[]{
                        new PatternData(PatternFactory.get().createPattern("id=firewall.*src=(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\s?dst=(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}).*msg=(.*)", PatternType.AdaptivePattern), 
                                          new SetterArrayBuilder()
                                          .addSetter(NevBuilderFieldEnum.src, new Integer(1))
                                          .addSetter(NevBuilderFieldEnum.dst, new Integer(2)).buildArray(), new IdentitySetListBuilder().toList(), new Flags().setFlag(FlagEnum.overridePayloadCaptureGroupIndex, "3").setFlag(FlagEnum.matchComplete, "false").setFlag(FlagEnum.deviceCategoryOverride, "Firewall"))}, 
                    new Flags(), 
                    new MappedBuilder[]{
                        new MappedBuilder("", false, sequence_firewall),
                        new MappedBuilder("", false, acknowledgement_firewall),
                        new MappedBuilder("", false, connection_firewall),
                        new MappedBuilder("", false, misc_firewall)}));
	
	
	/**
	 * Runs seven top-level builders in sequence and returns true at the first matchcomplete. The
	 * order puts the firewall and login parents first, cc_station ahead of misc_cc1, and
	 * misc_event last.
	 */
	@Override
	public boolean build(BuildContainer container) throws Exception {

        BuildResult result = null;

        result = misc_firewall2.doBuild(container);

        // Only matchcomplete ends the search; any other result from this parent lets the later
        // builders still try the payload.
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = misc_login2.doBuild(container);

        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = cc_station.doBuild(container);

        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = misc_cc1.doBuild(container);

        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = desc_event.doBuild(container);

        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = misc_cfg2intoto.doBuild(container);

        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // Runs last as the builder whose final pattern is empty.
        result = misc_event.doBuild(container);

        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // The guard avoids building the argument array and calling payload toString when debug
        // logging is off.
        if (log.isDebugEnabled()) {
            log.debug("[%s] did not match payload [%s]", new Object[]{getClass().getName(), container.getPayload().toString()});
        }

        // false tells SymbolAP.build that no builder completed a match.
        return false;
	}

	/**
	 * Traffic analysis uses the same builder chain as build; the only difference is the extra
	 * debug message on a miss.
	 */
	@Override
	public boolean buildForTrafficAnaylsis(BuildContainer container) throws Exception {
		if (build(container)) {
			return true;
		}
        // On a miss this message follows the one already logged inside build, so both appear when
        // debug is enabled.
        if (log.isDebugEnabled()) {
            log.debug("[%s] traffic analysis did not match payload [%s]", new Object[]{getClass().getName(), container.getPayload().toString()});
        }
		return false;
	}
}
