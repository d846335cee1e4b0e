/*
 * Classifies endpoint-security syslog lines into named events and fills normalized fields from
 * regex capture groups: username, source and destination address, ports, MAC addresses and device
 * time. Each protected field is a MatcherBuilder wrapping an EventBuilderData. That data holds an
 * event name, one or more PatternData entries (a pattern, capture-group setters and per-pattern
 * flags) and builder-level flags. build first runs the header builder to pick up the hostname. It
 * then offers the same BuildContainer to the event builders one by one and returns true at the
 * first that reports matchcomplete, so call order decides which event wins when patterns overlap.
 * buildForTrafficAnaylsis offers the container to the ta builder alone.
 */
package com.ixnotor.sem.dsm.symantec.endpointprotection;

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
 * Every builder is created by a field initializer when an instance is constructed, and both entry
 * points reach them through this. The entry points keep nothing of their own between calls beyond
 * what the builders and the container hold.
 */
public class EndpointProtection_SYSLOG extends AbstractEvents {
  /**
   * Static and shared by every instance. It is written to only at debug level, when a payload gets
   * through build or buildForTrafficAnaylsis without a match.
   */
  private static final ILogger log = FrameworksContext.getInstance().getLogger(EndpointProtection_SYSLOG.class);
  public static final String BUILD_TIMESTAMP = "2012/11/07 11:49:10";

