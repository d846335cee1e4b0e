package com.ixnotor.core.ui.util;

import com.ixnotor.frameworks.session.ISessionContext;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Stand-in for the web UI's form value checks (the UI host is not available). The checks that take
 * a session record the given coded error on it when they fail and return false; they never stop the
 * caller.
 */
public class ValidatorUtils {

    private static final Pattern IPV4 =
        Pattern.compile("(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}");

    // RFC 1123 labels: letters, digits and inner hyphens, 1-63 characters; a dotted IPv4 passes too
    private static final Pattern HOSTNAME =
        Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*");

    /** Fails on null or "". */
    public static boolean validateStringNotEmpty(String value, short errorCode, String message,
            ISessionContext session) {
        return check(value != null && value.length() > 0, errorCode, message, session);
    }

    /** Fails when longer than max; null and "" pass (optional fields are only length-checked). */
    public static boolean validateStringMaxLength(String value, int max, short errorCode,
            String message, ISessionContext session) {
        return check(value == null || value.length() <= max, errorCode, message, session);
    }

    /** Fails unless the value is a whole number within min..max, both inclusive. */
    public static boolean validateLong(String value, long min, long max, short errorCode,
            String message, ISessionContext session) {
        boolean valid;
        try {
            long number = Long.parseLong(value);
            valid = number >= min && number <= max;
        } catch (NumberFormatException e) {
            valid = false;
        }
        return check(valid, errorCode, message, session);
    }

    /** True when the value compiles as a java.util.regex pattern. */
    public static boolean validateRegularExpression(String value) {
        if (value == null) {
            return false;
        }
        try {
            Pattern.compile(value);
            return true;
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /** True for a dotted-quad IPv4 address. */
    public static boolean validateIP(String value) {
        return value != null && IPV4.matcher(value).matches();
    }

    /** True for a host name of dot-separated RFC 1123 labels. */
    public static boolean validateHostname(String value) {
        return value != null && HOSTNAME.matcher(value).matches();
    }

    /** True when the value contains a dot and ends in a digit, i.e. looks like an IPv4 address. */
    public static boolean isDottedWithDigitAtTheEnd(String value) {
        return value != null && value.indexOf('.') >= 0
            && Character.isDigit(value.charAt(value.length() - 1));
    }

    private static boolean check(boolean valid, short errorCode, String message,
            ISessionContext session) {
        if (!valid) {
            session.createErrorMessage(errorCode, message);
        }
        return valid;
    }
}
