/*
 * Describes the settings form for tailing an Oracle listener log: the fields to show, their
 * starting values, and the checks run on submit. The form code first asks for the parameter list
 * and defaults, which fill the form's value map, and later calls validate on the filled form.
 * Validation reads values by key, reports each failure through the session with a code from
 * ErrorCodeOracleListenerTail, and writes some values back into the same map. The result is a
 * normalized folder path and explicit false values for unticked checkboxes.
 */
package com.ixnotor.sem.ui.semservices.sensorDevice;

import static com.ixnotor.sem.ui.semservices.sensorDevice.error.ErrorCodeOracleListenerTail.PC_ORACLETAIL_DOMAIN;
import static com.ixnotor.sem.ui.semservices.sensorDevice.error.ErrorCodeOracleListenerTail.PC_ORACLETAIL_FILE_PATTERN;
import static com.ixnotor.sem.ui.semservices.sensorDevice.error.ErrorCodeOracleListenerTail.PC_ORACLETAIL_FILE_PATTERN_REGEX;
import static com.ixnotor.sem.ui.semservices.sensorDevice.error.ErrorCodeOracleListenerTail.PC_ORACLETAIL_FOLDER_PATH;
import static com.ixnotor.sem.ui.semservices.sensorDevice.error.ErrorCodeOracleListenerTail.PC_ORACLETAIL_PASSWORD;
import static com.ixnotor.sem.ui.semservices.sensorDevice.error.ErrorCodeOracleListenerTail.PC_ORACLETAIL_PASSWORD_CONFIRM;
import static com.ixnotor.sem.ui.semservices.sensorDevice.error.ErrorCodeOracleListenerTail.PC_ORACLETAIL_REFRESH_MILLIS;
import static com.ixnotor.sem.ui.semservices.sensorDevice.error.ErrorCodeOracleListenerTail.PC_ORACLETAIL_SERVER_ADDRESS;
import static com.ixnotor.sem.ui.semservices.sensorDevice.error.ErrorCodeOracleListenerTail.PC_ORACLETAIL_SERVER_ADDRESS_LENGTH;
import static com.ixnotor.sem.ui.semservices.sensorDevice.error.ErrorCodeOracleListenerTail.PC_ORACLETAIL_THROTTLE_EPS;
import static com.ixnotor.sem.ui.semservices.sensorDevice.error.ErrorCodeOracleListenerTail.PC_ORACLETAIL_USERNAME;

import com.ixnotor.core.ui.util.ValidatorUtils;
import com.ixnotor.frameworks.session.ISessionContext;
import com.ixnotor.sem.ui.semservices.SensorDeviceForm;
import com.ixnotor.semsources.sources.oracle.IOracleListenerTailConfigKeys;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Plugs into the generic sensor device form as the delegate for one protocol; the parameter names
 * used here are the keys read back during validation.
 */
