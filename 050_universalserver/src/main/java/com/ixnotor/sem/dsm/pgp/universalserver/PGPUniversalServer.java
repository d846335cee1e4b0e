/*
 * Turns one PGP Universal Server or postfix syslog line into an event record by filling the
 * INevBuilder passed to populateNevBuilder. That method stamps the device type and category, finds
 * the process tag such as pgp/messaging, stores the tag as the command, then dispatches on the tag
 * to an ordered run of literal phrases and regular expressions held in the static fields. The
 * first phrase or pattern found after the tag replaces the command with a fixed event name and may
 * copy addresses, ports or a user name from its capture groups. The three getters return the name,
 * delimiters and type number that belong with this parser.
 */
package com.ixnotor.sem.dsm.pgp.universalserver;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

/**
 * No instance fields are declared here; all per-line state lives in locals of populateNevBuilder
 * and in the builder it is given.
 */
public class PGPUniversalServer extends NevBuilderDSM {

	/**
	 * Returned by getName.
	 */
	public static final String DEVICE_NAME = "PGPUniversalServer";

	/**
	 * Set on the builder for every line before the tag is searched for, so lines that end up
	 * unparsed still carry this category.
	 */
	public static final String DEVICE_CATEGORY = "PGPUniversal";

	/**
	 * Returned by getDeviceTypeId, which populateNevBuilder uses for both the device type and the
	 * qidmap type of the record.
	 */
	public static final int DEVICE_TYPE = 287;

	public static final int QIDMAP_DEVICE_TYPE = 287;

	/**
	 * Used both to wrap the payload for pattern matching in populateNevBuilder and as the value
	 * returned by getDelimiters, so the two stay in step.
	 */
	private static final Delimiters PGP_DELIMITERS = DelimitersFactory.createDelimiters(": ");

	/**
	 * Each octet is one to three digits with no range check, so an octet such as 999 is accepted;
	 * every use places it inside a capture group.
	 */
	private static final String IP = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";

	/**
	 * One to five digits with no range check, so 99999 passes.
	 */
	private static final String PORT = "\\d{1,5}";

	/**
	 * Needs a space, then pgp/ or postfix/ and word characters, then a bracketed number and a
	 * colon; group 1 is the tag, such as postfix/qmgr, that drives the dispatch.
	 */
	private static final AdaptivePattern PGP_BAILOUT_PATTERN = AdaptivePattern.compile(" ((?:pgp|postfix)/\\w+)\\[\\d+]:");

	/**
	 * Compared with equals against group 1 of the bailout pattern, so case and spelling must match
	 * the log text exactly.
	 */
	private static final String MESSAGING_GROUP_ID = "pgp/messaging";

	private static final String CLUSTER_GROUP_ID = "pgp/cluster";

	private static final String CLIENT_GROUP_ID = "pgp/client";

	private static final String ADMIN_GROUP_ID = "pgp/admin";

	private static final String DATALAYER_GROUP_ID = "pgp/datalayer";

	private static final String TCPWRAPPER_GROUP_ID = "pgp/tcpwrapper";

	private static final String UPDATE_GROUP_ID = "pgp/update";

	private static final String VKD_GROUP_ID = "pgp/vkd";
	
	private static final String WM_GROUP_ID = "pgp/wm";
	
	private static final String GROUPD_GROUP_ID = "pgp/groupd";
	
	private static final String BACKUP_GROUP_ID = "pgp/backup";
	
	private static final String TOKEND_GROUP_ID = "pgp/tokend";
	
	private static final String MAILFILTER_GROUP_ID = "pgp/mailfilter";

	private static final String SDKRMISERVICE_GROUP_ID = "pgp/sdkrmiservice";

	//postfix groups
	private static final String PF_CLEANUP_GROUP_ID = "postfix/cleanup";

	private static final String PF_LOCAL_GROUP_ID = "postfix/local";

	private static final String PF_PICKUP_GROUP_ID = "postfix/pickup";

	private static final String PF_QMGR_GROUP_ID = "postfix/qmgr";

	// messaging group syslog messages
	private static final String MSG_ACCEPTED = "message accepted";

	/**
	 * Literal phrases like these are found with indexOf on the raw payload, not as regular
	 * expressions.
	 */
	private static final String SMTP_DATA_ERROR = "error handling SMTP DATA event";

	private static final String PGPPROXY_SMTP_ERROR = "pgpproxy: Error processing SMTP message";

	/**
	 * Cannot collide with SMTP_RUNNING, because "SMTPS service" does not contain "SMTP service".
	 */
	private static final AdaptivePattern SMTPS_RUNNING = AdaptivePattern.compile("SMTPS service running on (" + IP + "):("
			+ PORT + ")");

	private static final AdaptivePattern SMTP_RUNNING = AdaptivePattern.compile("SMTP service running on (" + IP + "):("
			+ PORT + ")");

	/**
	 * The first address and port are the remote side and become source; the pair after "local
	 * address is" becomes destination.
	 */
	private static final AdaptivePattern SMTP_CONNECT = AdaptivePattern
			.compile("SMTP connection from (" + IP + "):(" + PORT + ") \\(local address is (" + IP + "):(" + PORT
					+ ")");

