/*
 * Turns log events from Clean Access servers, switches and user logins into event codes of the
 * form "CCA-nnnn" and fills an event builder with the code, source MAC, source IP, username and
 * group. populateNevBuilder first sets the device type and category. It then finds the category
 * keyword and gives a default code for that category. Next it refines the code by scanning
 * parallel tables of message substrings and codes, filled in the static block, where the first hit
 * wins. The fromWhere argument sets how far it goes, and the other methods return fixed
 * identifiers for this device.
 */
package com.ixnotor.sem.dsm.cisco.nac;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ISourcePayload;

public class NAC extends NevBuilderDSM {
    
    private static final int DEVICE_TYPE = 95;
    private static final String DEVICE_CATEGORY = "CiscoNAC";
    
    private final static String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
    
    /**
     * Group 1 is the optional "(Ver. " prefix and group 2 the dotted number. Source IP extraction
     * uses group 1 to reject a version-tagged number.
     */
    private static final AdaptivePattern VERSION_PATTERN = AdaptivePattern.compile("(\\(Ver. )?" + IP);
    /**
     * Same compiled object as VERSION_PATTERN, so source IP extraction depends on its two groups.
     */
    private static final AdaptivePattern IP_PATTERN = VERSION_PATTERN;
    /**
     * Six colon-separated word runs followed by a required space, so a MAC at the very end of the
     * line is not captured.
     */
    private static final AdaptivePattern MAC_PATTERN = AdaptivePattern.compile(
            "(\\w+\\:\\w+\\:\\w+\\:\\w+\\:\\w+\\:\\w+) ");
    /**
     * The captured name may contain dots and '@', so a sentence-ending period is captured as well
     * and trimmed later in populateNevBuilder.
     */
    private static final AdaptivePattern USERID_PATTERN = AdaptivePattern.compile(
            "(?:User: |Name:|[^(?:switch)] \\[[^\\]]+\\] |\\# \\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\] |, going to logout user )([\\w\\.@]+)");
    //ID
    private static final AdaptivePattern EVENTID_PATTERN = AdaptivePattern.compile(
            "(?:Perfigo:)? (Authentication|Client|Administration|CleanAccess|CleanAccessServer|SW_Management|AP_Management|Miscellaneous):");
    /**
     * Group 2 is the name after "Provider: " or "Group:". It allows one hyphen and one space and
     * must end at a comma, e.g. "Group:Guest Users," gives "Guest Users".
     */
    private static final AdaptivePattern GROUPID_PATTERN = AdaptivePattern.compile(
            "(Provider: |Group:)(\\w+\\-?\\w*\\s?\\w*)," );
    private static final AdaptivePattern LOADID_PATTERN = AdaptivePattern.compile(
            "Load factor\\s*(\\d+)");
    
    /**
     * Each Str array runs in parallel with the Key array of the same category: the substring at
     * index i maps to the code at index i. A Key array shorter than its Str array would throw on
     * lookup.
     */
    private final static String [] StrADMIN= (new String[26]);
    private final static String [] StrCleanAccessServer = (new String[3]);
    private final static String [] StrCleanAccess = (new String[5]);
    private final static String [] StrAUTH= (new String[8]);
    private final static String [] StrSWMGMT= (new String[6]);
    
    private final static String [] KeyADMIN= (new String[26]);
    private final static String [] KeyCleanAccessServer = (new String[3]);
    private final static String [] KeyCleanAccess = (new String[5]);
    private final static String [] KeyAUTH= (new String[8]);
    private final static String [] KeySWMGMT= (new String[6]);
    
    /**
     * Parallel to pattADMIN: the regex at index k maps to the code at index k.
     */
    private final static String [] KeyPattADMIN = (new String[2]);
    
    // regex
    private static final AdaptivePattern CCA_1510 = AdaptivePattern.compile("admin user (created|modified|deleted) successfully");
    /**
     * Matches any of the three words anywhere in the event, so it is only safe as a late fallback
     * in the Administration scan.
     */
    private static final AdaptivePattern CCA_1520 = AdaptivePattern.compile("(created)|(updated)|(deleted)");
    private static final AdaptivePattern CCA_1430 = AdaptivePattern.compile("Authentication:(?:\\s)?Unable to login");
    
    /**
     * The Administration loop reads these at indices 22 and 23 as pattADMIN[i-22].
     */
    private static final AdaptivePattern[] pattADMIN = (new AdaptivePattern[2]);
    private static final AdaptivePattern[] pattAUTH = (new AdaptivePattern[1]);
    
