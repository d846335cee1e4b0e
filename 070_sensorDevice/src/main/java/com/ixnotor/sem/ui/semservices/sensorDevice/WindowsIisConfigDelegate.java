package com.ixnotor.sem.ui.semservices.sensorDevice;

import com.ixnotor.core.ui.util.ValidatorUtils;
import com.ixnotor.frameworks.session.ISessionContext;
import com.ixnotor.sem.ui.semservices.SensorDeviceForm;
import com.ixnotor.sem.ui.semservices.sensorDevice.error.ErrorCodeWindowsIis;
import com.ixnotor.semsources.sources.windowsiis.IWindowsIisConfigKeys;
import com.ixnotor.semsources.sources.windowsiis.LogType;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Protocol configuration delegate for Windows IIS log sources
 */
public class WindowsIisConfigDelegate implements IProtocolConfigDelegate,
        IWindowsIisConfigKeys {
    private ArrayList<Param> params = null;

    @Override
    public String getJavaScript() {
        return "";
    }

    @Override
    public String getOnload() {
        return "";
    }

    /**
     * Get the parameter list
     *
     * @return paramList param list
     */
    public List<Param> getParams() {
        // Builds a new list on every call and replaces the params field, so callers get a fresh
        // list each time. DRIVE_LETTER is HIDDEN, so it is carried with the form but not shown as
        // an input.
        params = new ArrayList<>();
        params.add(new Param(Param.ParamType.TEXT, "SERVER_ADDRESS", "jsp.eventviewer.WindowsIISProtocol.serverAddress"));
        params.add(new Param(Param.ParamType.TEXT, "DOMAIN", "jsp.eventviewer.WindowsIISProtocol.domain"));
        params.add(new Param(Param.ParamType.TEXT, "USERNAME", "jsp.eventviewer.WindowsIISProtocol.username"));
        params.add(new Param(Param.ParamType.PASSWORD, "PASSWORD", "jsp.eventviewer.WindowsIISProtocol.password"));
        params.add(new Param(Param.ParamType.PASSWORD, "PASSWORD_CONFIRM", "jsp.eventviewer.WindowsIISProtocol.passwordConfirm"));
        params.add(new Param(Param.ParamType.TEXT, "FOLDER_PATH", "jsp.eventviewer.WindowsIISProtocol.folderPath"));
        params.add(new Param(Param.ParamType.TEXT, "FILE_PATTERN", "jsp.eventviewer.WindowsIISProtocol.filePattern"));
        params.add(new Param(Param.ParamType.BOOLEAN, "RECURSIVE", "jsp.eventviewer.WindowsIISProtocol.recursive"));
        params.add(new Param(Param.ParamType.TEXT, "REFRESH_SECONDS", "jsp.eventviewer.WindowsIISProtocol.refreshSeconds"));
        params.add(new Param(Param.ParamType.TEXT, "THROTTLE_EPS", "jsp.eventviewer.WindowsIISProtocol.throttleEps"));
        params.add(new Param(Param.ParamType.HIDDEN, "DRIVE_LETTER", "jsp.eventviewer.WindowsIISProtocol.driveName"));
        return params;
    }

    /**
     * Populate the select option collections. This can be used to set the
     * collection attributes to be displayed in a select box.
     *
     * @param request The HTTP request
     */
    public void populateCollections(HttpServletRequest request) {
        // nothing to do
    }

    /**
     * Blank out any configuration fields
     *
     * @param sensorDevice The sensor device form
     */
    private void blankFields(SensorDeviceForm sensorDevice) {
        for (Param param : getParams()) {
            // Only keys listed in getParams are reset. FORCE_FILE_READ is not in that list, so it
            // keeps whatever value it already had.
            sensorDevice.getValues().put(param.paramName, "");
        }
    }

    /**
     * Set the default values. This should not set a default for passwords as
     * if the user does not enter a value, it will not always be sent back to
     * the server
     *
     * @param sensorDevice The sensor device form
     * @throws Exception when an error occurs
     */
    public void setDefaults(SensorDeviceForm sensorDevice) throws Exception {
        // Need to prepopulate so don't lose data unexpectedly
        blankFields(sensorDevice);

        // Defaults are written after blankFields, so they overwrite the blanks. PASSWORD and
        // PASSWORD_CONFIRM stay blank.
        sensorDevice.getValues().put("FILE_PATTERN", LogType.IIS.getFileSelector().getPattern());
        sensorDevice.getValues().put("RECURSIVE", "true");
        sensorDevice.getValues().put("FORCE_FILE_READ", "true");
        // The defaults 10 and 100 are the lower bounds that validate enforces for these fields.
        sensorDevice.getValues().put("REFRESH_SECONDS", "10");
        sensorDevice.getValues().put("FOLDER_PATH", LogType.IIS.getDefaultFolderPath());
        sensorDevice.getValues().put("THROTTLE_EPS", "100");
    }

    /**
     * Validate the data collected from the sensor device form
     *
     * @param sensorDevice The sensor device form
     * @throws Exception when an error occurs
     */
    public void validate(SensorDeviceForm sensorDevice) throws Exception {
        // Every check records its errors on this session. The method never returns early, so
        // several fields can be flagged in one pass.
        ISessionContext session = sensorDevice.getSessionContext();

        // username
        String username = sensorDevice.getString("USERNAME");
        ValidatorUtils.validateStringNotEmpty(username,
            ErrorCodeWindowsIis.PC_IIS_USERNAME,
            "Username must not be empty and not exceed 255 characters",
            session);
        ValidatorUtils.validateStringMaxLength(username, 255,
                ErrorCodeWindowsIis.PC_IIS_USERNAME,
                "Username must not be empty and not exceed 255 characters",
                session);

        // password
        String password = sensorDevice.getString("PASSWORD");
        ValidatorUtils.validateStringNotEmpty(password,
            ErrorCodeWindowsIis.PC_IIS_PASSWORD,
            "Password must not be empty and not exceed 100 characters",
            session);
        ValidatorUtils.validateStringMaxLength(password, 100,
                ErrorCodeWindowsIis.PC_IIS_PASSWORD,
                "Password must not be empty and not exceed 100 characters",
                session);

        String passwordConfirm = sensorDevice.getString("PASSWORD_CONFIRM");
        // A null password never matches. A null confirmation never matches either, because
        // equals(null) is false.
        boolean passwordsMatch = password != null && password.equals(passwordConfirm);
        if (!passwordsMatch) {
            session.createErrorMessage(
                ErrorCodeWindowsIis.PC_IIS_PASSWORD_CONFIRM,
                "Confirm Password must match Password exactly");
        }

        // domain is optional, but we need to validate the length
        String domain = sensorDevice.getString("DOMAIN");
        ValidatorUtils.validateStringMaxLength(domain, 255,
                ErrorCodeWindowsIis.PC_IIS_DOMAIN,
                "Domain must not exceed 255 characters", session);

        // folder path
        String folderPath = sensorDevice.getString("FOLDER_PATH");
        String drive = sensorDevice.getString("DRIVE_LETTER");
        if (drive != null && !drive.trim().equals("")) {
            // clear out the drive letter so if this fails we don't
            // keep prepending it
            sensorDevice.getValues().put("DRIVE_LETTER", "");
            // Example: drive "C" and folder "inetpub/logs" give "C$/inetpub/logs". The prefix
            // counts toward the 255-character limit below.
            folderPath = String.format("%s$/%s", drive, folderPath);
        }
        ValidatorUtils.validateStringNotEmpty(folderPath,
            ErrorCodeWindowsIis.PC_IIS_FOLDER_PATH,
            "Log Folder Path must not be empty and not exceed 255 characters",
            session);
        ValidatorUtils.validateStringMaxLength(folderPath, 255,
                ErrorCodeWindowsIis.PC_IIS_FOLDER_PATH,
                "Log Folder Path must not be empty and not exceed 255 characters",
                session);
        // Stores the combined path back on the form. Because DRIVE_LETTER was cleared above, a
        // later validate will not add the prefix a second time.
        sensorDevice.getValues().put("FOLDER_PATH", folderPath);

        // file pattern
        String filePattern = sensorDevice.getString("FILE_PATTERN");
        ValidatorUtils.validateStringNotEmpty(filePattern,
            ErrorCodeWindowsIis.PC_IIS_FILE_PATTERN,
            "File Pattern must not be empty and not exceed 255 characters",
            session);
        ValidatorUtils.validateStringMaxLength(filePattern, 255,
                ErrorCodeWindowsIis.PC_IIS_FILE_PATTERN,
                "File Pattern must not be empty and not exceed 255 characters",
                session);

        // check for valid regular expression
        boolean validRegex = ValidatorUtils.validateRegularExpression(filePattern);
        if (!validRegex) {
            session.createErrorMessage(
                ErrorCodeWindowsIis.PC_IIS_FILE_PATTERN_REGEX,
                "File Pattern must be a valid regular expression");
        }

        // server address
        String serverAddress = sensorDevice.getString("SERVER_ADDRESS");
        // Unlike the other fields, the server address is length-checked before the emptiness
        // check, and a length failure uses its own error code.
        ValidatorUtils.validateStringMaxLength(serverAddress, 255,
                ErrorCodeWindowsIis.PC_IIS_SERVER_ADDRESS_LENGTH,
                "Server Address must not exceed 255 characters", session);
        boolean serverAddressGiven = ValidatorUtils.validateStringNotEmpty(serverAddress,
                ErrorCodeWindowsIis.PC_IIS_SERVER_ADDRESS,
                "Server Address must be a valid hostname or IPv4", session);

        // A dotted value ending in a digit is rejected here if validateIP fails. Every other
        // non-empty value goes to the else branch, including one that passed validateIP, so a
        // valid IPv4 must also pass validateHostname.
        if ((ValidatorUtils.isDottedWithDigitAtTheEnd(serverAddress)) && !ValidatorUtils.validateIP(serverAddress)) {
            session.createErrorMessage(ErrorCodeWindowsIis.PC_IIS_SERVER_ADDRESS,
                    "Server Address must be a valid hostname or IPv4");
        } else if (serverAddressGiven) {
            if (!ValidatorUtils.validateHostname(serverAddress)) {
                session.createErrorMessage(ErrorCodeWindowsIis.PC_IIS_SERVER_ADDRESS,
                        "Server Address must be a valid hostname or IPv4");
            }
        }

        String refresh = sensorDevice.getString("REFRESH_SECONDS");
        // The && short-circuits, so validateLong only runs on a non-empty value of at most 255
        // characters. An empty value therefore gets one error, not two.
        if (ValidatorUtils.validateStringNotEmpty(refresh,
                ErrorCodeWindowsIis.PC_IIS_REFRESH_SECONDS,
                "Polling Interval must be an integer between 10-3600",
                session) && ValidatorUtils.validateStringMaxLength(refresh,
                        255, ErrorCodeWindowsIis.PC_IIS_REFRESH_SECONDS,
                        "Polling Interval must be an integer between 10-3600",
                        session)) {
            ValidatorUtils.validateLong(refresh, 10, 3600,
                ErrorCodeWindowsIis.PC_IIS_REFRESH_SECONDS,
                "Polling Interval must be an integer between 10-3600", session);
        }

        String eps = sensorDevice.getString("THROTTLE_EPS");
        if (ValidatorUtils.validateStringNotEmpty(eps,
                ErrorCodeWindowsIis.PC_IIS_THROTTLE_EPS,
                "Throttle Events/Sec must be an integer between 100-20000",
                session) && ValidatorUtils.validateStringMaxLength(eps, 255,
                        ErrorCodeWindowsIis.PC_IIS_THROTTLE_EPS,
                        "Throttle Events/Sec must be an integer between 100-20000",
                        session)) {
            // Same guard as the polling interval. The range is checked only once the string passes
            // the empty and length checks.
            ValidatorUtils.validateLong(eps, 100, 20000,
                ErrorCodeWindowsIis.PC_IIS_THROTTLE_EPS,
                "Throttle Events/Sec must be an integer between 100-20000",
                session);
        }

        //now set this up so it's stored with the device key
        String recursive = sensorDevice.getString("RECURSIVE");
        // A blank or missing RECURSIVE is stored as "false", so the saved configuration always
        // holds an explicit value.
        if(recursive == null || "".equals(recursive.trim())) {
            sensorDevice.setValue("RECURSIVE", "false");
        }

        //now set this up so it's stored with the device key
        String forceRead = sensorDevice.getString("FORCE_FILE_READ");
        // FORCE_FILE_READ gets the same treatment as RECURSIVE, even though it is not one of the
        // listed params.
        if(forceRead == null || "".equals(forceRead.trim())) {
            sensorDevice.setValue("FORCE_FILE_READ", "false");
        }
    }
}
