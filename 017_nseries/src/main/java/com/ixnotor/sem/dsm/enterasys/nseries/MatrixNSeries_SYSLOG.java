/*
 * Turns one device log line at a time into a normalized event by running it past a chain of
 * regular-expression builders. Each builder is named after the event it produces and copies
 * numbered capture groups into fields such as source and destination address, MAC, port, protocol,
 * user name and command. The build method calls the top-level builders in the reverse of their
 * declaration order and returns true at the first one whose result is matchcomplete. Five builders
 * are never called from build directly; they are reachable only as MappedBuilder children in the
 * AAA group under AAA_GENERAL. buildForTrafficAnaylsis runs the same chain and only adds its own
 * debug message when nothing matches.
 */
package com.ixnotor.sem.dsm.enterasys.nseries;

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
 * Every builder here is a MatcherBuilder holding exactly one PatternData, an empty identity list
 * and per-pattern Flags. The numbers passed to addSetter are capture-group indexes into that
 * builder's pattern. The outer Flags is empty except on the five AAA children, where
 * mappedToBuilder names the parent builder's event name. All builders are instance fields, so
 * field initializers build them once per object, in source order.
 */
public class MatrixNSeries_SYSLOG extends AbstractEvents {
    /**
     * Class-wide logger taken from the framework context singleton when the class loads. It is
     * used only for the two debug messages written when no builder matches.
     */
    private static final ILogger log = FrameworksContext.getInstance().getLogger(MatrixNSeries_SYSLOG.class);

    public static final String BUILD_TIMESTAMP = "2012/09/21 16:39:28";

