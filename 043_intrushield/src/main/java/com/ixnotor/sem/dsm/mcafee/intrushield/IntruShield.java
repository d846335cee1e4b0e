/*
 * Turns one pipe-delimited IntruShield message into a normalized event by walking its fields by
 * position inside populateNevBuilder. Field 1 decides the kind of message: the fault marker makes
 * field 2 be matched against FaultEnum, and anything else must be an all-digit id of at least 18
 * characters or the message is rejected. Later fields supply the device time, protocol, attack
 * name and addresses. These are held in locals and written to the builder only after the loop, and
 * only when an attack name was found. Device type, mapped type and category are set before
 * parsing, so rejected messages carry them too.
 */
package com.ixnotor.sem.dsm.mcafee.intrushield;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ISourcePayload;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Parses pipe-delimited IntruShield alerts and fault messages, reading fields by their position.
 */
public class IntruShield extends NevBuilderDSM {
    
    /**
     * Returned by both getDeviceMappingId and getDeviceTypeId, and set on the builder as both the
     * device type and the QID map type.
     */
    private static final int INTRUSHIELD_DEVICE_TYPE = 25; 
    
    private static final String DEVICE_CATEGORY = "Intrushield";
    
    /**
     * Field 1 must equal this exactly, after trimming and with the same case, for the message to
     * be handled as a fault.
     */
    private static final String FAULT_IDENTIFIER = "%INTRUSHIELD-FAULT";

    /**
     * Fault texts are matched with contains in declaration order, and the first hit wins, so order
     * matters. For example, text with "Reset to standalone is invoked; the Secondary" also
     * contains MANAGER_RESET's fragment, but SECONDARY_RESET is listed first and supplies the
     * command.
     */
    private enum FaultEnum {
        
        SENSOR_PERFORMANCE    ("Sensor Performance", "Sensor Performance Report"),
        SIG_SET_DOWNLOAD      ("Scheduled signature set download from Update Server to Manager in progress", "Scheduled signature set download from Update Server to Manager in progress"),
        MDR_CONFLICT          ("There is conflicts in the MDR configuration for the Manager", "There are conflicts in the MDR configuration for the Manager"),
        BACK_TO_INLINE        ("is back to In-line, Fail-Open Mode", "Port pair is back to In-line Fail-Open Mode"),
        LATE_COLLISION        ("Late Collision of", "Late Collision"),
        ILLEGAL_INLINE        ("Illegal In-line, failopen configuration of", "Illegal In-line Fail-Open configuration"),
        LINK_FAILURE          ("Link failure of Port", "Link failure of Port"),
        BYPASS_MODE           ("is in Bypass Mode", "Port pair is in Bypass Mode"),
        SWITCH_TO_MDR         ("has switched to MDR mode, and this Manager cannot handle the change", "switched to MDR mode and this Manager cannot handle the change"),
        NOT_REACHABLE         ("is not reachable", "Manager is not reachable"),
        MANUAL_SWITCH_SUCCESS            ("MDR manual switch over successful; the Secondary", "MDR manual switch over successful; the Secondary Manager is in control"),
        AUTOMATIC_SWITCH_SUCCESS         ("MDR automatic switchover has been completed; the Secondary",  "MDR automatic switchover has been completed; the Secondary Manager is in control"),
        FORCED_SWITCH_COMPLETE           ("MDR forced switch over has been completed; the Secondary", "MDR forced switch over has been completed; the Secondary Manager is in control"),
        SWITCHBACK_COMPLETE              ("MDR switchback has been completed; the Primary", "MDR switchback has been completed; the Primary Manager is in control"),
        PRIMARY_RESET                    ("Reset to standalone has been invoked; the Primary", "Reset to standalone has been invoked; the Primary Manager is in control"),
        SECONDARY_RESET                  ("Reset to standalone is invoked; the Secondary", "Reset to standalone is invoked; the Secondary Manager is in control"),
        MANAGER_RESET                    ("Reset to standalone is invoked; the", "Reset to standalone is invoked; the Manager is in control"),
        PEER_RESET                       ("Reset to standalone has been invoked; the peer", "Reset to standalone has been invoked; the peer Manager is in control"),
        SYSLOG_NOT_CONFIGURED            ("Syslog Forwarder is not configured for the Admin Domain", "ACL logging is enabled but no Syslog server has been configured to accept the log messages");
                                                  
        /**
         * Fragment searched for inside the trimmed fault text.
         */
        private final String matchString;
        /**
         * Command name reported when the fragment is found.
         */
        private final String cmd;
        
        FaultEnum(String pattern, String command){
            matchString = pattern;
            cmd = command;
        }
    }
    
    private ILogger logger = FrameworksContext.getInstance().getLogger(IntruShield.class);
    
    public String getName() {
        return "IntruShield";
    }

    public String getCategory(ISourcePayload source) {
        return DEVICE_CATEGORY;
    }

    public int getDeviceMappingId(ISourcePayload payload) {     
        return INTRUSHIELD_DEVICE_TYPE;
    }
    
    @Override
    public int getDeviceTypeId() {
        return INTRUSHIELD_DEVICE_TYPE;
    }

