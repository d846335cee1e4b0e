/*
 * Turns a syslog payload from an Enterasys 800 Series switch into a normalized event.
 * populateNevBuilder stamps the device type and category on the builder, reads the payload text,
 * and walks a single if/else-if cascade of keyword searches to pick a command name. Grouped
 * messages are found in two steps: first a marker such as ': Port ', then a sub-phrase searched
 * only after that marker. Standalone messages are matched by a single phrase. For many events the
 * offset just past the matched phrase goes to one of the parse helpers, which run a precompiled
 * pattern over an AdaptiveString wrapping the same payload and copy username, source IP or source
 * MAC into the builder. The method returns false when no branch, or no sub-phrase of a matched
 * group, fits, and true otherwise.
 */
package com.ixnotor.sem.dsm.enterasys.switch800series;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

/**
 * Enterasys 800Series Switch DSM.
 *
 */
public class Enterasys800SeriesSwitch extends NevBuilderDSM {
    /**
     * Returned by getDeviceTypeId and written by populateNevBuilder as both the device type and
     * the QID map device type of each event.
     */
    private static final int DEVICE_TYPE_ID      = 292;
    /**
     * Category label set on every event seen by populateNevBuilder, including events for which it
     * later returns false, because the setter runs before any matching.
     */
    private static final String DEVICE_CATEGORY  = "800Series";
    /**
     * Delimiter set built from the colon, space and comma characters. One static instance is
     * shared by getDelimiters and by the AdaptiveString wrapped around every payload.
     */
    private static final Delimiters ETS_DELIMITERS = DelimitersFactory.createDelimiters(": ,");

    /**
     * Group markers. Each starts with a colon and a space, so it only matches text that follows a
     * field separator. Most end with a space, so that, for example, ': Port ' does not fire on ':
     * Portal'. Once a marker is found, its sub-phrases are searched only from the end of the
     * marker onward.
     */
    private static final String EVT_GROUP_PORT            = ": Port ";
    private static final String EVT_GROUP_STREE           = ": Spanning Tree ";
    private static final String EVT_GROUP_SYS             = ": System ";
    private static final String EVT_GROUP_CFG             = ": Configuration ";
    private static final String EVT_GROUP_CFM             = ": CFM ";
    private static final String EVT_GROUP_DHCP            = ": DHCP packet ";
    private static final String EVT_GROUP_FMW             = ": Firmware ";
    private static final String EVT_GROUP_AAA             = ": AAA ";
    /**
     * Unlike the other markers this one ends in a colon rather than a space, so the burn-in
     * sub-phrases are searched from just after that colon.
     */
    private static final String EVT_GROUP_DLG             = ": Diagnostic:";
    private static final String EVT_GROUP_IGL             = ": Illegal ";
    private static final String EVT_GROUP_802             = ": 802.1x Authentication ";
    private static final String EVT_GROUP_PLY             = ": Authentication Policy ";
    private static final String EVT_GROUP_BFAN            = ": Back Fan ";
    private static final String EVT_GROUP_SFAN            = ": Side Fan ";
    private static final String EVT_GROUP_PWR             = ": Internal Power ";
    private static final String EVT_GROUP_LMSG            = ": Log message ";
    private static final String EVT_GROUP_RPWR            = ": Redundant Power ";
    private static final String EVT_GROUP_SSHSVR          = ": SSH server ";
    private static final String EVT_GROUP_TSNS            = ": Temperature sensor ";
    /**
     * Sub-phrases, named EVT_GRP_<group>_*, are only looked up after their own group marker. That
     * is why several groups can reuse the same text, such as 'failed', 'recovered' or
     * 'successfully uploaded', without clashing.
     */
    private static final String EVT_GRP_802_AUTH_FAIL     = "failure";
    private static final String EVT_GRP_802_AUTH_SUCC     = "success";
    private static final String EVT_GRP_AAA_ERROR         = "response is wrong";
    private static final String EVT_GRP_AAA_TIMEOUT       = "connection failed";
    private static final String EVT_GRP_AAA_UNSUPPORTED   = "doesn't support this functionality";
    private static final String EVT_GRP_PLY_DISABLED      = "is disabled";
    private static final String EVT_GRP_PLY_ENABLED       = "is enabled";
    private static final String EVT_GRP_BFAN_BFAILED      = "failed";
    private static final String EVT_GRP_BFAN_BRECOVERED   = "recovered";
    private static final String EVT_GRP_CFM_CROSS_CONNECT = "cross-connect";
    private static final String EVT_GRP_CFM_ERR_CCM       = "error ccm";
    private static final String EVT_GRP_CFM_DEFECT        = "detects a defect";
    private static final String EVT_GRP_CFM_REMOTE_DOWN   = "remote down";
    private static final String EVT_GRP_CFM_MAC_ERROR     = "remote MAC error";
    private static final String EVT_GRP_CFG_LOG_SAVED     = "log saved to";
    private static final String EVT_GRP_CFG_SAVED         = "saved to";
    private static final String EVT_GRP_CFG_DOWNLOADED    = "successfully downloaded";
    private static final String EVT_GRP_CFG_UPLOADED      = "successfully uploaded";
    private static final String EVT_GRP_CFG_UPLOAD_FAIL   = "upload by console was unsuccessful";
    private static final String EVT_GRP_CFG_DOWNLOAD_FAIL = "download  by console was unsuccessful";
    private static final String EVT_GRP_DHCP_ARP_CONFLICT = "conflicts with static ARP";
    private static final String EVT_GRP_DHCP_FDB_CONFLICT = "conflicts with static FDB";
    private static final String EVT_GRP_DHCP_IP_CONFLICT  = "conflicts with static IP";
    private static final String EVT_GRP_DHCP_PKT_DROPPED  = "dropped for CHAddr";
    private static final String EVT_GRP_DLG_END_BURN      = "Burn in end";
    private static final String EVT_GRP_DLG_RESULT_BURN   = "Burn in result";
    private static final String EVT_GRP_DLG_START_BURN    = "Burn in start";
    private static final String EVT_GRP_FMW_UPLOADED      = "successfully uploaded";
    private static final String EVT_GRP_FMW_UPGRADED      = "upgraded by console successfully";
    private static final String EVT_GRP_FMW_UPGRADE_FAIL  = "upgrade by console was unsuccessful";
    private static final String EVT_GRP_FMW_UPLOAD_FAIL   = "upload by console was unsuccessful";
    private static final String EVT_GRP_IGL_ARP_REPLY     = "ARP reply";
    private static final String EVT_GRP_IGL_ARP_REQUEST   = "ARP request";
    private static final String EVT_GRP_IGL_DHCP          = "DHCP sever packet";
    private static final String EVT_GRP_PWR_FAILED        = "failed";
    private static final String EVT_GRP_PWR_RECOVERED     = "recovered";
    private static final String EVT_GRP_LMSG_UPLOADED     = "successfully uploaded";
    private static final String EVT_GRP_LMSG_UPLOAD_FAIL  = "upload by console was unsuccessful";
    private static final String EVT_GRP_PORT_BSTORM_CLEAR = "Broadcast storm has cleared";
    private static final String EVT_GRP_PORT_BSTORM_OCCUR = "Broadcast storm is occurring";
    private static final String EVT_GRP_PORT_BDPU_ATTACK  = "enter BPDU Guard err-disabled";
    private static final String EVT_GRP_PORT_BDPU_RECOVER = "recover from BPDU";
    private static final String EVT_GRP_PORT_SHUTDOWN     = "is currently shut down";
    private static final String EVT_GRP_PORT_STOP_LEARN   = "enters MAC Authentication stop learning state";
    private static final String EVT_GRP_PORT_LOOP_OCCUR   = "loop occurred";
    private static final String EVT_GRP_PORT_LDETECTION_RESTART ="Loop detection restarted";
    private static final String EVT_GRP_PORT_LINK_DOWN    = "link down";
    private static final String EVT_GRP_PORT_LINK_UP      = "link up";
    private static final String EVT_GRP_PORT_MSTORM_CLEAR = "Multicast storm has cleared";
    private static final String EVT_GRP_PORT_MSTORM_OCCUR = "Multicast storm is occurring ";
    private static final String EVT_GRP_PORT_RECOVER_LEARN = "recovers from MAC Authentication stop learning";
    private static final String EVT_GRP_PORT_SEC_VIOLATION = "security violation";
    private static final String EVT_GRP_RPWR_FAILED        = "failed";
    private static final String EVT_GRP_RPWR_WORKING       = "is working";
    private static final String EVT_GRP_SFAN_BFAILED       = "failed";
    private static final String EVT_GRP_SFAN_BRECOVERED    = "recovered";
    private static final String EVT_GRP_STREE_INST_CREATED = "instance created";
    private static final String EVT_GRP_STREE_INST_DELETED = "instance deleted";
    private static final String EVT_GRP_STREE_MST_CFG_CHANGE = "MST configuration ID";
    private static final String EVT_GRP_STREE_PORT_ROLE_CHANGE = "port role  changed";
    private static final String EVT_GRP_STREE_PORT_STATUS_CHANGE =  "port status changed";
    private static final String EVT_GRP_STREE_PORT_PROTOCOL_DISABLED = "Protocol is disabled";
    private static final String EVT_GRP_STREE_PORT_PROTOCOL_ENABLED = "Protocol is enabled";
    private static final String EVT_GRP_STREE_PORT_VER_CHANGED = "version changed";
    private static final String EVT_GRP_SSHSVR_DISABLED     = "is disabled";
    private static final String EVT_GRP_SSHSVR_ENABLED     = "is enabled";
    private static final String EVT_GRP_SYS_COLD_START     = "cold start";
    private static final String EVT_GRP_SYS_LOG_SAVED      = "log saved to";
    private static final String EVT_GRP_SYS_RESTART        = "re-start reason";
    private static final String EVT_GRP_SYS_STARTUP        = "started up";
    private static final String EVT_GRP_SYS_WARM_START     = "warm start";
    private static final String EVT_GRP_TSNS_ALARM         = "enters alarm state";
    private static final String EVT_GRP_TSNS_RECOVER       = "recovers";  

