/*
 * Sets up the JAXB context for the pattern-support XML vocabulary and creates new content objects.
 * A static block fills two shared maps before any factory is used. One maps each content interface
 * to the name of its implementation class. The other maps qualified root element names to the
 * interfaces for those elements. Every constructed ObjectFactory passes the same GrammarInfo,
 * built over these maps, to its parent context. The create methods skip the maps and call the
 * implementation constructors directly.
 */
package com.ixnotor.sem.dsm.build.pattern.gen;

import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.DefaultJAXBContextImpl;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.GrammarInfo;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.runtime.GrammarInfoImpl;

import java.util.HashMap;

import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

public class ObjectFactory extends DefaultJAXBContextImpl {
    
    /**
     * Raw map from content interface class to the fully qualified implementation class name, held
     * as a string; static, so every factory instance sees the same entries.
     */
    private static HashMap defaultImplementations = new HashMap();
    /**
     * Raw map from root element QName to element interface; only the three element types have
     * entries, and the plain *Type interfaces have none.
     */
    private static HashMap rootTagMap = new HashMap();
    
    /**
     * Built from the two map objects before the static block below adds any entries, because
     * static initializers run in textual order; keep the block after this line unless you check
     * how GrammarInfoImpl reads the maps.
     */
    public final static GrammarInfo grammarInfo = new GrammarInfoImpl( rootTagMap, defaultImplementations, ObjectFactory.class );
    /**
     * Holds the class object itself, not a version string.
     */
    public final static Class version = com.ixnotor.sem.dsm.build.pattern.gen.impl.JAXBVersion.class;
    
    static {
        // Values are plain class-name strings, so the compiler does not check them; renaming an
        // implementation class means editing these strings by hand.
        defaultImplementations.put(com.ixnotor.sem.dsm.build.pattern.gen.MatchType.class,"com.ixnotor.sem.dsm.build.pattern.gen.impl.MatchTypeImpl");
        defaultImplementations.put(com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildsType.class,"com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternBuildsTypeImpl");
        defaultImplementations.put(com.ixnotor.sem.dsm.build.pattern.gen.PatternsType.class,"com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternsTypeImpl");
        defaultImplementations.put(com.ixnotor.sem.dsm.build.pattern.gen.Patterns.class,"com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternsImpl");
        defaultImplementations.put(com.ixnotor.sem.dsm.build.pattern.gen.PatternBuilds.class,"com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternBuildsImpl");
        defaultImplementations.put(com.ixnotor.sem.dsm.build.pattern.gen.PreprocessingPatterns.class,"com.ixnotor.sem.dsm.build.pattern.gen.impl.PreprocessingPatternsImpl");
        defaultImplementations.put(com.ixnotor.sem.dsm.build.pattern.gen.PreprocessingPatternsType.class,"com.ixnotor.sem.dsm.build.pattern.gen.impl.PreprocessingPatternsTypeImpl");
        defaultImplementations.put(com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildType.class,"com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternBuildTypeImpl");
        defaultImplementations.put(com.ixnotor.sem.dsm.build.pattern.gen.PatternTokenType.class,"com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternTokenTypeImpl");
        // The namespace part of each QName is the literal "pattern-support", so a document's root
        // element must use that namespace for these entries to match.
        rootTagMap.put( new QName( "pattern-support", "pattern-builds" ), com.ixnotor.sem.dsm.build.pattern.gen.PatternBuilds.class );
        rootTagMap.put( new QName( "pattern-support", "patterns" ), com.ixnotor.sem.dsm.build.pattern.gen.Patterns.class );
        rootTagMap.put( new QName( "pattern-support", "preprocessing-patterns" ), com.ixnotor.sem.dsm.build.pattern.gen.PreprocessingPatterns.class );
    }
    
    /**
     * Each instance hands the shared static grammarInfo to the parent context, so all factories
     * share one grammar.
     */
    public ObjectFactory() {
        super( grammarInfo );
    }
    
    /**
     * This and the two property methods below only delegate to the parent context and add no
     * behaviour of their own.
     */
    public Object newInstance ( java.lang.Class javaContentInterface )
    throws javax.xml.bind.JAXBException {
        return super.newInstance( javaContentInterface );
    }
    
    public Object getProperty( java.lang.String name ) throws PropertyException {
        return super.getProperty( name );
    }
    
    public void setProperty( java.lang.String name, java.lang.Object value ) throws PropertyException {
        super.setProperty( name, value );
    }
    
    /**
     * Returns a new, empty MatchTypeImpl on each call; it does not consult defaultImplementations,
     * so changing that map does not change what this returns.
     */
    public com.ixnotor.sem.dsm.build.pattern.gen.MatchType createMatchType ()
    throws javax.xml.bind.JAXBException {
        return new com.ixnotor.sem.dsm.build.pattern.gen.impl.MatchTypeImpl();
    }
    
    public com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildsType createPatternBuildsType ()
    throws javax.xml.bind.JAXBException {
        return new com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternBuildsTypeImpl();
    }
    
    public com.ixnotor.sem.dsm.build.pattern.gen.PatternsType createPatternsType ()
    throws javax.xml.bind.JAXBException {
        return new com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternsTypeImpl();
    }
    
    /**
     * Patterns is the element form bound to the patterns root tag; createPatternsType below gives
     * the same content without the element interface.
     */
    public com.ixnotor.sem.dsm.build.pattern.gen.Patterns createPatterns ()
    throws javax.xml.bind.JAXBException {
        return new com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternsImpl();
    }
    
    public com.ixnotor.sem.dsm.build.pattern.gen.PatternBuilds createPatternBuilds ()
    throws javax.xml.bind.JAXBException {
        return new com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternBuildsImpl();
    }
    
    public com.ixnotor.sem.dsm.build.pattern.gen.PreprocessingPatterns createPreprocessingPatterns ()
    throws javax.xml.bind.JAXBException {
        return new com.ixnotor.sem.dsm.build.pattern.gen.impl.PreprocessingPatternsImpl();
    }
    
    public com.ixnotor.sem.dsm.build.pattern.gen.PreprocessingPatternsType createPreprocessingPatternsType ()
    throws javax.xml.bind.JAXBException {
        return new com.ixnotor.sem.dsm.build.pattern.gen.impl.PreprocessingPatternsTypeImpl();
    }
    
    public com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildType createPatternBuildType ()
    throws javax.xml.bind.JAXBException {
        return new com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternBuildTypeImpl();
    }
    
    public com.ixnotor.sem.dsm.build.pattern.gen.PatternTokenType createPatternTokenType ()
    throws javax.xml.bind.JAXBException {
        return new com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternTokenTypeImpl();
    }
    
}
