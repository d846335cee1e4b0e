/*
 * Maps kernel syslog message text to named event types, each with a command label, one way to
 * recognise the message and the event category "kernel". The constructor a constant calls fixes
 * its pattern type: an AdaptivePattern expression gives type 1, a java.util.regex.Pattern gives
 * type 2 and a quoted literal gives type 3. The getters return whatever that constructor stored
 * and leave the other matcher fields null, so getPatternType tells a caller which of
 * getAdaptivePattern, getPattern or getIndexOf holds the matcher. The static accepted-process list
 * names "kernel" as the only process this enum serves.
 */
package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Constants keep their declaration order in values(), so the order below is the order any
 * iteration over them sees.
 */
public enum KernelModularEnum implements IModularEnum {		

	/* Servicce Starting */
	Service_Starting("Service Starting",
			AdaptivePattern.compile("^\\s*\\S+ starting"),
			new NBFieldEnum[] {},
			getDefaultEventCategory(),
			null), 
			
    /* Handle empty message */
    empty("Generic kernel Message",
        	AdaptivePattern.compile("^\\s*$"),
               null,
               getDefaultEventCategory(), 
               null),


	/**
	 * A constant given a quoted string uses the four-argument constructor and becomes type 3. The
	 * string is kept verbatim as indexOf, blanks included, so " segfault at " keeps its leading
	 * and trailing space.
	 */
	trap_invalid_operand	("Trap invalid operand"	,
			"trap invalid operand"	,getDefaultEventCategory()	,	null),
	SEGFAULT	("Segfault at"	,
			" segfault at "	,	getDefaultEventCategory()	,	null),
	IOERROR	("I/O Error"	,
			" I/O error"	,	getDefaultEventCategory()	,	null),

			
	mounted_filesystem	("Mounted Filesystem"	,
			"mounted filesystem"	,	getDefaultEventCategory()	,	null),
	internal_journal	("Internal journal"	,
			"internal journal"	,	getDefaultEventCategory()	,	null),	
	Device_not_ready	("Device not ready"	,
			"Device not ready"	,	getDefaultEventCategory()	,	null),
	unable_to_read_partition_table	("Unable to read partition table"	,
			"unable to read partition table"	,	getDefaultEventCategory()	,	null),	
	input_overrun	("Input overrun"	,
			"input overrun(s)"	,	getDefaultEventCategory()	,	null),
	LSR_safety_check_engaged	("LSR safety check engaged"	,
			"LSR safety check engaged"	,	getDefaultEventCategory()	,	null),	
	SWAP_CACHE	("Swap cache"	,
			"Swap cache: "	,	getDefaultEventCategory()	,	null),
	set_rtc_mmss_can_t_update_from	("set_rtc_mmss: can't update from"	,
			"set_rtc_mmss: can't update from"	,	getDefaultEventCategory()	,	null),
	/**
	 * The text "), internal journal" contains internal_journal's text "internal journal", so any
	 * line holding the former also holds the latter.
	 */
	File_System_Message	("File System Message"	,
			"), internal journal"	,	getDefaultEventCategory()	,	null),
	Generic_SDC_Message	("Generic SDC Message"	,
			"sdc : "	,	getDefaultEventCategory()	,	null),
	Socket_info_not_found	("Socket info not found"	,
			"socket info not found!"	,	getDefaultEventCategory()	,	null),
	Generic_Protections_Module_Message	("Generic Protections Module Message"	,
			"protections[]: "	,	getDefaultEventCategory()	,	null),
	program_using_a_deprecated_module	("Program using a deprecated module"	,
			AdaptivePattern.compile("program \\S+ is using a deprecated")	,	null	,	getDefaultEventCategory()	,	null),
	Generic_OOM_Killer_Module_Message	("Generic OOM Killer Module Message"	,
			"oom-killer:"	,	getDefaultEventCategory()	,	null),
	/**
	 * Normal_free and Generic_Normal_Module_Message2 share this command text, so the command alone
	 * does not identify a constant; name() does.
	 */
	Generic_Normal_Module_Message	("Generic Normal Module Message"	,
			"Normal per-cpu:"	,	getDefaultEventCategory()	,	null),
	Normal_free	("Generic Normal Module Message"	,
			"Normal free:"	,	getDefaultEventCategory()	,	null),
	Generic_Normal_Module_Message2	("Generic Normal Module Message"	,
			"Normal: "	,	getDefaultEventCategory()	,	null),
	Generic_Mem_info_Module_Message2	("Generic Mem-info Module Message"	,
			"Mem-info:"	,	getDefaultEventCategory()	,	null),
	/**
	 * The expression accepts lines such as "MC0: CE page 1a2b, offset 0x10, grain 8, syndrome 0".
	 * It declares no groups and passes null capture fields.
	 */
	MC	("Page Fault"	,
			AdaptivePattern.compile("MC\\d+: CE page \\w+, offset \\w+, grain \\d+, syndrome \\w+")	,	null	,	getDefaultEventCategory()	,	null),
	/**
	 * The non-capturing alternation covers both "MC1: general bus error:" and "MC1: extended error
	 * code:" without adding a group.
	 */
	MC2	("General Bus Error"	,
			AdaptivePattern.compile("MC\\d+: (?:general bus error|extended error code):")	,	null	,	getDefaultEventCategory()	,	null),
	HD	("Generic Hard Drive Message"	,
			AdaptivePattern.compile("hd[a-z]+: \\w+ reset complete")	,	null	,	getDefaultEventCategory()	,	null),
	HD1	("Generic Hard Drive Message"	,
			AdaptivePattern.compile("hd[a-z]+: lost interrupt")	,	null	,	getDefaultEventCategory()	,	null),
	/**
	 * This expression is anchored only on the drive prefix, so a line like "hda: lost interrupt"
	 * that fits HD1 fits this broader expression too.
	 */
	HD2	("Generic Hard Drive Message"	,
			AdaptivePattern.compile("^hd[a-z]+: ")	,	null	,	getDefaultEventCategory()	,	null),
	/**
	 * The directory group may repeat zero times, so any line containing "drivers/" anywhere
	 * matches, for example "drivers/scsi/sd.c".
	 */
	DRIVER	("Generic Driver Message"	,
			AdaptivePattern.compile("drivers/(?:\\w+/)*")	,	null	,	getDefaultEventCategory()	,	null),
	DMA	("Generic DMA Message"	,
			AdaptivePattern.compile("^DMA")	,	null	,	getDefaultEventCategory()	,	null),
	CPU	("Generic CPU Message"	,
			AdaptivePattern.compile("^cpu")	,	null	,	getDefaultEventCategory()	,	null),
	INFO	("Generic Status Message"	,
			AdaptivePattern.compile("^Active:\\d+ inactive:\\d+")	,	null	,	getDefaultEventCategory()	,	null),
	/**
	 * The expression takes a count and then an optional qualifier, after any leading blanks: "1024
	 * pages", "12 reserved pages" and "3 0 bounce buffer pages" all match.
	 */
	pages	("Generic Status Message"	,
			AdaptivePattern.compile("^\\s*\\d+ (?:reserved |pagecache |\\d+ bounce buffer )?pages")	,	null	,	getDefaultEventCategory()	,	null),
	No_information_available	("No information available"	,
			"no information available:"	,	getDefaultEventCategory()	,	null),
	Generic_lockd_Module_Message2	("Generic lockd Module Message"	,
			"lockd: nlmsvc_mark_resources"	,	getDefaultEventCategory()	,	null),
	Generic_HighMem_Module_Message2	("Generic HighMem Module Message"	,
			"HighMem per-cpu:"	,	getDefaultEventCategory()	,	null),
	Generic_HighMem_Module_Message	("Generic HighMem Module Message"	,
			"HighMem free:"	,	getDefaultEventCategory()	,	null),
	Generic_HighMem_Module_Message3	("Generic HighMem Module Message"	,
			"HighMem: "	,	getDefaultEventCategory()	,	null),
	Generic_FreeSwap_Module_Message	("Generic Free Swap Module Message"	,
			"Free swap:"	,	getDefaultEventCategory()	,	null),
	Generic_FreePages_Module_Message	("Generic Free Pages Module Message"	,
			"Free pages:"	,	getDefaultEventCategory()	,	null),
	SenseKey	("Sense key Not Ready Message"	,
			"sense key Not Ready"	,	getDefaultEventCategory()	,	null),
	AdditionalSense	("Additional sense indicates Medium not present"	,
			"Additional sense indicates Medium not present"	,	getDefaultEventCategory()	,	null),
	Out_of_Memory_Message	("Out of Memory Message"	,
			"Out of Memory: Killed process"	,	getDefaultEventCategory()	,	null),
	Generic_Audit_Module_Message	("Generic Audit Module Message"	,
			"auditmodule:"	,	getDefaultEventCategory()	,	null),
	Generic_Hangcheck_Module_Message	("Generic Hangcheck Module Message"	,
			"Hangcheck:"	,	getDefaultEventCategory()	,	null),		
	/**
	 * Like Service_Starting, this passes an empty capture array, whereas the other pattern
	 * constants pass null, so code reading getCaptureFields must handle both forms.
	 */
	TRAP("Trap", 
			AdaptivePattern.compile("trap \\S+ rip:\\w+ rsp:\\w+ error:\\d+"),
			new NBFieldEnum[] {},
			getDefaultEventCategory(),
			null);
; 
       