    @Override
    public Delimiters getDelimiters() {
        // The loop in populateNevBuilder splits on '|' itself and does not read this value.
        return DELIMITERS;
    }

    @Override
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
        boolean ok = true;
        
        nb.setDeviceTypeID(getDeviceTypeId()); 
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(DEVICE_CATEGORY);
        
        // Set only when field 1 is the fault marker; field 2 is read only in that case.
        boolean fault_event = false;
        
        //hold all the fields until the payload has been parsed
        String srcIP = null;
        String srcPort = null;
        String dstIP = null;
        String dstPort = null;
        String payload = nb.buildPayloadString();
        // Keeps 255 when field 4 is missing or names none of tcp, udp or icmp.
        short proto = 255;

        String atkName = null;
        
        final String delims = "|";
        int count = 0;
        // Empty fields are kept, so each field stays at its own position. Token 0 is never read.
        String[] fields = payload.split(Pattern.quote(delims), -1);
        SimpleDateFormat sdf;
        
        // count is the index of the current field; fields after 15 fall to the default branch.
        for (String currentToken : fields) {
            switch (count) {
                
                case 1:
                    // alert ids are all digits and at least 18 characters long
                    String id_str = currentToken.trim();
                    if(!id_str.equals(FAULT_IDENTIFIER)){
                        // A five-character id such as "12345" rejects the message. Eighteen digits
                        // pass, and any non-digit among them rejects it.
                        if (id_str.length() < 18){
                            return false;
                        }else{
                            for(int i = 0; i < id_str.length(); i++){
                                if(!Character.isDigit(id_str.charAt(i))){
                                    return false;
                                }
                            }
                        }
                    }else{
                        fault_event = true;
                    }
                    break;
                case 2:
                    if(fault_event){
                        String fault = currentToken.trim();
                        // Cuts everything from the first '<', but only when it is not the first
                        // character. For example, "Link failure of Port 1A <x>" becomes "Link
                        // failure of Port 1A".
                        if (fault.indexOf('<') > 0){
                            fault = fault.substring(0, fault.indexOf('<'));
                            fault = fault.trim();
                        }
                        
                        for(FaultEnum pat : FaultEnum.values()){
                            if(fault.contains(pat.matchString)){
                                atkName = pat.cmd;
                                break;
                            }
                        }
                        
                        if(atkName == FaultEnum.LINK_FAILURE.cmd){
                            // port follows the link failure prefix
                            int portStart = fault.indexOf(FaultEnum.LINK_FAILURE.matchString) + FaultEnum.LINK_FAILURE.matchString.length();
                            // Takes the text after the matched prefix. Continuing the example,
                            // this gives srcPort "1A".
                            srcPort = fault.substring(portStart).trim();
                        }else if(atkName == null){
                            // Fault text that matches no fragment becomes the command unchanged.
                            atkName = fault;
                        }        
                        
                    }
                    break;
                case 3:
                    // A new formatter is built for each message. If parsing fails, the device time
                    // is left unset and the failure is logged only at debug level.
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
                    Date date = null;
                    try {
                        date = sdf.parse(currentToken.trim());
                    } catch (Exception e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Could not format the following string to date :" + currentToken);
                        }
                    }
                    if (null != date)
                        nb.setDeviceTime(date.getTime());
                    break;
                case 4:
                    String protoStr = currentToken.trim().toLowerCase();
                    // Lowercasing first lets "TCP" match, and the quoted form covers a field that
                    // starts with a double quote.
                    if(protoStr.startsWith("\"tcp") || protoStr.startsWith("tcp")){
                        proto = 6; // TCP
                        break;
                    }
                    if(protoStr.startsWith("\"udp") || protoStr.startsWith("udp")){
                        proto = 17; // UDP
                        break;
                    }
                    if(protoStr.startsWith("\"icmp") || protoStr.startsWith("icmp")){
                        proto = 1; // ICMP
                        break;
                    }
                    break;
                case 5:
                    // This runs for faults too, so a fault message with six or more fields has its
                    // FaultEnum command replaced by the raw field 5.
                    atkName = currentToken;
                    break;
                // Fields 12 to 15 are stored untrimmed. For a fault, a field 13 replaces any port
                // taken from link-failure text.
                case 12:
                    srcIP = currentToken;
                    break;
                case 13:
                    srcPort = currentToken;
                    break;
                case 14:
                    dstIP = currentToken;
                    break;
                case 15:
                    dstPort = currentToken;
                    break;
                default:
                // Ignore other tokens
                }
            count++;
            }

        // An alert with fewer than six fields never sets a name and is rejected here. An empty
        // fault field 2 gives "", not null, and is accepted.
        if (null == atkName) {
            if (logger.isDebugEnabled())
                logger.debug("Not a valid MacAfee Intrushield event.");
            return false;
        }
        
        // The builder gets addresses and protocol only at this point, after the message has been
        // accepted.
        nb.setCommand(atkName);
        nb.setSrc(srcIP);
        nb.setSrcPort(srcPort);
        nb.setDst(dstIP);
        nb.setDstPort(dstPort);
        nb.setProtocol(proto);
        
        // ok is never changed after it is set, so an accepted message always returns true.
        return ok;
    }
}