public class OracleListenerTailConfigDelegate
        implements IProtocolConfigDelegate, IOracleListenerTailConfigKeys {

    /**
     * Holds the list from the latest getParams call; it is replaced on every call.
     */
    private ArrayList<Param> params = null;

    /**
     * This protocol adds no client script, so an empty string is returned.
     */
    public String getJavaScript() {
        return "";
    }

    public String getOnload() {
        return "";
    }

    /**
     * Builds a new list on each call, in display order; TEXT, PASSWORD and BOOLEAN select the
     * input type, and the third argument is the label key.
     */
    public List<Param> getParams()  {
        params = new ArrayList<Param>();
        params.add(new Param(Param.ParamType.TEXT,"SERVER_ADDRESS",
            "jsp.eventviewer.OracleListenerTail.serverAddress"));
        params.add(new Param(Param.ParamType.TEXT,"DOMAIN",
            "jsp.eventviewer.OracleListenerTail.domain"));
        params.add(new Param(Param.ParamType.TEXT,"USERNAME",
            "jsp.eventviewer.OracleListenerTail.username"));
        params.add(new Param(Param.ParamType.PASSWORD,"PASSWORD",
            "jsp.eventviewer.OracleListenerTail.password"));
        params.add(new Param(Param.ParamType.PASSWORD,"PASSWORD_CONFIRM",
            "jsp.eventviewer.OracleListenerTail.passwordConfirm"));
        params.add(new Param(Param.ParamType.TEXT,"FOLDER_PATH",
            "jsp.eventviewer.OracleListenerTail.folderPath"));
        params.add(new Param(Param.ParamType.TEXT,"FILE_PATTERN",
            "jsp.eventviewer.OracleListenerTail.filePattern"));
        params.add(new Param(Param.ParamType.BOOLEAN,"FORCE_FILE_READ",
            "jsp.eventviewer.OracleListenerTail.forceFileRead"));
        params.add(new Param(Param.ParamType.BOOLEAN,"RECURSIVE",
            "jsp.eventviewer.OracleListenerTail.recursive"));
        params.add(new Param(Param.ParamType.TEXT,"REFRESH_SECONDS",
            "jsp.eventviewer.OracleListenerTail.refreshSeconds"));
        params.add(new Param(Param.ParamType.TEXT,"THROTTLE_EPS",
            "jsp.eventviewer.OracleListenerTail.throttleEps"));
        return params;
    }

    /**
     * No field here needs lookup data from the request.
     */
    public void populateCollections(HttpServletRequest request) {
    }

    /**
     * Has no early return, so later checks still run after one fails unless a call throws, and
     * several errors can be reported at once.
     */
    public void validate(SensorDeviceForm sensorDevice)
            throws Exception {
        ISessionContext session = sensorDevice.getSessionContext();

        String username = sensorDevice.getString("USERNAME");
        ValidatorUtils.validateStringNotEmpty(username, PC_ORACLETAIL_USERNAME,
            "Username must not be empty and not exceed 255 characters", session);
        ValidatorUtils.validateStringMaxLength(username, 255, PC_ORACLETAIL_USERNAME,
            "Username must not be empty and not exceed 255 characters", session);

        String password = sensorDevice.getString("PASSWORD");
        ValidatorUtils.validateStringNotEmpty(password, PC_ORACLETAIL_PASSWORD,
            "Password must not be empty and not exceed 100 characters", session);
        ValidatorUtils.validateStringMaxLength(password, 100, PC_ORACLETAIL_PASSWORD,
            "Password must not be empty and not exceed 100 characters", session);

        // the confirm password field must match the password
        String passwordConfirm = sensorDevice.getString("PASSWORD_CONFIRM");
        // A null password always fails the match; an empty password that equals an empty confirm
        // passes here and is caught only by the not-empty check above.
        boolean passwordsMatch = password != null && password.equals(passwordConfirm);
        if (!passwordsMatch) {
            session.createErrorMessage(PC_ORACLETAIL_PASSWORD_CONFIRM,
                "Confirm Password must match Password exactly");
        }

        String domain = sensorDevice.getString("DOMAIN");
        ValidatorUtils.validateStringMaxLength(domain, 255, PC_ORACLETAIL_DOMAIN,
            "Domain must not exceed 255 characters", session);

        String folderPath = sensorDevice.getString("FOLDER_PATH");

        // normalize the drive and folder for protocol like SMB
        String drive = sensorDevice.getString("DRIVE_NAME");
        // A drive value and a folder path are merged; drive "C" with folder "logs" becomes
        // "C$/logs", and a null folder would give "C$/null".
        if ((null != drive) && !drive.trim().equals("")) {
            // the drive is exclusive with the full path
            sensorDevice.getValues().put("DRIVE_NAME", "");
            folderPath = String.format("%s$/%s", drive, folderPath);
        }
        // Length is checked on the merged path, so the drive prefix counts toward the 255 limit.
        ValidatorUtils.validateStringNotEmpty(folderPath, PC_ORACLETAIL_FOLDER_PATH,
                "Log Folder Path must not be empty and not exceed 255 characters", session);
        ValidatorUtils.validateStringMaxLength(folderPath, 255, PC_ORACLETAIL_FOLDER_PATH,
                "Log Folder Path must not be empty and not exceed 255 characters", session);
        // "normalize" the sensorDevice
        sensorDevice.getValues().put("FOLDER_PATH", folderPath);

        String filePattern = sensorDevice.getString("FILE_PATTERN");
        ValidatorUtils.validateStringNotEmpty(filePattern, PC_ORACLETAIL_FILE_PATTERN,
            "File Pattern must not be empty and not exceed 255 characters", session);
        ValidatorUtils.validateStringMaxLength(filePattern, 255, PC_ORACLETAIL_FILE_PATTERN,
            "File Pattern must not be empty and not exceed 255 characters", session);
        // Run even when the pattern was empty or too long, so both codes can be raised.
        boolean validRegex = ValidatorUtils.validateRegularExpression(filePattern);
        if (!validRegex) {
            session.createErrorMessage(PC_ORACLETAIL_FILE_PATTERN_REGEX,
                "File Pattern must be a valid regular expression");
        }

        String serverAddress = sensorDevice.getString("SERVER_ADDRESS");
        // The length check has its own code and runs before the emptiness check, independent of
        // the format checks below.
        ValidatorUtils.validateStringMaxLength(serverAddress, 255, PC_ORACLETAIL_SERVER_ADDRESS_LENGTH,
            "Server Address must not exceed 255 characters", session);
        // The format check runs only when the not-empty check returns true.
        if (ValidatorUtils.validateStringNotEmpty(serverAddress, PC_ORACLETAIL_SERVER_ADDRESS,
                "Server Address must be a valid hostname or IPv4", session)) {
            // Because && binds tighter than ||, a dotted value ending in a digit must pass the IP
            // check, and every value must also pass the hostname check.
            if ((ValidatorUtils.isDottedWithDigitAtTheEnd(serverAddress) &&
                    !ValidatorUtils.validateIP(serverAddress) ||
                    (!ValidatorUtils.validateHostname(serverAddress)))) {
                session.createErrorMessage(PC_ORACLETAIL_SERVER_ADDRESS,
                    "Server Address must be a valid hostname or IPv4");
            }
        }

        String refresh = sensorDevice.getString("REFRESH_SECONDS");
        // Each step runs only if the previous one returned true, so one bad value reports a single
        // error; the allowed interval is 10 to 3600.
        if (ValidatorUtils.validateStringNotEmpty(refresh, PC_ORACLETAIL_REFRESH_MILLIS,
            "Polling Interval must be an integer between 10-3600", session)
        ) {
            if (ValidatorUtils.validateStringMaxLength(refresh, 255, PC_ORACLETAIL_REFRESH_MILLIS,
                "Polling Interval must be an integer between 10-3600", session
            )) {
                ValidatorUtils.validateLong(refresh, 10L, 3600L,
                    PC_ORACLETAIL_REFRESH_MILLIS,
                    "Polling Interval must be an integer between 10-3600", session
                );
            }
        }

        // Same chained checks as the interval, with bounds 100 and 20000 events per second.
        String eps = sensorDevice.getString("THROTTLE_EPS");
        if (ValidatorUtils.validateStringNotEmpty(eps, PC_ORACLETAIL_THROTTLE_EPS,
                "Throttle Events/Sec must be an integer between 100-20000", session)) {
            if (ValidatorUtils.validateStringMaxLength(eps, 255, PC_ORACLETAIL_THROTTLE_EPS,
                    "Throttle Events/Sec must be an integer between 100-20000", session)) {
                ValidatorUtils.validateLong(eps, 100L, 20000L,
                        PC_ORACLETAIL_THROTTLE_EPS,
                        "Throttle Events/Sec must be an integer between 100-20000", session);
            }
        }

        // deal with the case where the checkbox has not been checked
        String recursive = sensorDevice.getString("RECURSIVE");
        if ((recursive == null) || ("".equals(recursive.trim()))) {
            sensorDevice.setValue("RECURSIVE", "false");
        }
        String forceRead = sensorDevice.getString("FORCE_FILE_READ");
        if ((forceRead == null) || ("".equals(forceRead.trim()))) {
            sensorDevice.setValue("FORCE_FILE_READ", "false");
        }

    }

    /**
     * Puts an empty string for every parameter name, so no value from an earlier device is left in
     * the form.
     */
    private void blankFields(SensorDeviceForm sensorDevice) {
        for (Param param : getParams()) {
            sensorDevice.getValues().put(param.paramName, "");
        }
    }

    /**
     * Blanking must come first; the puts that follow override it for the fields that have
     * defaults.
     */
    public void setDefaults(SensorDeviceForm sensorDevice)
            throws Exception {
        blankFields(sensorDevice);
        sensorDevice.getValues().put("RECURSIVE", "true");
        sensorDevice.getValues().put("FORCE_FILE_READ", "true");
        // 10 and 100 are the lower bounds accepted by validate.
        sensorDevice.getValues().put("REFRESH_SECONDS", "10");
        sensorDevice.getValues().put("THROTTLE_EPS", "100");
        // The Java literal is the regex listener\.log, where the escaped dot matches only a
        // literal dot.
        sensorDevice.getValues().put("FILE_PATTERN", "listener\\.log");
    }


}
