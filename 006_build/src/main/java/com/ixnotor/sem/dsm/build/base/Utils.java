/*
 * Static helpers for the build tooling. They create a NevBuilder from a text payload and escape or
 * unescape backslashes, quotes and commas. They also load the build XML through JAXB, locate the
 * single -dsm.xml file in a directory, and move a Date into the current or previous year. Each
 * JAXB load reports the handler's collected error text when unmarshalling or the result cast
 * fails.
 */
package com.ixnotor.sem.dsm.build.base;

import com.ixnotor.core.shared.qidmap.SemEventQidMap;
import com.ixnotor.frameworks.util.JAXBValidationEventHandler;
import com.ixnotor.sem.dsm.NevBuilder;
import com.ixnotor.sem.dsm.build.gen.DsmBuild;
import com.ixnotor.sem.dsm.build.gen.EventsBuildType;
import com.ixnotor.sem.dsm.build.gen.ObjectFactory;
import com.ixnotor.sem.types.DeviceProtocol;
import com.ixnotor.sem.types.ISourcePayload;
import com.ixnotor.sem.types.SourcePayloadBase;

import java.io.File;
import java.io.FilenameFilter;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.Unmarshaller;

public class Utils
{
    public final static String TEMPLATES_PATH = "etc/docs/build/templates/";
    
    public final static String UNITTEST_TEMPLATES_PATH = TEMPLATES_PATH + "unittest/";
    
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public final static int MILLISECONDS_IN_ONE_DAY = 86400000;
    
    public static NevBuilder buildNevBuilder(SemEventQidMap qidmap, String payloadString, DeviceProtocol protocol) throws Exception
    {
        // The payload is the UTF-8 bytes of the string. The address is a dotted literal, so
        // getByName parses it without a name lookup. The builder is stamped with the current time.
        ISourcePayload payload = new SourcePayloadBase(payloadString.getBytes("UTF-8"), protocol, InetAddress.getByName("255.255.255.255"));
        return new NevBuilder(qidmap, System.currentTimeMillis(), payload);
    }
    
    public static String escapeSlashes(String regex) throws Exception
    {
        // Doubles every backslash, so a\d becomes a\\d; unescapeSlashes reverses this.
        return regex.replace("\\", "\\\\");
    }
    
    public static String unescapeSlashes(String regex) throws Exception
    {
        return regex.replace("\\\\", "\\");
    }
    
    public static String escapeQuotes(String str) throws Exception
    {
        return str.replace("\"", "\\\"");
    }
    
    public static String unescapeQuotes(String str) throws Exception
    {
        return str.replace("\\\"", "\"");
    }
    
    public static String unescapeCommas(String str) throws Exception
    {
        return str.replace("\\,", ",");
    }
    
    public static String capitalizeFirstLetterOnly(String input)
    {
        StringBuilder s = new StringBuilder();
        // Needs at least one character, since charAt(0) throws on an empty string. For example,
        // "hELLO" becomes "Hello".
        s.append(Character.toUpperCase(input.charAt(0)));
        s.append(input.substring(1,  input.length()).toLowerCase());
        return s.toString();        
    }
    
    public static EventsBuildType getEventsBuild(File xmlFile) throws Exception
    {
        JAXBValidationEventHandler handler = new JAXBValidationEventHandler();

        try
        {
            ObjectFactory factory = new ObjectFactory();
            Unmarshaller un = factory.createUnmarshaller();
            un.setEventHandler(handler);

            return (EventsBuildType) un.unmarshal(xmlFile);
        }
        catch (Exception e)
        {
            // The handler is created before the try so that its recorded error can be appended
            // here.
            throw new Exception("unable to unmarshal file: " + xmlFile.getAbsolutePath() + " ... reason:" + handler.getError(), e);
        }
    }
    
    public static File getDsmFile(File xmlDirectory) throws Exception
    {
        String[] dsmXmlFiles = xmlDirectory.list(new FilenameFilter()
            {
                @Override
                public boolean accept(File dir, String name)
                {
                    return name.endsWith("-dsm.xml");
                }
            });
        // More than one match is rejected. With no match the array is empty, and indexing element
        // 0 throws ArrayIndexOutOfBoundsException.
        if (dsmXmlFiles.length > 1)
            throw new Exception("expecting only a single -dsm.xml file in directory: "
                    + xmlDirectory.getAbsolutePath());

        return new File(xmlDirectory, dsmXmlFiles[0]);
    }
    
    public static DsmBuild getDsmBuild(File xmlFile) throws Exception
    {
        JAXBValidationEventHandler handler = new JAXBValidationEventHandler();

        try
        {
            ObjectFactory factory = new ObjectFactory();
            Unmarshaller un = factory.createUnmarshaller();
            un.setEventHandler(handler);

            return (DsmBuild) un.unmarshal(xmlFile);
        }
        catch (Exception e)
        {
            throw new Exception("unable to unmarshal file: " + xmlFile.getAbsolutePath() + " ... reason:" + handler.getError(), e);
        }
    }
    
    public static void setDateToCurrentYear(Date d)
    {
        SimpleDateFormat yearFormatter = new SimpleDateFormat ("yyyy");
        int currentYear = Integer.parseInt(yearFormatter.format(Calendar.getInstance().getTime()));
        // Date.setYear counts from 1900, so the current year minus 1900 is stored. Month, day and
        // time stay the same, and a leap day set into a non-leap year moves to the first of March.
        d.setYear(currentYear - 1900);
    }
    
    public static void setDateToPreviousYear(Date d)
    {
        SimpleDateFormat yearFormatter = new SimpleDateFormat ("yyyy");
        int previousYear = Integer.parseInt(yearFormatter.format(Calendar.getInstance().getTime())) - 1;
        // Works like setDateToCurrentYear but one year back. The argument is changed in place and
        // nothing is returned.
        d.setYear(previousYear - 1900);
    }
}