    /**
     * Standalone phrases matched anywhere in the payload with no group marker in front. Their
     * position in the cascade decides which one wins when a payload contains more than one of
     * them.
     */
    private static final String EVT_SUCC_LOGIN = "Successful login through";
    private static final String EVT_LOGIN_FAILED = "Login failed";
    private static final String EVT_ENABLE_ADMIN_SUCC = "Successful Enable Admin through";
    private static final String EVT_ENABLE_ADMIN_FAILED = "Enable Admin failed";
    private static final String EVT_SESSION_TIMEOUT = "session timed out";
    private static final String EVT_LOGOUT = "Logout through";
    private static final String EVT_NEW_ROOTBRIDGE = "New Root bridge selected";

    /**
     * Device-level learning phrases. The port-level MAC Authentication wording is different text
     * and is caught earlier, inside the Port group.
     */
    private static final String EVT_DEVICE_STOPLEARN = "enters stop learning";
    private static final String EVT_DEVICE_RECOVERLEARN = "recovered from stop learning";

    private static final String EVT_ACL_BINDFAIL     = "Add IP Source Guard binding entry failed";
    private static final String EVT_DUPLICATE_IP     = "Conflict IP was detected";
    private static final String EVT_UNTRUSTED_DHCP   = "Detected untrusted DHCP";
    private static final String EVT_DHCP_RELEASE     = "Invalid DHCPRELEASE packet";
    private static final String EVT_HOST_AGED        = "host aged out";
    private static final String EVT_HOSTLOGIN_SUCC   = "host login successful";
    private static final String EVT_HOST_UNAUTH      = "unauthenticated host";
    private static final String EVT_IP_CHANGED       = "IP address was changed";
    private static final String EVT_NEW_ROOTPORT     = "New root port selected";
    private static final String EVT_PWD_CHANGED      = "Password was changed";
    private static final String EVT_SPOOF_ATTACK     = "Possible spoofing attack from";
    /**
     * The trailing space is part of the phrase, so this branch only fires when more text follows
     * 'changed'.
     */
    private static final String EVT_TOPOLOGY_CHANGE  = "Topology changed ";
    private static final String EVT_USER_UNAUTH      = "Web Authentication unauthenticated user";
    private static final String EVT_VID_ASSIGN       = "assigned vid";
    private static final String EVT_INVALID_COMMUNITY_STR = "with invalid community string";
    /**
     * Starts with a colon, so it only matches when the command text follows a name and a colon,
     * the same shape APTN_COMMAND_LOGGING reads the username from.
     */
    private static final String EVT_COMMAND_LOG            = ": execute command";


    // MAC address hex digit
    private static final String MAC_CHAR                 = "[0-9A-Fa-f]";

