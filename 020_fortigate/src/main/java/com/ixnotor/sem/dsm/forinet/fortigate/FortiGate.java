/*
 * Parses FortiGate syslog text into an INevBuilder. populateNevBuilder first looks for the device
 * id / log id header with FORTIGUARD_PATTERN and then splits everything after the first '>' into
 * name=value pairs with parseNVPPayload, using the separator the header itself used. From those
 * pairs it derives the command, device time, protocol, user, addresses, ports and NAT fields.
 * syslogTimeParse turns the joined date and time into epoch milliseconds, and checkPort cleans
 * port values. getDeviceTypeId and getDeviceMappingId both return the same constant.
 */
package com.ixnotor.sem.dsm.forinet.fortigate;

import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.frameworks.logging.LoggerFactory;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ISourcePayload;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FortiGate extends NevBuilderDSM {
    private static final int DEVICE_TYPE=73;
    private static final String DEVICE_CATEGORY = "FortiGate";
    private static final String IP = "(\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3})";
    // group 1 captures the field separator (space or comma), group 2 the log id
    private static final AdaptivePattern FORTIGUARD_PATTERN =
      AdaptivePattern.compile("dev(?:ice_)?id=\\S+( |,)log_?id=(\\d+)");
    private static final Pattern UI_CAPTURE = Pattern.compile("\\w+\\(("+IP+")\\)");

    /**
     * Used only for debug messages about rejected events and unparsable values.
     */
    private ILogger logger = LoggerFactory.getLogger(FortiGate.class);
    /**
     * Log id suffixes that replace the command of virus events; filled once by the static block
     * below.
     */
    private static String[] LOGID_SUBTYPE = new String[2];
    
    static {
	LOGID_SUBTYPE[0]="8960";
	LOGID_SUBTYPE[1]="8961";
    }
    
    /**
     * Returns the English text name of the device category that is parsed by this plug-in.
     * 
     * @return a String with the text name
     */
    public String getName() { return DEVICE_CATEGORY; }

    /**
     * This is the method where the business logic of the DSM is implemented.
     * 
     * @param nb the INevBuilder object that will be populated
     * @param fromWhere an int identifying where the event comes from
     * @return true if the event was handled by this DSM
     */
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere)
    {

      // These are set before the fromWhere check, so events that return early below still carry
      // the device type and category.
      nb.setDeviceTypeID(getDeviceTypeId());
      nb.setQidmapDeviceTypeID(getDeviceTypeId());
      nb.setDeviceCategory(DEVICE_CATEGORY);
        
      // A fromWhere of 2 returns true without reading the payload; any other value goes on to
      // parse the syslog text.
      if (2 == fromWhere)
      {
        //Query related processing
        return true;
      }
      //Parsing syslog event
      String cbuff = nb.getPayload().generatePayloadString();
      String time = "";
      String field = null;
      String srcAddress = null;
      String destAddress = null;
      // The matcher works on the AdaptiveString wrapper, while the plain cbuff is kept for
      // substring and indexOf.
      AdaptiveString cbuffer = new AdaptiveString(cbuff);

      Map<String,String> fields;

      AdaptiveMatcher m = FORTIGUARD_PATTERN.matcher(cbuffer);
      String logIDSubtype=null;

      // If the header appears nowhere in the payload, the else branch below logs it and reports
      // the event as unhandled.
      if (m.find()) {
        logIDSubtype = m.group(2);
        // Drops the syslog priority prefix, e.g. "<189>date=2012-03-04 ..." becomes
        // "date=2012-03-04 ...". With no '>' indexOf gives -1, so the whole payload is kept.
        String event = cbuff.substring(cbuff.indexOf(">")+1);
        // Passing the separator found after the device id lets both space-separated and
        // comma-separated logs split correctly.
        fields = parseNVPPayload(event, m.group(1),"=");
        // strip the quotes around the action value, e.g. action="logout"
        String action = "action";
        // When the value contains a quote anywhere, its first and last characters are removed.
        if ((field = fields.get(action)) != null) {
          if (field.contains("\"")) {
            fields.put(action, field.substring(1, field.length() -1));
          }
        }
        String type;
        if ((type = fields.get("type")) != null) {
          if (type.equals("traffic")) {
            if ((field = fields.get("status")) != null) {
              nb.setCommand(field);  
            }
          }
          else if (type.equals("event")) {
            if ((field = fields.get(action)) != null) {
              nb.setCommand(field);
              // This overrides the command set just above, e.g. "FSAE-logon" becomes
              // "FSAE-logon-success".
              if (field.equals("FSAE-logon") || field.equals("FSAE-logoff") ) {
              nb.setCommand(field+"-success");
              }
              else if (field.equals("login") || field.equals("logout") || field.equals("FSAE-auth") || field.equals("FSSO-auth") ) {
                // For example, action=login with status=failed gives "login-failed"; without a
                // status the command stays the bare action.
                if (fields.get("status") != null) {
                  nb.setCommand(field+"-"+fields.get("status"));
                }
              }
              else if (field.equals("add")){
                // The command becomes the cmdb_obj value with all quotes removed, joined to "add"
                // by a hyphen. Without cmdb_obj it stays "add".
                String obj = fields.get("cmdb_obj");
                if (obj !=null) {
                  obj = obj.replace("\"", "");
                  nb.setCommand(obj+ "-"+field);     
                }
              }
            }
            else {
              nb.setCommand(type);
            }
          }
          else if (type.equals("virus")) {
            nb.setCommand("virus_detected");
            // Each entry is compared with the same number of trailing characters of the log id.
            // For example, logid 0211008961 ends in "8961", so the command becomes "8961" instead
            // of "virus_detected".
            for (int loop = 0; loop < LOGID_SUBTYPE.length; loop++) {
              if (LOGID_SUBTYPE[loop].contains(logIDSubtype.substring(logIDSubtype.length()-LOGID_SUBTYPE[loop].length()))) {
                nb.setCommand(LOGID_SUBTYPE[loop]);
              }
            }
          }
          else if (type.equals("webfilter")|| type.equals("utm")) {
            if ((field = fields.get("status")) != null) {
              // Any quote in the status triggers removal of its first and last characters, e.g.
              // "\"blocked\"" becomes "blocked".
              if (field.indexOf("\"") > -1) {
                field = field.substring(1, field.length() -1);
              }
              nb.setCommand(type+" "+field);
            } else {
             nb.setCommand(type);  
           }    
          }
          else if (type.equals("ips")) {
            if ((field = fields.get("attack_id")) != null) {
              nb.setCommand(field);
            }
          }
          else if (type.equals("emailfilter")) {
            nb.setCommand(type);
          }
          else if (type.equals("dlp")) {
            if ((field = fields.get("status")) != null) {
              nb.setCommand(type+" "+field);
            } else {
              nb.setCommand(type);  
            } 
          }
          else if (type.equals("app-ctrl")) {
            if ((field = fields.get(action)) != null) {
              nb.setCommand(type+" "+field);
            } else {
              nb.setCommand(type);  
            } 
          } else {
            // Unlisted types use the action value as the command when present; otherwise no
            // command is set.
            if ((field = fields.get(action)) != null) {
              nb.setCommand(field);
            }
          }
        }
        // Both values are needed. For example, date=2012-03-04 and time=10:20:30 join into
        // "2012-03-04-10-20-30", which syslogTimeParse splits on hyphens. A failed parse still
        // sets a device time of 0.
        if ((field = fields.get("date")) != null && (time = fields.get("time")) != null) {
          long deviceTime = syslogTimeParse(field+"-"+ time.replace(":","-"));
          nb.setDeviceTime(deviceTime); 
        }
        if ((field = fields.get("proto")) != null) {
          try {
            // A numeric value such as "6" becomes protocol 6; any other value is logged at debug
            // level and the protocol is left unset.
            nb.setProtocol(Integer.valueOf(field).shortValue());
          } catch (NumberFormatException nfe) {
            if (logger.isDebugEnabled()) {
              logger.debug("Cannot convert the sting (" + field + ") into an int value");
            }
          }
        }
        // strip the quotes around the username
          if ((field = fields.get("user")) != null) {
            // The value "N/A", with or without quotes, leaves the username unset.
            if (!((field.replace("\"", "")).equals("N/A"))) {
              nb.setUsername(field.replace("\"", ""));
            }
          }
        // The first key present wins, in the order src, loc_ip, local_ip, srcip. srcAddress is
        // kept for the pre-NAT address below.
        if ((field = fields.get("src")) != null) {
          srcAddress = field;
          nb.setSrc(srcAddress);
        } else if ((field = fields.get("loc_ip")) != null) {
            srcAddress = field;
            nb.setSrc(srcAddress); 
        } else if ((field = fields.get("local_ip")) != null) {
          srcAddress = field;
          nb.setSrc(srcAddress); 
        } else if ((field = fields.get("srcip")) != null) {
          srcAddress = field;
          nb.setSrc(srcAddress);
        }

        if ((field = fields.get("dst")) != null) {
          destAddress = field;
          nb.setDst(destAddress);
        } else if ((field = fields.get("rem_ip")) != null) {
            destAddress = field;
          nb.setDst(destAddress); 
        } else if ((field = fields.get("remote_ip")) != null) {
          destAddress = field;
          nb.setDst(destAddress);
        } else if ((field = fields.get("dstip")) != null) {
          destAddress = field;
          nb.setDst(destAddress);
        }

        // Keys are tried in a fixed order, and only the first one found is used. checkPort turns a
        // blank value into null and strips one leading colon.
        if ((field = fields.get("src_port")) != null) {
          nb.setSrcPort(checkPort(field));
        } else if ((field = fields.get("loc_port")) != null) {
          nb.setSrcPort(checkPort(field));
        } else if ((field = fields.get("sport")) != null) {
          nb.setSrcPort(checkPort(field));
        } else if ((field = fields.get("local_port")) != null) {
          nb.setSrcPort(checkPort(field));
        } else if ((field = fields.get("srcport")) != null) {
          nb.setSrcPort(checkPort(field));
        }

        if ((field = fields.get("dst_port")) != null) {
          nb.setDstPort(checkPort(field));
        } else if ((field = fields.get("rem_port")) != null) {
          nb.setDstPort(checkPort(field));
        } else if ((field = fields.get("dport")) != null) {
          nb.setDstPort(checkPort(field));
        } else if ((field = fields.get("remote_port")) != null) {
          nb.setDstPort(checkPort(field));
        } else if ((field = fields.get("dstport")) != null) {
          nb.setDstPort(checkPort(field));
        }
        
        if ( ((field = fields.get("tran_ip")) != null) || ((field = fields.get("tran_sip")) != null)){
          if (!field.equals("0.0.0.0")) {
            nb.setSrcPostNATIPAddress(field);
            if (srcAddress != null)
              nb.setSrcPreNATIPAddress(srcAddress);
          }
        }
        if (((field = fields.get("tran_port")) != null) || ((field = fields.get("tran_sport")) != null)) {
          if (!field.equals("0")) {
            nb.setSrcPostNATPort(field);
            // The pre-NAT port is copied from the source port already set on the builder, and only
            // when it is positive.
            if (nb.getSrcPort() > 0)
              nb.setSrcPreNATPort(Integer.toString(nb.getSrcPort()));
          }
        }
        if ((field = fields.get("ui")) != null) {
          Matcher match = UI_CAPTURE.matcher(field);
          if (match.find()) {
            nb.setSrc(match.group(1));
          }
        }
      }
      else {
        if (logger.isDebugEnabled())
          logger.debug("this is not a "+ getName() +" event:"+cbuffer);
        return false;
      }
      return true;
    }

    /**
     * Expects year, month, day, hour, minute and second, all separated by hyphens. It builds a
     * Calendar in the default time zone and returns 0 when any field is missing or not a number.
     */
    protected long syslogTimeParse(String data)
    {
      long sourceTime = 0L;
      int evYear = 0;
      int evMonth = 0;
      int evDay = 0;
      int evHour = 0;
      int evMinute = 0;
      int evSecond = 0;
      Calendar cal = Calendar.getInstance();
   
      StringTokenizer toDate = new StringTokenizer(data);
        try {
            // nextToken("-") also makes '-' the delimiter for the no-argument calls that follow.
            evYear = Integer.parseInt(toDate.nextToken("-"));
            evMonth = Integer.parseInt(toDate.nextToken());
            evDay = Integer.parseInt(toDate.nextToken());
            evHour = Integer.parseInt(toDate.nextToken());
            evMinute = Integer.parseInt(toDate.nextToken());
            evSecond = Integer.parseInt(toDate.nextToken());
            // clear() zeroes the milliseconds, which set() does not touch, so equal timestamps
            // give equal results.
            cal.clear();
            // Calendar months start at 0, so "03" is passed as 2 for March.
            cal.set(evYear, evMonth - 1, evDay, evHour, evMinute, evSecond);
        } catch (NumberFormatException nfe){
            if (logger.isDebugEnabled()) {
              logger.debug("tokenizer for date format failed; in event("+data+")" + nfe);
            }
            return 0;
        } catch (NullPointerException npe) {
            if (logger.isDebugEnabled()) {
              logger.debug("tokenizer failed to find date stamp: in event("+data+")" + npe);
            }
            return 0;
        } catch (NoSuchElementException nse) {
            if (logger.isDebugEnabled()) {
              logger.debug("tokenizer found too few date fields: in event("+data+")" + nse);
            }
            return 0;
        }
      sourceTime = cal.getTimeInMillis();
      return sourceTime;
    }

    /**
     * Returns null for a null or blank port and otherwise strips one leading colon, e.g. ":443"
     * gives "443". Surrounding spaces in the returned value are not trimmed.
     */
    private String checkPort(String port) {
      String retval = null;
      if (port == null || "".equals(port.trim())) { return retval;}
      retval=port;
      // strip a leading : (colon) from the port
      if (port.charAt(0) == ':') { retval = port.substring (1);}
      return retval;
    }
    
    /**
     * Returns the QID map ID for the device category that this plugin parses.
     * 
     * @return an integer
     */
    public int getDeviceMappingId(ISourcePayload payload) {
        // The payload is not examined; every event maps to the same constant as getDeviceTypeId.
        return DEVICE_TYPE;
    }

    /**
     * Returns the device type id for the device category parsed by this plug-in.
     * 
     * @return an integer
     */
    public int getDeviceTypeId() {
        return DEVICE_TYPE;
    }
    
    public Delimiters getDelimiters() { return DELIMITERS; }

    /**
     * Splits payload into a map of names to values. Each character of fieldSep is a delimiter,
     * consecutive delimiters collapse, and quotes are not honoured. So msg="a b" yields msg="a,
     * and the token b" is skipped because it has no pairSep.
     */
    protected Map<String,String> parseNVPPayload(String payload, String fieldSep, String pairSep)
    {

      Map<String,String> fields = new HashMap<String,String>();

      StringTokenizer tokens = new StringTokenizer(payload,fieldSep);

      String token;
      String fieldName;
      String fieldValue;

      // Using the separator's length lets pairSep be longer than one character.
      int pairSepSize = pairSep.length();

      while (tokens.hasMoreTokens()) {
        token = tokens.nextToken();

        int splitIndex = token.indexOf(pairSep);

        // Tokens without the pair separator are dropped silently.
        if (splitIndex == -1) continue;

        // The split is at the first pairSep, so "url=/x?a=b" gives name "url" and value "/x?a=b".
        // The value may be empty.
        fieldName = token.substring(0,splitIndex);
        fieldValue = token.substring(splitIndex + pairSepSize);

        // When a name appears twice, the later value replaces the earlier one.
        fields.put(fieldName,fieldValue);
      }

      return fields;
    }
}