	/**
	 * Skips one message identifier token and captures the next whitespace-free token as the
	 * sender.
	 */
	private static final AdaptivePattern MSG_FROM = AdaptivePattern.compile("message [^\\s]+ from ([^\\s]+)");

	/**
	 * The count such as 1/2 and the parentheses are optional; ": recipient 1/2 (ops)" and ":
	 * recipient ops: x" both capture ops, stopping at the first colon or closing parenthesis.
	 */
	private static final AdaptivePattern MSG_RECVD = AdaptivePattern
			.compile(": recipient (?:\\d+/\\d+ )?\\(?([^:\\)]+)(?:\\)|:)");

	/**
	 * Requires the literal word closed after the port, which keeps SMTP_CONNECT lines from
	 * matching it.
	 */
	private static final AdaptivePattern CONNECTION_CLOSED = AdaptivePattern.compile("connection from (" + IP + "):("
			+ PORT + ") closed");

	/**
	 * Captures the text between the angle brackets of the quoted key name; for key search ldap:
	 * found key "Ops Team <ops>" the capture is ops.
	 */
	private static final AdaptivePattern KEY_SEARCH_FOUND_KEY = AdaptivePattern
			.compile("key search [^:]+: found key \"[^\\<]+\\<([^\\>]+)\\>");

	/**
	 * The recipient runs up to the first colon after it.
	 */
	private static final AdaptivePattern KEY_LOOKUP_FAILED = AdaptivePattern
			.compile("key lookup failed for recipient ([^:]+):");

	/**
	 * Matches either "message queued" or "Ok: queued".
	 */
	private static final AdaptivePattern MSG_QUEUED = AdaptivePattern.compile("(?:message|Ok:) queued");

	/**
	 * The captured key identifier is word characters only and is later stored as the user name.
	 */
	private static final AdaptivePattern KEY_SEARCH_EXCEPTION = AdaptivePattern
			.compile("Exception when search for keys on remote host \\w+ for key (\\w+)");

	private static final AdaptivePattern KEY_SEARCH_ERROR = AdaptivePattern
			.compile("key search [^:]+: error getting recipient");

	/**
	 * Only word characters may sit between the angle brackets, so a value containing @ or a dot
	 * fails here and falls through to MESSAGING_USER_CATCH.
	 */
	private static final AdaptivePattern ENCRYPTING_TO_KEY = AdaptivePattern.compile("\"[^\\<]+\\<(\\w+)\\>");

	/**
	 * Accepts any characters except > inside the brackets but also needs the closing quote right
	 * after >.
	 */
	private static final AdaptivePattern MESSAGING_USER_CATCH = AdaptivePattern.compile("\"[^\\<]+\\<([^\\>]+)\\>\"");

	// cluster group syslog messages
	private static final String CMD_EXECUTE = "Executing";

	/**
	 * Cluster phrases are tested in declaration order, so a line holding several of them gets the
	 * first one listed.
	 */
	private static final String CMD_COMPLETE = "Command completed";

	private static final String ORG_KEY_CHANGE = "Org key may have changed";

	private static final String CLEAR_BACKLOG = "Clearing backlog of local changes";

	private static final String REPLICATOR_ONLINE = "Replicator process online";

	private static final String ERROR_HANDLING_COMMAND = "Error handling command";

	private static final String CANT_START_SCAN = "can't start scan";

	/**
	 * The member name runs up to the first ( or /, and the address after it is captured; "node1 ("
	 * and "node1/" followed by an address both work.
	 */
	private static final AdaptivePattern ADDED_CLUSTER_MEMBER = AdaptivePattern
			.compile("Added cluster member [^\\(/]+(?:\\(|/)(" + IP + ")");

	// client group syslog messages
	private static final String ATTEMPTED_COOKIE_UNKNOWN_USER = "Attempt to use cookie for unknown user";

	/**
	 * The trailing [ matters: fault lines read "client request <" and so are left for
	 * CLIENT_REQUEST_RETUNED_FAULT.
	 */
	private static final String CLIENT_REQUEST = "client request [";

	private static final String WDE_EVENT = "WDE Event";

	private static final String FIPS_EVENT = "FIPS Event";

	private static final AdaptivePattern CLIENT_REQUEST_RETUNED_FAULT = AdaptivePattern
			.compile("client request \\<.*\\> returning fault");

	/**
	 * Captures the text inside the brackets after "internal user", up to the closing ].
	 */
	private static final AdaptivePattern CLIENT_REQUEST_INTERNAL_USER = AdaptivePattern
			.compile("client request \\[internal user ([^\\]]+)\\]");

	private static final AdaptivePattern USP_SERVICE_START = AdaptivePattern
			.compile("PGP Universal USP service running on port (" + PORT + ")");

	private static final AdaptivePattern SATELLITE_SERVICE_START = AdaptivePattern
			.compile("PGP Universal Satellite handler service running on port (" + PORT + ")");