    /**
     * getDefaultEventCategory returns a literal, so the constant arguments above can call it
     * before this static list exists. The list is created and filled with "kernel" only after
     * every constant is built. Both accessors hand out the same mutable list, so an add through
     * either one changes it for all callers.
     */
    private static final List<String> acceptedProcesses = new LinkedList<String>(); public static String getDefaultEventCategory(){return "kernel"; }  public static List<String> getAcceptedProccesses(){return acceptedProcesses;} public List<String> getAcceptedProccessList(){  return acceptedProcesses;} ; static{  acceptedProcesses.add(                                  "kernel");  }

	private final AdaptivePattern adaptivepattern;
	private final Pattern pattern;
	/**
	 * Set once by whichever constructor runs: 1, 2 or 3, matching which of adaptivepattern,
	 * pattern or indexOf is filled.
	 */
	private int type;
	private final String cmd;
	/**
	 * Every constant here passes null, so getIdentityFlags always returns null.
	 */
	private final Integer identityFlags;	
	private final String indexOf;
	private final String eventCategory;
	private final NBFieldEnum[] captureFields;

	/**
	 * Chosen when the second argument is typed AdaptivePattern. A bare null in that position would
	 * not compile, because it fits both five-argument constructors.
	 */
	KernelModularEnum(final String cmd,
					AdaptivePattern pat,
					final NBFieldEnum[] captureFields,
					final String eventCategory,
					final Integer identityFlags) {
		
		this.adaptivepattern = pat;
		this.pattern = null;
		this.cmd = cmd;		
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		type = 1;

	}
	
