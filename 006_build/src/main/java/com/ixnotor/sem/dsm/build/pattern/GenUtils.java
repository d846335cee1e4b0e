/*
 * Converts pattern model objects to and from XML through the generated JAXB ObjectFactory, and
 * creates new empty model objects for callers. Each read or write builds a fresh unmarshaller or
 * marshaller with its own JAXBValidationEventHandler. On any failure it rethrows a plain Exception
 * whose message appends the handler's getError text, with the original exception as cause. The
 * write methods close the output stream they open, while the stream-based read leaves its
 * InputStream for the caller to close.
 */
package com.ixnotor.sem.dsm.build.pattern;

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
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class GenUtils {
	
	public static Patterns unmarshalPatterns(InputStream is) throws Exception {
		Patterns patterns = null;
		JAXBValidationEventHandler handler = new JAXBValidationEventHandler();
		try {
			Unmarshaller un = new ObjectFactory().createUnmarshaller();
			un.setEventHandler(handler);
			// The cast runs inside the try, so XML whose root maps to another type surfaces as the
			// same wrapped "unmarshalling error".
			patterns = (Patterns) un.unmarshal(is);
		} catch (Exception e) {
			throw new Exception("unmarshalling error: " + handler.getError(), e);
		}	    
		return patterns;
	}
	
	public static void marshalPatterns(Patterns patterns, File f) throws Exception {
		JAXBValidationEventHandler handler = new JAXBValidationEventHandler();
		OutputStream os = null;
		try {
			Marshaller m = new ObjectFactory().createMarshaller();
			m.setEventHandler(handler);
			// The stream is assigned inside the call so that, once the file is opened, the finally
			// block can close it whether or not marshalling succeeds.
			m.marshal(patterns, os = new FileOutputStream(f));
		} catch (Exception e) {
			throw new Exception("marshalling error: " + handler.getError(), e);
		} finally {
			Utils.closeQuietly(os);
		}	    
	}

	public static PatternBuildsType unmarshalPatternBuilds(File f) throws Exception {
		PatternBuildsType patterns = null;
		JAXBValidationEventHandler handler = new JAXBValidationEventHandler();
		try {
			Unmarshaller un = new ObjectFactory().createUnmarshaller();
			un.setEventHandler(handler);
			// Given a File, the unmarshaller opens and reads it itself, so there is no stream here
			// to close.
			patterns = (PatternBuildsType) un.unmarshal(f);
		} catch (Exception e) {
			throw new Exception("unmarshalling error: " + handler.getError(), e);
		}	    
		return patterns;
	}
	
	
	public static void marshalPatternBuilds(PatternBuildsType patterns, File f) throws Exception {
		JAXBValidationEventHandler handler = new JAXBValidationEventHandler();
		OutputStream os = null;
		try {
			Marshaller m = new ObjectFactory().createMarshaller();
			m.setEventHandler(handler);
			m.marshal(patterns, os = new FileOutputStream(f));
		} catch (Exception e) {
			throw new Exception("marshalling error: " + handler.getError(), e);
		} finally {
			Utils.closeQuietly(os);
		}	    
	}
	
	/**
	 * Each factory method builds a new ObjectFactory per call, and no state is kept between calls.
	 */
	public static PatternBuilds createPatternBuilds() throws Exception {
		return new ObjectFactory().createPatternBuilds();
	}

	public static PatternBuildType createPatternBuild() throws Exception {
		return new ObjectFactory().createPatternBuildType();
	}
	
	public static MatchType createMatch() throws Exception {
		return new ObjectFactory().createMatchType();
	}
	
	
	
	/**
	 * Writes a two-token sample patterns document to etc/patterns.0.xml, relative to the working
	 * directory. Failures are only printed, and no validation event handler is set here.
	 */
	public static void main(String[] args) {
		OutputStream os = null;
		try {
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
			
			f.createMarshaller().marshal(p, os = new FileOutputStream(new File("etc/patterns.0.xml")));
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(os);
		}
	}

}