	/**
	 * The user is word characters in parentheses, a space before "from" is optional, and the
	 * address must be in square brackets.
	 */
	private static final AdaptivePattern FAILED_AUTHENTICATION_FOR_INTERNAL_USER = AdaptivePattern.compile("failed authentication for internal PGP Desktop .* user " + "\\((\\w+)\\)" + " ?from \\[(" + IP + ")\\]");

	private static final AdaptivePattern AUTHENTICATION_FOR_INTERNAL_USER = AdaptivePattern.compile("authenticated internal PGP Desktop .* user (\\w+) from \\[(" + IP + ")\\]");

	/**
	 * Matches any "connection from" plus address, so it is tried last in the client branch.
	 */
	private static final AdaptivePattern CLIENT_CONNECTION = AdaptivePattern.compile("connection from (" + IP + ")");

	// admin group syslog messages
	private static final String PUBLISHED_ORGANIZATION_KEY = "Published organization key";

	/**
	 * Admin phrases are all tested before the user-import and administrator-header patterns.
	 */
	private static final String PGP_UNIVERSAL_ADMIN_CONSOLE_STARTED = "PGP Universal Server administration console started";

	private static final String SESSION_EXPIRED = "Session expired, cannot authenticate request";

	private static final String DELETED_LDAP_KEY = "Deleted ldap key";

	private static final String VALIDATION_ERROR = "validation error";

	private static final String SQL_EXECUTION_ERROR = "SQL command execution error";

	/**
	 * Captures the whole quoted value, which may still hold a display name and angle brackets that
	 * populateNevBuilder strips.
	 */
	private static final AdaptivePattern IMPORTED_USER_FAILED = AdaptivePattern.compile("Couldn't import user \"([^\"]+)\"");

	/**
	 * Name and angle brackets are optional; for Imported external user "Jane <jd>" the prefix
	 * consumes "Jane ", the optional < is matched, and the capture is jd.
	 */
	private static final AdaptivePattern ADMIN_IMPORTED_USER = AdaptivePattern
			.compile("Imported external user \"(?:[^\\<]+)?\\<?([^\"\\>]+)\\>?\"");

	/**
	 * Captures everything after "to " up to a final period that ends the text; "Sent daily status
	 * email to ops." yields ops.
	 */
	private static final AdaptivePattern SENT_STATUS_MESSAGE = AdaptivePattern.compile("Sent daily status email to (.+)\\.$");

	/**
	 * The name may be bracketed, and "UNAUTHENTICATED USER" is reached by backtracking when the
	 * word-only branch cannot be followed by " from".
	 */
	private static final AdaptivePattern ADMIN_HEADER = AdaptivePattern.compile(
			"Administrator \\[?(\\w+|UNAUTHENTICATED USER)\\]? from (" + IP + ")");

	/**
	 * These action phrases are only tested after ADMIN_HEADER has matched the same line.
	 */
	private static final String ADMIN_LOGGED_OUT = "logged out";

	private static final String ADMIN_LOGGED_IN = "logged in";

	private static final String ADMIN_KEY_EXPORT = "exported the public key";

	private static final String ADMIN_DELETED_KEY = "deleted key";

	private static final String ADMIN_CHANGED_SYSLOG = "changed external syslog configuration";

	private static final String ADMIN_INITIATED_RESTART = "initiated server restart";

	/**
	 * Matches "deleted" and "user" with anything between, so "deleted key" is tested first to keep
	 * key deletions apart.
	 */
	private static final AdaptivePattern ADMIN_DELETED_USER = AdaptivePattern.compile("deleted .* user");

	/**
	 * Requires a space before the text, then captures the quoted administrator name and the
	 * address after from.
	 */
	private static final AdaptivePattern ADMIN_TO_ADMIN_LOGIN  = AdaptivePattern.compile(" .* login successfully for Administrator \"(\\w+)\" from (" + IP + ")");

	// datalayer group syslog messages
	private static final String STARTING_SERVER = "Starting server";

	/**
	 * Matched with indexOf, so "Unknown field" anywhere after the tag counts.
	 */
	private static final String DATA_LAYER_SERVICE_ONLINE = "Data layer service online";

	private static final String UNKNOWN_FIELD_IN_FILTER = "Unknown field";

	// tcpwrapper group syslog messages
	private static final AdaptivePattern LDAP_ACCESSES_GRANTED = AdaptivePattern.compile("LDAP service \\((" + IP + "):("
			+ PORT + ")\\): granted access to (" + IP + "):" + "(" + PORT + ")");

	/**
	 * Source is the peer whose connection was closed.
	 */
	private static final AdaptivePattern LDAP_CONNECTION_CLOSED = AdaptivePattern.compile("LDAP service: connection from (" + IP + "):"
			+ "(" + PORT + ") closed");

	private static final AdaptivePattern LDAP_SERVICE_RUNNING = AdaptivePattern.compile("LDAP service running on ("
			+ IP + "):(" + PORT + ")");