	/**
	 * Stores a java.util.regex.Pattern, which getPattern reads back; adaptivepattern and indexOf
	 * stay null.
	 */
	KernelModularEnum(final String cmd,
			Pattern pat,
			final NBFieldEnum[] captureFields,
			final String eventCategory,
			final Integer identityFlags) {

		this.adaptivepattern = null;
		this.pattern = pat;
		this.cmd = cmd;		
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		type = 2;

    }

	/**
	 * This is the plain-text form, so captureFields is set to null: literal text has no groups to
	 * capture.
	 */
	KernelModularEnum(final String cmd,
					final String indexOf,
					final String eventCategory,
					final Integer identityFlags) {
		
		this.adaptivepattern = null;
		this.pattern = null;
		
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this.eventCategory = eventCategory;
		this.captureFields = null;
		type = 3;

	}
	/**
	 * return Q!DATAMAP INTERNAL DEVICE ID
	 */
	public int getQidmapLookupId() { 
		// Returns the same value for every constant, because it comes from OSServicesIterator and
		// ignores which constant is asked.
		return (OSServicesIterator.getQidmapDeviceTypeID()); 
	}
	public String getIndexOf(){ return indexOf; }
	
	public AdaptivePattern getAdaptivePattern(){ return adaptivepattern; }
	
	public String getCommand(){ return cmd; }
	
	public String getEventCategory(){ return eventCategory;}

	public NBFieldEnum[] getCaptureFields() { return captureFields; };

	public String toString(){
		
		// Delegates to Patterns.toString, so string conversion of a constant need not give its
		// name; use name() or valueOf for lookups by identifier.
		return (Patterns.toString(this));
		
	}
	
	public Integer getIdentityFlags(){ return identityFlags; }
	/**
	 * Always null: no constant here carries its own date format.
	 */
	public String getSimpleDateFormat(){return null;}
	/**
	 * Builds the fallback command from the "kernel" category, so it is the same for every
	 * constant.
	 */
	public String getUnknownCommand(){ return OSServicesIterator.buildUnknownCommand(KernelModularEnum.getDefaultEventCategory());}		


	/**
	 * Starts false. Each constant is one shared instance, so setting the flag through any
	 * reference changes it for every user of that constant.
	 */
	private boolean contributesToTA = false;

	@Override
	public void setContributesToTrafficAnalysis( boolean contributesToTrafficAnalysis ) {
		this.contributesToTA = contributesToTrafficAnalysis;
	}

	@Override
	public boolean contributesToTrafficAnalysis() {
		return( contributesToTA );
	}

	@Override
	public int getPatternType() {
	    return type;
	}

	@Override
	public Pattern getPattern() {
	    return pattern;
	}

}
