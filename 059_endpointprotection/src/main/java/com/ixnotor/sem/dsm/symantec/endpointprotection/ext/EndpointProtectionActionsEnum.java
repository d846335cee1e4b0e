/*
 * Maps the action text taken from a log line to a fixed set of constants. Each constant carries
 * the text matched against the log and a hyphen-prefixed suffix. The delegate appends that suffix
 * to the base event name. getAction compares its input with each constant's text in turn and falls
 * back to UNKNOWN when none match.
 */
package com.ixnotor.sem.dsm.symantec.endpointprotection.ext;

public enum EndpointProtectionActionsEnum {
	/**
	 * Each constant overrides commandString with its own suffix, which is appended directly after
	 * the event type.
	 */
	ACCESS_DENIED("Access denied") {@Override public String commandString() {return "-access_denied";}},
	ALL_ACTIONS_FAILED("All actions failed") {@Override public String commandString() {return "-actions_failed";}},
	CLEANED("Cleaned") {@Override public String commandString() {return "-cleaned";}},
	CLEANED_BY_DELETION("Cleaned by deletion") {@Override public String commandString() {return "-cleaned_by_deletion";}},
	DELETED("Deleted") {@Override public String commandString() {return "-deleted";}},
	DETAILS_PENDNG("Details pending") {@Override public String commandString() {return "-details_pending";}},
	LEFT_ALONE("Left alone") {@Override public String commandString() {return "-left_alone";}},
	PARTIALLY_REPAIRED("Partially repaired") {@Override public String commandString() {return "-partially_repaired";}},
	PROCESS_TERMINATE("Process terminate pending restart") {@Override public String commandString() {return "-process_terminate";}},
	QUARANTINED("Quarantined") {@Override public String commandString() {return "-quarantined";}},
	SUSPICIOUS("Suspicious") {@Override public String commandString() {return "-suspicious";}},
	/**
	 * The trailing comma before the semicolon is legal and adds no constant.
	 */
	UNKNOWN("Unknown action") {@Override public String commandString() {return "-unknown_action";}},;

	/**
	 * Holds the log text that toString returns and that getAction matches against.
	 */
	private String action;

	/**
	 * @return the QID add on for this particular action.
	 */
	public abstract String commandString();

	private EndpointProtectionActionsEnum(String action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return action;
	}

	/**
	 * Determine the action from the string in the log. The comparison is exact and case sensitive.
	 * @param action The string representation of the action
	 * @return returns the correct action for the string, UNKNOWN if not found
	 */
	public static EndpointProtectionActionsEnum getAction(String action) {
		// A null argument throws NullPointerException, because equals is called on it.
		if(action.equals(ACCESS_DENIED.toString()))
			return ACCESS_DENIED;
		if(action.equals(ALL_ACTIONS_FAILED.toString()))
			return ALL_ACTIONS_FAILED;
		if(action.equals(CLEANED.toString()))
			return CLEANED;
		// For example, "Cleaned by deletion" returns CLEANED_BY_DELETION, so a virus_found event
		// becomes "virus_found-cleaned_by_deletion".
		if(action.equals(CLEANED_BY_DELETION.toString()))
			return CLEANED_BY_DELETION;
		if(action.equals(DELETED.toString()))
			return DELETED;
		if(action.equals(DETAILS_PENDNG.toString()))
			return DETAILS_PENDNG;
		if(action.equals(LEFT_ALONE.toString()))
			return LEFT_ALONE;
		if(action.equals(PARTIALLY_REPAIRED.toString()))
			return PARTIALLY_REPAIRED;
		if(action.equals(PROCESS_TERMINATE.toString()))
			return PROCESS_TERMINATE;
		if(action.equals(SUSPICIOUS.toString()))
			return SUSPICIOUS;
		if(action.equals(QUARANTINED.toString()))
			return QUARANTINED;
		// This is also the result for the text "Unknown action", which has no check of its own.
		return UNKNOWN;
	}
}
