/*
 * Rewrites fields of an event whose payload is in LEEF form. The constructor fills two shared
 * static tables, one from disposition codes to action names and one from category codes to
 * category names. build reads the command, username and device category from the event builder and
 * clears a "-" username. For commands containing "transaction:", it then replaces the command with
 * the name of the disposition taken from the parsed LEEF payload, and replaces the category code
 * with its name, with the word Custom, or with a normalized number. Because build is an instance
 * method, the constructor has always filled the tables before build runs.
 */
package com.ixnotor.sem.dsm.websense.vseries.ext;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.build.base.BuildContainer;
import com.ixnotor.sem.dsm.build.base.IMatcherDelegate;
import com.ixnotor.sem.dsm.templates.leef.LEEFEvent;
import com.ixnotor.sem.dsm.templates.leef.LEEFParser;

import java.util.HashMap;

/**
 * Delegate to process incoming events from Websense V-Series devices 
 *
 */
    public class TritonDelegate implements IMatcherDelegate {

    	/**
    	 * Used only when a category code fails to parse as an integer, and then only at debug
    	 * level.
    	 */
    	private ILogger logger = FrameworksContext.getInstance().getLogger(TritonDelegate.class);

    	/**
    	 * Every new instance puts the same keys with the same values into the static maps, so
    	 * repeated construction overwrites entries without changing their content; the maps stay
    	 * empty until the first instance is made.
    	 */
    	public TritonDelegate() {
		// Keys are decimal strings matched exactly against the LEEF disposition field, so "01"
		// would not find the entry for "1".
		dispositionMap.put("0", "URL_OK");
		dispositionMap.put("1", "URL_BLOCKED");
		dispositionMap.put("2", "SITE_OK");
		dispositionMap.put("3", "SITE_BLOCKED");
		dispositionMap.put("4", "USR_OK");
		dispositionMap.put("5", "USR_BLOCKED");
		dispositionMap.put("1024", "FILTERED_AND_PASSED");
		dispositionMap.put("1025", "CATEGORY_BLOCKED");
		dispositionMap.put("1026", "CATEGORY_NOT_BLOCKED");
		dispositionMap.put("1027", "CATEGORY_BLOCKED_CUSTOM_DENY");
		dispositionMap.put("1028", "CATEGORY_NOT_BLOCKED_CUSTOM_PERMIT");
		dispositionMap.put("1029", "ALWAYS_BLOCKED");
		dispositionMap.put("1030", "NEVER_BLOCKED");
		dispositionMap.put("1031", "PERMIT_LIST_ONLY");
		dispositionMap.put("1032", "KEYWORD_BLOCKED");
		dispositionMap.put("1033", "LICENSE_LEVEL_EXCEEDED_BLOCKED");
		dispositionMap.put("1034", "LICENSE_LEVEL_EXCEEDED_NOT_BLOCKED");
		dispositionMap.put("1035", "PASSWORD_OVERRIDE_PAGE_RETURNED");
		dispositionMap.put("1036", "PASSWORD_OVERRIDER_NOT_BLOCKED_REDIRECTED");
		dispositionMap.put("1037", "PASSWORD_OVERRIDER_NOT_BLOCKED");
		dispositionMap.put("1038", "BLOCK_PAGE_RETURNED");
		dispositionMap.put("1039", "SAVE_BUTTON_PUSHED");
		dispositionMap.put("1040", "CONTINUE_USER_NOT_BLOCKED");
		dispositionMap.put("1041", "AUTHENTICATION_REQUIRED_BLOCKED");
		dispositionMap.put("1042", "CATEGORY_NOT_PURCHASED");
		dispositionMap.put("1043", "QUOTA_USER_NOT_BLOCKED");
		dispositionMap.put("1044", "KEYWORD_NOT_BLOCKED");
		dispositionMap.put("1045", "NETWORK_BANDWIDTH_BLOCKED");
		dispositionMap.put("1046", "PROTOCOL_BANDWIDTH_BLOCKED");
		dispositionMap.put("1047", "FILE_TYPE_BLOCKED");
		dispositionMap.put("1048", "FILE_TYPE_NOT_BLOCKED");
		dispositionMap.put("1049", "PROTO_BLOCKED");

		// Any disposition code absent from this table, such as 1062, makes build set the command
		// to null.
		dispositionMap.put("1050", "PROTO_NOT_BLOCKED");
		dispositionMap.put("1051", "PROTO_NO_RULE");
		dispositionMap.put("1052", "PERMITTED_BY_YES_LIST");
		dispositionMap.put("1053", "SAFE_SEARCH_REDIRECT");
		dispositionMap.put("1054", "CONTINUE_USER_BLOCKED");
		dispositionMap.put("1055", "QUOTA_USER_BLOCKED");
		dispositionMap.put("1056", "PROTOCOL_NOT_PURCHASED");
		dispositionMap.put("1057", "SECURITY_OVERRIDE_BLOCKED");
		dispositionMap.put("1058", "HOSTED_AV_BLOCKED_INBOUND");
		dispositionMap.put("1059", "HOSTED_AV_BLOCKED_OUTBOUND");
		dispositionMap.put("1060", "PERMITTED_BY_POLICY_EXCEPTION");
		dispositionMap.put("1061", "BLOCKED_BY_POLICY_EXCEPTION");

		// 1280 and 1536 masks

		dispositionMap.put("1281", "CATEGORY_BLOCKED_REAL_TIME");
		// Each real-time code in this run is its counterpart above plus 256: 1282 is 1026
		// CATEGORY_NOT_BLOCKED plus 256, and 1313 is 1057 SECURITY_OVERRIDE_BLOCKED plus 256.
		dispositionMap.put("1282", "CATEGORY_NOT_BLOCKED_REAL_TIME");
		dispositionMap.put("1293", "PASSWORD_OVERRIDER_NOT_BLOCKED_REAL_TIME");
		dispositionMap.put("1296", "CONTINUE_USER_NOT_BLOCKED_REAL_TIME");
		dispositionMap.put("1299", "QUOTA_USER_NOT_BLOCKED_REAL_TIME");
		dispositionMap.put("1301", "NETWORK_BANDWIDTH_BLOCKED_REAL_TIME");
		dispositionMap.put("1302", "PROTOCOL_BANDWIDTH_BLOCKED_REAL_TIME");
		dispositionMap.put("1303", "FILE_TYPE_BLOCKED_REAL_TIME");
		dispositionMap.put("1304", "FILE_TYPE_NOT_BLOCKED_REAL_TIME");
		dispositionMap.put("1310", "CONTINUE_USER_BLOCKED_REAL_TIME");
		dispositionMap.put("1311", "QUOTA_USER_BLOCKED_REAL_TIME");
		dispositionMap.put("1313", "SECURITY_OVERRIDE_BLOCKED_REAL_TIME");
		dispositionMap.put("1537", "LINK_ANALYSIS_NOT_BLOCKED_REAL_TIME");
		dispositionMap.put("1538", "WEB20_NOT_BLOCKED_REAL_TIME");
		dispositionMap.put("1539", "WEB20_PLUS_LINK_ANALYSIS_NOT_BLOCKED_REAL_TIME");
		dispositionMap.put("1553", "LINK_ANALYSIS_BLOCKED_REAL_TIME");
		dispositionMap.put("1554", "WEB20_BLOCKED_REAL_TIME");
		dispositionMap.put("1555", "WEB20_PLUS_LINK_ANALYSIS_BLOCKED_REAL_TIME");
		dispositionMap.put("1556", "ZIPBOMB_PERMITTED_REAL_TIME");
		dispositionMap.put("1557", "ZIPBOMB_BLOCKED_REAL_TIME");

		// Only 1279 is given the name UNKNOWN; a code missing from the table yields a null
		// command, not this name.
		dispositionMap.put("1279", "UNKNOWN");

		// Category keys are exact decimal strings; numbers skipped in the sequence, such as 30 to
		// 63 or 71, have no name and fall to the numeric handling in build.
		categoryMap.put("1", "Adult Material");
		categoryMap.put("2", "Business and Economy");
		categoryMap.put("3", "Education");
		categoryMap.put("4", "Government");
		categoryMap.put("5", "News and Media");
		categoryMap.put("6", "Religion");
		categoryMap.put("7", "Society and Lifestyles");
		categoryMap.put("8", "Special Events");
		categoryMap.put("9", "Information Technology");
		categoryMap.put("10", "Abortion");
		categoryMap.put("11", "Advocacy Groups");
		categoryMap.put("12", "Entertainment");
		categoryMap.put("13", "Gambling");
		categoryMap.put("14", "Games");
		categoryMap.put("15", "Illegal or Questionable");
		categoryMap.put("16", "Job Search");
		categoryMap.put("17", "Shopping");
		categoryMap.put("18", "Sports");
		categoryMap.put("19", "Tasteless");
		categoryMap.put("20", "Travel");
		categoryMap.put("21", "Vehicles");
		categoryMap.put("22", "Violence");
		categoryMap.put("23", "Weapons");
		categoryMap.put("24", "Drugs");
		categoryMap.put("25", "Militancy and Extremist");
		categoryMap.put("26", "Racism and Hate");
		categoryMap.put("27", "Health");
		categoryMap.put("28", "URL Translation Sites");
		categoryMap.put("29", "Advertisements");

		categoryMap.put("64", "User-Defined");
		categoryMap.put("65", "Nudity");
		categoryMap.put("66", "Adult Content");
		categoryMap.put("67", "Sex");
		categoryMap.put("68", "Financial Data and Services");
		categoryMap.put("69", "Cultural Institutions");
		categoryMap.put("70", "MP3 and Audio Download Services");
		categoryMap.put("72", "Military");
		categoryMap.put("73", "Political Organizations");
		categoryMap.put("74", "General Email");
		categoryMap.put("75", "Proxy Avoidance");
		categoryMap.put("76", "Search Engines and Portals");
		categoryMap.put("78", "Web Hosting");
		categoryMap.put("79", "Web Chat");
		categoryMap.put("80", "Hacking");
		categoryMap.put("81", "Alternative Journals");
		categoryMap.put("82", "Non-Traditional Religions and Occult and Folklore");
		categoryMap.put("83", "Traditional Religions");
		categoryMap.put("84", "Restaurants and Dining");
		categoryMap.put("85", "Gay or Lesbian or Bisexual Interest");
		categoryMap.put("86", "Personals and Dating");
		categoryMap.put("87", "Alcohol and Tobacco");
		categoryMap.put("88", "Prescribed Medications");
		categoryMap.put("89", "Supplements and Unregulated Compounds");
		categoryMap.put("90", "Abused Drugs");
		categoryMap.put("91", "Internet Communication");
		categoryMap.put("92", "Pro-Choice");
		categoryMap.put("93", "Pro-Life");
		categoryMap.put("94", "Sex Education");
		categoryMap.put("95", "Lingerie and Swimsuit");
		categoryMap.put("96", "Online Brokerage and Trading");
		categoryMap.put("97", "Educational Institutions");
		categoryMap.put("98", "Instant Messaging");
		categoryMap.put("99", "Freeware and Software Download");
		categoryMap.put("100", "Pay-to-Surf");
		categoryMap.put("101", "Internet Auctions");
		categoryMap.put("102", "Real Estate");
		categoryMap.put("103", "Hobbies");
		categoryMap.put("107", "Sport Hunting and Gun Clubs");
		categoryMap.put("108", "Internet Telephony");
		categoryMap.put("109", "Streaming Media");
		categoryMap.put("110", "Productivity");
		categoryMap.put("111", "Marijuana");
		categoryMap.put("112", "Message Boards and Forums");
		categoryMap.put("113", "Personal Network Storage and Backup");
		categoryMap.put("114", "Internet Radio and TV");
		categoryMap.put("115", "Peer-to-Peer File Sharing");
		categoryMap.put("116", "Bandwidth");
		categoryMap.put("117", "Social Networking");
		categoryMap.put("118", "Educational Materials");
		categoryMap.put("121", "Reference Materials");
		categoryMap.put("122", "Social Organizations");
		categoryMap.put("123", "Service and Philanthropic Organizations");
		categoryMap.put("124", "Social and Affiliation Organizations");
		categoryMap.put("125", "Professional and Worker Organizations");
		categoryMap.put("126", "Security");
		categoryMap.put("128", "Malicious Web Sites");
		categoryMap.put("138", "Computer Security");
		categoryMap.put("146", "Miscellaneous");
		categoryMap.put("147", "Images (Media)");
		categoryMap.put("148", "Image Servers");
		categoryMap.put("149", "Private IP Addresses");
		categoryMap.put("150", "Content Delivery Networks");
		categoryMap.put("151", "Dynamic Content");
		categoryMap.put("152", "Network Errors");
		categoryMap.put("153", "Uncategorized");
		categoryMap.put("154", "Spyware");
		categoryMap.put("156", "File Download Servers");
		categoryMap.put("164", "Phishing and Other Frauds");
		categoryMap.put("166", "Keyloggers");
		categoryMap.put("167", "Potentially Unwanted Software");

		categoryMap.put("172", "Bot Networks");
		categoryMap.put("191", "Extended Protection");
		categoryMap.put("192", "Elevated Exposure");
		categoryMap.put("193", "Emerging Exploits");
		categoryMap.put("194", "Potentially Damaging Content");
		categoryMap.put("195", "Organizational Email");
		categoryMap.put("196", "Text and Media Messaging");
		categoryMap.put("200", "Web and Email Spam");
		categoryMap.put("201", "Web Collaboration");
		categoryMap.put("202", "Parked Domain");
		categoryMap.put("203", "Hosted Business Applications");
		categoryMap.put("204", "Blogs and Personal Sites");
		categoryMap.put("205", "Malicious Embedded Link");
		categoryMap.put("206", "Malicious Embedded iFrame");
		categoryMap.put("207", "Suspicious Embedded Link");
		categoryMap.put("208", "Surveillance");
		categoryMap.put("209", "Educational Video");
		categoryMap.put("210", "Entertainment Video");
		categoryMap.put("211", "Viral Video");
		categoryMap.put("212", "Dynamic DNS");
		categoryMap.put("213", "Potentially Exploited Documents");
		categoryMap.put("214", "Mobile Malware");
		categoryMap.put("215", "Unauthorized Mobile Marketplaces");
		categoryMap.put("216", "Custom-Encrypted Uploads");
		categoryMap.put("217", "Files Containing Passwords");
		categoryMap.put("218", "Advanced Malware Command and Control");
		categoryMap.put("219", "Advanced Malware Payloads");
		// Codes from 1500 up are still below the 1899 threshold in build, so an unlisted one such
		// as 1515 is kept as the number "1515" rather than becoming Custom.
		categoryMap.put("1500", "Social Web Controls - Facebook");
		categoryMap.put("1501", "LinkedIn Updates");
		categoryMap.put("1502", "LinkedIn Mail");
		categoryMap.put("1503", "LinkedIn Connections");
		categoryMap.put("1504", "LinkedIn Jobs");
		categoryMap.put("1505", "Facebook Posting");
		categoryMap.put("1506", "Facebook Commenting");
		categoryMap.put("1507", "Facebook Friends");
		categoryMap.put("1508", "Facebook Photo Upload");
		categoryMap.put("1509", "Facebook Mail");
		categoryMap.put("1510", "Facebook Events");
		categoryMap.put("1511", "YouTube Commenting");
		categoryMap.put("1512", "YouTube Video Upload");
		categoryMap.put("1513", "Facebook Apps");
		categoryMap.put("1514", "Facebook Chat");
		categoryMap.put("1516", "Facebook Questions");
		categoryMap.put("1517", "Facebook Video Upload");
		categoryMap.put("1518", "Facebook Groups");
		categoryMap.put("1519", "Twitter Posting");
		categoryMap.put("1520", "Twitter Mail");
		categoryMap.put("1521", "Twitter Follow");
		categoryMap.put("1523", "YouTube Sharing");
		categoryMap.put("1524", "Facebook Games");
		categoryMap.put("1525", "Social Web Controls - YouTube");
		categoryMap.put("1526", "Social Web Controls - Twitter");

		categoryMap.put("1527", "Social Web Controls - LinkedIn");
		categoryMap.put("1528", "Social Web Controls - Various");
		categoryMap.put("1529", "Craigslist Posting");
		categoryMap.put("1530", "WordPress Posting");
		categoryMap.put("1531", "WordPress Commenting");

		// 1801 is the highest named code; any numeric code of 1899 or more that is not in this
		// table is reported as Custom.
		categoryMap.put("1801", "Network Agent");
	}

	/**
	 * Static, so one table is shared by all instances, and the constructor fills it rather than a
	 * static initializer.
	 */
	private static HashMap<String, String> dispositionMap = new HashMap<String, String>();

       /**
        * A lookup with a null category returns null here, because HashMap accepts a null key.
        */
       private static HashMap<String, String> categoryMap = new HashMap<String, String>();

	

       /**
       * Clears a "-" username and, for transaction events, maps the disposition and category codes to names.
       * 
       * @param container The handle to the BuildContainer object
       */
       public void build(BuildContainer container) throws Exception {
            // we can access the NevBuilder by using the container.
            INevBuilder nevb = container.getNevBuilder();
            
    	  // The command is dereferenced below without a null check, so the builder must already
    	  // hold a command when build runs.
    	  String command = nevb.getCommand();
    	  
    	  String username = nevb.getUsername();
	   // Read once on entry, so the lookup below uses the category the builder held before this
	   // method changed anything.
	   String category = nevb.getDeviceCategory();
    	  
    	  // The payload is rebuilt and parsed as LEEF on every call, even when the event is not a
    	  // transaction and the parsed fields are never read.
    	  String event = nevb.buildPayloadString();
    	  LEEFParser parser = new LEEFParser();
    	  LEEFEvent leefEvent = (LEEFEvent) parser.parseFormat(event);

	 	  // Clears the username only when it is exactly "-"; an empty string or " -" is left as it
	 	  // is.
	 	  if(username != null && username.equals("-")){
	 		  nevb.setUsername(null);
	 	  }

	   // only transaction events get their disposition and category mapped
	   if (command.indexOf("transaction:") >= 0)
	   {
		   String disposition = leefEvent.getField("disposition");
		   // The command is replaced whenever this branch runs: "1025" becomes CATEGORY_BLOCKED,
		   // while a disposition with no entry, such as "1062", sets it to null.
		   nevb.setCommand(dispositionMap.get(disposition));

		   // A null category also yields null here and then fails the parse below with a
		   // NumberFormatException.
		   String checkCategory = categoryMap.get(category);
		   if (checkCategory != null)
		   {
    		    	// A named category replaces the numeric code, so "13" becomes "Gambling".
    		    	nevb.setDeviceCategory(checkCategory);
		   }
		   else
		   {
    			try
    			{
    				// "71" has no name and parses to 71, so it stays "71"; "2000" becomes Custom;
    				// "007" misses the exact-string lookup above and is written back as "7"
    				// without being mapped to a name.
    				int iCategory = Integer.parseInt(category);
				// Codes from 1899 upward are all reported as Custom, whatever their value.
				if (iCategory >= 1899)
				{
					nevb.setDeviceCategory("Custom");
				}
				else {
            				// The parsed value is written back in canonical form, so a leading "+"
            				// or leading zeros are dropped: "+12" becomes "12".
            				nevb.setDeviceCategory(Integer.toString(iCategory));
            		 	}
    			}
    			catch (Exception e){
    				// A non-numeric or null category leaves the device category as it was; this
    				// debug message is the only trace.
    				if (logger.isDebugEnabled()) {
    					logger.debug("category field must be a numeric value");
    				}
    			}
		   }
	   }
     }
}
