package com.ixnotor.sem.dsm.templates.osservices;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.templates.osservices.modules.IModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.common.ICommonEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.IteratorFactory;
import com.ixnotor.sem.dsm.templates.osservices.util.NBFieldEnum;
import com.ixnotor.sem.dsm.templates.osservices.util.OSConfig;
import com.ixnotor.sem.dsm.templates.osservices.util.Status;
import com.ixnotor.sem.dsm.templates.osservices.util.field.ParameterContainer;

import java.util.List;
import java.util.regex.Matcher;

/**
 * This iterator provides the basic framework to process each log entry to determine if it can be normalized by this
 * Open Source services iterator.
 * All Open Source module enums extend the IModularEnum type because they have shared methods and are thus transparent
 * to the iterator and provide the elements to construct the correct Nev entry.
 */

public class OSServicesIterator {

    private final static ILogger logger = FrameworksContext.getInstance().getLogger(OSServicesIterator.class);

    /**
     * Group 1 is the process name, or "kernel". Group 2 is an optional "[pid]" and is empty when
     * absent. "sshd[1234]: " gives "sshd" and "[1234]"; "kernel: " gives "kernel" and "".
     */
    private static final String processString = "([\\(\\)a-z_A-Z0-9./-]+|kernel)(\\[\\d+\\]|): ";

    private static final AdaptivePattern processPattern = AdaptivePattern.compile(processString);

    private static final int qidmapDeviceTypeID = 169;
    private IteratorFactory iterFactory = null;

    /**
     * Gets the qidmap device type ID.
     *
     * @return the qidmap device type ID
     */
    public static int getQidmapDeviceTypeID() {
        return qidmapDeviceTypeID;
    }

    /**
     * Get the process string.
     *
     * @return the process pattern string
     */
    public static String getProcessString() {
        return processString;
    }

    /**
     * Get the process pattern.
     *
     * @return the adaptive process pattern matcher
     */
    public static AdaptivePattern getProcessPattern() {
        return processPattern;
    }

    /**
     * Constructor that provides the default OSConfig
     */
    public OSServicesIterator() {
        this(null);
    }

    /**
     * Constructor
     *
     * @param osc
     */
    public OSServicesIterator(OSConfig osc) {
        // Each iterator keeps its own factory, so DSMs with different module sets can share a JVM.
        iterFactory = new IteratorFactory(osc == null ? new OSConfig() : osc);

        if (logger.isDebugEnabled()) {
            logger.debug("OSServicesIterator - instantiated with OSConfig(" + osc + ") " + iterFactory);
        }
    }


    /**
     * Process the event, get the list of iterators, iterator thru them trying to match.
     * If there is no process string found then there are no fields to be
     * associated and thus its a candidate for a NOT_PARSED_NEV.
     *
     * @param processId
     * @param event
     * @param nb
     * @param forTrafficAnalysis
     * @return success true if iterator was able to process the event
     */
    public boolean processEvent(String processId, AdaptiveString event, INevBuilder nb, boolean forTrafficAnalysis) {
        if (logger.isDebugEnabled()) {
            logger.debug("processEvent processid=" + processId + " 4TA=" + forTrafficAnalysis + ", event: " + event);
        }


        boolean success = false;
        Status s = new Status();

        if (processId != null) {

            // Look for modular enums
            s = processEnums(nb, processId, event, forTrafficAnalysis, s);

            if (logger.isDebugEnabled())
                logger.debug("processEvent - module enum complete " + s);

            // If the subclass hierarchy of enums was not match, then
            //	check the simple common enum list end attempt a match
            //  (eg: kernel, sendmail messages with no pid element in process or msg parsed socket etc.)

            if (Status.MODULE_FOUND == s.getStatus() || processId.contains("pam") || isPamMessage(event.toString())) {
                s = processCommonEnums(nb, processId, event, s, forTrafficAnalysis);
            }
            if (logger.isDebugEnabled())
                logger.debug("processEvent - common enum complete " + s);
        }

        // Check the completion status of the iterator returns
        if (logger.isDebugEnabled())
            logger.debug("" + s);

        // Only -1 counts as failure, so status 0 (modules existed but nothing matched) is still
        // reported as success. When processId is null, the result depends only on the starting
        // value of a new Status.
        success = (Status.NOT_FOUND_PERIOD != s.getStatus());

        return (success);
    }