    private static final String CCA_1441 = "Logout request";
    
    static {
       pattADMIN[0] = CCA_1510;
       pattADMIN[1] = CCA_1520;
       
       pattAUTH[0] = CCA_1430;
       
       KeyPattADMIN[0]="CCA-1510";
       KeyPattADMIN[1]="CCA-1520";
        
       // The first contained substring wins, so order matters: index 1 is text inside index 0. A
       // login-succeeded message must therefore hit index 0 (CCA-1100) before index 1 (CCA-1000).
       StrADMIN[0]="Administration:Admin user session is created, login succeeded.";
       StrADMIN[1]="Admin user session is created";
       StrADMIN[2]="Invalid admin credentials";
       StrADMIN[3]="Administration:Admin user logged out.";
       StrADMIN[4]="Administration:Admin user session expired, automatically logged out.";
       StrADMIN[5]="Administration:Cisco Clean Access product license is valid";
       StrADMIN[6]="Administration:Cisco Clean Access product license is invalid or expired";
       StrADMIN[7]="Administration:License check failed:";
       StrADMIN[8]="Administration:Maximum limit for Clean Access Servers supported has been reached";
       StrADMIN[9]="Administration:Maximum limit for users supported per Clean Access Server has been reached";
       StrADMIN[10]="Administration:AutoConnectManager failed relinking CAM with CAS";
       StrADMIN[11]="Administration:AutoConnectManager successfully re_linked CAM with CAS";
       // Index 12 must come before index 13, because index 13 is a prefix of it and would
       // otherwise claim the "all" case.
       StrADMIN[12]="Administration:Could not update policy to all";
       StrADMIN[13]="Administration:Could not update policy to";
       StrADMIN[14]="added to certified device list";
       StrADMIN[15]="removed from the certified device list";
       StrADMIN[16]="Administration:Certified device list cleared";
       StrADMIN[17]="report is added to the DownloadManager";
       StrADMIN[18]="forcefully logged out by";
       StrADMIN[19]="user account created successfully";
       StrADMIN[20]="user account updated successfully";
       StrADMIN[21]="user account deleted successfully";
       StrADMIN[22]="Administration:The system detects that it has just been upgraded";
       StrADMIN[23]="Administration:SNMP Enabled";
       StrADMIN[24]="Administration:SNMP Disabled";
       // Every event in the Administration branch contains "Administration:", since
       // EVENTID_PATTERN required it. The scan therefore ends here at the latest with CCA-1604.
       StrADMIN[25]="Administration:";
       
       StrCleanAccessServer[0]="Load factor";
       StrCleanAccessServer[1]="has been disconnected";
       StrCleanAccessServer[2]="is inaccessible";
      
       StrCleanAccess[0]="Holes reported by plugin";
       StrCleanAccess[1]="is successful.";
       StrCleanAccess[2]="failed.";
       StrCleanAccess[3]="CleanAccess:Automatic Update";
       StrCleanAccess[4]="CleanAccess:Automatic";
       
       // Indices 0 to 2 are the successful logins; populateNevBuilder sets identity flags only for
       // these.
       StrAUTH[0]="Successfully logged in temporary role";
       StrAUTH[1]="Successfully logged in,";
       StrAUTH[2]="Successfully logged in as out-of-band user";
       StrAUTH[3]="Authentication:Invalid username or password";
       StrAUTH[4]="Logged out successfully";
       StrAUTH[5]="Session Timeout";
       StrAUTH[6]="Forcefully logged out by";
       StrAUTH[7]="Authentication:Kick users";
       
       StrSWMGMT[0]="SW_Management:Received Link-Down trap from switch";
       StrSWMGMT[1]="SW_Management:Kicked OOB user";
       StrSWMGMT[2]="SW_Management:There are multiple MAC addresses associated with switch";
       StrSWMGMT[3]="SW_Management:System cannot process SNMP";
       StrSWMGMT[4]="SW_Management:SNMP trap event is received from switch";
       StrSWMGMT[5]="Successfully remove Out-of-Band user";
       
       KeyADMIN[0]= "CCA-1100";
       KeyADMIN[1]= "CCA-1000";
       KeyADMIN[2]= "CCA-1101";
       KeyADMIN[3]= "CCA-1102";
       KeyADMIN[4]= "CCA-1103";
       KeyADMIN[5]= "CCA-1200";
       KeyADMIN[6]= "CCA-1201";
       KeyADMIN[7]= "CCA-1202";
       KeyADMIN[8]= "CCA-1203";
       KeyADMIN[9]= "CCA-1204";
       KeyADMIN[10]= "CCA-1304";
       KeyADMIN[11]= "CCA-1305";
       KeyADMIN[12]= "CCA-1307";
       KeyADMIN[13]= "CCA-1306";
       KeyADMIN[14]= "CCA-1401";
       KeyADMIN[15]= "CCA-1402";
       KeyADMIN[16]= "CCA-1403";
       KeyADMIN[17]= "CCA-1410";
       KeyADMIN[18]= "CCA-1445";
       KeyADMIN[19]= "CCA-1500";
       KeyADMIN[20]= "CCA-1501";
       KeyADMIN[21]= "CCA-1502";
       KeyADMIN[22]= "CCA-1605";
       KeyADMIN[23]= "CCA-1700";
       KeyADMIN[24]= "CCA-1701";
       KeyADMIN[25]= "CCA-1604";
       
       KeyCleanAccessServer[0]="CCA-1300";
       KeyCleanAccessServer[1]="CCA-1302";
       KeyCleanAccessServer[2]="CCA-1303";
       
       KeyCleanAccess[0]="CCA-1420";
       KeyCleanAccess[1]="CCA-1600";
       KeyCleanAccess[2]="CCA-1601";
       KeyCleanAccess[3]="CCA-1603";
       KeyCleanAccess[4]="CCA-1602";
       
       KeyAUTH[0]="CCA-1421";
       KeyAUTH[1]="CCA-1422";
       KeyAUTH[2]="CCA-1423";
       KeyAUTH[3]="CCA-1431";
       KeyAUTH[4]="CCA-1440";
       KeyAUTH[5]="CCA-1443";
       KeyAUTH[6]="CCA-1444";
       KeyAUTH[7]="CCA-1447";
       
       KeySWMGMT[0]="CCA-1442";
       KeySWMGMT[1]="CCA-1446";
       KeySWMGMT[2]="CCA-1450";
       KeySWMGMT[3]="CCA-1451";
       KeySWMGMT[4]="CCA-1452";
       KeySWMGMT[5]="CCA-1453";
    }
   
    
    /**
     * Returns false when no known category keyword is found, and true otherwise. The command is
     * set to the final code, not to the category name it holds for a moment.
     */
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(getDeviceTypeId());
        nb.setDeviceCategory(DEVICE_CATEGORY);
        
