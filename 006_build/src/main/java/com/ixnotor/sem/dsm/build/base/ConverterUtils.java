/*
 * Static string-to-value parsers over the standard library parse methods. The numeric ones throw
 * NumberFormatException on malformed text, while convertToBoolean yields false for anything other
 * than a case-insensitive "true".
 */
package com.ixnotor.sem.dsm.build.base;

import java.text.SimpleDateFormat;

/**
 * static helpers converting strings to typed values
 */
public class ConverterUtils {

    public static String convertToString(final String s){
        return s;
    }


    public static Boolean convertToBoolean(final String s){
        return Boolean.parseBoolean(s);
    }


    public static Long convertToLong(final String s){
        return Long.parseLong(s);
    }

    public static Integer convertToInteger(final String s){
        return Integer.parseInt(s);
    }

    public static Byte convertToByte(final String s){
        return Byte.parseByte(s);
    }


    public static Float convertToFloat(final String s){
        return Float.parseFloat(s);
    }


    public static Short convertToShort(final String s){
        return Short.parseShort(s);
    }


    public static Double convertToDouble(final String s){
        return Double.parseDouble(s);
    }
    /**
     * parses a date string with the given format into epoch milliseconds
     */
    public static long convertToLong(final String s, final SimpleDateFormat format) throws Exception{
        // A ParseException from the format propagates; the result is epoch milliseconds as
        // interpreted in the format's time zone.
        return format.parse(s).getTime();
    }



}
