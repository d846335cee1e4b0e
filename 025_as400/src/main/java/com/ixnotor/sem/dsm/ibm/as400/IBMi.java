/*
 * Normalizes IBM i (AS400) log payloads into an INevBuilder by walking a fixed tree of matchers
 * built once in the static initializer. populateNevBuilder first sets the device identifiers and
 * takes a syslog header timestamp when the payload begins with '<'. It then calls traverseNodes
 * from rootNode. Each node tests the payload with a substring check or a regex, and on a hit it
 * writes its capture groups into the builder through NormalizedFields and visits its children,
 * which resume searching where the parent's match ended. setIdentity then flags identity events,
 * and the payload counts as recognized only when some node has set a command.
 */
package com.ixnotor.sem.dsm.ibm.as400;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DSM builder for IBM IBMi (AS400) log messages.
 *
 */
public class IBMi extends NevBuilderDSM {

	/**
	 * Used only at debug level, so date parse failures leave no trace unless debug logging is on.
	 */
	private static final ILogger logger = FrameworksContext.getInstance().getLogger(IBMi.class);
	
    /////////////////////////////////
    // Constants
    /////////////////////////////////

    public static final int DEVICE_TYPE = 148;
    public static final int QIDMAP_DEVICE_TYPE = 148;

    /** Device category for all AS400 device types */
    public static final String DEVICE_CATEGORY = "as400";
    
    /** Port regex */
    private static final String PORT = "\\d{1,5}";

    /** IP address regex */
    private static final String IP = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
    
    /** Syslog timestamp regex */
    private static final String DATE = "(\\w{3}\\s+\\d{1,2}\\s+\\d{2}:\\d{2}:\\d{2})";
    
    /**
     * Layout of the timestamp captured by the EVENT_FORM_2 nodes and parsed by
     * NormalizedFields.DATE: 24-hour time with dot-separated time parts.
     */
    private static final String DATE_STRING = "yyyy-MM-dd-HH.mm.ss";
    /**
     * Syslog header layout; it carries no year, so the parsed Date falls in 1970 until
     * populateNevBuilder replaces the year.
     */
    private static final String DATE_STRING_2 = "MMM dd HH:mm:ss";
    
    /**
     * Compiled once for the syslog header; its single group holds month, day and time.
     */
    private static final AdaptivePattern DATE_PATTERN = AdaptivePattern.compile(DATE);
    
    /** Delimiters */
    private static final Delimiters DELIMITERS = DelimitersFactory.createDelimiters(" :.|!");
    
    /**Root Node for traversing events */
    private static PatternNode rootNode;
    
    /**Events that require identities to be logged*/
    private static final HashSet<String> IDENTITY_SET = new HashSet<String>();
    static {
    	// Commands in this set get identity flags from setIdentity when the source is not "-1" and
    	// a username is set.
    	IDENTITY_SET.add("GRE7441");
    	// Runs after IDENTITY_SET is initialized and builds the tree once per class load; every
    	// instance then reads the same rootNode.
    	populateNodes();
    }
    
    /** Convenience Enum that will populate some of the Normalized Event Values that appear with increased regularity */
   public static enum NormalizedFields{
	   
	   COMMAND,
	   USERNAME,
	   SRC_IP,
	   DST_IP,
	   SRC_PORT,
	   DST_PORT,
	   DATE
	   ;
	   
