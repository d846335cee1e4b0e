/*
 * Builds the binding context for the sem/dsm/build namespace and creates content objects for it.
 * Static setup fills two registries and wraps both in a single GrammarInfo, which every
 * constructed factory hands to DefaultJAXBContextImpl. One registry maps each of the fourteen
 * content interfaces to an implementation class name, and the other maps the two root element
 * names to their interfaces. The create methods construct the same implementation classes directly
 * instead of going through the registry, so an implementation change has to be made in both the
 * map and the matching method.
 */
package com.ixnotor.sem.dsm.build.gen;

import com.ixnotor.sem.dsm.build.ext.PatternExt;
import com.ixnotor.sem.dsm.build.gen.impl.DsmBuildImpl;
import com.ixnotor.sem.dsm.build.gen.impl.DsmBuildTypeImpl;
import com.ixnotor.sem.dsm.build.gen.impl.EventBuilderTypeImpl;
import com.ixnotor.sem.dsm.build.gen.impl.EventsBuildImpl;
import com.ixnotor.sem.dsm.build.gen.impl.EventsBuildTypeImpl;
import com.ixnotor.sem.dsm.build.gen.impl.EventsClassTypeImpl;
import com.ixnotor.sem.dsm.build.gen.impl.EventsMatcherTypeImpl;
import com.ixnotor.sem.dsm.build.gen.impl.FlagTypeImpl;
import com.ixnotor.sem.dsm.build.gen.impl.IdentityGroupTypeImpl;
import com.ixnotor.sem.dsm.build.gen.impl.JAXBVersion;
import com.ixnotor.sem.dsm.build.gen.impl.LogFileTypeImpl;
import com.ixnotor.sem.dsm.build.gen.impl.NevBuilderFieldSetterTypeImpl;
import com.ixnotor.sem.dsm.build.gen.impl.TestTypeImpl;
import com.ixnotor.sem.dsm.build.gen.impl.UnittestDataTypeImpl;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.DefaultJAXBContextImpl;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.GrammarInfo;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.GrammarInfoImpl;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

public class ObjectFactory extends DefaultJAXBContextImpl {

    /**
     * Maps each interface class to the fully qualified name of its implementation. The values are
     * plain strings, so a misspelt class name is not caught at compile time.
     */
    private static HashMap defaultImplementations = new HashMap();
    /**
     * Maps each root element QName to the interface that represents it.
     */
    private static HashMap rootTagMap = new HashMap();
    /**
     * This object is created while both maps are still empty, because static field initializers
     * run in textual order before the static block below fills them.
     */
    public static final GrammarInfo grammarInfo = new GrammarInfoImpl(ObjectFactory.rootTagMap, ObjectFactory.defaultImplementations, ObjectFactory.class);
    /**
     * Exposes the JAXBVersion class as a constant; nothing in this file reads it.
     */
    public static final Class version = JAXBVersion.class;

