package com.ixnotor.sem.dsm.juniper.junos;

import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.types.ISourcePayload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the JunOS DSMs. Parses JunOS syslog, "Mmm dd hh:mm:ss host process[pid]: TAG: text",
 * with the TAG as the command, and the service-set NAT records tagged [FWNAT]: (carrier-grade
 * NAT). Events parsed here share the JunOS QID map of the JuniperRouter type; JuniperMXSeries
 * sets its own type and category for the formats it parses itself.
 */
public abstract class JunOSBase extends NevBuilderDSM {

    protected static ILogger logger = FrameworksContext.getInstance().getLogger(JunOSBase.class);

    private static final int JUNOS_QIDMAP_DEVICE_TYPE = 64;
    private static final String JUNOS_DEVICE_CATEGORY = "JuniperRouter";
    private static final String DATE_PATTERN = "MMM dd HH:mm:ss";
    private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
    private static final String TIMESTAMP = "(\\w+\\s+\\d{1,2} \\d{2}:\\d{2}:\\d{2})";
    private static final String TAG = "([A-Z][A-Z0-9_]+): ";

    private static final Delimiters JUNOS_DELIMITERS = DelimitersFactory.createDelimiters(": []/");

    // groups: 1 timestamp, 2 tag
    private static final AdaptivePattern SYSLOG_PATTERN = AdaptivePattern.compile(TIMESTAMP + " \\S+ [^\\s\\[]+(?:\\[\\d+\\])?: " + TAG);
    private static final AdaptivePattern TIMESTAMP_PATTERN = AdaptivePattern.compile(TIMESTAMP + " ");
    // groups: 1 source IP, 2 source port, 3 destination IP, 4 destination port
    private static final AdaptivePattern FLOW_PATTERN = AdaptivePattern.compile(IP + "/(\\d+)->" + IP + "/(\\d+)");
    private static final AdaptivePattern FROM_HOST_PATTERN = AdaptivePattern.compile("from (?:host )?'?" + IP);
    private static final AdaptivePattern USER_PATTERN = AdaptivePattern.compile("[Uu]ser '([^']*)'");

    private static final AdaptivePattern CGN_TAG_PATTERN = AdaptivePattern.compile("\\[FWNAT\\]: " + TAG);
    private static final AdaptivePattern CGN_PROTOCOL_PATTERN = AdaptivePattern.compile("proto (\\d+)");
    // groups: 1 source IP, 2 source port, 3 destination IP, 4 destination port
    private static final AdaptivePattern CGN_FLOW_PATTERN = AdaptivePattern.compile(IP + ":(\\d+) -> " + IP + ":(\\d+)");
    private static final AdaptivePattern CGN_TRANSLATE_PATTERN = AdaptivePattern.compile("source address and port translate to " + IP + ":(\\d+)");

    protected INevBuilder createNevBuilder(ISemEventQidMap qidMap, long stamp, ISourcePayload payload) {
        return new JuniperNevBuilder(qidMap, stamp, payload);
    }

    public Delimiters getDelimiters() {
        return JUNOS_DELIMITERS;
    }

    /**
     * JunOS syslog: the tag after the process is the command. The first "a/p->b/p" flow sets the
     * source and destination, otherwise "from [host] a.b.c.d" sets the source; a quoted
     * "User 'x'" goes through setUsernameIfValid.
     */
    @Override
    protected boolean populateNevBuilder(INevBuilder nb, int fromWhere) {
        setDeviceDefaults(nb);

        String pay = nb.buildPayloadString();
        AdaptiveString s = new AdaptiveString(pay, getDelimiters());
        AdaptiveMatcher m = SYSLOG_PATTERN.matcher(s);
        if (!m.find()) {
            if (logger.isDebugEnabled()) {
                logger.debug(getName() + " did not recognize event " + pay);
            }
            return false;
        }
        setDeviceTime(nb, m.group(1));
        nb.setCommand(m.group(2));
        int pos = m.end();

        m = FLOW_PATTERN.matcher(s);
        if (m.find(pos)) {
            nb.setSrc(m.group(1));
            nb.setSrcPort(m.group(2));
            nb.setDst(m.group(3));
            nb.setDstPort(m.group(4));
        } else {
            m = FROM_HOST_PATTERN.matcher(s);
            if (m.find(pos)) {
                nb.setSrc(m.group(1));
            }
        }
        m = USER_PATTERN.matcher(s);
        if (m.find(pos)) {
            setUsernameIfValid(nb, m.group(1));
        }
        return true;
    }

    /**
     * Service-set NAT records, e.g. "{sset}[FWNAT]: ASP_SFW_CREATE_ACCEPT_FLOW: proto 6 (TCP)
     * application: any, ge-1/0/0.0:a:p -> b:p, ... source address and port translate to c:p".
     * The tag after [FWNAT]: is the command; the flow sets source and destination and the
     * translated source becomes the post-NAT source.
     */
    protected boolean parseCGNPayload(INevBuilder nb) {
        setDeviceDefaults(nb);

        String pay = nb.buildPayloadString();
        AdaptiveString s = new AdaptiveString(pay, getDelimiters());
        AdaptiveMatcher m = CGN_TAG_PATTERN.matcher(s);
        if (!m.find()) {
            if (logger.isDebugEnabled()) {
                logger.debug(getName() + " did not recognize CGN event " + pay);
            }
            return false;
        }
        nb.setCommand(m.group(1));
        int pos = m.end();

        m = TIMESTAMP_PATTERN.matcher(s);
        if (m.find()) {
            setDeviceTime(nb, m.group(1));
        }
        m = CGN_PROTOCOL_PATTERN.matcher(s);
        if (m.find(pos)) {
            try {
                nb.setProtocol(Short.parseShort(m.group(1)));
            } catch (NumberFormatException nfe) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Invalid Protocol Value: " + m.group(1));
                }
            }
        }
        m = CGN_FLOW_PATTERN.matcher(s);
        if (m.find(pos)) {
            nb.setSrc(m.group(1));
            nb.setSrcPort(m.group(2));
            nb.setDst(m.group(3));
            nb.setDstPort(m.group(4));
        }
        m = CGN_TRANSLATE_PATTERN.matcher(s);
        if (m.find(pos)) {
            nb.setSrcPostNATIPAddress(m.group(1));
            nb.setSrcPostNATPort(m.group(2));
        }
        return true;
    }

    /**
     * Stores the user name unless it is null, empty or "N/A", which JunOS logs for "no user".
     */
    public void setUsernameIfValid(INevBuilder nb, String username) {
        if (username != null && !username.trim().equals("") && !username.equals("N/A")) {
            nb.setUsername(username);
        }
    }

    private void setDeviceDefaults(INevBuilder nb) {
        nb.setDeviceTypeID(getDeviceTypeId());
        nb.setQidmapDeviceTypeID(JUNOS_QIDMAP_DEVICE_TYPE);
        nb.setDeviceCategory(JUNOS_DEVICE_CATEGORY);
    }

    /**
     * The syslog time ("MMM dd HH:mm:ss") has no year, so the current year is set. A time that does
     * not parse leaves the device time unset.
     */
    protected void setDeviceTime(INevBuilder nb, String timestamp) {
        try {
            Date date = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).parse(timestamp);
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            cal.setTime(date);
            cal.set(Calendar.YEAR, year);
            nb.setDeviceTime(cal.getTimeInMillis());
        } catch (ParseException pe) {
            if (logger.isDebugEnabled()) {
                logger.debug("Invalid device time: " + timestamp, pe);
            }
        }
    }
}