    //Regex
    private static final String STR_REGEX_IP = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
    /**
     * Six hyphen-separated pairs of hex digits in either case, for example 00-1A-2b-3C-4d-5E.
     * Colon- or dot-separated MAC forms do not match and leave the MAC unset.
     */
    private static final String STR_REGEX_MAC = MAC_CHAR+"{2}-"+MAC_CHAR+"{2}-"+MAC_CHAR+"{2}-"+MAC_CHAR+"{2}-"+MAC_CHAR+"{2}-"+MAC_CHAR+"{2}";
    private static final String STR_REXP_IP_MAC = "[\\s(,]\\s*IP:\\s*"+"(" + STR_REGEX_IP + ")"+"\\s*[\\s,]\\s*MAC:\\s*"+"(" +STR_REGEX_MAC+")";
    private static final String STR_REGEX_USERNAME_IP = "[\\s(,]\\s*Username:\\s*(\\w+)(?:\\s*[\\s,]\\s*IP:\\s*(" + STR_REGEX_IP+"))?";
    private static final String STR_REGEX_USERNAME_IP_MAC = "[\\s(,]\\s*User Name:\\s*(\\w+)\\s*[\\s,]\\s*IP:\\s*(" + STR_REGEX_IP+")\\s*[\\s,]\\s*MAC:\\s*("+STR_REGEX_MAC+")";
    private static final String STR_REGEX_FROM_IP         = " from\\s+"+ "(" + STR_REGEX_IP + ")";
    /**
     * The word 'address' is optional, so both ' MAC: 00-11-22-33-44-55' and ', MAC address:
     * 00-11-22-33-44-55' yield the MAC in group 1.
     */
    private static final String STR_REGEX_MAC_ONLY        = "[\\s(,]\\s*MAC(?:\\s+address)?:\\s*(" + STR_REGEX_MAC + ")";
    private static final String STR_REGEX_IP_ONLY         = "[\\s(,]\\s*IP:\\s*(" + STR_REGEX_IP + ")";
    private static final String STR_REGEX_USERNAME_ONLY   = "[\\s(,]\\s*Username:\\s*(\\w+)";
    /**
     * Captures the word right before ': execute command ', for example admin from 'admin: execute
     * command '. The trailing space after 'command' is part of the pattern.
     */
    private static final String STR_REGEX_COMMAND_LOGGING = "(\\w+)\\s*:\\s*execute command ";
    /**
     * Captures the word after 'account:'. For example, 'account : guest' gives guest, since
     * whitespace around the colon is allowed.
     */
    private static final String STR_REGEX_VID_ASSIGNED    = "account\\s*:\\s*(\\w+)";
    
    //  Pattern
    private static final AdaptivePattern APTN_USERNAME_IP = AdaptivePattern.compile(STR_REGEX_USERNAME_IP);
    /**
     * Patterns are compiled once as static fields. Each parse call creates its own matcher over
     * the current buffer.
     */
    private static final AdaptivePattern APTN_USERNAME_IP_MAC = AdaptivePattern.compile(STR_REGEX_USERNAME_IP_MAC);
    private static final AdaptivePattern APTN_IP_MAC      = AdaptivePattern.compile(STR_REXP_IP_MAC);

    /**
     * Shared by the login fallback in parseUsernameSrcIP and the community-string branch through
     * parseSrcIPOnly.
     */
    private static final AdaptivePattern APTN_FROM_IP     = AdaptivePattern.compile(STR_REGEX_FROM_IP);
    private static final AdaptivePattern APTN_MAC_ONLY    = AdaptivePattern.compile(STR_REGEX_MAC_ONLY);
    private static final AdaptivePattern APTN_IP_ONLY     = AdaptivePattern.compile(STR_REGEX_IP_ONLY);
    private static final AdaptivePattern APTN_USERNAME_ONLY      = AdaptivePattern.compile(STR_REGEX_USERNAME_ONLY);
    private static final AdaptivePattern APTN_COMMAND_LOGGING    = AdaptivePattern.compile(STR_REGEX_COMMAND_LOGGING);
    private static final AdaptivePattern APTN_VID_ASSIGNED       = AdaptivePattern.compile(STR_REGEX_VID_ASSIGNED);


