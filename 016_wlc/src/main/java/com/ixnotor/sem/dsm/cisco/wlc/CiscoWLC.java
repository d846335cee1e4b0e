/*
 * Turns one event payload into normalized fields (event ID, source and destination IP, port and
 * MAC, username) and writes them onto the given builder. The payload takes one of three paths. If
 * it contains the OID marker, it is parsed as tab-separated name=value pairs. Otherwise a syslog
 * tag is searched for, and the fields after it are matched with regexes. Failing that, an OID is
 * searched for and known OID records in the data are picked apart. Every path collects into local
 * variables, which are written to the builder only at the end.
 */
package com.ixnotor.sem.dsm.cisco.wlc;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

import java.util.Map;
import java.util.Set;

/**
 * The CiscoWLC plugin.
 * 
 */
public class CiscoWLC extends NevBuilderDSM {
  /**
   * Used as both the device type and the default qidmap type; only the syslog branch swaps in
   * SYSLOG_DEVICE_TYPE.
   */
  private static final int DEVICE_TYPE_ID = 273;
  private static final int SYSLOG_DEVICE_TYPE = 183;

  private static final String DEVICE_NAME = "CiscoWLC";
  private static final String DEVICE_CATEGORY = "Cisco WLC";

  /**
   * Tab and '=' are handed to parseNVPPayload when the payload carries OID_VALUE_STRING.
   */
  private static final String sep = "\t";
  private static final String nvpSep = "=";

  /**
   * One delimiter set is shared by the AdaptiveString built for each payload and by getDelimiters.
   */
  private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(": .-/()=");

  /***** CONSTANT PATTERNS *****/

  // MAC pattern
  // [a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}

  // IP Address pattern
  // (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})

  // Port Number
  // (\\d{1,5})
  private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
  private static final String PORT = "(\\d{1,5})";
  private static final String SRC_STRING = "(?:[Ss]ource|src.net.|SRC)";
  private static final String DST_STRING = "(?:[Dd]estination|dst.net.|DST)";
  /**
   * For "LWAPP-3-CONFIG_SAVE_FAILED:" group 1 is the whole tag, group 2 "LWAPP", group 3 "3" and
   * group 4 "CONFIG_SAVE_FAILED". The optional [-_]\w+ first tries to eat "-3", fails on the next
   * "-\d", and backtracks.
   */
  private static final String WLC_CMD_STRING = "((\\w+)(?:[-_]\\w+)?-(\\d)-((\\w+)))\\s?:?";
  private static final String OID_CMD_STRING = "(1.3.6.1.4.1(\\.\\d+)+)";
  /**
   * Group 1 is the run after forms such as "user id ", "user=" or "user '", stopping at a quote or
   * whitespace; "user 'admin'" yields admin.
   */
  private static final String USER_STRING = "user(?: id | account:|\\s|:|=| ')([^'\\s]+)";
  private static final String MAC = "[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}";

  // Something that indicates the event is in OID format
  private static final String OID_VALUE_STRING = "1.3.6.1.2.1.1.3.0=";

  /**
   * Its value becomes the event ID; if this key is absent, the OID branch sets no fields at all
   * but still returns true.
   */
  private static final String OID_CMD_KEY = "1.3.6.1.6.3.1.1.4.1.0";
  /**
   * Prefixes are tested with indexOf against each key, so keys carrying an index suffix after the
   * prefix still match.
   */
  private static final String OID_CLIENT_IP_KEY = "1.3.6.1.4.1.9.9.599.1.3.1.1.10.";
  private static final String OID_CLIENT_MAC_KEY = "1.3.6.1.4.1.9.9.599.1.3.1.1.1.";
  private static final String OID_AP_MAC_KEY = "1.3.6.1.4.1.9.9.599.1.3.1.1.8.";
  private static final String OID_BCAST_MAC = "1.3.6.1.4.1.9.9.615.1.2.12.";
  private static final String OID_BCAST_IP = "1.3.6.1.4.1.9.9.615.1.2.13.";
  private static final String OID_AUTH_FAIL = "1.3.6.1.4.1.14179.2.6.2.1.";
  private static final String OID_AUTH_USER_IP = "1.3.6.1.4.1.14179.2.6.2.43.";
  private static final String OID_AUTH_AP_MAC = "1.3.6.1.4.1.14179.2.2.1.1.1";
  private static final String OID_AUTH_GUEST = "1.3.6.1.4.1.9.9.515.1.1.";

  /***** PATTERNS *****/

