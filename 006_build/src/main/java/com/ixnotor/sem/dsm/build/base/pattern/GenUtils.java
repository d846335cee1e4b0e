/*
 * Reads and writes the pattern XML documents through JAXB, using the marshallers and classes that
 * ObjectFactory supplies. Each marshal or unmarshal method sets a new JAXBValidationEventHandler
 * on the marshaller before the call. When JAXB fails, the method rethrows a plain Exception whose
 * message carries the handler's recorded error and whose cause is the original failure. The create
 * methods return new, empty generated objects for callers to fill and then pass to the marshal
 * methods.
 */
package com.ixnotor.sem.dsm.build.base.pattern;

import com.ixnotor.frameworks.util.JAXBValidationEventHandler;
import com.ixnotor.frameworks.util.Utils;
import com.ixnotor.sem.dsm.build.pattern.gen.MatchType;
import com.ixnotor.sem.dsm.build.pattern.gen.ObjectFactory;
import com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildType;
import com.ixnotor.sem.dsm.build.pattern.gen.PatternBuilds;
import com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildsType;
import com.ixnotor.sem.dsm.build.pattern.gen.PatternTokenType;
import com.ixnotor.sem.dsm.build.pattern.gen.Patterns;
import com.ixnotor.sem.dsm.build.pattern.gen.PatternsType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * <p/>
 * Title: GenUtils Description: Basic I/O to pattern xml file
 * 
 */
public class GenUtils
{

    public GenUtils()
    {
    }

    public static Patterns unmarshalPatterns(File f) throws Exception
    {

        // Created before the try so that the catch block can still read the validation error after
        // the unmarshaller throws.
        JAXBValidationEventHandler handler = new JAXBValidationEventHandler();
        try
        {
            Unmarshaller un = new ObjectFactory().createUnmarshaller();
            un.setEventHandler(handler);

            // The cast requires the file's root object to be a Patterns; a ClassCastException is
            // wrapped by the same catch below.
            return (Patterns) un.unmarshal(f);

        }
        catch (Exception e)
        {
            throw new Exception("unmarshalling error: " + handler.getError(), e);
        }

    }

    public static void marshalPatterns(Patterns patterns, File f) throws Exception
    {

        JAXBValidationEventHandler handler = new JAXBValidationEventHandler();
        // Declared outside the try so the finally block can close it; it is still null there when
        // the failure happens before the stream is opened.
        OutputStream os = null;

        try
        {
            Marshaller m = new ObjectFactory().createMarshaller();
            m.setEventHandler(handler);
            // The stream is opened inside the marshal argument, so the file is created or
            // truncated only after the marshaller and handler are ready.
            m.marshal(patterns, os = new FileOutputStream(f));
        }
        catch (Exception e)
        {
            throw new Exception("marshalling error: " + handler.getError(), e);
        }
        finally
        {
            Utils.closeQuietly(os);
        }
    }

    public static PatternBuildsType unmarshalPatternBuilds(File f) throws Exception
    {

        JAXBValidationEventHandler handler = new JAXBValidationEventHandler();
        try
        {
            Unmarshaller un = new ObjectFactory().createUnmarshaller();
            un.setEventHandler(handler);

            // Here the root object must be a PatternBuildsType, not a PatternBuilds, or the cast
            // fails and is wrapped like any other error.
            return (PatternBuildsType) un.unmarshal(f);

        }
        catch (Exception e)
        {
            throw new Exception("unmarshalling error: " + handler.getError(), e);
        }

    }

    public static void marshalPatternBuilds(PatternBuildsType patterns, File f) throws Exception
    {

        JAXBValidationEventHandler handler = new JAXBValidationEventHandler();
        OutputStream os = null;

        try
        {
            Marshaller m = new ObjectFactory().createMarshaller();
            m.setEventHandler(handler);
            m.marshal(patterns, os = new FileOutputStream(f));
        }
        catch (Exception e)
        {
            throw new Exception("marshalling error: " + handler.getError(), e);
        }
        finally
        {
            Utils.closeQuietly(os);
        }
    }
    /**
     * The create methods each use a new ObjectFactory and touch no file.
     */
    public static PatternBuilds createPatternBuilds() throws Exception
    {
        return new ObjectFactory().createPatternBuilds();
    }

    public static PatternBuildType createPatternBuild() throws Exception
    {
        return new ObjectFactory().createPatternBuildType();
    }

    public static MatchType createMatch() throws Exception
    {
        return new ObjectFactory().createMatchType();
    }

    /**
     * Writes a sample patterns document with two tokens, both with id "id", to etc/patterns.0.xml
     * relative to the working directory. Errors are only printed.
     */
    public static void main(String[] args)
    {
        OutputStream os = null;
        try
        {
            ObjectFactory f = new ObjectFactory();
            PatternsType p = f.createPatterns();
            PatternTokenType pt = f.createPatternTokenType();
            pt.setId("id");
            pt.setRegex("regex");
            p.getPatternTokens().add(pt);
            pt = f.createPatternTokenType();
            pt.setId("id");
            pt.setRegex("regex");
            p.getPatternTokens().add(pt);

            // No event handler is set on this marshaller, so a failure surfaces only as the stack
            // trace printed below.
            f.createMarshaller().marshal(p, os = new FileOutputStream(new File("etc/patterns.0.xml")));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Utils.closeQuietly(os);
        }

    }
}