    private boolean isPamMessage(String event) {
        if (event != null) {
            // Only the first 20 characters are searched, and only for "pam" or "PAM".
            // "pam_unix(sshd:session)" is cut to "pam_unix(sshd:sessio", and "Pam" is not found.
            int searchLength = event.length();
            if (searchLength > 20)
                searchLength = 20;
            return event.substring(0, searchLength).contains("pam") || event.substring(0, searchLength).contains("PAM");
        }
        return false;
    }

    boolean isModuleUsedForTA = false;

    /**
     * Process the enums for this iterator
     *
     * @param nb
     * @param processId
     * @param adaptiveString
     * @param forTrafficAnalysis
     * @param s
     * @return status of the match: -1 not found, 0 break out and try common enums, 1 found stop search here.
     */
    private Status processEnums(INevBuilder nb, String processId, AdaptiveString adaptiveString, boolean forTrafficAnalysis, Status s) {

        // Process defaults are applied to the builder only for normal parsing, not for traffic
        // analysis.
        if (!forTrafficAnalysis)
            iterFactory.setProcessIdDefaults(nb, processId);

        List<IModularEnum> list = iterFactory.getModularEnumListForProcess(processId);

        // Make sure we have something to process....
        if (list.size() > 0) {
            // If this iterator doesn't match, don't modify the status as it applies to all iterators in the OSconfig switch.
            s.setStatus(Status.MODULE_FOUND);
        } else if (logger.isDebugEnabled())
            logger.debug("processEnums - list not found for process id " + processId);

        // This instance field is reset on every call and read by processCommonEnums, so calls that
        // interleave on one instance affect each other.
        isModuleUsedForTA = false;   // Also checked by the common enum processing
        for (IModularEnum ipe : list) {
            // && binds tighter than ||. Every module is tried outside traffic analysis, but in
            // traffic analysis mode only those that contribute to it.
            if (forTrafficAnalysis && ipe.contributesToTrafficAnalysis() || !forTrafficAnalysis) {
                isModuleUsedForTA = true;

                // Locate a match, if we get a match exit and do nothing more.
                if (findAndSetFields(ipe, nb, adaptiveString)) {

                    if (logger.isDebugEnabled())
                        logger.debug("processEnums FOUND!" + ipe);
                    s.setStatus(Status.NON_DEFAULT_SET);
                    break;
                }
            } else if (logger.isDebugEnabled())
                logger.debug("processEnums - skipped findAndSetFields as 4TA=" + forTrafficAnalysis + " contributestoTA=" + ipe.contributesToTrafficAnalysis());
        }

        if (logger.isDebugEnabled()) {
            logger.debug("processEnums - 4TA(" + forTrafficAnalysis + ") status(" + s + ") " + nb);
        }

        return s;
    }

    /**
     * Process the common enums for this iterator
     *
     * @param nb
     * @param processId
     * @param adaptiveString
     * @param s
     * @param forTrafficAnalysis
     * @return status of the match: -1 not found, 0 break out and try common enums, 1 found stop search here.
     */


    private Status processCommonEnums(INevBuilder nb, String processId, AdaptiveString adaptiveString, Status s, boolean forTrafficAnalysis) {
        for (ICommonEnum ipe : iterFactory.getCommonEnumList()) {
            // The condition reduces to forTrafficAnalysis && !isModuleUsedForTA. In traffic
            // analysis mode, common enums are skipped unless processEnums just tried at least one
            // module, so processEnums must run first on the same instance.
            if (!isModuleUsedForTA && (isModuleUsedForTA || forTrafficAnalysis)) {
                if (logger.isDebugEnabled())
                    logger.debug("processCommonEnums  avoided for ta reasons");
                continue;
            }

            if (findAndSetFields(processId, ipe, nb, adaptiveString)) {

                if (logger.isDebugEnabled())
                    logger.debug("processCommonEnums FOUND preliminary! eventCat=" + nb.getDeviceCategory() + " ipe=" + ipe);
                s.setStatus(Status.NON_DEFAULT_SET);
                break;
            } else if (logger.isDebugEnabled())
                logger.debug("processCommonEnums not found " + ipe.toString());
        }

        if (logger.isDebugEnabled())
            logger.debug("processCommonEnums  complete " + s + " " + nb);

        return s;
    }


    /**
     * Method to process the event against the OSConfig defined modules
     *
     * @param processId
     * @param event
     * @param nb
     * @return success/fail whether the event was processed by the iterator.
     */
    public boolean processEvent(String processId, String event, INevBuilder nb) {
        // This overload always parses for normalization, not for traffic analysis.
        return processEvent(processId, new AdaptiveString(event), nb, false);
    }