        // With fromWhere 2 only the device type and category are filled in; the payload is not
        // parsed.
        if (fromWhere == 2) {
            return true;
        }
        
        int position = 0; 
        int idpos = 0;
        
        // The matchers run on cbuffer, while substring tests use event. Both hold the same text.
        String event = nb.getPayload().generatePayloadString();
        AdaptiveString cbuffer = new AdaptiveString(event);
        AdaptiveMatcher m = EVENTID_PATTERN.matcher(cbuffer);
        if (!m.find(position)) {
            return false;
        }
        nb.setCommand(m.group(1));
        // idpos marks the end of the category keyword, so the later IP search skips any address
        // that comes before it.
        idpos=m.end();
		
		if ("Administration".equals(nb.getCommand())) {
		    nb.setCommand("CCA-1001");
			for (int i=0; i<StrADMIN.length; i++) {
			    // At indices 22 and 23 the regex runs before the substring test for that index. A
			    // line such as "admin user deleted successfully" that missed every earlier
			    // substring therefore gets CCA-1510.
			    if (22 == i || 23 == i ) {
			        m = pattADMIN[i-22].matcher(cbuffer);
			        if (m.find()) {
			            nb.setCommand(KeyPattADMIN[i-22]);
			            break;
			        }
			    }
			    if (event.contains(StrADMIN[i])) {
			        nb.setCommand(KeyADMIN[i]);
			        break;
			    }
			} //end for
		}
		else if ("CleanAccessServer".equals(nb.getCommand())) {
		    nb.setCommand("CCA-1002");
            m = LOADID_PATTERN.matcher(cbuffer); 
		    for (int i=0; i<StrCleanAccessServer.length; i++){
		        if (event.contains(StrCleanAccessServer[i])) {
		            // When the Load factor number is above 500 the code is CCA-1301 instead of the
		            // table code, e.g. 650 gives CCA-1301 and 200 gives CCA-1300.
		            if (m.find() && 500 < NevBuilder.getInt(m.group(1))) {
		                nb.setCommand("CCA-1301");
		                break;
		            }
		            nb.setCommand(KeyCleanAccessServer[i]);
		            break;
		        }
		    }
		}
		else if ("CleanAccess".equals(nb.getCommand())) {
		    nb.setCommand("CCA-1004");
		    for (int i=0; i<StrCleanAccess.length; i++){
		        if (event.contains(StrCleanAccess[i])) {
		            nb.setCommand(KeyCleanAccess[i]);
		            break;
		        }
		    } //end for 
		}
		else if ("Authentication".equals(nb.getCommand())) {
		    m = pattAUTH[0].matcher(cbuffer);
		    nb.setCommand("CCA-1003");
		    for (int i=0; i<StrAUTH.length; i++){
		        // "Unable to login" is tested before the substrings. A failed login sets no
		        // identity flags.
		        if (m.find()) {
		            nb.setCommand("CCA-1430");
		            break;
		        } //end if
		        if (event.contains(StrAUTH[i])) {
		            nb.setCommand(KeyAUTH[i]);
		            // Indices 0 to 2 are the successful-login messages, the only matches that mark
		            // the event with identity flags.
		            if (i < 3) {
		                nb.setIdentityFlags(11);
		            }
		            break;
		        }
		    } //end for (int i=0;
		}
		else if ("SW_Management".equals(nb.getCommand())) {
		    nb.setCommand("CCA-1005");
		    for (int i=0; i<StrSWMGMT.length; i++){
		        if (event.contains(StrSWMGMT[i])) {
		            nb.setCommand(KeySWMGMT[i]);
		            break;
		        }
		    }
		}
		else if ("Client".equals(nb.getCommand())) {
            // Client events have only two outcomes: a logout request or the Client default.
            if (event.contains(CCA_1441)) {
                nb.setCommand("CCA-1441");
            } else {
                nb.setCommand("CCA-1007");
            }
		}
		else if ("AP_Management".equals(nb.getCommand())) {
		    nb.setCommand("CCA-1006");
		}
		else if ("Miscellaneous".equals(nb.getCommand())) {
		    nb.setCommand("CCA-1009");
		}
		else { return false; }
		
