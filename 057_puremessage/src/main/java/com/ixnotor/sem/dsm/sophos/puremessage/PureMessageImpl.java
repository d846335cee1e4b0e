/*
 * Recognises Sophos PureMessage log payloads from Windows and Linux hosts by pairing a detect
 * builder with a parse builder for each platform. build runs linux_detect first and windows_detect
 * second, and stops at the first one that reports matchcomplete. Each detect builder lists its
 * parse builder in a MappedBuilder entry, and each parse builder names its detect builder through
 * the mappedToBuilder flag. The parse builders copy three regex groups into command, devicetime
 * and username. The Windows parser also names WindowsCommandDelegate, which turns the numeric
 * reason into a command label. The builders are instance fields, so the order in which they are
 * declared matters.
 */
package com.ixnotor.sem.dsm.sophos.puremessage;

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

public class PureMessageImpl extends AbstractEvents {

  private static final ILogger log = FrameworksContext
      .getInstance().getLogger(PureMessageImpl.class);

  public static final String BUILD_TIMESTAMP = "2012/08/24 11:52:41";

  /**
   * Group 1 is the numeric reason code, group 2 is the creation time, read with the datetimeFormat
   * flag, and group 3 is the sender token up to the first whitespace. For reason: "8", the named
   * delegate later replaces the command with Spam.
   */
  protected IEventBuilder windows_parse = new MatcherBuilder(
      new EventBuilderData(
          "windows_parse",
          new PatternData[] {
              new PatternData(
                  PatternFactory
                      .get()
                      .createPattern(
                          "reason: \"(\\d+)\" timecreated: \"(\\d+-\\d+-\\d+ \\d+:\\d+:\\d+.\\d+)\" sender: \"(\\S+)\"",
                          PatternType.JavaPattern),
                  new SetterArrayBuilder()
                      .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                      .addSetter(NevBuilderFieldEnum.devicetime,
                          new Integer(2))
                      .addSetter(NevBuilderFieldEnum.username, new Integer(3))
                      .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                      .setFlag(
                          FlagEnum.matcherDelegateImpl,
                          "com.ixnotor.sem.dsm.sophos.puremessage.ext.WindowsCommandDelegate")
                      .setFlag(FlagEnum.useEventNameForCommand, "false")
                      .setFlag(FlagEnum.matchComplete, "true")
                      .setFlag(FlagEnum.datetimeFormat, "yyyy-MM-dd HH:mm:ss.S")) },
          new Flags().setFlag(FlagEnum.mappedToBuilder, "windows_detect")
              .setFlag(FlagEnum.mappedToBuilderKey, "")));

  /**
   * Unlike the Windows parser, this one names no delegate, so the setter alone maps the captured
   * name to command. Group 3 is lazy and stops at the first literal h_from_domain label, so a
   * local part that contains quotes is still captured whole up to that label.
   */
  protected IEventBuilder linux_parse = new MatcherBuilder(
      new EventBuilderData(
          "linux_parse",
          new PatternData[] { new PatternData(
              PatternFactory
                  .get()
                  .createPattern(
                      "name: \"(\\S+)\" m_date: \"(\\d+-\\d+-\\d+ \\d+:\\d+:\\d+.\\d+)\" h_from_local: \"(.*?)\" h_from_domain: \"",
                      PatternType.JavaPattern),
              new SetterArrayBuilder()
                  .addSetter(NevBuilderFieldEnum.command, new Integer(1))
                  .addSetter(NevBuilderFieldEnum.devicetime, new Integer(2))
                  .addSetter(NevBuilderFieldEnum.username, new Integer(3))
                  .buildArray(),
              new IdentitySetListBuilder().toList(),
              new Flags()
                  .setFlag(FlagEnum.useEventNameForCommand, "false")
                  .setFlag(FlagEnum.matchComplete, "true")
                  .setFlag(FlagEnum.datetimeFormat, "yyyy-MM-dd HH:mm:ss.S")) },
          new Flags().setFlag(FlagEnum.mappedToBuilder, "linux_detect")
              .setFlag(FlagEnum.mappedToBuilderKey, "")));

  /**
   * This field must stay declared after windows_parse, because instance fields initialise in
   * textual order and this initialiser reads windows_parse, which would still be null if the two
   * were swapped. The pattern has no setters, so this builder only checks the application header
   * and sets the device category, and its MappedBuilder entry links it to windows_parse.
   */
  protected IEventBuilder windows_detect = new MatcherBuilder(
      new EventBuilderData(
          "windows_detect",
          new PatternData[] { new PatternData(
              PatternFactory.get().createPattern(
                  "^application: \"Windows PureMessage\"",
                  PatternType.StringPattern), new SetterArrayBuilder()
                  .buildArray(), new IdentitySetListBuilder().toList(),
              new Flags().setFlag(FlagEnum.matchComplete, "false")
                  .setFlag(FlagEnum.markStartIndexFromMatchEnd, "true")
                  .setFlag(FlagEnum.useEventNameForCommand, "false")
                  .setFlag(FlagEnum.deviceCategoryOverride, "Sophos PureMessage")) },
          new Flags(), new MappedBuilder[] { new MappedBuilder(
              "", false, windows_parse) }));

  /**
   * This builder has the same shape as windows_detect and the same ordering rule, so linux_parse
   * must stay declared above it.
   */
  protected IEventBuilder linux_detect = new MatcherBuilder(
      new EventBuilderData(
          "linux_detect",
          new PatternData[] { new PatternData(
              PatternFactory.get().createPattern(
                  "^application: \"Linux PureMessage\"",
                  PatternType.StringPattern), new SetterArrayBuilder()
                  .buildArray(), new IdentitySetListBuilder().toList(),
              new Flags().setFlag(FlagEnum.matchComplete, "false")
                  .setFlag(FlagEnum.markStartIndexFromMatchEnd, "true")
                  .setFlag(FlagEnum.useEventNameForCommand, "false")
                  .setFlag(FlagEnum.deviceCategoryOverride, "Sophos PureMessage")) },
          new Flags(), new MappedBuilder[] { new MappedBuilder("", false,
              linux_parse) }));

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ixnotor.sem.dsm.build.base.IEvents#build(com.ixnotor.sem.dsm.build.base.
   * BuildContainer)
   */
  @Override
  public boolean build(BuildContainer container) throws Exception {
    BuildResult result = null;
    
    // Linux is tried first, and only a matchcomplete result ends the search, so any other result
    // falls through to the Windows check.
    result = linux_detect.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }

    result = windows_detect.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    
    // The guard skips converting the payload to a string when debug logging is off, because
    // arguments are evaluated before the call is made.
    if (log.isDebugEnabled()) {
      log.debug("[%s] did not match payload [%s]", this.getClass().getName(),
          container.getPayload().toString());
    }

    return false;
  }

  /**
   * This method uses the same matching as build, and differs only in the wording of the debug
   * message on a miss.
   */
  public boolean buildForTrafficAnaylsis(BuildContainer container)
      throws Exception {
    if (build(container)) {
      return true;
    }
    if (log.isDebugEnabled()) {
      log.debug("[%s] traffic analysis did not match payload [%s]", this
          .getClass().getName(), container.getPayload().toString());
    }
    return false;
  }

}