	   /**
	    * Writes one captured group to the builder field this constant names, casting s to String.
	    * Each call overwrites any value set earlier, so the last matching node in traversal order
	    * wins.
	    */
	   public void evalNevB(INevBuilder nb, Object s){
		   
		   switch(this){
		   		case COMMAND: 
		   			nb.setCommand((String)s);
		   			break;
		   		case USERNAME:
		   			nb.setUsername((String)s);
		   			break;
		   		case SRC_IP:
		   			nb.setSrc((String)s);
		   			break;
		   		case DST_IP:
		   			nb.setDst((String)s);
		   			break;
		   		case SRC_PORT:
		   			nb.setSrcPort((String)s);
		   			break;
		   		case DST_PORT:
		   			nb.setDstPort((String)s);
		   			break;
		   		case DATE:
		   			try {
		   				// A new formatter per call, since SimpleDateFormat holds mutable parse
		   				// state and must not be shared across threads.
		   				SimpleDateFormat sdf = new SimpleDateFormat(DATE_STRING);
						nb.setDeviceTime(sdf.parse((String)s).getTime());
					} catch (ParseException pe) {
						// On an unparsable value the device time is left as it was.
						if (logger.isDebugEnabled()) {
							logger.debug("There was a parse exception attempting to parse the date for IBM iSeries.", pe);
						}
					}
		   			break;
		   		default:
		   			break;
		   }
	   }
   }
    
    /**
     * Helper class that allows us easily traverse through different events.
     *
     */
    private static class PatternNode{
    	
    	/**
    	 * Command to set when the node matches; every node built in populateNodes passes null, so
    	 * commands come from COMMAND captures instead.
    	 */
    	public String eventID;
    	
    	/**
    	 * Chooses in traverseNodes between regex matching (adaptivePattern or pattern) and the
    	 * indexOf substring test.
    	 */
    	public boolean isPattern;
    	
    	/**
    	 * Substring whose presence anywhere in the payload counts as a match; the empty string is
    	 * found at position 0 of any payload, which is how rootNode always matches.
    	 */
    	public String indexOf;
    	public Pattern pattern;
    	
    	/**
    	 * Checked before pattern in traverseNodes; its fields are read without a null check, so a
    	 * node built with it needs fields set.
    	 */
    	public AdaptivePattern adaptivePattern;
    	       	
    	/**
    	 * Targets for capture groups in order: entry i receives group i+1, so its size must not
    	 * exceed the pattern's group count.
    	 */
    	public ArrayList<NormalizedFields> fields;
    	
    	/**
    	 * Visited in list order after a match, so a later child's captures overwrite an earlier
    	 * one's; null marks a leaf.
    	 */
    	public ArrayList<PatternNode> childNodes;
    	
    	/** Constructor for a standard regex pattern*/
    	protected PatternNode(String eventID, Pattern pattern){
    		this.eventID = eventID;
    		this.pattern = pattern;
    		this.adaptivePattern = null; 		
    		isPattern = true;
    	}
    	
    	/** Needed if passing in an adaptive pattern*/
    	protected PatternNode(String eventID, AdaptivePattern adaptivePat ){
    		this.eventID = eventID;
    		this.pattern = null; 		
    		this.adaptivePattern = adaptivePat; 		
    		isPattern = true;
    	}
	    	
    	/** Constructor when only the index of is required*/
    	protected PatternNode(String eventID, String indexOf){
    		this.eventID = eventID;
    		this.indexOf = indexOf;
    		isPattern = false;
    	}
    	
    	/** Minimal constructor*/
    	protected PatternNode(String eventID){
    		this.eventID = eventID;
    		isPattern = false;
    	}
    	
    	/** Empty constructor*/
    	protected PatternNode(){
    		
    	}
    	
    	/**
    	 * Replaces rather than appends, so each node gets all its children in a single call.
    	 */
    	protected void addChildNodes(ArrayList<PatternNode> nodes){
    		this.childNodes = nodes;
    	}
    }
    
