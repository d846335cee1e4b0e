package com.ixnotor.sem.dsm.templates.osservices.modules;

import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.templates.osservices.OSServicesIterator;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * DSM module enum for the HP-UX / Tru64 kernel, which logs as "vmunix: ". Lines that none of these
 * match get the unknown command "vmunix Message".
 */
public enum VMUnixModularEnum implements IModularEnum {

	/**
	 * "vmunix: /var: file system full" and the vxfs form "vx_nospace - /dev/vg00/lvol5 file system
	 * full (1 block extent)".
	 */
	FILE_SYSTEM_FULL("File System Full",
			"file system full",
			getDefaultEventCategory(), null),

	/**
	 * "vmunix: NFS server fs01 not responding still trying".
	 */
	NFS_SERVER_NOT_RESPONDING("NFS Server Not Responding",
			AdaptivePattern.compile("NFS server \\S+ not responding"),
			null,
			getDefaultEventCategory(), null),

	/**
	 * "vmunix: NFS server fs01 ok".
	 */
	NFS_SERVER_OK("NFS Server OK",
			AdaptivePattern.compile("NFS server \\S+ ok"),
			null,
			getDefaultEventCategory(), null),

	/**
	 * "vmunix: SCSI: Request Timeout -- lbolt: 329741, dev: 1f022000".
	 */
	SCSI_ERROR("SCSI Error",
			"SCSI: ",
			getDefaultEventCategory(), null);

	private static final List<String> acceptedProcesses = new LinkedList<> ();
	public static List<String> getAcceptedProccesses() {
		return acceptedProcesses;
	}

	private final AdaptivePattern adaptivepattern;
	private final Pattern pattern;
	private int type;
	private final String cmd;
	private final Integer identityFlags;
	private final String indexOf;
	private final String eventCategory;
	private final NBFieldEnum[] captureFields;
	/**
	 * A method, so the constant arguments above can use it before static fields are initialised.
	 */
	public static String getDefaultEventCategory(){return "vmunix";}
	private boolean contributesToTA = false;

	// getters
	public int getQidmapLookupId(){return OSServicesIterator.getQidmapDeviceTypeID();}
	public String getIndexOf() { return indexOf; }
	public AdaptivePattern getAdaptivePattern() { return adaptivepattern; }
	public String getCommand() { return cmd; }
	public String getEventCategory() { return eventCategory; }
	public NBFieldEnum[] getCaptureFields() { return captureFields; }
	@Override
	public String toString() { return Patterns.toString(this); }
	@Override
	public Integer getIdentityFlags() { return identityFlags; }
	public String getSimpleDateFormat() { return null; }
	public String getUnknownCommand() {return OSServicesIterator.buildUnknownCommand(getDefaultEventCategory());}

	public List<String> getAcceptedProccessList() {return acceptedProcesses;}
	static {
		acceptedProcesses.add("vmunix");
	}

	// pattern type: 1 = adaptive pattern, 3 = indexOf; no constant here uses a java Pattern (2)
	VMUnixModularEnum(String cmd, AdaptivePattern pat,NBFieldEnum[] captureFields, String eventCategory, Integer identityFlags ) {
		this.adaptivepattern = pat;
		this.pattern=null;
		this.cmd = cmd;
		this.identityFlags = identityFlags;
		this.indexOf = null;
		this.eventCategory = eventCategory;
		this.captureFields = captureFields;
		this.type=1;
	}

	VMUnixModularEnum(String cmd,String indexOf, String eventCategory, Integer identityFlags) {
		this.adaptivepattern = null;
		this.pattern=null;
		this.cmd=cmd;
		this.identityFlags = identityFlags;
		this.indexOf = indexOf;
		this.eventCategory = eventCategory;
		this.captureFields = null;
		this.type=3;
	}

	@Override
	public void setContributesToTrafficAnalysis(boolean contributesToTrafficAnalysis) {
		this.contributesToTA = contributesToTrafficAnalysis;
	}

	@Override
	public boolean contributesToTrafficAnalysis() {
		return this.contributesToTA;
	}

	public int getPatternType() {
		return this.type;
	}

	public Pattern getPattern() {
		return this.pattern;
	}

}