	private static final AdaptivePattern LDAPS_SERVICE_RUNNING = AdaptivePattern.compile("LDAPS service running on ("
			+ IP + "):(" + PORT + ")");

	/**
	 * All three running patterns take the listening address and port into source fields.
	 */
	private static final AdaptivePattern CLUSTER_TLS_SERVICE_RUNNING = AdaptivePattern.compile("CLUSTER-TLS service running on (" + IP
			+ "):(" + PORT + ")");

	// update group syslog messages
	private static final String VERIFIED_SIG_ON_UPDATE = "Verified signature on update";

	/**
	 * Plain substrings tested in order after the update tag.
	 */
	private static final String UPDATE_LIST_RETRIEVED = "Successfully retrieved update list";

	//vkd/wm group syslog messages
	private static final String REMOTE_CONNECT_TO_DL_SERVICE = "Connecting to data layer service remotely";

	/**
	 * These two phrases are also tested in the admin branch, so lines under either tag get the
	 * same command names.
	 */
	private static final String CORBA_CONNECT_SUCCESS = "CORBA connection to data layer established";

	/**
	 * Only the trailing fragment is checked, so any line containing "will be deleted..." after the
	 * tag matches.
	 */
	private static final String MESSAGES_WILL_BE_DELETED = "will be deleted...";

	private static final String MESSAGES_DELETED = "Number of messages deleted:";
	
	
	
	// groupd syslog messages
	private static final String PERIODIC_REGROUP_STARTED = "Starting periodic regrouping of all consumers";

	/**
	 * The GROUPPERIODIC and GROUPQUEUE prefixes are part of the literal and must appear exactly.
	 */
	private static final String PERIODIC_REGROUP_SHUTDOWN = "GROUPPERIODIC: PGP Universal groupd periodic regroup service shutting down";

	private static final String GROUPD_QUEUE_SHUTDOWN = "GROUPQUEUE: PGP Universal groupd queue service shutting down";

	private static final String GROUPD_QUEUE_STARTED = "GROUPQUEUE: PGP Universal groupd queue service running";

	// backup syslog messages

	private static final String BEGINNING_BACKUP = "Beginning backup...";

	/**
	 * Matched with indexOf, so the three dots are plain characters, not regex wildcards.
	 */
	private static final String SQL_DB_BACKED_UP = "SQL Databases backed up...";

	private static final String CONFIG_FILE_BACKED_UP = "Configuration files backed up...";

	private static final String ARCHIVE_ENCRYPTED_SUCCESSFULLY = "Archive encrypted successfully";

	private static final String DELIVERING_ARCHIVE = "Delivering archive...";

	private static final String BACKUP_COMPLETE = "Backup complete...";

	private static final String CHECK_TO_REMOVE_OLD_ARCHIVE = "Checking for older backup archives to remove...";

	private static final String UPDATING_STATUS_OF_REMOTE_BACKUP = "Updating status of remote backup archives...";

	private static final String SHUTTING_DOWN = "Shutting down...";

	private static final AdaptivePattern BACKUP_DELIVERED = AdaptivePattern
			.compile("MAIN: Backup delivered via SCP to scp://(" + IP + "):(" + PORT + ")/");

	// TokenD
	private static final String IGNITION_KEY_STOPPED = "Ignition key internal communication service stopped";
	
	/**
	 * The listening address and port inside the parenthesis become source fields.
	 */
	private static final AdaptivePattern IGNITION_KEY_STARTED = AdaptivePattern
			.compile("Ignition key internal communication service started \\(listening on ("
					+ IP + "):(" + PORT + ")");
	