    /**
     * The first top-level phrase found decides the branch. A payload containing ': Port ' is
     * therefore never tested against later phrases such as 'Logout through', and returns false if
     * none of the Port sub-phrases follow. Returns true whenever a command was set, even if the
     * follow-up parse found no username or address.
     */
    @Override
    protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) {
        // Device fields are set before any matching, so they remain on the builder even when this
        // method returns false.
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(DEVICE_CATEGORY);

        // The payload string is searched with String.indexOf to choose a branch, while cbuffer
        // wraps the same text for pattern-based extraction. Offsets computed on event are handed
        // to matchers over cbuffer.
        String event = nb.buildPayloadString();
        AdaptiveString cbuffer = new AdaptiveString(event, ETS_DELIMITERS);
        // pos holds the end of the top-level phrase or group marker; pos1 holds the end of a
        // sub-phrase when a helper parses after it.
        int pos = 0;
        int pos1 = 0;
                    
        // Logins are tested first. pos moves past the phrase, so username and IP are looked for
        // after 'Successful login through'. Passing true lets a ' from <ip>' form supply the
        // source when no 'IP:' follows the username.
        if ((pos = event.indexOf(EVT_SUCC_LOGIN)) >= 0) {
            nb.setCommand("Successful login");
            pos += EVT_SUCC_LOGIN.length();
            parseUsernameSrcIP(nb,cbuffer,pos,true);
            
        } else if ((pos = event.indexOf(EVT_LOGIN_FAILED)) >= 0) {
            nb.setCommand("Login failed");
            pos += EVT_LOGIN_FAILED.length();
            parseUsernameSrcIP(nb,cbuffer,pos,true);
            
        } else if ((pos = event.indexOf(EVT_GROUP_PORT)) >= 0) {
                      // indexOf with a start index returns either -1 or a value of at least that
                      // index, so each '>= pos' test below is simply a found-or-not check. For ':
                      // Port 3 link down', pos lands just after ': Port ', and 'link down' is
                      // found beyond it.
                      pos += EVT_GROUP_PORT.length();  
 
                // Sub-phrases are tried in order and the first hit wins. If none matches, the
                // whole method returns false rather than falling through to later top-level
                // phrases.
                if (event.indexOf(EVT_GRP_PORT_BSTORM_CLEAR,pos) >= pos){
                          nb.setCommand("Broadcast storm cleared");
                } else if (event.indexOf(EVT_GRP_PORT_BSTORM_OCCUR,pos) >= pos){
                          nb.setCommand("Broadcast storm occurrence");
                } else if (event.indexOf(EVT_GRP_PORT_BDPU_ATTACK,pos) >= pos){
                          nb.setCommand("BPDU attack happened");
                } else if (event.indexOf(EVT_GRP_PORT_BDPU_RECOVER,pos) >= pos){
                          nb.setCommand("BPDU attack recovered");
                } else if (event.indexOf(EVT_GRP_PORT_SHUTDOWN,pos) >= pos){
                          nb.setCommand("Port shut down");
                } else if (event.indexOf(EVT_GRP_PORT_STOP_LEARN,pos) >= pos){
                          nb.setCommand("port stop learning");
                } else if (event.indexOf(EVT_GRP_PORT_LOOP_OCCUR,pos) >= pos){
                          nb.setCommand("Port loop occurred");
                } else if (event.indexOf(EVT_GRP_PORT_LDETECTION_RESTART,pos) >= pos){
                          nb.setCommand("Port loop detection restarted");
                } else if (event.indexOf(EVT_GRP_PORT_LINK_DOWN,pos) >= pos){
                          nb.setCommand("Port link down");
                } else if (event.indexOf(EVT_GRP_PORT_LINK_UP,pos) >= pos){
                          nb.setCommand("Port link up");
                } else if (event.indexOf(EVT_GRP_PORT_MSTORM_CLEAR,pos) >= pos){
                          nb.setCommand("Multicast storm cleared");
                } else if (event.indexOf(EVT_GRP_PORT_MSTORM_OCCUR,pos) >= pos){
                          nb.setCommand("Multicast storm occurrence");
                } else if (event.indexOf(EVT_GRP_PORT_RECOVER_LEARN,pos) >= pos){
                          nb.setCommand("port recover learning");
                } else if ((pos1 = event.indexOf(EVT_GRP_PORT_SEC_VIOLATION,pos)) >= pos){
                          nb.setCommand("Port security violation");
                          pos1 += EVT_GRP_PORT_SEC_VIOLATION.length();
                          parseSrcMACAddrOnly(nb,cbuffer,pos1);
                }else 
                      return false;
         } else if ((pos = event.indexOf(EVT_ENABLE_ADMIN_SUCC)) >= 0) {
                          // Handled like the login branches, with the ' from <ip>' fallback for
                          // the source address.
                          nb.setCommand("Successful Enable Admin");
                          pos += EVT_ENABLE_ADMIN_SUCC.length();
                          parseUsernameSrcIP(nb,cbuffer,pos,true);  
                      
        } else if ((pos = event.indexOf(EVT_ENABLE_ADMIN_FAILED)) >= 0) {
                          nb.setCommand("Enable Admin failed");
                          pos += EVT_ENABLE_ADMIN_FAILED.length();
                          parseUsernameSrcIP(nb,cbuffer,pos,true);
               
        } else if ((pos = event.indexOf(EVT_GROUP_STREE)) >= 0) {
                      pos += EVT_GROUP_STREE.length();
                // None of the Spanning Tree events extract fields; only the command name is set.
                if (event.indexOf(EVT_GRP_STREE_INST_CREATED,pos) >= pos){
                          nb.setCommand("Spanning Tree instance created");
                } else if (event.indexOf(EVT_GRP_STREE_INST_DELETED,pos) >= pos){
                          nb.setCommand("Spanning Tree instance deleted");
                } else if (event.indexOf(EVT_GRP_STREE_MST_CFG_CHANGE,pos) >= pos){
                          nb.setCommand("Spanning Tree MST configuration changed");
                } else if (event.indexOf(EVT_GRP_STREE_PORT_ROLE_CHANGE,pos) >= pos){
                          nb.setCommand("Spanning Tree port role changed");
                } else if (event.indexOf(EVT_GRP_STREE_PORT_STATUS_CHANGE,pos) >= pos){
                          nb.setCommand("Spanning Tree port status changed");
                } else if (event.indexOf(EVT_GRP_STREE_PORT_PROTOCOL_DISABLED,pos) >= pos){
                          nb.setCommand("Disable spanning tree protocol");
                } else if (event.indexOf(EVT_GRP_STREE_PORT_PROTOCOL_ENABLED,pos) >= pos){
                          nb.setCommand("Enable spanning tree protocol");
                } else if (event.indexOf(EVT_GRP_STREE_PORT_VER_CHANGED,pos) >= pos){
                          nb.setCommand("Spanning Tree Version changed");
                }else 
                      return false;  
        } else if ((pos = event.indexOf(EVT_GROUP_SYS)) >= 0) {
                      pos += EVT_GROUP_SYS.length();
                 if (event.indexOf(EVT_GRP_SYS_COLD_START,pos) >= pos){
                          nb.setCommand("System cold start");
                 } else if ((pos1 = event.indexOf(EVT_GRP_SYS_LOG_SAVED,pos)) >= pos){
                          nb.setCommand("System log saved");
                          pos1 += EVT_GRP_SYS_LOG_SAVED.length();
                          parseUsernameSrcIP(nb,cbuffer,pos1,false);
                  } else if (event.indexOf(EVT_GRP_SYS_RESTART,pos) >= pos){
                          nb.setCommand("System restart");
                 } else if (event.indexOf(EVT_GRP_SYS_STARTUP,pos) >= pos){
                          nb.setCommand("System started up");
                 } else if (event.indexOf(EVT_GRP_SYS_WARM_START,pos) >= pos){
                          nb.setCommand("System warm start");
                 }else   
                       return false; 
        } else if ((pos = event.indexOf(EVT_GROUP_CFG)) >= 0) {
                      pos += EVT_GROUP_CFG.length();
                // 'log saved to' is tested before 'saved to' because the latter is a substring of
                // the former. With the opposite order, a 'Configuration and log saved to' payload
                // would get the plain 'Configuration saved' command.
                if ((pos1 = event.indexOf(EVT_GRP_CFG_LOG_SAVED,pos)) >= pos){
                          nb.setCommand("Configuration and log saved");
                          pos1 += EVT_GRP_CFG_LOG_SAVED.length();
                          parseUsernameSrcIP(nb,cbuffer,pos1,false);
                 } else if ((pos1 = event.indexOf(EVT_GRP_CFG_SAVED,pos)) >= pos){
                          nb.setCommand("Configuration saved");
                          pos1 += EVT_GRP_CFG_SAVED.length();
                          parseUsernameSrcIP(nb,cbuffer,pos1,false);
                 } else if ((pos1 = event.indexOf(EVT_GRP_CFG_DOWNLOADED,pos)) >= pos){
                          nb.setCommand("Configuration downloaded");
                          pos1 += EVT_GRP_CFG_DOWNLOADED.length();
                          parseUsernameSrcIP(nb,cbuffer,pos1,false);
                } else if ((pos1 = event.indexOf(EVT_GRP_CFG_UPLOADED,pos)) >= pos){
                          nb.setCommand("Configuration uploaded");
                          pos1 += EVT_GRP_CFG_UPLOADED.length();
                          parseUsernameSrcIP(nb,cbuffer,pos1,false);
                 } else if ((pos1 = event.indexOf(EVT_GRP_CFG_UPLOAD_FAIL,pos)) >= pos){
                          nb.setCommand("Configuration upload unsuccessful");
                          pos1 += EVT_GRP_CFG_UPLOAD_FAIL.length();
                          parseUsernameSrcIP(nb,cbuffer,pos1,false);
                 } else if ((pos1 = event.indexOf(EVT_GRP_CFG_DOWNLOAD_FAIL,pos)) >= pos){
                          nb.setCommand("Configuration download unsuccessful");
                          pos1 += EVT_GRP_CFG_DOWNLOAD_FAIL.length();
                          parseUsernameSrcIP(nb,cbuffer,pos1,false);
                }else   
                     return false;             
          } else if ((pos = event.indexOf(EVT_SESSION_TIMEOUT)) >= 0) {
                      // Session timeouts and logouts are only reached when no earlier group marker
                      // matched. Their username and IP are read without the ' from <ip>' fallback.
                      nb.setCommand("session timed out");
                      pos += EVT_SESSION_TIMEOUT.length();
                      parseUsernameSrcIP(nb,cbuffer,pos,false);
        } else if ((pos = event.indexOf(EVT_LOGOUT)) >= 0) {
                      nb.setCommand("Logout");
                      pos += EVT_LOGOUT.length();
                      parseUsernameSrcIP(nb,cbuffer,pos,false);
        } else if ((pos = event.indexOf(EVT_GROUP_CFM)) >= 0) {
                      pos += EVT_GROUP_CFM.length();
                 // CFM events set only the command name.
                 if (event.indexOf(EVT_GRP_CFM_CROSS_CONNECT,pos) >= pos){
                          nb.setCommand("Cross-connect detected");
                 } else if (event.indexOf(EVT_GRP_CFM_ERR_CCM,pos) >= pos){
                          nb.setCommand("Error CFM CCM packet detected");
                 } else if (event.indexOf(EVT_GRP_CFM_DEFECT,pos) >= pos){
                          nb.setCommand("CFM defect detected");
                 } else if (event.indexOf(EVT_GRP_CFM_REMOTE_DOWN,pos) >= pos){
                          nb.setCommand("CFM remote down");
                 } else if (event.indexOf(EVT_GRP_CFM_MAC_ERROR,pos) >= pos){
                          nb.setCommand("CFM remote MAC error");
                }else
                         return false;
        } else if ((pos = event.indexOf(EVT_GROUP_DHCP)) >= 0) {
                      pos += EVT_GROUP_DHCP.length();
                 // The three conflict sub-phrases read an 'IP:' and 'MAC:' pair following the
                 // phrase, while a dropped packet reads only the MAC.
                 if ((pos1 = event.indexOf(EVT_GRP_DHCP_ARP_CONFLICT,pos)) >= pos){
                          nb.setCommand("DHCP packet ARP conflict");
                          pos1 += EVT_GRP_DHCP_ARP_CONFLICT.length();
                          parseSrcIPMACAddr(nb,cbuffer,pos1);
                 } else if ((pos1 = event.indexOf(EVT_GRP_DHCP_FDB_CONFLICT,pos)) >= pos){
                          nb.setCommand("DHCP packet FDB conflict");
                          pos1 += EVT_GRP_DHCP_FDB_CONFLICT.length();
                          parseSrcIPMACAddr(nb,cbuffer,pos1);
                 } else if ((pos1 = event.indexOf(EVT_GRP_DHCP_IP_CONFLICT,pos)) >= pos){
                          nb.setCommand("DHCP packet IP conflict");
                          pos1 += EVT_GRP_DHCP_IP_CONFLICT.length();
                          parseSrcIPMACAddr(nb,cbuffer,pos1);
                } else if ((pos1 = event.indexOf(EVT_GRP_DHCP_PKT_DROPPED,pos)) >= pos){
                          nb.setCommand("DHCP packets dropped");
                          pos1 += EVT_GRP_DHCP_PKT_DROPPED.length();
                          parseSrcMACAddrOnly(nb,cbuffer,pos1);
                }else    
                         return false;  
        } else if ((pos = event.indexOf(EVT_GROUP_FMW)) >= 0) {
                    pos += EVT_GROUP_FMW.length();
                 // Firmware sub-phrases read username and IP after the phrase without the from-IP
                 // fallback. 'successfully uploaded' does not occur inside the 'upload by console
                 // was unsuccessful' wording, so the two cannot be confused.
                 if ((pos1 = event.indexOf(EVT_GRP_FMW_UPLOADED,pos)) >= pos){
                          nb.setCommand("Firmware uploaded");
                          pos1 += EVT_GRP_FMW_UPLOADED.length();
                          parseUsernameSrcIP(nb,cbuffer,pos1,false);
                } else   if ((pos1 = event.indexOf(EVT_GRP_FMW_UPGRADED,pos)) >= pos){
                          nb.setCommand("Firmware upgraded");
                          pos1 += EVT_GRP_FMW_UPGRADED.length();
                          parseUsernameSrcIP(nb,cbuffer,pos1,false);
                 } else   if ((pos1 = event.indexOf(EVT_GRP_FMW_UPGRADE_FAIL,pos)) >= pos){
                          nb.setCommand("Firmware upgrade unsuccessful");
                          pos1 += EVT_GRP_FMW_UPGRADE_FAIL.length();
                          parseUsernameSrcIP(nb,cbuffer,pos1,false);
                 } else   if ((pos1 = event.indexOf(EVT_GRP_FMW_UPLOAD_FAIL,pos)) >= pos){
                          nb.setCommand("Firmware upload unsuccessful");
                          pos1 += EVT_GRP_FMW_UPLOAD_FAIL.length();
                          parseUsernameSrcIP(nb,cbuffer,pos1,false);
                   }else  
                         return false;
        } else if (event.indexOf(EVT_NEW_ROOTBRIDGE) >= 0) {
                          // Matched anywhere and sets only the command. It is checked before the
                          // AAA group, so a payload containing both resolves here.
                          nb.setCommand("New root bridge");    
           } else if ((pos = event.indexOf(EVT_GROUP_AAA)) >= 0) {
                        pos += EVT_GROUP_AAA.length();
                  // The AAA, diagnostic, policy, fan, power, SSH and temperature groups set only a
                  // command and extract no fields; an unknown sub-phrase in any of them returns
                  // false.
                  if (event.indexOf(EVT_GRP_AAA_ERROR,pos) >= pos){
                            nb.setCommand("AAA server ACK error");
                  } else if (event.indexOf(EVT_GRP_AAA_TIMEOUT,pos) >= pos){
                              nb.setCommand("AAA server timed out");
                  } else if (event.indexOf(EVT_GRP_AAA_UNSUPPORTED,pos) >= pos){
                              nb.setCommand("AAA unsupported functionality");
                  }else
                            return false;
          } else if ((pos = event.indexOf(EVT_GROUP_DLG)) >= 0) {
                          pos += EVT_GROUP_DLG.length();
                  if (event.indexOf(EVT_GRP_DLG_END_BURN,pos) >= pos){
                          nb.setCommand("Diagnostic: Burn in end");
                  } else if (event.indexOf(EVT_GRP_DLG_RESULT_BURN,pos) >= pos){
                          nb.setCommand("Diagnostic: Burn in result");
                  } else if (event.indexOf(EVT_GRP_DLG_START_BURN,pos) >= pos){
                          nb.setCommand("Diagnostic: Burn in start");
                  }else
                         return false;
          } else if ((pos = event.indexOf(EVT_GROUP_IGL)) >= 0) {
                        pos += EVT_GROUP_IGL.length();
                   // Illegal packet events read the offending IP and MAC that follow the
                   // sub-phrase.
                   if ((pos1 = event.indexOf(EVT_GRP_IGL_ARP_REPLY,pos)) >= pos){
                            nb.setCommand("Illegal ARP reply packet");
                            pos1 += EVT_GRP_IGL_ARP_REPLY.length();
                            parseSrcIPMACAddr(nb,cbuffer,pos1);
                    } else if ((pos1 = event.indexOf(EVT_GRP_IGL_ARP_REQUEST,pos)) >= pos){
                            nb.setCommand("Illegal ARP request packet");
                            pos1 += EVT_GRP_IGL_ARP_REQUEST.length();
                            parseSrcIPMACAddr(nb,cbuffer,pos1);
                    } else if ((pos1 = event.indexOf(EVT_GRP_IGL_DHCP,pos)) >= pos){
                            nb.setCommand("Illegal DHCP server packet");
                            pos1 += EVT_GRP_IGL_DHCP.length();
                            parseSrcIPMACAddr(nb,cbuffer,pos1);
                     }else
                           return false;
          } else if ((pos = event.indexOf(EVT_GROUP_802)) >= 0) {
                           pos += EVT_GROUP_802.length();
                 // 'failure' is tested before 'success'. Both helpers receive the same offset, so
                 // the username and the MAC may appear in either order after the sub-phrase.
                 if ((pos1 = event.indexOf(EVT_GRP_802_AUTH_FAIL,pos)) >= pos){
                           nb.setCommand("802.1x Authentication failure");
                           pos1 += EVT_GRP_802_AUTH_FAIL.length();
                           parseUsernameOnly(nb,cbuffer,pos1);
                           parseSrcMACAddrOnly(nb,cbuffer,pos1);
                 } else   if ((pos1 = event.indexOf(EVT_GRP_802_AUTH_SUCC,pos)) >= pos){
                           nb.setCommand("802.1x Authentication success");
                           pos1 += EVT_GRP_802_AUTH_SUCC.length();
                           parseUsernameOnly(nb,cbuffer,pos1);
                           parseSrcMACAddrOnly(nb,cbuffer,pos1);
                   }else        
                            return false;
         } else if ((pos = event.indexOf(EVT_GROUP_PLY)) >= 0) {
                             pos += EVT_GROUP_PLY.length();
                   if (event.indexOf(EVT_GRP_PLY_DISABLED,pos) >= pos){
                              nb.setCommand("Authentication Policy disabled"); 
                   } else if (event.indexOf(EVT_GRP_PLY_ENABLED,pos) >= pos){
                              nb.setCommand("Authentication Policy enabled"); 
                    }else
                              return false;  
           } else if ((pos = event.indexOf(EVT_GROUP_BFAN)) >= 0) {
                             pos += EVT_GROUP_BFAN.length();
                   if (event.indexOf(EVT_GRP_BFAN_BFAILED,pos) >= pos){
                              nb.setCommand("Back Fan failed");
                   } else if (event.indexOf(EVT_GRP_BFAN_BRECOVERED,pos) >= pos){
                              nb.setCommand("Back Fan recovered");
                    }else
                             return false;
            } else if ((pos = event.indexOf(EVT_GROUP_SFAN)) >= 0) {
                             pos += EVT_GROUP_SFAN.length();
                   if (event.indexOf(EVT_GRP_SFAN_BFAILED,pos) >= pos){
                              nb.setCommand("Side Fan failed");
                   } else if (event.indexOf(EVT_GRP_SFAN_BRECOVERED,pos) >= pos){
                               nb.setCommand("Side Fan recovered");
                    }else
                              return false;
             } else if ((pos = event.indexOf(EVT_GROUP_PWR)) >= 0) {
                             pos += EVT_GROUP_PWR.length();
                   if (event.indexOf(EVT_GRP_PWR_FAILED,pos) >= pos){
                          nb.setCommand("Internal Power failed");
                   } else if (event.indexOf(EVT_GRP_PWR_RECOVERED,pos) >= pos){
                          nb.setCommand("Internal Power recovered");
                    }else
                          return false;  
             } else if ((pos = event.indexOf(EVT_GROUP_LMSG)) >= 0) {
                            pos += EVT_GROUP_LMSG.length();
                    // Log message uploads read username and IP without the from-IP fallback.
                    if ((pos1 = event.indexOf(EVT_GRP_LMSG_UPLOADED,pos)) >= pos){
                              nb.setCommand("Log message uploaded");
                              pos1 += EVT_GRP_LMSG_UPLOADED.length();
                              parseUsernameSrcIP(nb,cbuffer,pos1,false);
                    } else   if ((pos1 = event.indexOf(EVT_GRP_LMSG_UPLOAD_FAIL,pos)) >= pos){
                             nb.setCommand("Log message upload unsuccessful");
                             pos1 += EVT_GRP_LMSG_UPLOADED.length();
                             parseUsernameSrcIP(nb,cbuffer,pos1,false);
                    }else
                             return false;  
               } else if ((pos = event.indexOf(EVT_GROUP_RPWR)) >= 0) {
                            pos += EVT_GROUP_RPWR.length();
                  if (event.indexOf(EVT_GRP_RPWR_FAILED,pos) >= pos){
                              nb.setCommand("Redundant Power failed"); 
                  } else if (event.indexOf(EVT_GRP_RPWR_WORKING,pos) >= pos){
                              nb.setCommand("Redundant Power working");
                    }else
                              return false;              
              } else if ((pos = event.indexOf(EVT_GROUP_SSHSVR)) >= 0) {
                               pos += EVT_GROUP_SSHSVR.length();
                   if (event.indexOf(EVT_GRP_SSHSVR_DISABLED,pos) >= pos){
                               nb.setCommand("SSH server disabled"); 
                    } else if (event.indexOf(EVT_GRP_SSHSVR_ENABLED,pos) >= pos){
                               nb.setCommand("SSH server enabled");
                     }else 
                               return false;  
               } else if ((pos = event.indexOf(EVT_GROUP_TSNS)) >= 0) {
                               pos += EVT_GROUP_TSNS.length();
                    if (event.indexOf(EVT_GRP_TSNS_ALARM,pos) >= pos){
                               nb.setCommand("Temperature sensor alarm"); 
                    } else if (event.indexOf(EVT_GRP_TSNS_RECOVER,pos) >= pos){
                               nb.setCommand("Temperature recovers");
                     }else
                               return false;  
               } else if (event.indexOf(EVT_DEVICE_STOPLEARN) >= 0) {
                               // Device learning phrases set only the command, and sit after every
                               // group marker in the cascade.
                               nb.setCommand("device stop learning");
                              
               } else if (event.indexOf(EVT_DEVICE_RECOVERLEARN) >= 0) {
                               nb.setCommand("device recover learning");
       
               } else if ((pos = event.indexOf(EVT_ACL_BINDFAIL)) >= 0) {
                                // IP Source Guard, duplicate IP, untrusted DHCP and DHCPRELEASE
                                // events all read an 'IP:'/'MAC:' pair after their phrase.
                                nb.setCommand("ACL binding failed");
                                pos += EVT_ACL_BINDFAIL.length();
                                parseSrcIPMACAddr(nb,cbuffer,pos);
                       
               } else if ((pos = event.indexOf(EVT_DUPLICATE_IP)) >= 0) {
                                nb.setCommand("duplicate IP detected");
                                pos += EVT_DUPLICATE_IP.length();
                                parseSrcIPMACAddr(nb,cbuffer,pos);
                        
               } else if ((pos = event.indexOf(EVT_UNTRUSTED_DHCP)) >= 0) {
                                nb.setCommand("untrusted DHCP detected");
                                pos += EVT_UNTRUSTED_DHCP.length();
                                parseSrcIPMACAddr(nb,cbuffer,pos);
                        
               } else if ((pos = event.indexOf(EVT_DHCP_RELEASE)) >= 0) {
                                nb.setCommand("DHCPRELEASE packet dropped");
                                pos += EVT_DHCP_RELEASE.length();
                                parseSrcIPMACAddr(nb,cbuffer,pos);
                       
               } else if ((pos = event.indexOf(EVT_HOST_AGED)) >= 0) {
                                // Host events read only a MAC after the phrase, for example from
                                // 'host aged out (MAC: 00-11-22-33-44-55)'.
                                nb.setCommand("host aged out");
                                pos += EVT_HOST_AGED.length();
                                parseSrcMACAddrOnly(nb,cbuffer,pos);
                        
               } else if ((pos = event.indexOf(EVT_HOSTLOGIN_SUCC)) >= 0) {
                                nb.setCommand("host login successful");
                                pos += EVT_HOSTLOGIN_SUCC.length();
                                parseSrcMACAddrOnly(nb,cbuffer,pos);
                       
               } else if ((pos = event.indexOf(EVT_HOST_UNAUTH)) >= 0) {
                                nb.setCommand("host unauthenticated");
                                pos += EVT_HOST_UNAUTH.length();
                                parseSrcMACAddrOnly(nb,cbuffer,pos);
                       
               } else if ((pos = event.indexOf(EVT_IP_CHANGED)) >= 0) {
                                // IP address and password changes read username and IP without the
                                // from-IP fallback.
                                nb.setCommand("IP address changed");
                                pos += EVT_IP_CHANGED.length();
                                parseUsernameSrcIP(nb,cbuffer,pos,false);
                        
               } else if (event.indexOf(EVT_NEW_ROOTPORT) >= 0) {
                                // Sets only the command. indexOf is case-sensitive, and this
                                // phrase uses a lower-case 'root' while the earlier bridge phrase
                                // uses 'Root'.
                                nb.setCommand("New root port");
             
               } else if ((pos = event.indexOf(EVT_PWD_CHANGED)) >= 0) {
                                nb.setCommand("Password changed");
                                pos += EVT_PWD_CHANGED.length();
                                parseUsernameSrcIP(nb,cbuffer,pos,false);
                    
               } else if ((pos = event.indexOf(EVT_SPOOF_ATTACK)) >= 0) {
                                // The spoofing source is read as an 'IP:' and 'MAC:' pair after
                                // 'Possible spoofing attack from'. A bare address after 'from'
                                // without the 'IP:' label does not match APTN_IP_MAC.
                                nb.setCommand("Spoofing attack");
                                pos += EVT_SPOOF_ATTACK.length();
                                parseSrcIPMACAddr(nb,cbuffer,pos);
                        
               } else if (event.indexOf(EVT_TOPOLOGY_CHANGE) >= 0) {
                                nb.setCommand("Topology changed");
                  
               } else if ((pos = event.indexOf(EVT_USER_UNAUTH)) >= 0) {
                                // Needs the 'User Name:' form with IP and MAC all present. If any
                                // is missing, no field is set, but the command still stands.
                                nb.setCommand("user unauthenticated");
                                pos += EVT_USER_UNAUTH.length();
                                parseUsernameSrcIPMAC(nb,cbuffer,pos);
                        
               } else if (event.indexOf(EVT_VID_ASSIGN) >= 0) {
                                nb.setCommand("VID assigned");
                                // Searches the whole buffer rather than from the phrase offset.
                                // For '... account: guest assigned vid 10', the username becomes
                                // guest.
                                AdaptiveMatcher m = APTN_VID_ASSIGNED.matcher(cbuffer);
                                if(m.find()){
                                          nb.setUsername(m.group(1));}  
                                
              } else if (event.indexOf(EVT_INVALID_COMMUNITY_STR) >= 0) {
                               nb.setCommand("SNMP request invalid community string");
                               parseSrcIPOnly(nb,cbuffer,0,true);
                      
             } else if (event.indexOf(EVT_COMMAND_LOG) >= 0) {
                               nb.setCommand("Command Logging");                               
                               // The username is the word directly before ': execute command ',
                               // found from the start of the buffer.
                               AdaptiveMatcher m = APTN_COMMAND_LOGGING.matcher(cbuffer);
                               if(m.find()){
                                         nb.setUsername(m.group(1));} 
                               
            } else 
                               return false;
			
		// Reached by every branch that set a command, whether or not any helper found fields.
		return true;
	}
    
    /**
     * parse device for Username and Source IP
     * @param nb
     * @param cbuff
     * @param pos
     * @param bCheckFromIP
     * @return true
     */
    public boolean parseUsernameSrcIP(INevBuilder nb, AdaptiveString cbuff, int pos, boolean bCheckFromIP){
    	// On a match, group 1 always sets the username, and group 2 sets the source only when the
    	// optional IP part matched. If it did not and bCheckFromIP is true, a second search with
    	// APTN_FROM_IP from the same offset supplies the source. If the username pattern finds
    	// nothing, the fallback is never tried and nothing is set.
    	AdaptiveMatcher m = APTN_USERNAME_IP.matcher(cbuff);
        if(m.find(pos)){
            nb.setUsername(m.group(1));
            if (m.group(2) != null){
                nb.setSrc(m.group(2));
             } else if (bCheckFromIP){
                   m = APTN_FROM_IP.matcher(cbuff);
                    if(m.find(pos)&&(m.group(1)!= null)){
                        nb.setSrc(m.group(1));
                }
            }
         }
    	// Always true, so callers cannot tell whether anything was extracted; populateNevBuilder
    	// ignores the result.
    	return true;
    }
    
    /**
     * parse device for Username,Source MAC and IP
     * @param nb
     * @param cbuff
     * @param pos
     * @return true
     */
    public boolean parseUsernameSrcIPMAC(INevBuilder nb, AdaptiveString cbuff, int pos){
        // All three groups are mandatory in the pattern, so a successful find sets username,
        // source IP and source MAC together.
        AdaptiveMatcher m = APTN_USERNAME_IP_MAC.matcher(cbuff);
        if(m.find(pos)){
            nb.setUsername(m.group(1));
            nb.setSrc(m.group(2));
            nb.setSrcMac(m.group(3));
        }
        return true;
    }
    
    /**
     * parse device for Source MAC and IP
     * @param nb
     * @param cbuff
     * @param pos
     * @return true
     */
    public boolean parseSrcIPMACAddr(INevBuilder nb, AdaptiveString cbuff, int pos){
        // Both groups are mandatory, so IP and MAC are set together or not at all.
        AdaptiveMatcher m = APTN_IP_MAC.matcher(cbuff);
        if(m.find(pos)){
            nb.setSrc(m.group(1));
            nb.setSrcMac(m.group(2));
        }
        return true;
    }
    
    /**
     * parse device for MAC only
     * @param nb
     * @param cbuff
     * @param pos
     * @return true
     */
    public boolean parseSrcMACAddrOnly(INevBuilder nb, AdaptiveString cbuff, int pos){
        // Only the MAC is taken; an IP label next to it is ignored.
        AdaptiveMatcher m = APTN_MAC_ONLY.matcher(cbuff);
        if(m.find(pos)){
            nb.setSrcMac(m.group(1));
        }
        return true;
    }
    
   /**
    * parse device for Source IP only
    * @param nb
    * @param cbuff
    * @param pos
    * @param bUseFromIP
    * @return true
    */
   public boolean parseSrcIPOnly(INevBuilder nb, AdaptiveString cbuff, int pos, boolean bUseFromIP){
        AdaptiveMatcher m;
        // bUseFromIP selects between the ' from <ip>' and ' IP: <ip>' shapes. Both patterns put
        // the address in group 1, so one extraction line serves either choice.
        if(bUseFromIP){
                       m = APTN_FROM_IP.matcher(cbuff);
            } else {
                       m = APTN_IP_ONLY.matcher(cbuff);
        }

        if(m.find(pos)){
            nb.setSrc(m.group(1));
        }
        return true;
    }
   
   /**
    * parse device for username only
    * @param nb
    * @param cbuff
    * @param pos
    * @return true
    */
   public boolean parseUsernameOnly(INevBuilder nb, AdaptiveString cbuff, int pos){
        // Reads only the 'Username:' label. The 'User Name:' form used by APTN_USERNAME_IP_MAC
        // does not match here.
        AdaptiveMatcher m = APTN_USERNAME_ONLY.matcher(cbuff);
        if(m.find(pos)){
            nb.setUsername(m.group(1));
        }
        return true;
    }
    
    /**
     * Used by populateNevBuilder for both device type setters.
     */
    @Override
    public int getDeviceTypeId() {
        return DEVICE_TYPE_ID;
    }

	/**
	 * Returns the same static delimiter set that populateNevBuilder uses for its AdaptiveString.
	 */
	@Override
	public Delimiters getDelimiters() {
		return ETS_DELIMITERS;
	}

	/**
	 * getClass() gives the runtime class, so this returns Enterasys800SeriesSwitch here and a
	 * subclass reports its own simple name.
	 */
	@Override
	public String getName() {
		return getClass().getSimpleName();
	}
}
