/*
 * Parses MX-series payloads one of three ways, then falls back to the JunOSBase parser. Payloads
 * holding "[FWNAT]:" go to the base CGN parser. Payloads containing '=' are read as tab-separated
 * key=value log-file records. All other payloads are matched against a session-log regex. Either
 * parser fills the shared INevBuilder and counts as a success only when the builder ends up with a
 * non-empty command; it then stamps qidmap device type 122 and category "JuniperMX".
 * populateNevBuilder sets the device type id before any parsing starts.
 */
package com.ixnotor.sem.dsm.juniper.junos;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.types.DeviceProtocol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JuniperMXSeries extends JunOSBase
{
    private static final int JUNIPERMX_DEVICE_TYPE=122;
    private static final String MX_DEVICE_CATEGORY="JuniperMX";

    /**
     * Only IP, TIMESTAMP, PROCESS_NAME and LOG_TYPE capture; the other fragments are
     * non-capturing, so the groups read by handleAACLParsing stay numbered 1 to 8.
     */
    private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
    private static final String TIMESTAMP = "(\\w+\\s+\\d{1,2} \\d{2}:\\d{2}:\\d{2})";
    private static final String PROCESS_NAME = "(\\w+\\[\\d+\\])";
    private static final String PREFIX = "(?:\\S+)";
    private static final String SERVICE_SET_NAME = "(?:\\S+)";
    private static final String KEYWORD = "(?:\\S+)";
    private static final String LOG_TYPE = "(Start|Interim|End)";
    private static final String SESSION_ID = "(?:\\d+)";
    private static final String APPLICATION_NAME = "(?:\\S+)";
    private static final String INTERFACE_NAME = "(?:\\S+)";
    private static final String VRF_NAME = "(?:\\S+)";

    // groups: 1 timestamp, 2 process, 3 log type, 4 source IP, 5 destination IP, 6 source port, 7 destination port, 8 protocol
    public static final AdaptivePattern AACL_FORMAT_PATTERN = AdaptivePattern.compile(
            TIMESTAMP+" (?:(?:(?:\\w|\\.|\\-|\\/){0,254}?))(?:\\s+)?"+PROCESS_NAME+": "+ PREFIX +"\\{"+ SERVICE_SET_NAME +"\\}\\["+ KEYWORD +"\\]: "+LOG_TYPE+": "+ SESSION_ID +" "+ APPLICATION_NAME +" "+ INTERFACE_NAME +" "+ VRF_NAME+" "+ IP +" "+ IP +" (\\d+) (\\d+) (\\d+)\\s*(?:(\\d*)\\s*(?:\\d*)\\s*(?:\\d*)\\s*(?:\\d*))?");

    /**
     * Constructor
     */
    public JuniperMXSeries() {
        super();
    }


    /**
     * Returns the device name
     */
    public String getName() {
        return "JuniperMXSeries";
    }

    public int getDeviceTypeId() {
        return JUNIPERMX_DEVICE_TYPE;
    }

    @Override
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {

        nb.setDeviceTypeID(getDeviceTypeId());

        // Get the payload string
        String pay = nb.buildPayloadString();

        // CGN NAT records are caught first, so they never reach the '=' test, even when they carry
        // key=value text.
        if(pay.contains("[FWNAT]:")){
            return super.parseCGNPayload(nb);
        }
        boolean found = false;

        // check if log file protocol or cef
        if(pay.indexOf('=') > -1){
            // When fromWhere is not 0, the log-file parser is tried whatever the protocol. When
            // fromWhere is 0, the && short-circuits, so the parser runs only for payloads that
            // arrived over LogFileProtocol.
            if(fromWhere != 0){
                if(handleLogFileParsing(nb,pay)){
                    found = true;
                } else if (logger.isDebugEnabled()) {
                    logger.debug("Could not parse event as LogFileProtocol payload in populateNevBuilder, when called from " + fromWhere + " (NOT from parse internal).");
                }
            }else if(nb.getPayload().getProtocol().equals(DeviceProtocol.getByName("LogFileProtocol")) && handleLogFileParsing(nb,pay)){
                found = true;
            } else if (logger.isDebugEnabled()) {
                logger.debug("Could not parse event as LogFileProtocol payload in populateNevBuilder, when called from parse internal.");
            }
        }else{
            found = handleAACLParsing(nb,pay);

        }


        if(found){
            return true;
        }

        // The base parser may receive a builder that already holds fields set by a failed attempt
        // above, such as a source address without a command.
        if (logger.isDebugEnabled()) {
            logger.debug(nb);
        }
        // We could not determine the format of this event
        return super.populateNevBuilder(nb, fromWhere);
    }



    /**
     * Needs at least three tab-separated fields. The result depends only on the builder's command
     * afterwards, so fields like address or time may be set even when this returns false.
     */
    private boolean handleLogFileParsing(INevBuilder nb, String pay) {

        String [] split = pay.split("\t");

        if(split.length >=3 ){
            boolean have_command = false;

            for(int i=0;i<split.length;i++){

                // Splits on every '=', so pair[1] stops at the next '='. A field such as "key="
                // yields one element and is skipped.
                String [] pair = split[i].split("=");

                if(pair.length>1){

                    // A record-type of S gives LOGIN and E gives LOGOUT; any other value sets
                    // nothing. An application field later in the record replaces this command, and
                    // a record-type after the application replaces it back.
                    if(pair[0].equals("record-type")){

                        if (pair[1].equals("S"))
                        {

                            nb.setCommand("LOGIN");

                        }
                        else if (pair[1].equals("E"))
                        {
                            nb.setCommand("LOGOUT");
                        }

                    }

                    if(pair[0].equals("timestamp")){
//						2012-05-30 11:14:52 UTC
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
                        Date date=null;

                        // An unparseable timestamp leaves the device time unset and is only logged
                        // at debug level, so the record can still succeed.
                        try {
                            date = formatter.parse(pair[1]);

                            nb.setDeviceTime(date.getTime());

                        } catch (Exception e) {

                            if (logger.isDebugEnabled()) {
                                logger.debug("Error: " + e.getLocalizedMessage(), e);
                            }

                        }

                    }else if(pair[0].equals("address")){

                        nb.setSrc(pair[1]);

                    }else if(pair[0].equals("subscriber-name")){
                        setUsernameIfValid(nb, pair[1]);

                    }else if(pair[0].equals("application")){

                        // Drops any bracketed part with its surrounding spaces, then keeps the
                        // text after the first colon, uppercased. For example, "junos:http [x]"
                        // splits to "junos:http", which becomes command "HTTP".
                        String [] appParts= pair[1].split("\\s*\\[.*\\]\\s*");

                        if(appParts[0].contains(":")){

                            int place = appParts[0].indexOf(":");

                            nb.setCommand(appParts[0].substring(place+1).toUpperCase());

                        }else{

                            nb.setCommand(appParts[0].toUpperCase());

                        }

                        // we already have the command (the application)  - no need to go to the application group

                        have_command=true;

                    }else if(pair[0].equals("application-group") && !have_command){

                        // Reached only when no application field came earlier in this record; it
                        // uses the same bracket and colon stripping.
                        String [] appParts= pair[1].split("\\s*\\[.*\\]\\s*");

                        if(appParts[0].contains(":")){

                            int place = appParts[0].indexOf(":");

                            nb.setCommand(appParts[0].substring(place+1).toUpperCase());

                        }else{

                            nb.setCommand(appParts[0].toUpperCase());

                        }
                    }
                }
            }
        }

        // The qidmap device type and category are set only on success, so a failed record leaves
        // them for the fallback parser.
        if(null != nb.getCommand() && !("".equals(nb.getCommand()))){

            nb.setQidmapDeviceTypeID(JUNIPERMX_DEVICE_TYPE);
            nb.setDeviceCategory(MX_DEVICE_CATEGORY);

            return true;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Could not parse the log file protocol event [" + pay + "].");
        }

        return false;
    }


    /**
     * Utilizes a regex to parse the Payload string
     */
    private boolean handleAACLParsing(INevBuilder nb, String pay) {

        AdaptiveString s = new AdaptiveString(pay);
        AdaptiveMatcher m = AACL_FORMAT_PATTERN.matcher(s);

        // Only the first match anywhere in the payload is used; a payload with no match returns
        // false and changes nothing.
        if(m.find()) {
            setDeviceTime(nb, m.group(1));

            // The process name loses its bracketed pid and gets the log type appended. For
            // example, "serviced[1234]" with "Start" gives command "serviced_Start".
            String command = m.group(2);
            int index = command.indexOf('[');
            if (index>-1) {
                command = command.substring(0,index);
            }
            command += "_"+m.group(3);
            nb.setCommand(command);
            nb.setSrc(m.group(4));
            nb.setDst(m.group(5));
            nb.setSrcPort(m.group(6));
            nb.setDstPort(m.group(7));
            try {
                // The digits-only group can still overflow a short, for example 99999. That leaves
                // the protocol unset, and the event is still accepted.
                nb.setProtocol(Short.parseShort(m.group(8)));
            } catch (NumberFormatException nfe) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Invalid Protocol Value: " + m.group(8));
                }
            }

            if(nb.getCommand() != null && !("".equals(nb.getCommand()))){
                nb.setQidmapDeviceTypeID(JUNIPERMX_DEVICE_TYPE);
                nb.setDeviceCategory(MX_DEVICE_CATEGORY);
                return true;
            }
        }

        return false;
    }


    /**
     * Skips empty names, which keeps any username already on the builder; a null name throws
     * NullPointerException.
     */
    @Override
    public void setUsernameIfValid(INevBuilder nb, String username) {
        if (!username.equals("")) {
            nb.setUsername(username);
        }
    }



}