    /**
     * Last builder tried by build. It copies only the sender MAC into srcmac: six two-digit hex
     * pairs joined by hyphens, in either letter case. The port token after "on port" is matched by
     * [\w.]+ but not captured. It is the only builder that sets useEventNameForCommand to true,
     * and it has no command setter. It and No_policy_field are the only builders whose pattern
     * flags set matchComplete to true.
     */
    protected IEventBuilder LLDP_TLV_OUT =
        new MatcherBuilder(new EventBuilderData("LLDP_TLV_OUT",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("LLDP mandatory TLVs are out of order on port [\\w.]+ received from MAC address ([0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2})", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                            .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                            .setFlag(FlagEnum.useEventNameForCommand, "true")
                            .setFlag(FlagEnum.matchComplete, "true")
                )
            },
        new Flags()));

    /**
     * Matches an IGMP report tagged IPmcast[n]. Group 1, the dotted-quad sender, goes to src. The
     * lazy .*? then skips to the first "port " after the sender, and the digits there, if any,
     * become srcport. Because (\d+)? is optional, a line with "port " followed by a non-digit
     * still matches, with group 2 unset. Each octet is one to three digits, so the pattern checks
     * the shape of the address, not the range of its octets.
     */
    protected IEventBuilder igmp_packet =
        new MatcherBuilder(new EventBuilderData("igmp_packet",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("IPmcast\\[\\d+\\]IGMP: Report packet from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}).*?port (\\d+)?", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.src, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.srcport, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                            .setFlag(FlagEnum.deviceCategoryOverride, "Nseries")
                )
            },
        new Flags()));

    /**
     * Catch-all for lines carrying the Router[n] tag. It has no groups and no setters, so only the
     * event name and device category are recorded. It runs late in build, after
     * router_interface_vlan, whose pattern starts with the same tag, so a router interface vlan
     * line reaches the more specific builder first.
     */
    protected IEventBuilder router_info =
        new MatcherBuilder(new EventBuilderData("router_info",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("Router\\[\\d+\\]", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                            .setFlag(FlagEnum.deviceCategoryOverride, "Nseries")
                )
            },
        new Flags()));

    /**
     * Accepts any of three neighbor-discovery tags (LLDP, CDP or CiscoDP), each followed by a
     * bracketed number and the words "New neighbor". The announced MAC goes to srcmac; it must be
     * six lowercase hex runs of any length joined by hyphens, so uppercase hex does not match
     * here.
     */
    protected IEventBuilder new_neighbor =
        new MatcherBuilder(new EventBuilderData("new_neighbor",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(?:LLDP|CDP|CiscoDP)\\[\\d+\\]New neighbor ([0-9a-f]+-[0-9a-f]+-[0-9a-f]+-[0-9a-f]+-[0-9a-f]+-[0-9a-f]+)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                            .setFlag(FlagEnum.deviceCategoryOverride, "Nseries")
                )
            },
        new Flags()));

    /**
     * Recognizes only the scheduler-start message of the trackobj[n] process. The lazy .*? allows
     * any text between "Router" and "Scheduler Started". Nothing is captured, so only the event
     * name and device category are recorded.
     */
    protected IEventBuilder trackobj_scheduler =
        new MatcherBuilder(new EventBuilderData("trackobj_scheduler",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("trackobj\\[\\d+\\]Router.*?Scheduler Started", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                            .setFlag(FlagEnum.deviceCategoryOverride, "Nseries")
                )
            },
        new Flags()));

    /**
     * Generic OSPF router message. It requires OSPF[n] immediately followed by "Router" and,
     * somewhere later, "transitioned", and it captures nothing. Interface_State_Change and
     * Send_New_LSA expect other phrases right after the same tag and are tried earlier in build.
     */
    protected IEventBuilder OSPF_router_transition =
        new MatcherBuilder(new EventBuilderData("OSPF_router_transition",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("OSPF\\[\\d+\\]Router.*?transitioned", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                            .setFlag(FlagEnum.deviceCategoryOverride, "Nseries")
                )
            },
        new Flags()));

    /**
     * Matches LinkTrap[n] immediately followed by "Interface" and records no fields. The pattern
     * places no condition on the text after "Interface".
     */
    protected IEventBuilder LinkTrap_interface =
        new MatcherBuilder(new EventBuilderData("LinkTrap_interface",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("LinkTrap\\[\\d+\\]Interface", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                            .setFlag(FlagEnum.deviceCategoryOverride, "Nseries")
                )
            },
        new Flags()));

    /**
     * The command is whatever lies between the Spantree[n] tag and the first colon after it,
     * because (.*?) is lazy. For example, "Spantree[12]Topology change: port 4" gives the command
     * "Topology change". A line with the tag but no later colon does not match.
     */
    protected IEventBuilder Spantree =
        new MatcherBuilder(new EventBuilderData("Spantree",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("Spantree\\[\\d+\\](.*?):", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Account lifecycle messages. Group 1 is the non-blank user name after "User:", where the
     * space after the colon is optional. Group 2 is one of seven fixed phrases and becomes the
     * command. For "User: admin has been disabled", username is admin and command is "has been
     * disabled". It runs after the login and CLI builders, whose patterns also contain "User:".
     */
    protected IEventBuilder user_status =
        new MatcherBuilder(new EventBuilderData("user_status",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("User:[ ]?(\\S+) (created with|changed to|has been disabled|has been enabled|password changed|has been deleted|denied access)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.username, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Fallback for System[n] lines. Group 1 is the literal word System, so the command is always
     * "System". build calls it after config and System, which also require the System[n] tag, so
     * it is reached only when neither of those returned matchcomplete.
     */
    protected IEventBuilder SystemNoMAC =
        new MatcherBuilder(new EventBuilderData("SystemNoMAC",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(System)\\[\\d+\\]", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Like SystemNoMAC, but it also requires "MAC=" followed by exactly twelve lowercase hex
     * digits with no separators, which go to srcmac. The command is again the literal "System".
     * Because it runs before SystemNoMAC, a System line that carries such a MAC keeps it.
     */
    protected IEventBuilder System =
        new MatcherBuilder(new EventBuilderData("System",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(System)\\[\\d+\\].*?MAC=([a-f0-9]{12})", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Any System[n] line that mentions "config" further on. The lazy .*? stops at the first
     * occurrence, which may sit inside a longer word such as "configuration". Group 1 is always
     * the literal "config" and becomes the command. It runs before System in build; when it
     * completes, System is not tried, so a MAC= value on the same line is not captured.
     */
    protected IEventBuilder config =
        new MatcherBuilder(new EventBuilderData("config",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("System\\[\\d+\\].*?(config)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * The command is the fixed text "SUPERIOR Advertisement", and src is the dotted quad after
     * "received from". Nothing is required before the phrase, so no process tag is checked.
     */
    protected IEventBuilder SUPERIOR =
        new MatcherBuilder(new EventBuilderData("SUPERIOR",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(SUPERIOR Advertisement) received from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * The command is the fixed text "VRRP State Change". The lazy .*? then requires a later colon,
     * a space and "Interface". Neither the interface name nor the state that follows is captured.
     */
    protected IEventBuilder VRRP_State_Change =
        new MatcherBuilder(new EventBuilderData("VRRP_State_Change",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(VRRP State Change).*?: Interface", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Child of AAA_SPECIFIC that pulls a user name from text such as "for user 'admin' on". After
     * the keyword, the pattern takes an optional quote and then the shortest text that can be
     * followed by an optional quote, an optional closing parenthesis and " on". Trace for
     * "username 'admin') on": the first '? takes the opening quote, (.*?) grows to admin, '? takes
     * the closing quote, \)? takes the parenthesis and " on" matches, so username is admin without
     * quotes.
     */
    protected IEventBuilder aaa_username =
        new MatcherBuilder(new EventBuilderData("aaa_username",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern(".*?(?:for user|username|User) \'?(.*?)\'?\\)? on", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.username, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                        .setFlag(FlagEnum.matchComplete, "false")
                        .setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.enterasys.nseries.ext.DomainStrippingDelegate")
                )
            },
        new Flags()
            .setFlag(FlagEnum.mappedToBuilder, "AAA_SPECIFIC")));

    /**
     * Second AAA_SPECIFIC child. After the first " for " (the leading .*? is lazy), it either
     * captures a dotted quad into src or consumes the word "user". That whole alternative is
     * optional, so " for " followed by anything else still matches, with group 1 unset. For "...
     * for user admin on ..." src stays unset and aaa_username supplies the name.
     */
    protected IEventBuilder aaa_fields =
        new MatcherBuilder(new EventBuilderData("aaa_fields",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern(".*? for (?:(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})|user)?", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.src, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                        .setFlag(FlagEnum.matchComplete, "false")
                )
            },
        new Flags()
            .setFlag(FlagEnum.mappedToBuilder, "AAA_SPECIFIC")));

    /**
     * Third AAA_SPECIFIC child. The digits after "udp port" or "on port" go to srcport; for
     * example, "on port 5" gives srcport 5. Only the first such run found is used.
     */
    protected IEventBuilder aaa_ports =
        new MatcherBuilder(new EventBuilderData("aaa_ports",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(?:udp|on) port (\\d+)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.srcport, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                        .setFlag(FlagEnum.matchComplete, "false")
                )
            },
        new Flags()
            .setFlag(FlagEnum.mappedToBuilder, "AAA_SPECIFIC")));

    /**
     * Mapped child of AAA_GENERAL and parent of aaa_ports, aaa_fields and aaa_username. Those
     * three must be declared above this field: initializers run in source order, and a child
     * declared below would still be null when this array is created. The command is two
     * word-character runs separated by one space, extended only when the literal " an access
     * accept" follows. For example, "Server returned an access accept" gives the whole phrase,
     * while "Login failed for user" gives "Login failed".
     */
    protected IEventBuilder AAA_SPECIFIC =
        new MatcherBuilder(new EventBuilderData("AAA_SPECIFIC",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(\\w+ \\w+(?: an access accept)?)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                        .setFlag(FlagEnum.matchComplete, "false")
                )
            },
        new Flags()
            .setFlag(FlagEnum.mappedToBuilder, "AAA_GENERAL"),
        new MappedBuilder[] {
            new MappedBuilder("", false, aaa_ports),
            new MappedBuilder("", false, aaa_fields),
            new MappedBuilder("", false, aaa_username) }));

    /**
     * The other mapped child of AAA_GENERAL, listed before AAA_SPECIFIC in its array. It needs a
     * space, the text "RADIUS Filter-Id:", and at least one character of any kind, including line
     * breaks since [\s\S] spans them. After that comes "No policy field: " with a trailing space.
     * Because the [\s\S]+ is greedy, the last such occurrence is used. The command is the fixed
     * text "No policy field".
     */
    protected IEventBuilder No_policy_field =
        new MatcherBuilder(new EventBuilderData("No_policy_field",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern(" RADIUS Filter\\-Id\\:[\\s\\S]+(No policy field)\\: ", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                        .setFlag(FlagEnum.matchComplete, "true")
                )
            },
        new Flags()
            .setFlag(FlagEnum.mappedToBuilder, "AAA_GENERAL")));

    /**
     * The only entry point into the AAA group from build. Its pattern requires just the AAA[n] tag
     * and has no setters, and it is the only builder that sets markStartIndexFromMatchEnd. Its
     * children array names No_policy_field and AAA_SPECIFIC, so both must be declared above this
     * field or they would be passed in as null.
     */
    protected IEventBuilder AAA_GENERAL =
        new MatcherBuilder(new EventBuilderData("AAA_GENERAL",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("AAA\\[\\d+\\]", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                        .setFlag(FlagEnum.markStartIndexFromMatchEnd, "true")
                )
            },
        new Flags(),
        new MappedBuilder[] {
            new MappedBuilder("", false, No_policy_field),
            new MappedBuilder("", false, AAA_SPECIFIC) }));

    /**
     * Requires the literal prefix word followed by a space and an opening bracket. After that, any
     * text, line breaks included, may run up to the last "ParseType, past end of packet". The
     * phrase "past end of packet" becomes the command.
     */
    protected IEventBuilder past_end_of_packet =
        new MatcherBuilder(new EventBuilderData("past_end_of_packet",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("Emanate \\[[\\s\\S]+ParseType\\, (past end of packet)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Group order differs from field order. In "RtrFe[n] Invalid dest IP" followed by two
     * addresses, the first address is the invalid destination and goes to dst. The address after
     * "from" goes to src, and the colon-separated lowercase MAC after the comma goes to srcmac.
     * Exactly one space must separate the tag from the phrase, and a comma must follow the MAC.
     */
    protected IEventBuilder Invalid_dest_IP =
        new MatcherBuilder(new EventBuilderData("Invalid_dest_IP",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("RtrFe\\[\\d+\\] (Invalid dest IP) (\\d+\\.\\d+\\.\\d+\\.\\d+) from (\\d+\\.\\d+\\.\\d+\\.\\d+)\\, ([0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+)\\,", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.dst, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(4))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Three groups but only two setters. Group 1, the IP whose MAC address changed, goes to src,
     * and group 3, the MAC it changed to, goes to srcmac. Group 2, the previous MAC, is matched
     * but dropped. All MACs here are lowercase hex runs joined by hyphens.
     */
    protected IEventBuilder RtrArpProc_mac_change =
        new MatcherBuilder(new EventBuilderData("RtrArpProc_mac_change",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("RtrArpProc\\[\\d+\\]MAC address for (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}) has changed from ([0-9a-f]+-[0-9a-f]+-[0-9a-f]+-[0-9a-f]+-[0-9a-f]+-[0-9a-f]+) to ([0-9a-f]+-[0-9a-f]+-[0-9a-f]+-[0-9a-f]+-[0-9a-f]+-[0-9a-f]+)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.src, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(3))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                            .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                )
            },
        new Flags()));

    /**
     * Copies the address that follows "no path to the sender IP address: " into src. The lazy .*?
     * allows any text between the RtrArpProc[n] tag and that phrase.
     */
    protected IEventBuilder RtrArpProc_no_path =
        new MatcherBuilder(new EventBuilderData("RtrArpProc_no_path",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("RtrArpProc\\[\\d+\\].*?no path to the sender IP address: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.src, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                            .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                )
            },
        new Flags()));

    /**
     * Parses a logged packet header. The two colon-separated MACs right after "packet:" are
     * matched but not captured. Then groups 1 to 4 take the Sender IP and MAC for src and srcmac,
     * and the Target IP and MAC for dst and dstmac. Spaces and the " - " separators must appear
     * exactly as written.
     */
    protected IEventBuilder RtrArpProc_packet =
        new MatcherBuilder(new EventBuilderData("RtrArpProc_packet",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("RtrArpProc\\[\\d+\\].+?packet: [0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+ - [0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+ - .+? Sender: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}) ([0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+) - Target: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}) ([0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.src, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.dst, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.dstmac, new Integer(4))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                )
            },
        new Flags()));

    /**
     * Takes the address after "IP Address:" for src, in one of two shapes: a dotted quad, or eight
     * colon-separated lowercase hex runs. A compressed form containing "::" has an empty run and
     * cannot fill the second shape. The word "entry" must appear somewhere between the tag and "IP
     * Address:".
     */
    protected IEventBuilder RtrArpProc_entry =
        new MatcherBuilder(new EventBuilderData("RtrArpProc_entry",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("RtrArpProc\\[\\d+\\].+?entry.+?IP Address: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.src, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                            .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                )
            },
        new Flags()));

    /**
     * Handles the "ip=..., oldMac=..., newMac=..." form, in which MACs are dot-separated. The
     * command is the literal "RtrArpProc", src is the ip value and srcmac is the new MAC. The old
     * MAC is checked for shape only. Unlike the other RtrArpProc builders, it requires "ip="
     * immediately after the tag and a trailing comma after newMac.
     */
    protected IEventBuilder RtrArpProc =
        new MatcherBuilder(new EventBuilderData("RtrArpProc",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(RtrArpProc)\\[\\d+\\]ip\\=(\\d+\\.\\d+\\.\\d+\\.\\d+)\\, oldMac\\=[0-9a-f]+\\.[0-9a-f]+\\.[0-9a-f]+\\.[0-9a-f]+\\.[0-9a-f]+\\.[0-9a-f]+\\, newMac\\=([0-9a-f]+\\.[0-9a-f]+\\.[0-9a-f]+\\.[0-9a-f]+\\.[0-9a-f]+\\.[0-9a-f]+)\\,", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(3))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Group 2 is the invalid source address and goes to src. Group 3 is the colon MAC it came from
     * and goes to srcmac. Group 4 is the address after "destined to" and goes to dst. The vlan
     * number is matched by \d+ but not kept, and a trailing comma is required.
     */
    protected IEventBuilder Invalid_source_IP =
        new MatcherBuilder(new EventBuilderData("Invalid_source_IP",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("RtrFe\\[\\d+\\] (Invalid source IP) (\\d+\\.\\d+\\.\\d+\\.\\d+) from ([0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+) on vlan \\d+ destined to (\\d+\\.\\d+\\.\\d+\\.\\d+)\\,", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.dst, new Integer(4))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(3))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Group 1 is the address after "Source:" and goes to src. Group 2, the fixed phrase "bad
     * community name", becomes the command, so the setters list the groups in the opposite order.
     */
    protected IEventBuilder bad_community_name =
        new MatcherBuilder(new EventBuilderData("bad_community_name",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("Source\\:(\\d+\\.\\d+\\.\\d+\\.\\d+)\\; Auth failure\\, (bad community name)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * The command is the literal "AddrNtfy". srcmac is the MAC after "MAC: ", written as uppercase
     * hex runs joined by hyphens and followed by a space; lowercase hex does not match.
     */
    protected IEventBuilder AddrNtfy =
        new MatcherBuilder(new EventBuilderData("AddrNtfy",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(AddrNtfy)\\[\\d+\\]MAC\\: ([0-9A-F]+\\-[0-9A-F]+\\-[0-9A-F]+\\-[0-9A-F]+\\-[0-9A-F]+\\-[0-9A-F]+) ", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * The command is the fixed phrase, and the repeat count is matched by \d+ but dropped. "\d+
     * time" also matches the start of "times", so "Last message repeated 4 times" matches with the
     * command "Last message repeated".
     */
    protected IEventBuilder Last_message_repeated =
        new MatcherBuilder(new EventBuilderData("Last_message_repeated",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(Last message repeated) \\d+ time", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Catch-all for LACP[n] lines, with the literal "LACP" as the command. No other field is set.
     */
    protected IEventBuilder LACP =
        new MatcherBuilder(new EventBuilderData("LACP",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(LACP)\\[\\d+\\]", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Matches only the CLI audit line whose action is exactly "router 1 (enter)" with Status:OK.
     * Username is group 1, the source address is group 2 and the command is group 3, the literal
     * "router 1". The escaped quotes in the Java string are literal double quotes around the
     * action text in the log line.
     */
    protected IEventBuilder router_1 =
        new MatcherBuilder(new EventBuilderData("router_1",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("CLI\\[\\d+\\]User\\:(\\S+)\\; Source\\:(\\d+\\.\\d+\\.\\d+\\.\\d+)\\; Action\\:\\\"(router 1) \\(enter\\)\\\"\\; Status\\:OK", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.username, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * The command is the fixed phrase "DHCP Request from". src is the dotted quad after it and
     * srcmac is the colon-separated lowercase MAC after the comma. The line must continue with
     * "received on wrong vlan".
     */
    protected IEventBuilder DHCP_Request_from =
        new MatcherBuilder(new EventBuilderData("DHCP_Request_from",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(DHCP Request from) (\\d+\\.\\d+\\.\\d+\\.\\d+)\\, ([0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+) received on wrong vlan", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(3))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * The router id after "rtrid" is matched but not kept, and src is the address after "ip". Both
     * addresses must be followed by a comma as written.
     */
    protected IEventBuilder Interface_State_Change =
        new MatcherBuilder(new EventBuilderData("Interface_State_Change",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("OSPF\\[\\d+\\](Interface State Change)\\: rtrid \\d+\\.\\d+\\.\\d+\\.\\d+\\, ip (\\d+\\.\\d+\\.\\d+\\.\\d+)\\,", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * The command is the fixed phrase "router interface vlan" and src is the interface address.
     * The vlan number and the trailing "up" or "down" are matched but not captured.
     */
    protected IEventBuilder router_interface_vlan =
        new MatcherBuilder(new EventBuilderData("router_interface_vlan",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("Router\\[\\d+\\](router interface vlan) \\d+\\, ip (\\d+\\.\\d+\\.\\d+\\.\\d+) is (?:up|down)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Unlike Interface_State_Change, this builder captures the value after "rtrid" itself and
     * copies it to src. The command is the fixed phrase "Send New LSA".
     */
    protected IEventBuilder Send_New_LSA =
        new MatcherBuilder(new EventBuilderData("Send_New_LSA",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("OSPF\\[\\d+\\](Send New LSA)\\: rtrid (\\d+\\.\\d+\\.\\d+\\.\\d+)\\,", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * The command is the fixed phrase. The space inside the group's closing context is required,
     * so a line that ends right after "server" does not match.
     */
    protected IEventBuilder Reconnect_attempted_for_server =
        new MatcherBuilder(new EventBuilderData("Reconnect_attempted_for_server",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("(Reconnect attempted for server) ", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * General login line under the CLI[n] tag. The lazy (.*?) takes the user name, spaces allowed,
     * up to the first " logged in from ". src is either a dotted quad or one word-character run.
     * Alternatives are tried left to right, so an address wins when present; otherwise \w+ takes a
     * single word such as console.
     */
    protected IEventBuilder CLI_logged_in =
        new MatcherBuilder(new EventBuilderData("CLI_logged_in",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("CLI\\[\\d+\\]User: (.*?) logged in from (\\d+\\.\\d+\\.\\d+\\.\\d+|\\w+)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.username, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                )
            },
        new Flags()));

    /**
     * Generic CLI audit line. Group 2 is optional. When "Source:" holds an address followed by a
     * lowercase word in parentheses, the address goes to src. When it holds a bare word, the
     * second alternative consumes it and src stays unset. The command is the fixed word "Action".
     * The greedy [\s\S]+ lets the action text, even across line breaks, run to the last Status:OK
     * or Status:Fail.
     */
    protected IEventBuilder Action =
        new MatcherBuilder(new EventBuilderData("Action",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("CLI\\[\\d+\\]User\\:(\\S+)\\; Source\\:(?:(\\d+\\.\\d+\\.\\d+\\.\\d+)\\([a-z]+\\)|\\w+)\\; (Action)\\:[\\s\\S]+Status\\:(?:OK|Fail)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.username, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Port names must have the ge.N.N shape. The command is "Link Up" or "Link Down", which must
     * be followed by a period. No port field is set.
     */
    protected IEventBuilder Link =
        new MatcherBuilder(new EventBuilderData("Link",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("SNMP\\[\\d+\\]Port\\:ge\\.\\d+\\.\\d+\\; (Link (?:Up|Down))\\.", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Logout and failed-login lines ending in "(telnet)". Username is group 1, group 2 becomes the
     * command, and the address in group 3 goes to src. Telnet and ssh lines are told apart only by
     * that final parenthesised marker.
     */
    protected IEventBuilder telnet_auth_else =
        new MatcherBuilder(new EventBuilderData("telnet_auth_else",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("User\\:[ ]?(\\S+) ((?:logged out|failed login) fro)m (\\d+\\.\\d+\\.\\d+\\.\\d+)\\(telnet\\)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.username, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Login line ending in "(telnet)". Group 3, the address, is set both as src and as
     * identitysrc, and the identity flag holds "3", the same group number. Username comes from
     * group 1 and the command from group 2.
     */
    protected IEventBuilder telnet_auth_login =
        new MatcherBuilder(new EventBuilderData("telnet_auth_login",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("User\\:[ ]?(\\S+) (logged in fro)m (\\d+\\.\\d+\\.\\d+\\.\\d+)\\(telnet\\)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.identitysrc, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.username, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.identity, "3")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Same shape as telnet_auth_else but for lines ending in "(ssh)". The command here reads
     * "logged out from" or "failed login from".
     */
    protected IEventBuilder ssh_auth_else =
        new MatcherBuilder(new EventBuilderData("ssh_auth_else",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("User\\:[ ]?(\\S+) ((?:logged out|failed login) from) (\\d+\\.\\d+\\.\\d+\\.\\d+)\\(ssh\\)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.username, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * First of the four User: login builders that build tries. As in telnet_auth_login, the
     * address in group 3 feeds both src and identitysrc, and the identity flag is "3". The flags
     * are listed in a different order but are the same three.
     */
    protected IEventBuilder ssh_auth_login =
        new MatcherBuilder(new EventBuilderData("ssh_auth_login",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("User\\:[ ]?(\\S+) (logged in from) (\\d+\\.\\d+\\.\\d+\\.\\d+)\\(ssh\\)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.identitysrc, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.username, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                        .setFlag(FlagEnum.identity, "3")
                )
            },
        new Flags()));

    /**
     * SNMP audit line, with Status:OK only. Username is group 1 and the bare dotted-quad source,
     * which must be followed by a semicolon, is group 2 for src. Group 3 includes the colon, so
     * the command is "Action:".
     */
    protected IEventBuilder SNMPAction =
        new MatcherBuilder(new EventBuilderData("SNMPAction",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("SNMP\\[\\d+\\]User\\:(\\S+)\\; Source\\:(\\d+\\.\\d+\\.\\d+\\.\\d+)\\; (Action:)[\\s\\S]+Status\\:OK", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(2))
                        .addSetter(NevBuilderFieldEnum.username, new Integer(1))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Accepts two RtrAcl[n] shapes, each followed by a count and "time(s)". One is a numbered rule
     * ending in "has occurred"; the other is a permit or deny rule ending in "has been hit". Both
     * groups exist, but no setter reads them; instead, commandFormattingString is set to "has
     * occurred". It runs after the three permit/deny builders.
     */
    protected IEventBuilder has_occurred =
        new MatcherBuilder(new EventBuilderData("has_occurred",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("RtrAcl\\[\\d+\\]\\S+ (?:rule \\<\\d+\\:[\\s\\S]+(has occurred)|(?:permit|deny) rule.+(has been hit)) \\d+ time\\(s\\)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                        .setFlag(FlagEnum.commandFormattingString, "has occurred")
                )
            },
        new Flags()));

    /**
     * Between the protocol word and "log>", only digits, whitespace, dots and lowercase letters
     * other than e and q may appear. A rule body with an "eq" port clause therefore cannot match
     * here; such lines fit permitDenyPort, which runs first. The command is permit or deny,
     * protocol is the lowercase word after it, and src and dst come from the sip and dip values.
     */
    protected IEventBuilder permitDenyNoPort =
        new MatcherBuilder(new EventBuilderData("permitDenyNoPort",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("RtrAcl\\[\\d+\\]\\S+ rule \\<\\d+\\: (permit|deny) ([a-z]+)[0-9a-df-pr-z\\s\\.]+log\\>[\\s\\S]+\\, sip (\\d+\\.\\d+\\.\\d+\\.\\d+)\\, dip (\\d+\\.\\d+\\.\\d+\\.\\d+)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.dst, new Integer(4))
                        .addSetter(NevBuilderFieldEnum.protocol, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Bracketed rule format: a single digit, a colon, permit or deny, and a protocol word, then DA
     * and SA MACs as colon-separated hex pairs in either case, SIP, DIP, a numeric PROTO, and two
     * port fields whose names end in _DST and _SRC. Eight of the nine groups are mapped. Group 2,
     * the protocol word, is dropped, and protocol comes from the PROTO number in group 7.
     */
    protected IEventBuilder PermitDenyPort1 =
        new MatcherBuilder(new EventBuilderData("PermitDenyPort1",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("RtrAcl\\[\\d+\\]\\S+ (?:rule|ACL)\\s+\\S+\\s+\\[\\d:\\s(permit|deny)\\s([a-z]+)\\].+?DA\\(([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})\\)\\s+SA\\(([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})\\).+?SIP\\((\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\).+?DIP\\((\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\).+?PROTO\\((\\d+)\\).+?\\S+_DST\\((\\d+)\\)\\s+\\S+_SRC\\((\\d+)\\)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.dstmac, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(4))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(5))
                        .addSetter(NevBuilderFieldEnum.dst, new Integer(6))
                        .addSetter(NevBuilderFieldEnum.protocol, new Integer(7))
                        .addSetter(NevBuilderFieldEnum.dstport, new Integer(8))
                        .addSetter(NevBuilderFieldEnum.srcport, new Integer(9))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Like permitDenyNoPort, but it requires "eq" and a port number after the protocol word; that
     * number goes to dstport. The [\s\S]+ runs are greedy, so when several "eq" clauses precede
     * "log>", the last one wins: "eq 20 ... eq 21 ... log>" gives dstport 21.
     */
    protected IEventBuilder permitDenyPort =
        new MatcherBuilder(new EventBuilderData("permitDenyPort",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("RtrAcl\\[\\d+\\]\\S+ rule \\<\\d+\\: (permit|deny) ([a-z]+)[\\s\\S]+eq (\\d+)[\\s\\S]+log\\>[\\s\\S]+\\, sip (\\d+\\.\\d+\\.\\d+\\.\\d+)\\,\\ dip (\\d+\\.\\d+\\.\\d+\\.\\d+)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(4))
                        .addSetter(NevBuilderFieldEnum.dst, new Integer(5))
                        .addSetter(NevBuilderFieldEnum.dstport, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.protocol, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * UPN rule hits on VLAN 4095 or 0 whose assignment bracket mentions E2_Type. The command is
     * the whole "Rule hit [ VLAN(n) ]" text. Group 2 (DA) goes to dstmac and group 3 (SA) to
     * srcmac, and SIP and DIP go to src and dst. No protocol is set, and MACs must be uppercase
     * hex with colons.
     */
    protected IEventBuilder Rule_hit_E2 =
        new MatcherBuilder(new EventBuilderData("Rule_hit_E2",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("UPN\\[\\d+\\](Rule hit \\[ VLAN\\((?:4095|0)\\) \\]) assigned by \\[[\\s\\S]+E2\\_Type[\\s\\S]+\\] [\\s\\S]+DA\\(([0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+)\\) SA\\(([0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+)\\) ETYPE\\(\\S+\\) SIP\\((\\d+\\.\\d+\\.\\d+\\.\\d+)\\) DIP\\((\\d+\\.\\d+\\.\\d+\\.\\d+)\\)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(4))
                        .addSetter(NevBuilderFieldEnum.dst, new Integer(5))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.dstmac, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Same layout as Rule_hit_E2 plus one group: the literal "Ip" before "Type" becomes the
     * protocol. That extra group shifts the others up by one: DA is 3, SA 4, SIP 5 and DIP 6.
     */
    protected IEventBuilder Rule_hit_Ip =
        new MatcherBuilder(new EventBuilderData("Rule_hit_Ip",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("UPN\\[\\d+\\](Rule hit \\[ VLAN\\((?:4095|0)\\) \\]) assigned by \\[[\\s\\S]+(Ip)Type[\\s\\S]+\\] [\\s\\S]+DA\\(([0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+)\\) SA\\(([0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+)\\) ETYPE\\(\\S+\\) SIP\\((\\d+\\.\\d+\\.\\d+\\.\\d+)\\) DIP\\((\\d+\\.\\d+\\.\\d+\\.\\d+)\\)", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(5))
                        .addSetter(NevBuilderFieldEnum.dst, new Integer(6))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(4))
                        .addSetter(NevBuilderFieldEnum.dstmac, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.protocol, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * "TcpDst" or "UdpDst" selects the protocol (Tcp or Udp). The tail must list PROTO, TOS, DPORT
     * and SPORT in that order; DPORT (group 7) goes to dstport and SPORT (group 8) to srcport.
     * Because [\s\S]+ can span the whole assignment bracket, a line that also mentions IpType
     * could match Rule_hit_Ip too. Running this builder first decides that case whenever it
     * completes.
     */
    protected IEventBuilder Rule_hit_TcpUdp =
        new MatcherBuilder(new EventBuilderData("Rule_hit_TcpUdp",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("UPN\\[\\d+\\](Rule hit \\[ VLAN\\((?:4095|0)\\) \\]) assigned by \\[[\\s\\S]+(Tcp|Udp)Dst[\\s\\S]+\\] [\\s\\S]+DA\\(([0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+)\\) SA\\(([0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+\\:[0-9A-F]+)\\) ETYPE\\(\\S+\\) SIP\\((\\d+\\.\\d+\\.\\d+\\.\\d+)\\) DIP\\((\\d+\\.\\d+\\.\\d+\\.\\d+)\\) PROTO\\(\\d+\\) TOS\\(\\d+\\) DPORT\\((\\d+)\\) SPORT\\((\\d+)\\) \\]", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.src, new Integer(5))
                        .addSetter(NevBuilderFieldEnum.dst, new Integer(6))
                        .addSetter(NevBuilderFieldEnum.srcport, new Integer(8))
                        .addSetter(NevBuilderFieldEnum.dstport, new Integer(7))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(4))
                        .addSetter(NevBuilderFieldEnum.dstmac, new Integer(3))
                        .addSetter(NevBuilderFieldEnum.protocol, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * First builder that build tries. Here the UPN[n] tag is followed by a space, unlike the Rule
     * hit builders. The bracket holds a number, a parenthesised non-blank name that becomes the
     * command, "MacSrc", and a lowercase colon MAC copied to srcmac. " on " must follow the
     * closing bracket.
     */
    protected IEventBuilder TrapezeUplinks =
        new MatcherBuilder(new EventBuilderData("TrapezeUplinks",
            new PatternData[] {
                new PatternData(PatternFactory.get().createPattern("UPN\\[\\d+\\] Rule hit \\[\\d+\\((\\S+)\\)\\|MacSrc[\\s]+\\|([0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+\\:[0-9a-f]+)\\] on ", PatternType.AdaptivePattern),
                    new SetterArrayBuilder()
                        .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                        .addSetter(NevBuilderFieldEnum.srcmac, new Integer(2))
                        .buildArray() ,
                    new IdentitySetListBuilder()
                        .toList(),
                    new Flags()
                        .setFlag(FlagEnum.deviceCategoryOverride, "NSeries")
                        .setFlag(FlagEnum.useEventNameForCommand, "false")
                )
            },
        new Flags()));

    /**
     * Tries the 49 top-level builders one at a time against the same container, in the reverse of
     * their declaration order. It returns true as soon as one reports BuildResult.matchcomplete;
     * any other result moves on to the next builder. Builders with narrower patterns for a shared
     * tag are declared later and so run first: config before System before SystemNoMAC, and
     * router_interface_vlan before router_info. If none completes, it logs at debug level and
     * returns false. Exceptions from doBuild propagate to the caller.
     */
    @Override
    public boolean build(BuildContainer container) throws Exception{
        // Overwritten by each doBuild call; only the latest value is compared.
        BuildResult result = null;

        result = TrapezeUplinks.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = Rule_hit_TcpUdp.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = Rule_hit_Ip.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = Rule_hit_E2.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = permitDenyPort.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = PermitDenyPort1.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = permitDenyNoPort.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = has_occurred.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // The builders above all need the RtrAcl[n] or UPN[n] tags. From here on, the chain moves
        // to SNMP, login and CLI lines.
        result = SNMPAction.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // The four login builders differ only in their phrase and their (ssh) or (telnet) suffix.
        // All four run before user_status, which also starts with "User:".
        result = ssh_auth_login.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = ssh_auth_else.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = telnet_auth_login.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = telnet_auth_else.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = Link.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // Action runs before CLI_logged_in and router_1, which share the CLI[n] tag.
        result = Action.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = CLI_logged_in.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = Reconnect_attempted_for_server.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = Send_New_LSA.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = router_interface_vlan.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = Interface_State_Change.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = DHCP_Request_from.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // A router_1 line has a bare address followed by a semicolon after "Source:". That
        // satisfies neither alternative of Action's source part, so such lines fall through to
        // this call.
        result = router_1.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = LACP.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = Last_message_repeated.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = AddrNtfy.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = bad_community_name.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = Invalid_source_IP.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // The RtrArpProc builders run with the ip= form first and the phrase forms (entry, packet,
        // no path, MAC change) after it.
        result = RtrArpProc.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = RtrArpProc_entry.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = RtrArpProc_packet.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = RtrArpProc_no_path.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = RtrArpProc_mac_change.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = Invalid_dest_IP.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = past_end_of_packet.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // The AAA group is entered only here; its mapped children never appear in this method.
        result = AAA_GENERAL.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = VRRP_State_Change.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = SUPERIOR.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // config, System and SystemNoMAC all need the System[n] tag. The two narrower ones go
        // first, so SystemNoMAC only sees lines they did not complete.
        result = config.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = System.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = SystemNoMAC.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // By this point every other builder whose pattern contains "User:" has already been tried.
        result = user_status.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = Spantree.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = LinkTrap_interface.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = OSPF_router_transition.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = trackobj_scheduler.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = new_neighbor.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // router_info needs nothing beyond the Router[n] tag, so it comes after
        // router_interface_vlan, whose pattern starts with the same tag.
        result = router_info.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        result = igmp_packet.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // LLDP_TLV_OUT is the final attempt; after it only the miss path remains.
        result = LLDP_TLV_OUT.doBuild(container);
        if (result == BuildResult.matchcomplete) {
            return true;
        }

        // The isDebugEnabled guard keeps the payload's toString and the argument array from being
        // built when debug logging is off.
        if(log.isDebugEnabled()) {
            log.debug("[%s] did not match payload [%s]", new Object[] {getClass().getName(), container.getPayload().toString()});
        }
        // false tells the caller that no builder in this class returned matchcomplete for the
        // container.
        return false;
    }

    /**
     * Runs exactly the same chain as build and returns its result. The only addition is a second
     * debug line on a miss, so with debug enabled an unmatched payload is logged twice, once
     * inside build and once here.
     */
    @Override
    public boolean buildForTrafficAnaylsis(BuildContainer container) throws Exception {
         if (build(container)) {
             return true;
         } else {
             if(log.isDebugEnabled()) {
                 log.debug("[%s] traffic analysis did not match payload [%s]", new Object[] {this.getClass().getName(), container.getPayload().toString()});
             }
         }

         return false;
     }

}