    /**
     * Function that populates PatternNodes with all the necessary information
     */
     private static void populateNodes(){
    	 // Header nodes only test for a substring and never move the search offset, so their
    	 // children scan from the payload start; several headers can match one payload and all are
    	 // followed.
    	 PatternNode HEADER_PA = new PatternNode(null, "PATownsend");
    	 PatternNode HEADER_POWER = new PatternNode(null, "PowerTech");
    	 PatternNode HEADER_IBMI = new PatternNode(null, "IBMiseries");
    	 PatternNode HEADER_SECURITY = new PatternNode(null, "iSecurity");
    	 
    	 //Important event forms
    	 PatternNode EVENT_FORM_0_PIPE = new PatternNode(null, 
    			 AdaptivePattern.compile("\\|\\w+-\\w+\\|\\d+\\.\\d+\\|\\d+\\|(\\w{2})-"));
    	 // Example: "|ab-cd|1.0|5|XY-" yields command XY, the two word characters before the
    	 // hyphen after the fourth pipe.
    	 EVENT_FORM_0_PIPE.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.COMMAND);}};
    	 
    	 // Same layout as EVENT_FORM_0_PIPE with '!' as separator; both are children of HEADER_PA
    	 // and both are tried.
    	 PatternNode EVENT_FORM_0_EX = new PatternNode(null, 
    			 AdaptivePattern.compile("!\\w+-\\w+!\\d+\\.\\d+!\\d+!(\\w{2})-"));
    	 EVENT_FORM_0_EX.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.COMMAND);}};
    	 
    	 //Important second level forms
    	 PatternNode USER_FORM_0 = new PatternNode(null, 
    			 AdaptivePattern.compile("suser=(\\w+)"));
    	 // Shared by both form-0 event nodes and searched starting at the end of their match.
    	 USER_FORM_0.fields = new ArrayList<NormalizedFields>(){{	add(NormalizedFields.USERNAME);
		 															}};
										    					
		//Important event forms     
		PatternNode EVENT_FORM_1_PIPE = new PatternNode(null, 
				AdaptivePattern.compile("\\|\\w+\\|\\d+\\.\\d+\\|(\\w{7})"));
		// Example: "|x|1.2|ABC1234" captures the seven characters ABC1234 as the command.
		EVENT_FORM_1_PIPE.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.COMMAND);}};
		
		PatternNode EVENT_FORM_1_EX = new PatternNode(null, 
				AdaptivePattern.compile("!\\w+!\\d+\\.\\d+!(\\w{7})"));
		EVENT_FORM_1_EX.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.COMMAND);}};
		
		//Important user forms
		PatternNode USER_FORM_1 = new PatternNode(null, 
				AdaptivePattern.compile("JUSER:(\\S+)"));
		// Takes the JUSER: value up to the next whitespace; as the sibling after USER_FORM_1_2 it
		// overwrites that node's username when both match.
		USER_FORM_1.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.USERNAME);}};
		
		PatternNode FAILED_LOGIN_USER = new PatternNode(null,
				AdaptivePattern.compile("An invalid [\\w\\s]+ was entered for user profile ([a-zA-Z0-9]+)\\."));
		FAILED_LOGIN_USER.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.USERNAME);}};
			
		//IBMISeries
		// The user range starts at '"', one above the '!' delimiter, so '#' and '$' stay valid.
		PatternNode EVENT_FORM_2_EX = new PatternNode(null, 
				AdaptivePattern.compile("!(\\w{2,6})\\s*!\\s*(\\d{4}-\\d{2}-\\d{2}-\\d{2}.\\d{2}.\\d{2})\\s*!\\s*([\\w@ \"-\\.]+)(?:![^!]*){35}!\\s*(?:\\d|-)\\s*!\\s*(\\d+|-)\\s*!\\s*(?:\\:*[\\D]*\\:*)(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|-)"));
		// Groups in order: command (2 to 6 word characters), timestamp, user text, then, after 35
		// more '!'-separated fields and one digit-or-hyphen field, the source port and source IP,
		// each of which may be a literal '-'.
		EVENT_FORM_2_EX.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.COMMAND);
																					add(NormalizedFields.DATE);
																					add(NormalizedFields.USERNAME);
																					add(NormalizedFields.SRC_PORT);
																					add(NormalizedFields.SRC_IP);
																						}};
		
		PatternNode EVENT_FORM_2_PIPE = new PatternNode(null, 
				AdaptivePattern.compile("\\|(\\w{2,6})\\s*\\|\\s*(\\d{4}-\\d{2}-\\d{2}-\\d{2}.\\d{2}.\\d{2})\\s*\\|\\s*([\\w@ -\\.]+)(?:\\|[^\\|]*){35}\\|\\s*(?:\\d|-)\\s*\\|\\s*(\\d+|-)\\s*\\|\\s*(?:\\:*[\\D]*\\:*)(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|-)"));
		// Pipe-separated twin of EVENT_FORM_2_EX with the same five captures in the same order.
		EVENT_FORM_2_PIPE.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.COMMAND);
																					add(NormalizedFields.DATE);
																					add(NormalizedFields.USERNAME);
																					add(NormalizedFields.SRC_PORT);
																					add(NormalizedFields.SRC_IP);
																								}};
		
		//SECURITY EVENT
		PatternNode EVENT_FORM_3 = new PatternNode(null, 
				AdaptivePattern.compile("(\\S+) \\*\\S+"));
		// Group 1 is the token before a space and an asterisk-prefixed word, so "CMD *OBJ" yields
		// command CMD; children then search past that word.
		EVENT_FORM_3.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.COMMAND);}};
		
		PatternNode USER_FORM_3 = new PatternNode(null,
				AdaptivePattern.compile("(?:User (?:name )?|Accepted password for )(\\w+)"));
		// Matches "User ", "User name " or "Accepted password for " followed by the username.
		USER_FORM_3.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.USERNAME);}};
		
		PatternNode SRC_IP = new PatternNode(null,
				AdaptivePattern.compile("(?:src=|from )(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})"));
		// Shared by USER_FORM_0 and both form-1 event nodes; its own children look for port and
		// destination from where this match ended.
		SRC_IP.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.SRC_IP);}};
		
		PatternNode SRC_PORT = new PatternNode(null,
				AdaptivePattern.compile("(?:spt=|port )(\\d{1,5})"));
		// Matches "spt=" or "port " before up to five digits.
		SRC_PORT.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.SRC_PORT);}};
		
		PatternNode DST_IP = new PatternNode(null,
				AdaptivePattern.compile("dst=(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})"));
		DST_IP.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.DST_IP);}};
		
		PatternNode FROM_IP_PORT = new PatternNode(null, 
				AdaptivePattern.compile("for (\\w+) from (\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})"));
		// Sets both username and source IP in one match, overwriting any username USER_FORM_3 set
		// before it.
		FROM_IP_PORT.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.USERNAME);
		add(NormalizedFields.SRC_IP);
			}};
			
			PatternNode PORT_PATTERN = new PatternNode(null,
			Pattern.compile("port (\\d{1,5})"));
			// Built on java.util.regex, so traverseNodes takes the pattern branch, which
			// null-checks fields.
			PORT_PATTERN.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.SRC_PORT);
			}};
												
			PatternNode USERNAME_EVENT_3 = new PatternNode(null, 
			Pattern.compile("User (\\w+)"));
			USERNAME_EVENT_3.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.USERNAME);}};
		
		//USER_FORMS
		PatternNode USER_FORM_1_2 = new PatternNode(null,
				Pattern.compile("for user (?:profile )?(\\w+)"));
		// "for user profile ABC" and "for user ABC" both yield ABC.
		USER_FORM_1_2.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.USERNAME);}};

		PatternNode USER_FORM_4 = new PatternNode(null,
				Pattern.compile("and changes by (\\w+)"));
		// Last child of EVENT_FORM_3, so when present its username replaces those set by earlier
		// siblings.
		USER_FORM_4.fields = new ArrayList<NormalizedFields>(){{add(NormalizedFields.USERNAME);}};
	
			 		
		//Building the hierarchy of nodes
		rootNode = new PatternNode(null, "");
		
		// Because the root's empty indexOf always matches, all four headers are tried on every
		// payload.
		rootNode.addChildNodes(new ArrayList<PatternNode>(){{
			add(HEADER_PA);
			add(HEADER_POWER);
			add(HEADER_IBMI);
			add(HEADER_SECURITY);
				}});
				
		HEADER_PA.addChildNodes(new ArrayList<PatternNode>(){{
			add(EVENT_FORM_0_EX);
			add(EVENT_FORM_0_PIPE);
		}});
		
		HEADER_POWER.addChildNodes(new ArrayList<PatternNode>(){{
			add(EVENT_FORM_1_EX);
			add(EVENT_FORM_1_PIPE);
		}});
		
		HEADER_IBMI.addChildNodes(new ArrayList<PatternNode>(){{
			add(EVENT_FORM_2_EX);
			add(EVENT_FORM_2_PIPE);
		}});
		
		HEADER_SECURITY.addChildNodes(new ArrayList<PatternNode>(){{
			add(EVENT_FORM_3);
		}});
		
		EVENT_FORM_0_PIPE.addChildNodes(new ArrayList<PatternNode>(){{
			add(USER_FORM_0);
		}});
		
		EVENT_FORM_0_EX.addChildNodes(new ArrayList<PatternNode>(){{
			add(USER_FORM_0);
		}});
		
		// All four children search from the end of the EVENT_FORM_3 match, in this order.
		EVENT_FORM_3.addChildNodes(new ArrayList<PatternNode>(){{
			add(USER_FORM_3);
			add(FROM_IP_PORT);
			add(PORT_PATTERN);
			add(USER_FORM_4);
		}});
		
		USER_FORM_0.addChildNodes(new ArrayList<PatternNode>(){{
			add(SRC_IP);
		}});
					
		EVENT_FORM_1_EX.addChildNodes(new ArrayList<PatternNode>(){{
			add(USER_FORM_1_2);
			add(USER_FORM_1);
			add(SRC_IP);
		}});
		
		EVENT_FORM_1_PIPE.addChildNodes(new ArrayList<PatternNode>(){{
			add(USER_FORM_1_2);
			add(USER_FORM_1);
			add(SRC_IP);
		}});
		
		// Port and destination are searched from where the source IP match ended.
		SRC_IP.addChildNodes(new ArrayList<PatternNode>(){{
			add(SRC_PORT);
			add(DST_IP);
		}});
		
    }
	
     /**
      * Get the name of this class.
      * @return the classname.
      */
     public String getName() {
 		// Returns "IBMi", or a subclass's own simple name.
 		return this.getClass().getSimpleName();
 	}

    /**
     * This method will evaluate all patterns present within Nev Builder for
     * the DSM payload. If the event does not match one of the defined patterns,
     * then the method will return false; true otherwise.
     *
     * @return true if the payload matched one of the patterns; false otherwise.
     * @throws UnsupportedProtocolException if protocol is not supported
     */
    protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) throws UnsupportedProtocolException {
    	
    	// Both device type IDs come from getDeviceTypeId, so overriding that method changes both.
    	nb.setDeviceTypeID(getDeviceTypeId());
    	nb.setQidmapDeviceTypeID(this.getDeviceTypeId());
    	nb.setDeviceCategory(this.getDeviceCategory());
    	
    	// Starting offset for the root; header nodes pass 0 on unchanged.
    	int charCount = 0;
    	
    	String payload = nb.buildPayloadString();
    	
    	AdaptiveMatcher m = null;
    	
		// Reads the first character before any length check, so the payload must be non-empty;
		// only payloads starting with a syslog '<' priority are scanned for the header timestamp.
		if(payload.charAt(0) == '<'){
			m = DATE_PATTERN.matcher(new AdaptiveString(payload));
			if(m.find()){
				Date date = null;
				
				try{
					// Locale.ENGLISH so month abbreviations parse regardless of the default
					// locale.
					SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_STRING_2, Locale.ENGLISH);
					date = sdf2.parse(m.group(1));
					SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy");
					int currentYear = Integer.parseInt(yearFormatter.format(Calendar.getInstance().getTime()));
					// Date.setYear takes the year minus 1900, moving the year-less parse into the
					// current calendar year.
					date.setYear(currentYear - 1900);
				}catch(ParseException pe){
					if(logger.isDebugEnabled()){
						logger.debug("Exception attempting to parse the syslog timestamp in AS400.", pe);
					}
				}
				// A failed parse leaves date null and the device time untouched; a later DATE
				// capture during traversal can still set it.
				if(date != null){
					nb.setDeviceTime(date.getTime());
				}
			}
		}
			
    	traverseNodes(rootNode, payload, charCount, nb);
		
    	// Must follow traversal, since it reads the command, source and username the nodes set.
    	setIdentity(nb);
    		   	
    	// A payload counts as handled only if some node captured a command; username or IP
    	// captures alone give false.
    	if(nb.getCommand() != null){
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Traverse the pattern node and recursively create the events. 
     */
    private void traverseNodes(PatternNode node, String payload, int charCount, INevBuilder nb){
    	
    	// Offset handed to children; it stays 0 for substring nodes, so their children search from
    	// the start.
    	int nextCount = 0;
    	ArrayList<PatternNode> childNodes = node.childNodes;
    	boolean anyMatch = false;
    	
    	if(node.isPattern){
    		if(node.adaptivePattern != null){ 
        		//If we can find any matches down the road then process the payloads
        		AdaptiveString as = new AdaptiveString(payload, DELIMITERS);
        		AdaptiveMatcher am = node.adaptivePattern.matcher(as);
        		if(am.find(charCount)){
        			// Children resume searching at the end of this match rather than at the
        			// payload start.
        			nextCount = am.end();
        			anyMatch = true;
        			for( int i = 0; i < node.fields.size(); i++){
        				// Entry i of fields takes group i+1, since group 0 is the whole match.
        				node.fields.get(i).evalNevB(nb, am.group(i+1));
        			}
        		}
        	}else if(node.pattern != null){
        		Matcher matcher = node.pattern.matcher(payload);
        		
        		// Matcher.find(int) resets the matcher and searches from charCount, so text before
        		// the parent's match end is not considered.
        		if(matcher.find(charCount)){
        			nextCount = matcher.end();
        			anyMatch = true;
        			if(node.fields != null){
	        			for( int i = 0; i < node.fields.size(); i++){
	        				node.fields.get(i).evalNevB(nb, matcher.group(i +1));
	        			}
        			}
        		}
        	}
    	}else{
    		// Non-pattern nodes need indexOf set, as String.indexOf rejects null.
    		if(payload.indexOf(node.indexOf) > -1){
    			anyMatch = true;
    		}
    	}
    	
    	// A failed node ends its branch: none of its children are visited.
    	if(anyMatch){
    	
    		if(node.eventID != null){
    			nb.setCommand(node.eventID);
    		}
    	
	    	if(childNodes == null){
	    		return;
	    	}
	    		    	
	    	// Siblings all get the same start offset, the parent's match end, and each runs even
	    	// when an earlier sibling matched.
	    	for(PatternNode nextNode : childNodes){
	    		this.traverseNodes(nextNode, payload, nextCount, nb);
	    	}
    	}
    }
    
    /**
     * Adds an identity if a user has been seen to login on an IP address
     * @param nb
     */
    private static void setIdentity(INevBuilder nb){
    	// HashSet.contains(null) is false, so a payload with no command never gets flags.
    	if(IDENTITY_SET.contains(nb.getCommand())){
    		// "-1" is compared with equals, so a null source passes this test; only the username
    		// must be non-null.
    		if(!"-1".equals(nb.getSrc()) && nb.getUsername() != null){
    			nb.setIdentityFlags(3);
    		}
    	}
    }
    
    /**
	 * Get the delimiters used by this class.
	 * @return the delimiters
	 */
    public Delimiters getDelimiters() {
    	// The same instance traverseNodes uses to build each AdaptiveString.
    	return DELIMITERS;
    }

    public int getDeviceTypeId() {
        return DEVICE_TYPE;
    }

    public String getDeviceCategory() {
        return DEVICE_CATEGORY;
    }

}