  /**
   * Last builder tried by build, so it acts as the fallback. Its pattern needs only the literal
   * server tag, a space, a token up to the first colon-space, and anything after. It captures both
   * parts but maps neither, since the setter array is empty. Any line that fits here stops build,
   * so calling it earlier would hide every later event. It uses the same expression as ta and
   * differs by also setting bailout to false.
   */
  protected IEventBuilder miscellaneous = new MatcherBuilder(
      new EventBuilderData(
          "miscellaneous", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("SymantecServer (.*?): (.*)", PatternType.JavaPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.matchComplete, "true")
                    .setFlag(FlagEnum.bailout, "false")
                    .setFlag(FlagEnum.deviceCategoryOverride, "Symantec Endpoint Protection")
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );
  
  /**
   * Expects a comma-delimited record with a bare Continue field. Group 1 takes the non-space run
   * after 'User: ' that sits directly before ',Domain:', so '...,Continue,...,User:
   * svc_agent,Domain: LAB' gives username svc_agent. A user value containing a space cannot match,
   * which leaves the line to miscellaneous if it fits there.
   */
  protected IEventBuilder continue_event = new MatcherBuilder(
      new EventBuilderData(
          "continue_event", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("SymantecServer.*?,Continue,.*?User: (\\S+),Domain:", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.username, 1)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );
  
  /**
   * Literal-only event with no setters, so a matching line carries just this event name plus
   * whatever the header pass already set in the container.
   */
  protected IEventBuilder missing_definitions = new MatcherBuilder(
      new EventBuilderData(
          "missing_definitions", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("determined that the virus definitions are missing on this computer", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );
  
  /**
   * Fixed text with no captured fields. Like the other literal builders near the end of build, it
   * gets a turn only after every field-extracting builder above it has declined the line.
   */
  protected IEventBuilder reputation_timeout = new MatcherBuilder(
      new EventBuilderData(
          "reputation_timeout", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Reputation check timed out", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );
  
  /**
   * The literal is compared as written, so any change to its spelling, 'unreacheable' included,
   * changes which lines it accepts. This is a different message from client_reconnected, which
   * expects 'The client has reconnected'.
   */
  protected IEventBuilder reconnect = new MatcherBuilder(
      new EventBuilderData(
          "reconnect", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Reconnected to server after server was unreacheable", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );
  
  /**
   * Fixed text with no fields, tried between information_sub_failed and reconnect near the end of
   * the chain.
   */
  protected IEventBuilder token_error = new MatcherBuilder(
      new EventBuilderData(
          "token_error", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Cannot assign a client authentication token", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );

  /**
   * Yields only the event name. It is tried right after information_submitted, whose expression
   * wants a capitalised 'Information' or 'File' before 'submitted'. The lower-case 'Submitting
   * information' wording here therefore does not overlap with it.
   */
  protected IEventBuilder information_sub_failed = new MatcherBuilder(
      new EventBuilderData(
          "information_sub_failed", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Submitting information to Symantec failed.", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );
  
  /**
   * Unlike the literal events, the command comes from a format string. Capture group 1
   * (Information or File) fills the single %s in '%s_submitted', so a file line gives
   * File_submitted. The groups flag lists group numbers separated by spaces, one for each %s slot.
   */
  protected IEventBuilder information_submitted = new MatcherBuilder(
      new EventBuilderData(
          "information_submitted", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("(Information|File) submitted to Symantec", PatternType.AdaptivePattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.commandFormattingCaptureGroups, "1")
                    .setFlag(FlagEnum.commandFormattingString, "%s_submitted")
              )
          },
          new Flags()
      )
  );

  /**
   * Fixed text with no fields; distinct from sonar_enabled, which build tries just before it, so
   * the two never compete for a line.
   */
  protected IEventBuilder sonar_error = new MatcherBuilder(
      new EventBuilderData(
          "sonar_error", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("SONAR has generated an error", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );

  /**
   * Fixed text with no fields, checked before sonar_error in build.
   */
  protected IEventBuilder sonar_enabled = new MatcherBuilder(
      new EventBuilderData(
          "sonar_enabled", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("SONAR has been enabled", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );

  /**
   * Group 1 is New or Changed and fills '%s_value', giving New_value or Changed_value. [vV]
   * accepts either case for the first letter of 'value'. The space at the end of the expression
   * means the word must be followed by a space.
   */
  protected IEventBuilder changed_value = new MatcherBuilder(
      new EventBuilderData(
          "changed_value", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("(New|Changed) [vV]alue ", PatternType.AdaptivePattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.commandFormattingCaptureGroups, "1")
                    .setFlag(FlagEnum.commandFormattingString, "%s_value")
              )
          },
          new Flags()
      )
  );

  /**
   * Long fixed literal with no fields. The whole product wording must appear exactly as written
   * for the line to be claimed here.
   */
  protected IEventBuilder ms_exchange_enabled = new MatcherBuilder(
      new EventBuilderData(
          "ms_exchange_enabled", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Symantec Endpoint Protection Microsoft Exchange E-mail Auto-Protect Enabled", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );

  /**
   * Fixed text with no fields, tried after nip_restored. Its wording shares the 'Network Intrusion
   * Prevention' prefix but not the words nip_ips or nip_restored look for.
   */
  protected IEventBuilder nip_driver_unloaded = new MatcherBuilder(
      new EventBuilderData(
          "nip_driver_unloaded", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Network Intrusion Prevention is not protecting machine because its driver was unloaded", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );
  
  /**
   * Checked right after nip_ips. This wording reads 'has been restored and enabled' rather than
   * 'Prevention enabled', so nip_ips does not claim it first.
   */
  protected IEventBuilder nip_restored = new MatcherBuilder(
    new EventBuilderData(
        "nip_restored", 
        new PatternData[] {
            new PatternData(
                PatternFactory.get().createPattern("Network Intrusion Prevention has been restored and enabled", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
                  .setFlag(FlagEnum.useEventNameForCommand, "true")
            )
        },
        new Flags()
    )
  );

  /**
   * Group 1 (disabled or enabled) fills 'nip_%s', giving nip_disabled or nip_enabled as the
   * command text.
   */
  protected IEventBuilder nip_ips = new MatcherBuilder(
      new EventBuilderData(
          "nip_ips", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Network Intrusion Prevention (disabled|enabled)", PatternType.AdaptivePattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.commandFormattingCaptureGroups, "1")
                    .setFlag(FlagEnum.commandFormattingString, "nip_%s")
              )
          },
          new Flags()
      )
  );

  /**
   * Two groups feed '%s_%s' in order. Group 1 is one of two browser names and group 2 is the
   * state, so the result is the browser name, an underscore, and disabled or enabled. A two-word
   * browser name keeps its inner space in that result.
   */
  protected IEventBuilder browser_ips = new MatcherBuilder(
      new EventBuilderData(
          "browser_ips", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("(Firefox|Internet Explorer) Browser Intrusion Prevention (disabled|enabled)", PatternType.AdaptivePattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.commandFormattingCaptureGroups, "1 2")
                    .setFlag(FlagEnum.commandFormattingString, "%s_%s")
              )
          },
          new Flags()
      )
  );

  /**
   * Group 1 is 'successfully' or 'failed', so the formatted command is download_successfully or
   * download_failed whatever the field is called. It runs late in build, after
   * client_download_successful and policy_downloaded, whose wordings differ from this one.
   */
  protected IEventBuilder download_successful = new MatcherBuilder(
      new EventBuilderData(
          "download_successful", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Downloaded new content update from the management server (successfully|failed).", PatternType.AdaptivePattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.commandFormattingCaptureGroups, "1")
                    .setFlag(FlagEnum.commandFormattingString, "download_%s")
              )
          },
          new Flags()
      )
  );
  
  /**
   * Fixed text with no fields; tried after client_registered and before download_successful.
   */
  protected IEventBuilder hardware_identity = new MatcherBuilder(
    new EventBuilderData(
        "hardware_identity", 
        new PatternData[] {
            new PatternData(
                PatternFactory.get().createPattern("The management server received a report that the client computer changed its hardware identity", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
                  .setFlag(FlagEnum.useEventNameForCommand, "true")
            )
        },
        new Flags()
    )
  );
  
  /**
   * Fixed text with no fields; a registration line carries only this event name.
   */
  protected IEventBuilder client_registered = new MatcherBuilder(
      new EventBuilderData(
          "client_registered", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("The client registered with the management server successfully", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );
  
  /**
   * Two alternative patterns share this event name. One is a JavaPattern with a digit run for the
   * file count, so any count matches; the other is a fixed literal. Neither extracts fields, so
   * either gives the same event.
   */
  protected IEventBuilder sep_error = new MatcherBuilder(
    new EventBuilderData(
        "sep_error", 
        new PatternData[] {
            new PatternData(
                PatternFactory.get().createPattern("Could not scan \\d+ files inside", PatternType.JavaPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
                  .setFlag(FlagEnum.useEventNameForCommand, "true")
            ),
            new PatternData(
                PatternFactory.get().createPattern("Auto-Protect failed to load", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
                  .setFlag(FlagEnum.useEventNameForCommand, "true")
            ),
        },
        new Flags()
    )
  );
  
  /**
   * Every group after the first sits inside an optional non-capturing group. The only hard
   * requirement is the server tag followed somewhere by 'Local: ' and a dotted quad. Local port,
   * remote address and remote port are taken when they follow in that exact comma-joined order and
   * are otherwise left unset. Local maps to src and remote to dst here, the reverse of firewall.
   * Because the expression is loose, build tries it only after application_in_or_out and the other
   * network builders.
   */
  protected IEventBuilder Misc = new MatcherBuilder(
      new EventBuilderData(
          "Misc", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("SymantecServer.*?Local: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(?:,Local: (\\d{1,5}))?(?:,Remote: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}))?(?:,Remote: (\\d{1,5}))?", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.src, 1)
                    .addSetter(NevBuilderFieldEnum.srcport, 2)
                    .addSetter(NevBuilderFieldEnum.dst, 3)
                    .addSetter(NevBuilderFieldEnum.dstport, 4)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  
  // Reached through risk_sample_submitted when the application type is "Key Logger"
  protected IEventBuilder risk_sample_key_logger = new MatcherBuilder(
      new EventBuilderData(
          "risk_sample_key_logger", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("", PatternType.AdaptivePattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
            .setFlag(FlagEnum.mappedToBuilder, "risk_sample_submitted")
            .setFlag(FlagEnum.mappedToBuilderKey, "Key Logger")
      )
  );
  
  /**
   * Group 1, the application type, is not set on any field. mappingKeyCaptureGroupIndex names it
   * as the key for the MappedBuilder list, whose single entry sends the key 'Key Logger' to
   * risk_sample_key_logger. Group 2 is the event time, parsed with yyyy-MM-dd HH:mm:ss. Group 3 is
   * a user limited to letters, digits, underscore, dot and hyphen, and group 4 is an optional
   * source address. risk_sample_key_logger is declared above this field because initializers run
   * in textual order; declared below, this.risk_sample_key_logger would still be null here.
   */
  protected IEventBuilder risk_sample_submitted = new MatcherBuilder(
      new EventBuilderData(
          "risk_sample_submitted", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Risk sample submitted.*?Application type: ([a-zA-Z0-9\\s]+).*?Event time: (.*?),.*Server:.*User: ([a-zA-Z0-9_\\.-]+),Source computer:.*,Source IP:\\s?(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})?", PatternType.JavaPattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.devicetime, 2)
                    .addSetter(NevBuilderFieldEnum.username, 3)
                    .addSetter(NevBuilderFieldEnum.src, 4)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "false")
                    .setFlag(FlagEnum.datetimeFormat, "yyyy-MM-dd HH:mm:ss")
                    .setFlag(FlagEnum.mappingKeyCaptureGroupIndex, "1")
              )
          },
          new Flags(),
          new MappedBuilder[] {
              new MappedBuilder(
                  "Key Logger",
                  false,
                  this.risk_sample_key_logger
              )
          }
      )
  );

  /**
   * The Begin timestamp (group 1) becomes devicetime, the Rule text (group 2) is set on command,
   * and the user (group 3) on username. Each group stops at the next comma. The End value is
   * matched but discarded. Unlike USB_File_ReadWrite, this builder keeps useEventNameForCommand
   * true alongside the command setter.
   */
  protected IEventBuilder USB_File_Delete = new MatcherBuilder(
      new EventBuilderData(
          "USB_File_Delete", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("File Delete,Begin: ([^,]*),End: [^,]*,Rule: ([^,]*),.*?,User: ([^,]+),", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.devicetime, 1)
                    .addSetter(NevBuilderFieldEnum.command, 2)
                    .addSetter(NevBuilderFieldEnum.username, 3)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
                    .setFlag(FlagEnum.datetimeFormat, "yyyy-MM-dd HH:mm:ss")
              )
          },
          new Flags()
      )
  );

  /**
   * Same layout as USB_File_Delete, but the verb group (?:Read|Write) is non-capturing, so group
   * numbers stay 1 to 3. useEventNameForCommand is false next to the command setter on group 2. It
   * runs before USB_File_Delete in build, and since the verbs differ the two never compete for a
   * line.
   */
  protected IEventBuilder USB_File_ReadWrite = new MatcherBuilder(
      new EventBuilderData(
          "USB_File_ReadWrite", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("File (?:Read|Write),Begin: ([^,]*),End: [^,]*,Rule: ([^,]*),.*?,User: ([^,]+),", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.devicetime, 1)
                    .addSetter(NevBuilderFieldEnum.command, 2)
                    .addSetter(NevBuilderFieldEnum.username, 3)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "false")
                    .setFlag(FlagEnum.datetimeFormat, "yyyy-MM-dd HH:mm:ss")
              )
          },
          new Flags()
      )
  );

  /**
   * Group 1 is a run of word characters after the first 'User: ' that follows 'Terminated'. A user
   * written as svc.backup is therefore captured as svc, and the same limit applies to
   * access_blocked and access_allowed.
   */
  protected IEventBuilder access_terminated = new MatcherBuilder(
      new EventBuilderData(
          "access_terminated", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Terminated.*?User: (\\w+)", PatternType.JavaPattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.username, 1)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );

  /**
   * Checked after access_allowed and before access_terminated. A line with 'Allowed' ahead of its
   * 'User: ' field is therefore claimed by access_allowed even if it also says Blocked.
   */
  protected IEventBuilder access_blocked = new MatcherBuilder(
      new EventBuilderData(
          "access_blocked", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Blocked.*?User: (\\w+)", PatternType.JavaPattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.username, 1)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );

  /**
   * First of the three access builders in build. The keyword and the user label are joined by a
   * lazy .*?, so the first 'User: ' after the keyword supplies group 1.
   */
  protected IEventBuilder access_allowed = new MatcherBuilder(
      new EventBuilderData(
          "access_allowed", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Allowed.*?User: (\\w+)", PatternType.JavaPattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.username, 1)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );

  /**
   * Distinct from failed_to_connect, which expects 'Failed to connect to the server'. Both carry
   * only their event names.
   */
  protected IEventBuilder cant_contact_server = new MatcherBuilder(
      new EventBuilderData(
          "cant_contact_server", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Failed to contact server", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
      )
  );

  /**
   * Catches a runtime message text with no fields. Unlike the literal builders further down, its
   * pattern flags set nothing, not even useEventNameForCommand.
   */
  protected IEventBuilder miscellaneous_system_error = new MatcherBuilder(
      new EventBuilderData(
          "miscellaneous_system_error", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("String index out of range", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );
  
  /**
   * All five groups are required. The local address and port become src and srcport, and the first
   * remote address becomes dst. The last 'Remote: ' port before the direction becomes dstport, and
   * the direction word Inbound or Outbound becomes command. The greedy .* after the second
   * 'Remote:' runs to the last 'Remote: <digits>,' before the direction, so any remote fields in
   * between are skipped.
   */
  protected IEventBuilder application_in_or_out = new MatcherBuilder(
      new EventBuilderData(
          "application_in_or_out", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Local: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}),Local: (\\d{1,5}),Remote: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}),Remote:.*,Remote: (\\d{1,5}),(Inbound|Outbound)", PatternType.JavaPattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.src, 1)
                    .addSetter(NevBuilderFieldEnum.srcport, 2)
                    .addSetter(NevBuilderFieldEnum.dst, 3)
                    .addSetter(NevBuilderFieldEnum.dstport, 4)
                    .addSetter(NevBuilderFieldEnum.command, 5)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "false")
              )
          },
          new Flags()
      )
  );

  /**
   * The optional 'System' word lets both administrator wordings match. Group 1 is the quoted name,
   * limited to word characters. A quoted name containing a dot or hyphen fails the match and
   * leaves the line to later builders.
   */
  protected IEventBuilder password_changed = new MatcherBuilder(
      new EventBuilderData(
          "password_changed", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("The password of.*?(?:System)? administrator \"(\\w+)\".*?changed", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.username, 1)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Ten status messages share one event name, no setters and empty flags, so a line fitting any
   * entry gives the same result. The last entry is a loose outline of comma fields (Site, Server,
   * Domain, Admin, Site) rather than a message. Any record with those fields in that order is
   * claimed here unless an earlier builder in build took it.
   */
  protected IEventBuilder sep_status = new MatcherBuilder(
    new EventBuilderData(
        "sep_status", 
        new PatternData[] {
            new PatternData(
                PatternFactory.get().createPattern("is up-to-date", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
            ),
            new PatternData(
                PatternFactory.get().createPattern("was successfully updated", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
            ),
            new PatternData(
                PatternFactory.get().createPattern("LUALL.EXE", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
            ),
            new PatternData(
                PatternFactory.get().createPattern("Database maintenance finished successfully", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
            ),
            new PatternData(
                PatternFactory.get().createPattern("New virus definition file loaded", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
            ),
            new PatternData(
                PatternFactory.get().createPattern("Symantec Endpoint Protection services (?:startup|shutdown) was successful", PatternType.AdaptivePattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
            ),
            new PatternData(
                PatternFactory.get().createPattern("Stop serving as the Group Update Provider", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
            ),
            new PatternData(
                PatternFactory.get().createPattern("Database maintenance started", PatternType.StringPattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
            ),
            new PatternData(
                PatternFactory.get().createPattern("No.*?got swept", PatternType.AdaptivePattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
            ),
            new PatternData(
                PatternFactory.get().createPattern("Site: .*?,Server: .*?,Domain: .*?,Admin: .*?,Site: .*?", PatternType.AdaptivePattern),
                new SetterArrayBuilder().buildArray(),
                new IdentitySetListBuilder().toList(),
                new Flags()
            ),
        },
        new Flags()
    )
  );
  
  /**
   * A three-letter literal with no fields, checked just before sep_status. A line that fits both
   * is given smc_status.
   */
  protected IEventBuilder smc_status = new MatcherBuilder(
      new EventBuilderData(
          "smc_status", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Smc", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * The greedy .* before 'Event time:' and before 'Server:' means later occurrences of a repeated
   * label win. Group 1 is the text up to the next comma, parsed as yyyy-MM-dd HH:mm:ss. Group 2 is
   * an optional non-space user and group 3 an optional source address. matcherDelegateImpl names a
   * delegate class by full name, the same one set on security_risk_found,
   * commercial_application_detected, login, firewall and traffic_from_ip.
   */
  protected IEventBuilder virus_found = new MatcherBuilder(
      new EventBuilderData(
          "virus_found", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Virus found.*Event time: (.*?),.*Server:.*User: (\\S+)?,Source computer:.*,Source IP:\\s?(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})?", PatternType.JavaPattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.devicetime, 1)
                    .addSetter(NevBuilderFieldEnum.username, 2)
                    .addSetter(NevBuilderFieldEnum.src, 3)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.datetimeFormat, "yyyy-MM-dd HH:mm:ss")
                    .setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.symantec.endpointprotection.ext.EndpointProtectionDelegate")
              )
          },
          new Flags()
      )
  );

  /**
   * The IP Address clause is optional, and both its group 1 and the trailing optional Source IP
   * group 4 are set on src. The event time (group 2) must be a full yyyy-MM-dd HH:mm:ss stamp, and
   * the user (group 3) runs to the next comma. When only one of the two addresses appears, only
   * that group holds a value.
   */
  protected IEventBuilder compressed_file = new MatcherBuilder(
      new EventBuilderData(
          "compressed_file",
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Compressed File,.*?(?:IP Address: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}),.*?)?Event time: (\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}),.*?User: (.*?),.*?(?:Source IP: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})?)", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.src, 1)
                    .addSetter(NevBuilderFieldEnum.devicetime, 2)
                    .addSetter(NevBuilderFieldEnum.username, 3)
                    .addSetter(NevBuilderFieldEnum.src, 4)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.datetimeFormat, "yyyy-MM-dd HH:mm:ss")
              )
          },
          new Flags()
      )
  );
  
  /**
   * Group 1 is the header-style stamp (three-letter month, day, time), parsed with MMM dd
   * HH:mm:ss, a format with no year. Group 2 is the optional User1 value, and group 3 is the IP
   * Address, which is required. It sets the same device category override as skip_syslogheader.
   */
  protected IEventBuilder scan_status = new MatcherBuilder(
      new EventBuilderData(
          "scan_status", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("(\\w{3}\\s+\\d{1,2} \\d{2}:\\d{2}:\\d{2}).*?Scan ID:.*User1: (\\S+)?,User2:.*IP Address: (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}),Domain: .*,", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.devicetime, 1)
                    .addSetter(NevBuilderFieldEnum.username, 2)
                    .addSetter(NevBuilderFieldEnum.src, 3)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.datetimeFormat, "MMM dd HH:mm:ss")
                    .setFlag(FlagEnum.deviceCategoryOverride, "Symantec Endpoint Protection")
              )
          },
          new Flags()
      )
  );

  /**
   * Fixed text with no fields, tried after failed_to_connect and before scan_status.
   */
  protected IEventBuilder address_in_use = new MatcherBuilder(
      new EventBuilderData(
          "address_in_use", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Address already in use", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );
 
  /**
   * Fixed text with no fields; unrelated to cant_contact_server's 'Failed to contact server',
   * which build tries much later.
   */
  protected IEventBuilder failed_to_connect = new MatcherBuilder(
      new EventBuilderData(
          "failed_to_connect", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Failed to connect to the server", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Fixed text with no fields; a certificate line carries only this event name.
   */
  protected IEventBuilder got_certificate = new MatcherBuilder(
      new EventBuilderData(
          "got_certificate", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Got a valid Certificate", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Tried after replication. This wording has 'data from remote site' where replication needs
   * 'Replication from remote site', so neither shadows the other.
   */
  protected IEventBuilder replication_received = new MatcherBuilder(
      new EventBuilderData(
          "replication_received", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Replication data from remote site", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Group 1, initiated or finished, is set directly on command, with useEventNameForCommand false.
   * The greedy .* between 'site' and the verb lets the site name contain spaces.
   */
  protected IEventBuilder replication = new MatcherBuilder(
      new EventBuilderData(
          "replication", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Replication from remote site .* (initiated|finished)", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.command, 1)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "false")
              )
          },
          new Flags()
      )
  );

  /**
   * Fixed text with no fields, tried right after policy_deleted.
   */
  protected IEventBuilder retrieval_requested = new MatcherBuilder(
      new EventBuilderData(
          "retrieval_requested", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Retrieval of local changed data", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );
  
  /**
   * Last of the five policy literals in build, which tries added, edited, applied, received, then
   * deleted; each wording is distinct.
   */
  protected IEventBuilder policy_deleted = new MatcherBuilder(
      new EventBuilderData(
          "policy_deleted", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Policy has been deleted", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Fixed text with no fields; 'Received a new policy' does not contain 'Applied new policy', so
   * order against policy_applied does not matter.
   */
  protected IEventBuilder policy_received = new MatcherBuilder(
      new EventBuilderData(
          "policy_received", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Received a new policy", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Fixed text with no fields, tried after policy_edited and before policy_received.
   */
  protected IEventBuilder policy_applied = new MatcherBuilder(
      new EventBuilderData(
          "policy_applied", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Applied new policy", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Fixed text with no fields; second of the policy literals in build.
   */
  protected IEventBuilder policy_edited = new MatcherBuilder(
      new EventBuilderData(
          "policy_edited", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Policy has been edited", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Fixed text with no fields; first of the policy literals in build.
   */
  protected IEventBuilder policy_added = new MatcherBuilder(
      new EventBuilderData(
          "policy_added", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Policy has been added", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Fixed text with no fields, tried after download_status and before policy_added.
   */
  protected IEventBuilder client_connection = new MatcherBuilder(
      new EventBuilderData(
          "client_connection", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Connected to Symantec Endpoint Protection Manager", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );
  
  /**
   * Fixed text with no fields; a line that starts a download carries only this event name.
   */
  protected IEventBuilder download_status = new MatcherBuilder(
      new EventBuilderData(
          "download_status", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Download started", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );
 
  /**
   * Matches either 'Security risk found' or 'Potential risk found'. Group 1 is an optional
   * non-space user after 'User:' and one or more spaces, and group 2 is an optional source
   * address. Because both groups are optional, the line still matches when the User or Source IP
   * field is empty, and that field is then left unset.
   */
  protected IEventBuilder security_risk_found = new MatcherBuilder(
      new EventBuilderData(
          "security_risk_found", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("(?:Security|Potential) risk found.*?Server:.*?User:\\s+(\\S+)?,Source computer:.*?,Source IP:\\s?(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})?", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.username, 1)
                    .addSetter(NevBuilderFieldEnum.src, 2)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.symantec.endpointprotection.ext.EndpointProtectionDelegate")
              )
          },
          new Flags()
      )
  );

  /**
   * 'Source computer' may be followed by spaces before its colon. The user is everything between
   * 'User: ' and the next ',Source computer', so it may contain spaces and may be empty. The
   * source address in group 2 is optional.
   */
  protected IEventBuilder commercial_application_detected = new MatcherBuilder(
      new EventBuilderData(
          "commercial_application_detected", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Commercial application detected.*Server:.*User: (.*?),Source computer(?:\\s+)?:.*,Source IP:\\s?(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})?", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.username, 1)
                    .addSetter(NevBuilderFieldEnum.src, 2)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.symantec.endpointprotection.ext.EndpointProtectionDelegate")
              )
          },
          new Flags()
      )
  );

  /**
   * Group 1 is the header stamp, parsed with MMM dd HH:mm:ss. Group 2 is the optional run of word
   * characters right after the first comma that follows 'successfully,', and it is set as
   * username.
   */
  protected IEventBuilder client_log_received = new MatcherBuilder(
      new EventBuilderData(
          "client_log_received",
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("(\\w{3}\\s+\\d{1,2} \\d{2}:\\d{2}:\\d{2}).*?The management server received the client log successfully,.*?,(\\w+)?", PatternType.JavaPattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.devicetime, 1)
                    .addSetter(NevBuilderFieldEnum.username, 2)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.datetimeFormat, "MMM dd HH:mm:ss")
              )
          },
          new Flags()
      )
  );
  
  /**
   * The first entry needs the header stamp (group 1, MMM dd HH:mm:ss) and takes an optional
   * non-space token between later commas as username. The second entry accepts the same message
   * without those parts and sets nothing. policy_downloaded runs just before this in build because
   * the policy line also fits the second entry.
   */
  protected IEventBuilder client_download_successful = new MatcherBuilder(
      new EventBuilderData(
          "client_download_successful",
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("(\\w{3}\\s+\\d{1,2} \\d{2}:\\d{2}:\\d{2}).*?The client has downloaded.*?successfully,.*?,(\\S+)?,", PatternType.JavaPattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.devicetime, 1)
                    .addSetter(NevBuilderFieldEnum.username, 2)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.datetimeFormat, "MMM dd HH:mm:ss")
              ),
              new PatternData(
                  PatternFactory.get().createPattern("The client has downloaded .*? successfully", PatternType.AdaptivePattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Literal with no fields. Its text also fits client_download_successful's second entry, which is
   * why build offers the line here first.
   */
  protected IEventBuilder policy_downloaded = new MatcherBuilder(
      new EventBuilderData(
          "policy_downloaded", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("The client has downloaded the policy successfully", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );
 
  /**
   * Fixed text with no fields; checked early, right after logout, ahead of the policy builders.
   */
  protected IEventBuilder client_reconnected = new MatcherBuilder(
      new EventBuilderData(
          "client_reconnected", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("The client has reconnected", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Group 1 is the admin name up to the first comma after 'Admin: '. Group 2 is matched but not
   * set on any field. One or more literal spaces must come before 'logout'.
   */
  protected IEventBuilder logout = new MatcherBuilder(
      new EventBuilderData(
          "logout", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Admin: (.*?),(.*?)[ ]+logout", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.username, 1)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Same shape as logout but ends in 'log on failed'. Only group 1, the admin name, is kept as
   * username.
   */
  protected IEventBuilder login_failed = new MatcherBuilder(
      new EventBuilderData(
          "login_failed", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Admin: (.*?),(.*?)[ ]+log on failed", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.username, 1)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Group 1, the token after the server tag, goes to groupname. Group 2, the Server field, goes to
   * hostname, and group 3, the Admin name, to username. Group 4 only anchors the spaces before
   * 'log on succeeded'. Each setter names its own group, so their listing order need not follow
   * group order. hostname is also set earlier by skip_syslogheader.
   */
  protected IEventBuilder login = new MatcherBuilder(
      new EventBuilderData(
          "login", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("SymantecServer (.*?):.*?,Server: (.*?),.*?Admin: (.*?),(.*?)[ ]+log on succeeded", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.username, 3)
                    .addSetter(NevBuilderFieldEnum.groupname, 1)
                    .addSetter(NevBuilderFieldEnum.hostname, 2)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.symantec.endpointprotection.ext.EndpointProtectionDelegate")
              )
          },
          new Flags()
      )
  );

  /**
   * Literal with no fields, tried sixth in build, right after the network builders. A line that
   * also fits any later builder is claimed here first.
   */
  protected IEventBuilder live_update = new MatcherBuilder(
      new EventBuilderData(
          "live_update", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("LiveUpdate", PatternType.StringPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Local fields map to the destination side and Remote fields to the source side. Local address,
   * optional local port and local MAC go to dst, dstport and dstmac; remote address, port and MAC
   * go to src, srcport and srcmac; then the user. MAC fields must be twelve hex digits with no
   * separators. The empty branch after the optional port lets a record without a directly
   * following local port match, with group 2 unset.
   */
  protected IEventBuilder firewall = new MatcherBuilder(
      new EventBuilderData(
          "firewall", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Local:\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}),.*?(?:Local:\\s+(\\d{1,5}),|).*?Local:\\s+([0-9A-Fa-f]{12}),.*?Remote:\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}),.*?Remote:\\s+(\\d{1,5}).*?Remote:\\s+([0-9A-Fa-f]{12}).*?User:\\s+(.*?),", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.dst, 1)
                    .addSetter(NevBuilderFieldEnum.dstport, 2)
                    .addSetter(NevBuilderFieldEnum.dstmac, 3)
                    .addSetter(NevBuilderFieldEnum.src, 4)
                    .addSetter(NevBuilderFieldEnum.srcport, 5)
                    .addSetter(NevBuilderFieldEnum.srcmac, 6)
                    .addSetter(NevBuilderFieldEnum.username, 7)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
                    .setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.symantec.endpointprotection.ext.EndpointProtectionDelegate")
              )
          },
          new Flags()
      )
  );
  
  /**
   * Group 1, the address after 'raffic from IP address', is set as src. The local address and MAC
   * become dst and dstmac, the remote MAC becomes srcmac, and the last group is the user. There is
   * no remote address or port in this shape. useEventNameForCommand is false, and
   * commandFormattingString is the fixed word firewall, with no %s slot and no capture groups
   * listed.
   */
  protected IEventBuilder traffic_from_ip = new MatcherBuilder(
      new EventBuilderData(
          "traffic_from_ip", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("[tT]raffic from IP address (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}).*?Local:\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}),.*?Local:\\s+([0-9A-Fa-f]{12}),.*?Remote:\\s+([0-9A-Fa-f]{12}),.*?User:\\s+(.*?),", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.src, 1)
                    .addSetter(NevBuilderFieldEnum.dst, 2)
                    .addSetter(NevBuilderFieldEnum.dstmac, 3)
                    .addSetter(NevBuilderFieldEnum.srcmac, 4)
                    .addSetter(NevBuilderFieldEnum.username, 5)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "false")
                    .setFlag(FlagEnum.commandFormattingString, "firewall")
                    .setFlag(FlagEnum.matcherDelegateImpl, "com.ixnotor.sem.dsm.symantec.endpointprotection.ext.EndpointProtectionDelegate")
              )
          },
          new Flags()
      )
  );

  /**
   * Requires a bracketed signature id ('[SID:' then digits then ']') and sets those digits as
   * command, with useEventNameForCommand false. The rest maps like firewall but without ports:
   * local address and MAC to dst and dstmac, remote address and MAC to src and srcmac, then the
   * user. It runs before firewall, so a signature-tagged line that fits both keeps its id as the
   * command.
   */
  protected IEventBuilder firewall_precheck = new MatcherBuilder(
      new EventBuilderData(
          "firewall_precheck", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("\\[SID:\\s+(\\d+)\\].*?,Local:\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}),.*?Local:\\s+([0-9A-Fa-f]{12}),.*?Remote:\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}),.*?Remote:\\s+([0-9A-Fa-f]{12}).*?User:\\s+(.*?),", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.command, 1)
                    .addSetter(NevBuilderFieldEnum.dst, 2)
                    .addSetter(NevBuilderFieldEnum.dstmac, 3)
                    .addSetter(NevBuilderFieldEnum.src, 4)
                    .addSetter(NevBuilderFieldEnum.srcmac, 5)
                    .addSetter(NevBuilderFieldEnum.username, 6)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "false")
              )
          },
          new Flags()
      )
  );

  /**
   * First event builder in build. The greedy .* before 'from' and before 'User: ' makes the last
   * matching 'from <address>' and last 'User: ' win. The user is word characters only.
   */
  protected IEventBuilder computer_scan = new MatcherBuilder(
      new EventBuilderData(
          "computer_scan",
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("Somebody is scanning your computer.*from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}).*User: (\\w+)", PatternType.AdaptivePattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.src, 1)
                    .addSetter(NevBuilderFieldEnum.username, 2)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
              )
          },
          new Flags()
      )
  );

  /**
   * Anchored at the start. It accepts either a full header or a bare <PRI>, then one space and a
   * token ending at the first colon, which group 1 sets as hostname. A full header is an optional
   * <PRI>, a month word, day, time and an optional number, then either spaces with an optional
   * bracketed address or a host token that may contain dots. When the time is followed by the
   * server tag, a space and 'sepm01:', the host-token branch consumes the tag and group 1 is
   * sepm01. matchComplete is false here, whereas miscellaneous and ta set it true.
   */
  protected IEventBuilder skip_syslogheader = new MatcherBuilder(
      new EventBuilderData(
          "skip_syslogheader",
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("^(?:(?:<\\d+>)?\\s*\\w+[ ]+\\d+[ ]+\\d+:\\d+:\\d+[ ]+(?:\\d+)?(?:[ ]+(?:\\[\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\])?|(?:\\S+\\.)*\\S+)|<\\d+>) (\\S+?):", PatternType.JavaPattern),
                  new SetterArrayBuilder()
                    .addSetter(NevBuilderFieldEnum.hostname, 1)
                    .buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.useEventNameForCommand, "false")
                    .setFlag(FlagEnum.matchComplete, "false")
                    .setFlag(FlagEnum.deviceCategoryOverride, "Symantec Endpoint Protection")
              )
          },
          new Flags()
      )
  );
  
  /**
   * Used only by buildForTrafficAnaylsis. It has the same expression and pattern flags as
   * miscellaneous, minus bailout, plus useInTrafficAnalysis at the builder level. The setter array
   * is empty, so nothing is extracted from an accepted line.
   */
  protected IEventBuilder ta = new MatcherBuilder(
      new EventBuilderData(
          "ta", 
          new PatternData[] {
              new PatternData(
                  PatternFactory.get().createPattern("SymantecServer (.*?): (.*)", PatternType.JavaPattern),
                  new SetterArrayBuilder().buildArray(),
                  new IdentitySetListBuilder().toList(),
                  new Flags()
                    .setFlag(FlagEnum.matchComplete, "true")
                    .setFlag(FlagEnum.deviceCategoryOverride, "Symantec Endpoint Protection")
                    .setFlag(FlagEnum.useEventNameForCommand, "true")
              )
          },
          new Flags()
            .setFlag(FlagEnum.useInTrafficAnalysis, "true")
      )
  );

  /**
   * Returns true as soon as one event builder reports BuildResult.matchcomplete, and false if none
   * does; any other result value moves on to the next builder. The sequence puts specific shapes
   * ahead of looser ones that could fit the same line. Examples are firewall_precheck and
   * traffic_from_ip before firewall, policy_downloaded before client_download_successful, and Misc
   * and miscellaneous near or at the end. Exceptions from any doBuild propagate to the caller and
   * end the pass.
   */
  public boolean build(BuildContainer container) throws Exception {
    // Reassigned by every step; only the latest builder's outcome is ever examined.
    BuildResult result = null;
    // The syslog header pass only extracts the hostname; its result is not checked
    result = this.skip_syslogheader.doBuild(container);
    // Event builders start here. Each later doBuild receives the same container the header pass
    // has already worked on.
    result = this.computer_scan.doBuild(container);
		if (result == BuildResult.matchcomplete) {
			return true;
		}
		result = this.firewall_precheck.doBuild(container);
		if (result == BuildResult.matchcomplete) {
			return true;
		}
		result = this.traffic_from_ip.doBuild(container);
		if (result == BuildResult.matchcomplete) {
			return true;
		}
		// Reached only when neither firewall_precheck nor traffic_from_ip claimed the line, so
		// signature-tagged and traffic-from records keep their own mappings.
		result = this.firewall.doBuild(container);
		if (result == BuildResult.matchcomplete) {
			return true;
		}
		result = this.live_update.doBuild(container);
		if (result == BuildResult.matchcomplete) {
			return true;
		}
		result = this.login.doBuild(container);
		if (result == BuildResult.matchcomplete) {
			return true;
		}
    result = this.login_failed.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.logout.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.client_reconnected.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    // Must precede client_download_successful, because the policy message also fits that builder's
    // second, field-free entry.
    result = this.policy_downloaded.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.client_download_successful.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.client_log_received.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
		result = this.commercial_application_detected.doBuild(container);
		if (result == BuildResult.matchcomplete) {
			return true;
		}
    result = this.security_risk_found.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.download_status.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.client_connection.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.policy_added.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.policy_edited.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.policy_applied.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.policy_received.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.policy_deleted.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.retrieval_requested.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.replication.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.replication_received.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.got_certificate.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.failed_to_connect.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.address_in_use.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.scan_status.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.compressed_file.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.virus_found.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    // smc_status is called before sep_status, so a line fitting both is given smc_status.
    result = this.smc_status.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.sep_status.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.password_changed.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    // application_in_or_out needs every address, port and direction group. It is tried well before
    // Misc, whose optional groups would also accept such a line but capture less.
    result = this.application_in_or_out.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.miscellaneous_system_error.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.cant_contact_server.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.access_allowed.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.access_blocked.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.access_terminated.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.USB_File_ReadWrite.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.USB_File_Delete.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    // A match here may hand off to risk_sample_key_logger through the mapped key, so that builder
    // has no call of its own in this chain.
    result = this.risk_sample_submitted.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    // Misc is tried only after the stricter network and access builders, since its single required
    // group lets it accept many of their lines.
    result = this.Misc.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.sep_error.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.client_registered.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.hardware_identity.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.download_successful.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.browser_ips.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.nip_ips.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.nip_restored.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.nip_driver_unloaded.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.ms_exchange_enabled.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.changed_value.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.sonar_enabled.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.sonar_error.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.information_submitted.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.information_sub_failed.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.token_error.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.reconnect.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.reputation_timeout.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.missing_definitions.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    result = this.continue_event.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    // The catch-all goes last. Any line carrying the server tag and a host token that nothing
    // above claimed ends here.
    result = this.miscellaneous.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    // The guard skips building the argument array and the payload string when debug output is off.
    if (log.isDebugEnabled()) {
      log.debug("[%s] did not match payload [%s]", new Object[]{getClass().getName(), container.getPayload().toString()});
    }
	// Reached only when every builder, miscellaneous included, reported something other than
	// matchcomplete.
	return false;
  }
  
  /**
   * Separate entry point that tries only ta, returning true on matchcomplete and false otherwise,
   * with the same debug logging as build. It does not run skip_syslogheader, so no hostname is
   * taken from the header on this path.
   */
  public boolean buildForTrafficAnaylsis(BuildContainer container) throws Exception {
    BuildResult result = null;
    result = this.ta.doBuild(container);
    if (result == BuildResult.matchcomplete) {
      return true;
    }
    if (log.isDebugEnabled()) {
      log.debug("[%s] traffic analysis did not match payload [%s]", new Object[]{getClass().getName(), container.getPayload().toString()});
    }
    return false;
  }
}