  /* start pattern definitions */
  public static final AdaptivePattern IP_PORT_PATTERN = AdaptivePattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}):(\\d{1,5})");

  public static final AdaptivePattern SRC_IP_PATTERN = AdaptivePattern.compile("(?:[Ss]ource|src.net.|SRC)(?: (?:IP|ip):\\s?|ip-address=)(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");

  public static final AdaptivePattern SRC_PORT_PATTERN = AdaptivePattern.compile("(?:[Ss]ource|src.net.|SRC)(?: [Pp]ort:\\s?|port=)(\\d{1,5})");

  /**
   * Group 1 is the first MAC after a listed lead word, for example "client 00:11:22:33:44:55".
   */
  public static final AdaptivePattern SRC_MAC_PATTERN = AdaptivePattern.compile("(?:client|from|offending MAC|source mac=|Address:|mobile)\\s*([a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2})");

  public static final AdaptivePattern DST_IP_PATTERN = AdaptivePattern.compile("(?:[Dd]estination|dst.net.|DST)(?: (?:IP|ip):\\s?|ip-address=)(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");

  public static final AdaptivePattern DST_PORT_PATTERN = AdaptivePattern.compile("(?:[Dd]estination|dst.net.|DST)(?: [Pp]ort:\\s?|port=)(\\d{1,5})");

  /**
   * A MAC right after "AP" is taken as the destination MAC.
   */
  public static final AdaptivePattern DST_MAC_PATTERN = AdaptivePattern.compile("(?:AP)\\s*([a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2})");

  // rips out a 'sub-type' or 'event ID' thingy
  public static final AdaptivePattern OID_PATTERN = AdaptivePattern.compile(OID_CMD_STRING);

  // rips out the syslog command tag (e.g. LWAPP-3-CONFIG_SAVE_FAILED)
  public static final AdaptivePattern CMD_PATTERN = AdaptivePattern.compile(WLC_CMD_STRING);

  // user-name pattern
  public static final AdaptivePattern USER_PATTERN = AdaptivePattern.compile(USER_STRING);

  /**
   * After "599.0.4" come a MAC (or any token), a skipped token, a second MAC or token, a number
   * and an IPv4 address; groups 1 to 3 return them in that order.
   */
  public static final AdaptivePattern OID_599_0_4_PATTERN = AdaptivePattern.compile("599\\.0\\.4\\s+([a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}|\\S+)\\s+\\S+\\s+([a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}|\\S+)\\s+\\d+\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\s+\\S+");

  public static final AdaptivePattern OID_599_0_2_PATTERN = AdaptivePattern.compile("599\\.0\\.2\\s+\\S+\\s+\\S+\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");

  /**
   * After "599.0.1" and a number come two MACs or tokens, returned as groups 1 and 2.
   */
  public static final AdaptivePattern OID_599_0_1_PATTERN = AdaptivePattern.compile("599\\.0\\.1\\s+\\d+\\s+([a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}|\\S+)\\s+([a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}|\\S+)");

  public static final AdaptivePattern OID_14179_2_6_3_27_PATTERN = AdaptivePattern.compile("14179\\.2\\.6\\.3\\.27\\s+\\d+\\s+(\\S+)");

  /* end pattern definitions */

  // for testing
  public static final AdaptivePattern TEST_PATTERN = AdaptivePattern.compile("1.3.6.1.4.1.9.9.599.1.3.1.1.1.0=(\\S+)");

  /**
   * Return name which identifies the plugin. {@inheritDoc}
   */
  public String getName() {
    return DEVICE_NAME;
  }

  public int getDeviceTypeId() {
    return DEVICE_TYPE_ID;
  }

  /**
   * Returns false only when the payload has neither the OID marker, nor a syslog tag, nor an OID.
   * Device type, qidmap type and category are set before parsing, so they remain on nb even on a
   * false return.
   */
  protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
    nb.setDeviceTypeID(getDeviceTypeId());
    nb.setQidmapDeviceTypeID(getQidmapDeviceTypeId());
    nb.setDeviceCategory(DEVICE_CATEGORY);

    String payload = null;
    String eventid = null;
    String srcIP = null;
    String srcPort = null;
    String srcmac = null;
    String dstIP = null;
    String dstPort = null;
    String dstmac = null;
    String username = null;
    // Written to nb at the end, replacing the qidmap type set at the top.
    int qidmap_device_type = DEVICE_TYPE_ID;

    payload = nb.buildPayloadString();
    AdaptiveString cbuff = new AdaptiveString(payload, DELIMITERS);

    // Offset just past the syslog tag; each field search in that branch starts here.
    int position = 0;

    // the payload has an OID somewhere
    if (payload.indexOf(OID_VALUE_STRING) >= 0) {

       Map<String,String> fields = parseNVPPayload(payload,sep,nvpSep);

       if (fields.containsKey(OID_CMD_KEY)) {
         eventid = fields.get(OID_CMD_KEY);

         Set<String> keySet = fields.keySet();

         // When several keys match prefixes for the same field, the value kept is the last one in
         // the map's iteration order.
         for (String i:keySet) {

            // source IP address of event
            if (i.indexOf(OID_CLIENT_IP_KEY) > -1) {
              srcIP = fields.get(i);
            }

            // source MAC address of event
            if (i.indexOf(OID_CLIENT_MAC_KEY) > -1) {
              srcmac = fields.get(i);
            }

            // the access point MAC goes in the dstmac field
            if (i.indexOf(OID_AP_MAC_KEY) > -1) {
              dstmac = fields.get(i);
            }

            if (i.indexOf(OID_BCAST_MAC) > -1) {
              srcmac = fields.get(i);
            }

            if (i.indexOf(OID_BCAST_IP) > -1) {
              srcIP = fields.get(i);
            }

            if (i.indexOf(OID_AUTH_FAIL) > -1) {
              username = fields.get(i);
            }

            if (i.indexOf(OID_AUTH_USER_IP) > -1) {
              srcIP = fields.get(i);
            }

            if (i.indexOf(OID_AUTH_AP_MAC) > -1) {
              dstmac = fields.get(i);
            }

            if (i.indexOf(OID_AUTH_GUEST) > -1) {
              username = fields.get(i);
            }
         }
       }

    // not an OID-style thing
    } else {

      AdaptiveMatcher m = CMD_PATTERN.matcher(cbuff);

      // not an OID-style thing either -- but a syslog-style thing
      if (m.find()) {
         // With the tag example above, category becomes "LWAPP" and the event ID becomes
         // "%LWAPP-3-CONFIG_SAVE_FAILED".
         nb.setDeviceCategory(m.group(2));
         qidmap_device_type = SYSLOG_DEVICE_TYPE;
         eventid = "%" + m.group(1);
         position = m.end();

         // Searching from position skips addresses that appear in the header before the tag.
         m = SRC_IP_PATTERN.matcher(cbuff);

         if (m.find(position)) {
           srcIP = m.group(1);
         }

         m = DST_IP_PATTERN.matcher(cbuff);

         if (m.find(position)) {
           dstIP = m.group(1);
         }

         m = SRC_PORT_PATTERN.matcher(cbuff);

         if (m.find(position)) {
           srcPort = m.group(1);
         }

         m = DST_PORT_PATTERN.matcher(cbuff);

         if (m.find(position)) {
           dstPort = m.group(1);
         }

         m = SRC_MAC_PATTERN.matcher(cbuff);

         if (m.find(position)) {
           srcmac = m.group(1);
         }

         m = DST_MAC_PATTERN.matcher(cbuff);

         if (m.find(position)) {
           dstmac = m.group(1);
         }

         m = USER_PATTERN.matcher(cbuff);

         if (m.find(position)) {
           username = m.group(1);
         }

      // not a syslog/oid style event
      } else {

        // let's check for OID-style
        m = OID_PATTERN.matcher(cbuff);

        // Reached only when no syslog tag matched; group 1, the whole OID, becomes the event ID.
        if (m.find()) {
          eventid = m.group(1);

          // these OIDs actually get stuck inside the _data_ portion of the packet
          // therefore, we need to actually search through the data portion of the
          // packet for the OID-related info.
          m = OID_599_0_4_PATTERN.matcher(cbuff);

          if (m.find()) {
              dstmac = m.group(1);
              srcmac = m.group(2);
              srcIP = m.group(3);
          }

          // These patterns run in sequence, so a later match overwrites earlier ones: 599.0.2
          // replaces the source IP, and 599.0.1 replaces both MACs.
          m = OID_599_0_2_PATTERN.matcher(cbuff);

          if (m.find()) {
            srcIP = m.group(1);
          }

          m = OID_599_0_1_PATTERN.matcher(cbuff);

          if (m.find()) {
            dstmac = m.group(1);
            srcmac = m.group(2);
          }

          m = OID_14179_2_6_3_27_PATTERN.matcher(cbuff);

          if (m.find()) {
            username = m.group(1);
          }

        // no OID found. we're done.
        } else {
           // Nothing recognizable was found, so no command or address is set.
           return false;
        }
      }
    }

    // Only values that were found get a setter call; a field that was not found is never touched
    // on nb.
    if (eventid != null) {
      nb.setCommand(eventid);
    }

    if (srcIP != null) {
      nb.setSrc(srcIP);
    }

    if (dstIP != null) {
      nb.setDst(dstIP);
    }

    if (srcPort != null) {
      nb.setSrcPort(srcPort);
    }

    if (dstPort != null) {
      nb.setDstPort(dstPort);
    }

    if (dstmac != null) {
      nb.setDstMac(dstmac);
    }

    if (srcmac != null) {
      nb.setSrcMac(srcmac);
    }

    if (username != null) {
      nb.setUsername(username);
    }

    // Written last so that the syslog branch's type wins over the default set before parsing.
    nb.setQidmapDeviceTypeID(qidmap_device_type);
    return true;
  }

  /**
   * Returns the same value as getDeviceTypeId; populateNevBuilder uses it for the first qidmap
   * setting.
   */
  protected int getQidmapDeviceTypeId() {
    return DEVICE_TYPE_ID;
  }

  /**
   * Returns the same delimiter set that each payload is split with.
   */
  public Delimiters getDelimiters() {
    return DELIMITERS;
  }
}
