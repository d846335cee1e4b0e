/*
 * Keeps one shared map from each PatternType to its implementation class, which is loaded by the
 * name that getImpl returns. init must run before get. It fills the map on a temporary instance
 * and stores that instance in self only after every class has loaded, so a failed init leaves the
 * factory uninitialized and can be retried. createPattern then builds an instance through the
 * class's public String constructor.
 */
package com.ixnotor.sem.dsm.build.base.pattern;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PatternFactory
{
    private static PatternFactory self;
    
    private Map<PatternType, Class> patternClassMap = new HashMap<PatternType, Class>();

    private PatternFactory()
    {
    }

    public static void init() throws Exception
    {
        // A repeated init does nothing, so the classes are loaded only once.
        if (self != null)
        {
            return;
        }

        PatternFactory temp = new PatternFactory();
        temp.init0();
        self = temp;
    }

    private void init0() throws Exception
    {
        try
        {
            PatternType[] types = PatternType.values();
            for (int i = 0; i < types.length; i++)
            {
                PatternType type = types[i];
                Class c = getClass().getClassLoader().loadClass(type.getImpl());
                patternClassMap.put(type, c);
            }
        }
        catch (Exception e)
        {
            throw new Exception("could not initialize", e);
        }

    }

    public IPattern createPattern(String regex, PatternType patternType)throws RuntimeException
    {
        try
        {
            // An unknown type, a class with no public String constructor, or a failing constructor
            // (such as a bad regex) all end in the same RuntimeException from the catch below.
            Class c = patternClassMap.get(patternType);
            if (c == null)
            {
                throw new IllegalArgumentException("unknown patterntype: " + patternType);
            }

            Constructor<IPattern> constructor = c.getConstructor(String.class);
            
            return constructor.newInstance(regex);
        }
        catch (Exception e)
        {
            throw new RuntimeException("could not create pattern class", e);
        }

    }

    public static PatternFactory get() throws RuntimeException
    {
        if (self == null)
        {
            throw new IllegalArgumentException("PatternFactory was not initialized");
        }
        return self;
    }

}