	/**
	 * Populate the Nev builder object from the provided message.
	 */
	protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) {
		// Returns true whenever the bailout pattern finds a tag and false otherwise; the type and
		// category setters below run either way.
		nb.setDeviceTypeID(this.getDeviceTypeId());
		// Both builder type IDs come from getDeviceTypeId, so a subclass overriding it changes
		// both.
		nb.setQidmapDeviceTypeID(this.getDeviceTypeId());
		nb.setDeviceCategory(DEVICE_CATEGORY);

		// The raw text is kept for the indexOf checks, while cbuffer feeds the matchers; offsets
		// from the matchers are reused as indexes into this string, so both must index the same
		// characters.
		String event = nb.buildPayloadString();
		// Wraps the payload once so every matcher below shares one buffer for this line.
		AdaptiveString cbuffer = new AdaptiveString(event, PGP_DELIMITERS);

		//check for bailout
		AdaptiveMatcher m = PGP_BAILOUT_PATTERN.matcher(cbuffer);
		// For "host pgp/messaging[42]: message accepted" the match begins at the space at index 4
		// and group 1 is pgp/messaging; without a match the method returns false with no command
		// set.
		if (m.find()) {
			// message category such as pgp/messaging will be parsed here, saved
			// to temp variable
			int position = m.end(1);
			// position is the end of group 1, the index of the [ that follows; in the example
			// above it is 18, and every later search starts there so text before the tag can't be
			// matched.
			String eventCategory = m.group(1);
			// Setting the tag first makes it the fallback command when no phrase or pattern below
			// matches.
			nb.setCommand(eventCategory);

			//message contain from which message category
			if (eventCategory.equals(MESSAGING_GROUP_ID)) {
				// now we begin to check every message content to construct nev record
				// for messaging group
				if (event.indexOf(MSG_ACCEPTED, position) > position) {
					// indexOf(x, position) > position means the phrase must start after the tag;
					// in the example "message accepted" starts at 24, past 18, so this branch wins
					// and the method stops.
					nb.setCommand("MSG_ACCEPTED");
					return true;
				}
				if (event.indexOf(SMTP_DATA_ERROR, position) > position) {
					nb.setCommand("SMTP_DATA_ERROR");
					return true;
				}
				if (event.indexOf(PGPPROXY_SMTP_ERROR, position) > position) {
					nb.setCommand("PGPPROXY_SMTP_ERROR");
					return true;
				}
				// Checks run strictly in this order and the first hit returns, so moving a check
				// changes which command a line with several phrases receives.
				m = SMTPS_RUNNING.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("SMTPS_RUNNING");
					nb.setSrc(m.group(1));
					nb.setSrcPort(m.group(2));
					return true;
				}
				m = SMTP_RUNNING.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("SMTP_RUNNING");
					nb.setSrc(m.group(1));
					nb.setSrcPort(m.group(2));
					return true;
				}
				// Tried before CONNECTION_CLOSED; the local-address clause keeps the two from
				// overlapping.
				m = SMTP_CONNECT.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("SMTP_CONNECT");
					nb.setSrc(m.group(1));
					nb.setSrcPort(m.group(2));
					nb.setDst(m.group(3));
					nb.setDstPort(m.group(4));
					return true;
				}
				// Tried before MSG_RECVD, so a line holding both a sender and a recipient is
				// recorded as MSG_FROM.
				m = MSG_FROM.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("MSG_FROM");
					nb.setUsername(m.group(1));
					return true;
				}
				m = MSG_RECVD.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("MSG_RECVD");
					nb.setUsername(m.group(1));
					return true;
				}
				m = CONNECTION_CLOSED.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("CONNECTION_CLOSED");
					nb.setSrc(m.group(1));
					nb.setSrcPort(m.group(2));
					return true;
				}
				m = KEY_SEARCH_FOUND_KEY.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("KEY_SEARCH_FOUND_KEY");
					nb.setUsername(m.group(1));
					return true;
				}
				m = KEY_LOOKUP_FAILED.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("KEY_LOOKUP_FAILED");
					nb.setUsername(m.group(1));
					return true;
				}
				m = MSG_QUEUED.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("MSG_QUEUED");
					return true;
				}
				m = KEY_SEARCH_EXCEPTION.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("KEY_SEARCH_EXCEPTION");
					nb.setUsername(m.group(1));
					return true;
				}
				m = KEY_SEARCH_ERROR.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("KEY_SEARCH_ERROR");
					return true;
				}
				// Must stay ahead of MESSAGING_USER_CATCH; a word-only key such as <ops> gets a
				// command, while <ops@host> fails here and reaches the catch-all.
				m = ENCRYPTING_TO_KEY.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("ENCRYPTING_TO_KEY");
					nb.setUsername(m.group(1));
					return true;
				}
				m = MESSAGING_USER_CATCH.matcher(cbuffer);
				// Falls through to the final return true, so the command stays pgp/messaging while
				// the user name is kept.
				if (m.find(position)) {
					// no specific command, only the user is taken
					nb.setUsername(m.group(1));
				}
			} else if (eventCategory.equals(CLUSTER_GROUP_ID)) {
				// check message content for cluster group
				if (event.indexOf(CMD_EXECUTE, position) > position) {
					// "Executing" is the most general cluster phrase and is tested first, so any
					// cluster line containing it becomes CMD_EXECUTE.
					nb.setCommand("CMD_EXECUTE");
					return true;
				}
				if (event.indexOf(CMD_COMPLETE, position) > position) {
					nb.setCommand("CMD_COMPLETE");
					return true;
				}
				if (event.indexOf(ORG_KEY_CHANGE, position) > position) {
					nb.setCommand("ORG_KEY_CHANGE");
					return true;
				}
				if (event.indexOf(CLEAR_BACKLOG, position) > position) {
					nb.setCommand("CLEAR_BACKLOG");
					return true;
				}
				if (event.indexOf(REPLICATOR_ONLINE, position) > position) {
					nb.setCommand("REPLICATOR_ONLINE");
					return true;
				}
				if (event.indexOf(ERROR_HANDLING_COMMAND, position) > position) {
					nb.setCommand("ERROR_HANDLING_COMMAND");
					return true;
				}
				if (event.indexOf(CANT_START_SCAN, position) > position) {
					nb.setCommand("CANT_START_SCAN");
					return true;
				}
				m = ADDED_CLUSTER_MEMBER.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("ADDED_CLUSTER_MEMBER");
					nb.setSrc(m.group(1));
					return true;
				}
			} else if (eventCategory.equals(CLIENT_GROUP_ID)) {
				// client group syslog message parsing
				if (event.indexOf(ATTEMPTED_COOKIE_UNKNOWN_USER, position) > position) {
					nb.setCommand("ATTEMPTED_COOKIE_UNKNOWN_USER");
					return true;
				}
				if (event.indexOf(CLIENT_REQUEST, position) > position) {
					// The internal user name is optional; when the bracket form is missing the
					// line is still CLIENT_REQUEST, just without a user name.
					m = CLIENT_REQUEST_INTERNAL_USER.matcher(cbuffer);
					if (m.find(position)) {
						nb.setUsername(m.group(1));
					}
					nb.setCommand("CLIENT_REQUEST");
					return true;
				}
				if (event.indexOf(WDE_EVENT, position) > position) {
					nb.setCommand("WDE_EVENT");
					return true;
				}
				if (event.indexOf(FIPS_EVENT, position) > position) {
					nb.setCommand("FIPS_EVENT");
					return true;
				}
				// Reached only for lines without the "client request [" form, which were already
				// taken above.
				m = CLIENT_REQUEST_RETUNED_FAULT.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("CLIENT_REQUEST_RETUNED_FAULT");
					return true;
				}
				m = USP_SERVICE_START.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("USP_SERVICE_START");
					nb.setSrcPort(m.group(1));
					return true;
				}
				m = SATELLITE_SERVICE_START.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("SATELLITE_SERVICE_START");
					nb.setSrcPort(m.group(1));
					return true;
				}
				m = FAILED_AUTHENTICATION_FOR_INTERNAL_USER.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("FAILED_AUTHENTICATION_FOR_INTERNAL_USER");
					// A logged user of null in any case is skipped so the record does not carry
					// that literal as a name; the source address is still set.
					if (!m.group(1).equalsIgnoreCase("null"))
						nb.setUsername(m.group(1));
					nb.setSrc(m.group(2));
					return true;
				}
				m = AUTHENTICATION_FOR_INTERNAL_USER.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("AUTHENTICATION_FOR_INTERNAL_USER");
					nb.setUsername(m.group(1));
					nb.setSrc(m.group(2));
					return true;
				}
				// Last in the client branch because its pattern matches any connection line.
				m = CLIENT_CONNECTION.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("CLIENT_CONNECTION");
					nb.setSrc(m.group(1));
					return true;
				}
			} else if (eventCategory.equals(ADMIN_GROUP_ID)) {
				// admin group syslog messages parsing
				if (event.indexOf(PUBLISHED_ORGANIZATION_KEY, position) > position) {
					nb.setCommand("PUBLISHED_ORGANIZATION_KEY");
					return true;
				}

				if (event.indexOf(PGP_UNIVERSAL_ADMIN_CONSOLE_STARTED, position) > position) {
					nb.setCommand("PGP_UNIVERSAL_ADMIN_CONSOLE_STARTED");
					return true;
				}

				 // Shares its phrases and command names with the vkd/wm branch.
				 if (event.indexOf(REMOTE_CONNECT_TO_DL_SERVICE, position) > position) {
					 nb.setCommand("REMOTE_CONNECT_TO_DL_SERVICE");
					 return true;
				 }

				 if (event.indexOf(CORBA_CONNECT_SUCCESS, position) > position) {
					 nb.setCommand("CORBA_CONNECT_SUCCESS");
					 return true;
				 }

				if (event.indexOf(SESSION_EXPIRED, position) > position) {
					nb.setCommand("SESSION_EXPIRED");
					return true;
				}

				if (event.indexOf(DELETED_LDAP_KEY, position) > position) {
					nb.setCommand("DELETED_LDAP_KEY");
					return true;
				}

				if (event.indexOf(VALIDATION_ERROR, position) > position) {
					nb.setCommand("VALIDATION_ERROR");
					return true;
				}

				if (event.indexOf(SQL_EXECUTION_ERROR, position) > position) {
					nb.setCommand("SQL_EXECUTION_ERROR");
					return true;
				}

				
				m = IMPORTED_USER_FAILED.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("IMPORTED_USER_FAILED");
					String failed_user = m.group(1);
					// take the part between '<' and '>'
					if (failed_user.indexOf('<') > -1) {
						// Keeps only the text from just after the first < to the next >; "Jane
						// <jd>" becomes jd, and a value without < is stored as captured.
						failed_user = failed_user.substring(failed_user.indexOf('<') + 1, failed_user.indexOf('>', failed_user.indexOf('<')));
					}
					nb.setUsername(failed_user);
					return true;
				}

				m = ADMIN_IMPORTED_USER.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("ADMIN_IMPORTED_USER");
					nb.setUsername(m.group(1));
					return true;
				}

				// Returns the captured text as the user name even though it is the status email
				// recipient.
				m = SENT_STATUS_MESSAGE.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("SENT_STATUS_MESSAGE");
					nb.setUsername(m.group(1));
					return true;
				}

				m = ADMIN_HEADER.matcher(cbuffer);
				if (m.find(position)) {
					// User name and source are set before the action is known, so a header line
					// with no recognized action still returns true with these fields and the tag
					// as command.
					nb.setUsername(m.group(1));
					nb.setSrc(m.group(2));

					// Checked before ADMIN_LOGGED_IN; the two phrases differ, so order only
					// matters if a line holds both.
					if (event.indexOf(ADMIN_LOGGED_OUT, position) > position) {
						nb.setCommand("ADMIN_LOGGED_OUT");
						return true;
					}
					if (event.indexOf(ADMIN_LOGGED_IN, position) > position) {
						nb.setCommand("ADMIN_LOGGED_IN");
						return true;
					}
					if (event.indexOf(ADMIN_KEY_EXPORT, position) > position) {
						nb.setCommand("ADMIN_KEY_EXPORT");
						return true;
					}
					// Kept ahead of ADMIN_DELETED_USER, whose wider pattern could also match some
					// key deletion lines.
					if (event.indexOf(ADMIN_DELETED_KEY, position) > position) {
						nb.setCommand("ADMIN_DELETED_KEY");
						return true;
					}
					if (event.indexOf(ADMIN_CHANGED_SYSLOG, position) > position) {
						nb.setCommand("ADMIN_CHANGED_SYSLOG");
						return true;
					}
					if (event.indexOf(ADMIN_INITIATED_RESTART, position) > position) {
						nb.setCommand("ADMIN_INITIATED_RESTART");
						return true;
					}
					m = ADMIN_DELETED_USER.matcher(cbuffer);
					if (m.find(position)) {
						nb.setCommand("ADMIN_DELETED_USER");
						return true;
					}

					// Overwrites the user name and source taken from the header with the values
					// named in the login text.
					m = ADMIN_TO_ADMIN_LOGIN.matcher(cbuffer);
					if (m.find(position)) {
						nb.setCommand("ADMIN_TO_ADMIN_LOGIN");
						nb.setUsername(m.group(1));
						nb.setSrc(m.group(2));
						return true;
					}

				}
			} else if (eventCategory.equals(DATALAYER_GROUP_ID)) {
				// datalayer group syslog message parsing
				if (event.indexOf(STARTING_SERVER, position) > position) {
					// Each datalayer phrase is a plain substring checked after the tag in this
					// order.
					nb.setCommand("STARTING_SERVER");
					return true;
				}
				if (event.indexOf(DATA_LAYER_SERVICE_ONLINE, position) > position) {
					nb.setCommand("DATA_LAYER_SERVICE_ONLINE");
					return true;
				}
				if (event.indexOf(UNKNOWN_FIELD_IN_FILTER, position) > position) {
					nb.setCommand("UNKNOWN_FIELD_IN_FILTER");
					return true;
				}
			} else if (eventCategory.equals(TCPWRAPPER_GROUP_ID)) {
				// tcpwrapper group syslog message parsing
				m = LDAP_ACCESSES_GRANTED.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("LDAP_ACCESSES_GRANTED");
					// The service address becomes the destination and the granted peer becomes the
					// source, the reverse of the order in the text.
					nb.setDst(m.group(1));
					nb.setDstPort(m.group(2));
					nb.setSrc(m.group(3));
					nb.setSrcPort(m.group(4));
					return true;
				}
				m = LDAP_CONNECTION_CLOSED.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("LDAP_CONNECTION_CLOSED");
					nb.setSrc(m.group(1));
					nb.setSrcPort(m.group(2));
					return true;
				}
				m = LDAP_SERVICE_RUNNING.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("LDAP_SERVICE_RUNNING");
					nb.setSrc(m.group(1));
					nb.setSrcPort(m.group(2));
					return true;
				}
				m = LDAPS_SERVICE_RUNNING.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("LDAPS_SERVICE_RUNNING");
					nb.setSrc(m.group(1));
					nb.setSrcPort(m.group(2));
					return true;
				}
				m = CLUSTER_TLS_SERVICE_RUNNING.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("CLUSTER_TLS_SERVICE_RUNNING");
					nb.setSrc(m.group(1));
					nb.setSrcPort(m.group(2));
					return true;
				}
			} else if (eventCategory.equals(UPDATE_GROUP_ID)) {
				// update group syslog message parsing
				if (event.indexOf(VERIFIED_SIG_ON_UPDATE, position) > position) {
					// Lines under this tag that hold neither phrase keep pgp/update as command.
					nb.setCommand("VERIFIED_SIG_ON_UPDATE");
					return true;
				}
				if (event.indexOf(UPDATE_LIST_RETRIEVED, position) > position) {
					nb.setCommand("UPDATE_LIST_RETRIEVED");
					return true;
				}
			} else if (eventCategory.equals(VKD_GROUP_ID)||eventCategory.equals(WM_GROUP_ID)) {
				// vkd/wm group syslog message parsing
				if (event.indexOf(REMOTE_CONNECT_TO_DL_SERVICE, position) > position) {
					// The vkd and wm tags share this branch, so both yield the same command names.
					nb.setCommand("REMOTE_CONNECT_TO_DL_SERVICE");
					return true;
				}
				if (event.indexOf(CORBA_CONNECT_SUCCESS, position) > position) {
					nb.setCommand("CORBA_CONNECT_SUCCESS");
					return true;
				}
				if (event.indexOf(MESSAGES_WILL_BE_DELETED, position) > position) {
					nb.setCommand("MESSAGES_WILL_BE_DELETED");
					return true;
				}
				if (event.indexOf(MESSAGES_DELETED, position) > position) {
					nb.setCommand("MESSAGES_DELETED");
					return true;
				}
			}else if(eventCategory.equals(GROUPD_GROUP_ID)){
				//	groupd
				if (event.indexOf(PERIODIC_REGROUP_STARTED, position) > position) {
					// Tested in declaration order, first match wins.
					nb.setCommand("PERIODIC_REGROUP_STARTED");
					return true;
				}
				if (event.indexOf(PERIODIC_REGROUP_SHUTDOWN, position) > position) {
					nb.setCommand("PERIODIC_REGROUP_SHUTDOWN");
					return true;
				}
				if (event.indexOf(GROUPD_QUEUE_SHUTDOWN, position) > position) {
					nb.setCommand("GROUPD_QUEUE_SHUTDOWN");
					return true;
				}
				if (event.indexOf(GROUPD_QUEUE_STARTED, position) > position) {
					nb.setCommand("GROUPD_QUEUE_STARTED");
					return true;
				}
			}else if(eventCategory.equals(BACKUP_GROUP_ID)){
				//backup
				if (event.indexOf(BEGINNING_BACKUP, position) > position) {
					// Backup phrases are tested in declaration order before the BACKUP_DELIVERED
					// pattern.
					nb.setCommand("BEGINNING_BACKUP");
					return true;
				}
				if (event.indexOf(SQL_DB_BACKED_UP, position) > position) {
					nb.setCommand("SQL_DB_BACKED_UP");
					return true;
				}
				if (event.indexOf(CONFIG_FILE_BACKED_UP, position) > position) {
					nb.setCommand("CONFIG_FILE_BACKED_UP");
					return true;
				}
				if (event.indexOf(ARCHIVE_ENCRYPTED_SUCCESSFULLY, position) > position) {
					nb.setCommand("ARCHIVE_ENCRYPTED_SUCCESSFULLY");
					return true;
				}
				if (event.indexOf(DELIVERING_ARCHIVE, position) > position) {
					nb.setCommand("DELIVERING_ARCHIVE");
					return true;
				}
				if (event.indexOf(BACKUP_COMPLETE, position) > position) {
					nb.setCommand("BACKUP_COMPLETE");
					return true;
				}
				if (event.indexOf(CHECK_TO_REMOVE_OLD_ARCHIVE, position) > position) {
					nb.setCommand("CHECK_TO_REMOVE_OLD_ARCHIVE");
					return true;
				}
				if (event.indexOf(UPDATING_STATUS_OF_REMOTE_BACKUP, position) > position) {
					nb.setCommand("UPDATING_STATUS_OF_REMOTE_BACKUP");
					 return true;
				 }
				 if (event.indexOf(SHUTTING_DOWN, position) > position) {
					 nb.setCommand("SHUTTING_DOWN");
					 return true;
				 }
				// Only reached when no plain backup phrase occurs after the tag.
				m = BACKUP_DELIVERED.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("BACKUP_DELIVERED");
					nb.setDst(m.group(1));
					nb.setDstPort(m.group(2));
					return true;
				}
			}else if(eventCategory.equals(TOKEND_GROUP_ID)){
				//		tokend
				if (event.indexOf(IGNITION_KEY_STOPPED, position) > position) {
					// The stop phrase is a literal; the start message needs the pattern below to
					// pull out the listening address and port.
					nb.setCommand("IGNITION_KEY_STOPPED");
					return true;
				}
				// The last pattern in the dispatch; when it misses, the tag remains the command.
				m = IGNITION_KEY_STARTED.matcher(cbuffer);
				if (m.find(position)) {
					nb.setCommand("IGNITION_KEY_STARTED");
					nb.setSrc(m.group(1));
					nb.setSrcPort(m.group(2));
					return true;
				}
			}
			// unmatched messages keep the category as command
			return true;
		}
		// Only lines with no pgp/ or postfix/ tag in the expected form reach here; their builder
		// still holds the type and category set above.
		return false;

	}

	/**
	 * name of the device
	 */
	public String getName() {
		// Returns DEVICE_NAME.
		return DEVICE_NAME;
	}

	/**
	 * Delimiters to use for the device.
	 */
	public Delimiters getDelimiters() {
		// Same instance used in populateNevBuilder to wrap the payload.
		return PGP_DELIMITERS;
	}

	/**
	 * The predefined device type of the device.
	 */
	public int getDeviceTypeId() {
		// Returns DEVICE_TYPE; populateNevBuilder calls this for both type fields of the record.
		return DEVICE_TYPE;
	}
}