		// With fromWhere 1 the method stops once the code is chosen, and no MAC, IP, user or group
		// fields are filled in.
		if (fromWhere == 1) {
		    return true;
		}
		
		// get SourceMac
		m = MAC_PATTERN.matcher(cbuffer);
		// position moves past the MAC so the group search can start after it when no IP or user
		// match advances position further.
		if (m.find(position)) {
		    nb.setSrcMac(m.group(1));
            position = m.end();
		}
		// get SourceIP
		m = IP_PATTERN.matcher(cbuffer);
		// Only the first dotted number after the category keyword is examined. If it carries the
		// "(Ver. " prefix, no source IP is set at all, even if a real address follows.
		if (m.find(idpos)) {
		    if (m.group(1) == null) {
    			nb.setSrc(m.group(2));
    			position = m.end();
		    }
		}

		
		// get Username
		m = USERID_PATTERN.matcher(cbuffer);
		// Searched from the start of the event, not from position, so a username can come before
		// the MAC or IP.
		if (m.find()) {
		    String userid = m.group(1);
		    // Trims one trailing period, e.g. "admin1." becomes "admin1".
		    if (userid.endsWith(".")) {
		        userid = userid.substring(0, userid.length() - 1);
            }
			nb.setUsername(userid);
			position = m.end();		
		}
		
		// get GroupName
		m = GROUPID_PATTERN.matcher(cbuffer);
		// Starts at the end of the latest match among username, IP and MAC, or at 0 when none
		// matched, so a group name before the username is skipped.
		if (m.find(position)) {
			nb.setGroupName(m.group(2));
		}

	    return true;	   
            
	}//populateNevBuilder

    public String getName() {
        return "NAC";
    }

    /**
     * Fixed fallback QID for events this parser cannot classify.
     */
    protected int getUnknownCategoryQID() {
        return 1195821;
    }

    public String getParentCategory() {
        return DEVICE_CATEGORY;
    }
    
    public String getCategory() {
        return DEVICE_CATEGORY;
    }

    public String getCategory(ISourcePayload payload) {
        return DEVICE_CATEGORY;
    }

    public int getDeviceMappingId(ISourcePayload payload) {
        return DEVICE_TYPE;
    }

    /**
     * Both device type methods return the same constant that populateNevBuilder writes as device
     * type and QID-map device type.
     */
    public int getDeviceTypeId() {
        return DEVICE_TYPE;
    }

    /**
     * Returns the DELIMITERS inherited from NevBuilderDSM unchanged.
     */
    public Delimiters getDelimiters() {
        return DELIMITERS;
    }

}