    static {
        // One entry per content interface: each of the fourteen interfaces in this package appears
        // exactly once.
        ObjectFactory.defaultImplementations.put(FlagType.class, "com.ixnotor.sem.dsm.build.gen.impl.FlagTypeImpl");
        ObjectFactory.defaultImplementations.put(LogFileType.class, "com.ixnotor.sem.dsm.build.gen.impl.LogFileTypeImpl");
        ObjectFactory.defaultImplementations.put(EventsBuild.class, "com.ixnotor.sem.dsm.build.gen.impl.EventsBuildImpl");
        ObjectFactory.defaultImplementations.put(EventBuilderType.class, "com.ixnotor.sem.dsm.build.gen.impl.EventBuilderTypeImpl");
        ObjectFactory.defaultImplementations.put(EventsBuildType.class, "com.ixnotor.sem.dsm.build.gen.impl.EventsBuildTypeImpl");
        ObjectFactory.defaultImplementations.put(NevBuilderFieldSetterType.class, "com.ixnotor.sem.dsm.build.gen.impl.NevBuilderFieldSetterTypeImpl");
        ObjectFactory.defaultImplementations.put(UnittestDataType.class, "com.ixnotor.sem.dsm.build.gen.impl.UnittestDataTypeImpl");
        ObjectFactory.defaultImplementations.put(IdentityGroupType.class, "com.ixnotor.sem.dsm.build.gen.impl.IdentityGroupTypeImpl");
        ObjectFactory.defaultImplementations.put(DsmBuild.class, "com.ixnotor.sem.dsm.build.gen.impl.DsmBuildImpl");
        ObjectFactory.defaultImplementations.put(EventsMatcherType.class, "com.ixnotor.sem.dsm.build.gen.impl.EventsMatcherTypeImpl");
        // PatternType is the only interface bound to a class outside gen.impl, namely PatternExt
        // from the ext package. createPatternType returns that same class.
        ObjectFactory.defaultImplementations.put(PatternType.class, "com.ixnotor.sem.dsm.build.ext.PatternExt");
        ObjectFactory.defaultImplementations.put(DsmBuildType.class, "com.ixnotor.sem.dsm.build.gen.impl.DsmBuildTypeImpl");
        ObjectFactory.defaultImplementations.put(TestType.class, "com.ixnotor.sem.dsm.build.gen.impl.TestTypeImpl");
        ObjectFactory.defaultImplementations.put(EventsClassType.class, "com.ixnotor.sem.dsm.build.gen.impl.EventsClassTypeImpl");
        // Only the two Element subinterfaces, EventsBuild and DsmBuild, are registered as roots,
        // and both are in the sem/dsm/build namespace.
        ObjectFactory.rootTagMap.put(new QName("sem/dsm/build", "events-build"), EventsBuild.class);
        ObjectFactory.rootTagMap.put(new QName("sem/dsm/build", "dsm-build"), DsmBuild.class);
    }

    public ObjectFactory() {
        // Every instance shares the one static grammarInfo, so all factories see the same
        // registries.
        super(ObjectFactory.grammarInfo);
    }

    /**
     * newInstance, getProperty and setProperty add no behaviour of their own; each passes its
     * arguments straight to DefaultJAXBContextImpl.
     */
    public Object newInstance(Class javaContentInterface) throws JAXBException {
        return super.newInstance(javaContentInterface);
    }

    public Object getProperty(String name) throws PropertyException {
        return super.getProperty(name);
    }

    public void setProperty(String name, Object value) throws PropertyException {
        super.setProperty(name, value);
    }

    /**
     * Each create method returns a new implementation object by direct construction and never
     * consults defaultImplementations. None of them throws the declared JAXBException here.
     */
    public FlagType createFlagType() throws JAXBException {
        return new FlagTypeImpl();
    }

    public LogFileType createLogFileType() throws JAXBException {
        return new LogFileTypeImpl();
    }

    public EventsBuild createEventsBuild() throws JAXBException {
        return new EventsBuildImpl();
    }

    public EventBuilderType createEventBuilderType() throws JAXBException {
        return new EventBuilderTypeImpl();
    }

    public EventsBuildType createEventsBuildType() throws JAXBException {
        return new EventsBuildTypeImpl();
    }

    public NevBuilderFieldSetterType createNevBuilderFieldSetterType() throws JAXBException {
        return new NevBuilderFieldSetterTypeImpl();
    }

    public UnittestDataType createUnittestDataType() throws JAXBException {
        return new UnittestDataTypeImpl();
    }

    public IdentityGroupType createIdentityGroupType() throws JAXBException {
        return new IdentityGroupTypeImpl();
    }

    public DsmBuild createDsmBuild() throws JAXBException {
        return new DsmBuildImpl();
    }

    public EventsMatcherType createEventsMatcherType() throws JAXBException {
        return new EventsMatcherTypeImpl();
    }

    /**
     * Returns PatternExt, which matches the registry entry for PatternType.
     */
    public PatternType createPatternType() throws JAXBException {
        return new PatternExt();
    }

    public DsmBuildType createDsmBuildType() throws JAXBException {
        return new DsmBuildTypeImpl();
    }

    public TestType createTestType() throws JAXBException {
        return new TestTypeImpl();
    }

    public EventsClassType createEventsClassType() throws JAXBException {
        return new EventsClassTypeImpl();
    }

}