    /**
     * Method to process the event against the OSConfig defined modules
     *
     * @param processId
     * @param event
     * @param nb
     * @param forTa
     * @return success/fail whether the event was processed by the iterator.
     */
    public boolean processEvent(String processId, String event, INevBuilder nb, boolean forTa) {
        return processEvent(processId, new AdaptiveString(event), nb, forTa);
    }

    /**
     * Prints a qidmap import CSV line for each modular enum to standard out.
     */
    public void generateQidMapImport() {
        // Output a CSV for this iterator
        List<IModularEnum> iterators = iterFactory.getModularEnumList();
        if (logger.isDebugEnabled())
            logger.debug("initialized OSServices Iterator");

        if (iterators != null) {
            if (logger.isDebugEnabled())
                logger.debug("found " + iterators.size() + " ModularEnums!");

            for (IModularEnum ipe : iterators) {
                String name = ipe.getCommand();
                String ec = ipe.getEventCategory();

                // Prints one quoted CSV row per module, with the command in columns 1, 4 and 5,
                // the category in column 2, and 0 in column 3.
                System.out.println("\"" + name + "\",\"" + ec + "\",0,\"" + name + "\",\"" + name + "\"");
            }
        }
    }


    /**
     * Find and set fields. The method to find the pattern and set the fields for the event.  There are 3 ways
     * in which the message can be parsed:
     * Adaptive matcher with groups
     * Matcher with groups
     * Simple indexOf string search
     *
     * @param ipe            is the iterator to attempt to find the event in and load with the appropriate fields
     * @param nb
     * @param adaptiveString
     * @return found true if the event is identified by this iterator.
     */

    protected static boolean findAndSetFields(IModularEnum ipe, INevBuilder nb, AdaptiveString adaptiveString) {

        boolean found = false;

        // 1 uses the adaptive matcher, 2 a java.util.regex Matcher on the string form, and 3 a
        // plain substring test. Any other value never matches.
        switch (ipe.getPatternType()) {
            case 1: {
                AdaptiveMatcher m = ipe.getAdaptivePattern().matcher(adaptiveString);
                if (m.find()) {
                    found = true;
                    if (ipe.getCommand() != null) {
                        nb.setCommand(ipe.getCommand());
                    }
                    // The enum's date format goes to every field, so date-typed fields can parse
                    // their text.
                    String simpleDateFormat = ipe.getSimpleDateFormat();
                    NBFieldEnum[] captureFields = ipe.getCaptureFields();
                    if (captureFields != null &&
                            captureFields.length > 0) {
                        for (int fid = 0; fid < captureFields.length; fid++) {
                            // Capture field fid takes regex group fid + 1, since group 0 is the
                            // whole match.
                            if (m.groupCount() > fid + 1) {
                                captureFields[fid].set(new ParameterContainer(
                                        nb, m.group(fid + 1), simpleDateFormat));
                            } else if (logger.isDebugEnabled()) {
                                logger.debug("findAndSetFields - Can't set field " + captureFields[fid] +
                                        " as associated capture group is null/out of bounds. This may be expected behaviour if pattern has optional elements.  m.groupCount(" + m.groupCount() + ") fid=" + fid + ":" + captureFields[fid].toString());
                            }
                        }
                    }
                }
                break;
            }

            case 2: {
                Matcher m2 = ipe.getPattern().matcher(adaptiveString.toString());

                if (m2.find()) {
                    found = true;
                    if (ipe.getCommand() != null) {
                        nb.setCommand(ipe.getCommand());
                    }
                    String simpleDateFormat = ipe.getSimpleDateFormat();
                    NBFieldEnum[] captureFields = ipe.getCaptureFields();

                    if (captureFields != null && captureFields.length > 0) {
                        for (int fid = 0; fid < captureFields.length; fid++) {
                            // Groups of optional parts that did not take part in the match are
                            // passed on as null.
                            if (m2.groupCount() >= fid + 1) {
                                captureFields[fid].set(new ParameterContainer(nb, m2.group(fid + 1), simpleDateFormat));
                            } else if (logger.isDebugEnabled()) {
                                logger.debug("findAndSetFields - Can't set field " + captureFields[fid] +
                                        " as associated capture group is null/out of bounds. This may be expected behaviour if pattern has optional elements.  m.groupCount(" + m2.groupCount() + ") fid=" + fid + ":" + captureFields[fid].toString());
                            }
                        }
                    }
                }
                break;
            }

            case 3:
                if (adaptiveString.toString().contains(ipe.getIndexOf())) {
                    found = true;
                }
                break;
        }

        // The device type ID and category are written even when there is no match. After a failed
        // search, the builder holds the values of the last enum tried.
        nb.setQidmapDeviceTypeID(ipe.getQidmapLookupId());
        nb.setDeviceCategory(ipe.getEventCategory());

        if (found) {

            // Pattern type 3 sets no command above, so the command is set here for every match
            // type.
            if (ipe.getCommand() != null) {
                nb.setCommand(ipe.getCommand());
            }
            if (ipe.getIdentityFlags() != null) {
                nb.setIdentityFlags(ipe.getIdentityFlags());
            }
            if (logger.isDebugEnabled())
                logger.debug("findAndSetFields - found returning " + nb);
        } else if (logger.isDebugEnabled())
            logger.debug("findAndSetFields - not found in " + ipe.toString());
        return found;
    }


    /**
     * Locate and set the fields for the common enum
     *
     * @param processId
     * @param ice
     * @param nb
     * @param adaptiveString
     * @return found true if the event matched this iterator for the commonenum passed in
     */
    protected boolean findAndSetFields(String processId, ICommonEnum ice, INevBuilder nb, AdaptiveString adaptiveString) {


        boolean found = false;

        if (ice.getPatternType() == 1) {
            AdaptiveMatcher m = ice.getAdaptivePattern().matcher(adaptiveString);

            if (m.find()) {

                found = true;

                if (ice.getCommand() != null) {
                    nb.setCommand(ice.getCommand());
                }

                NBFieldEnum[] captureFields = ice.getCaptureFields();
                if (captureFields != null &&
                        captureFields.length > 0) {
                    for (int fid = 0; fid < captureFields.length; fid++) {
                        if (m.groupCount() > fid + 1) {
                            if (logger.isDebugEnabled())
                                logger.debug("findAndSetFields -  setting field...fid=" + captureFields[fid].toString() + " " +
                                        "m.group(fid)=" + m.group(fid + 1));
                            // Common enums pass no date format.
                            captureFields[fid].set(new ParameterContainer(nb, m.group(fid + 1), null));
                        } else if (logger.isDebugEnabled()) {
                            logger.debug("findAndSetFields - Can't set field " + captureFields[fid] +
                                    " as associated capture group is null/out of bounds. This may be expected behaviour if pattern has optional elements.  m.groupCount(" + m.groupCount() + ") fid=" + fid + ":" + captureFields[fid].toString());
                        }
                    }
                }
            }
        } else if (adaptiveString.toString().contains(ice.getIndexOf())) {
            found = true;
            if (ice.getCommand() != null) {
                nb.setCommand(ice.getCommand());
            }
        }

        if (found) {
            // Every common-enum match gets the fixed qidmap device type ID, not one from the enum.
            nb.setQidmapDeviceTypeID(qidmapDeviceTypeID);

            // The category comes from the factory's mapping for the process, not from the common
            // enum.
            String ec = iterFactory.getEventCategory(processId);
            if (ec == null) {
                if (logger.isDebugEnabled())
                    logger.debug("findAndSetFields -  WARNING: could not find event category from iteratorFactory for processid(" + processId + ") ice.getEventCategory(" + ice.getEventCategory() + "), it probably should be added to an accepted process list for a module or a new module created with this processId.");
                // When the process has no mapped category, the process ID becomes the category,
                // cut at the first "(". For example, "pam_unix(sshd:session)" becomes "pam_unix".
                if (processId != null && processId.contains("("))
                    processId = processId.substring(0, processId.indexOf("("));

                ec = processId;
            }
            nb.setDeviceCategory(ec);

            if (ice.getIdentityFlags() != null) {
                nb.setIdentityFlags(ice.getIdentityFlags());
            }
        }

        if (found && logger.isDebugEnabled()) {
            logger.debug("findAndSetFields -  complete found=" + found + " returning " + nb);
        }

        return found;
    }


    /**
     * Creates the unknown command with the passed in ID.
     * Format is &lt;Id&gt; Message.
     *
     * @param id
     * @return the unknown command string
     */
    public static String buildUnknownCommand(String id) {
        // For example, "sshd" gives "sshd Message".
        return id + " Message";
    }


}
