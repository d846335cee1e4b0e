/*
 * Generates Java source for an enum of NevBuilder's simple properties by reflecting over its
 * public methods and merging the result into a Velocity template. generate first runs buildBeans
 * to fill the three shared maps, then gives them to NevBuilderFieldEnum.vm and writes the output
 * to a path relative to the working directory. A property is kept only if it has a non-static get
 * or is accessor, a matching set method and a type that names a FieldType constant.
 */
package com.ixnotor.sem.dsm.build;

import com.ixnotor.sem.dsm.NevBuilder;
import com.ixnotor.sem.dsm.build.base.FieldType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class NevBuilderEnumGenerator
{

	/**
	 * Lowercase field name to FieldType constant name, filled in case-insensitive name order after
	 * the reflection loop.
	 */
	private Map<String, String> fields = new LinkedHashMap<String, String>();
	/**
	 * Lowercase field name to the accessor name without its prefix, kept in the order getMethods
	 * returned the accessors.
	 */
	private  Map<String, String> fieldMethodNames = new LinkedHashMap<String, String>();
	private  Map<String, String> fieldDataTypes = new LinkedHashMap<String, String>();
	
	public Map<String, String> getFieldMethodNames()
	{
		return fieldMethodNames;
	}

		
	/**
	 * Example: a public int getSrcPort with a setSrcPort gives field "srcport", method name
	 * "SrcPort" and type "int", which becomes "integer" and then "Integer". Object types keep only
	 * their simple name, so java.lang.String becomes "String". Because getX and isX both lower to
	 * "x", a later accessor for the same name overwrites the earlier one.
	 */
	private void buildBeans() throws Exception
	{
		Class c = NevBuilder.class;
		List<String> fieldNames = new ArrayList<String>();
		Map<String,String> fieldsTmp = new HashMap<String, String>();
		loop_methods: for (Method method : c.getMethods())
		{
			String methodName = method.getName();
			if ( ((method.getModifiers() & Modifier.STATIC) == Modifier.STATIC)
					|| (!methodName.startsWith("get") && !methodName.startsWith("is"))
					|| methodName.equals("getClass") )
			{
				continue loop_methods;
			}
			
			// check that there is a corresponding setter and remove prefix
			String methodNameLessPrefix = methodName.startsWith("get") ? methodName.substring(3) : methodName.substring(2);
			Method setter = getSetter(c, methodNameLessPrefix);
			if (setter == null)
			{
				continue loop_methods;
			}
			
			String fieldName = methodNameLessPrefix.toLowerCase();
			String fieldType = method.getReturnType().getName();
			// primitives don't have periods
			boolean isPrimitive = fieldType.lastIndexOf(".") == -1;
			if (isPrimitive)
			{
				if (fieldType.equals("int")) fieldType = "integer";
			}
			else
			{
				fieldType = fieldType.substring(fieldType.lastIndexOf(".") + 1, fieldType.length());
			}
			// capitalize first letter
			fieldType = Character.toUpperCase(fieldType.charAt(0))
							+  fieldType.substring(1, fieldType.length());
			// validate field type
			FieldType type = null;
			try{
				// valueOf throws for a name that is not a constant, which leaves type null and
				// drops the field below.
				type = FieldType.valueOf(fieldType);
			}catch (Exception e) {}
			if (type == null)
			{
				System.out.println(String.format("complex field [%s] with type [%s]...  skipping", fieldName, fieldType));
				continue loop_methods;
			}
			fieldNames.add(fieldName);
			fieldsTmp.put(fieldName, fieldType);
			fieldMethodNames.put(fieldName, methodNameLessPrefix);
			fieldDataTypes.put(fieldName, fieldType);
			System.out.println(String.format("enumerating field [%s] with type [%s]", fieldName, fieldType));
		}

		// store in sorted order
		List<String> keys = fieldNames;
		// Sorting only orders fields; fieldMethodNames and fieldDataTypes keep the reflection
		// order.
		Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
		for (String key : keys){
			fields.put(key, fieldsTmp.get(key));
		}
	}
	
	public void generate() throws Exception
	{
		buildBeans();
		
		Writer writer = null;
		try{
			VelocityContext vc = new VelocityContext();
			vc.put("fields", fields);
			vc.put("fieldMethodNames", fieldMethodNames);
			vc.put("fieldDataTypes", fieldDataTypes);

			Properties p = new Properties();
			p.setProperty("file.resource.loader.path",
					"etc/docs/build/templates");
			Velocity.init(p);
			Template template = Velocity.getTemplate("NevBuilderFieldEnum.vm");
			writer = new PrintWriter(
					new FileOutputStream(new File("src/com/ixnotor/sem/dsm/build/base/NevBuilderFieldEnum.java")));
			template.merge(vc, writer);
		}catch (Exception e)
		{
			throw new Exception("error while generating class", e);
		}finally{
			if (writer != null) try {writer.close();}catch (Exception e){}
		}
	}
	
	/**
	 * Returns the first public non-static method named exactly "set" plus the suffix; parameter
	 * count and types are not compared.
	 */
	private Method getSetter(Class c, String methodNameLessPrefix)
	{
		try
		{
			setter_loop: for (Method method : c.getMethods())
			{
				String methodName = method.getName();
				if ( ((method.getModifiers() & Modifier.STATIC) == Modifier.STATIC)
						|| !methodName.startsWith("set") )
				{
					continue setter_loop;
				}
				if (methodName.equals("set" + methodNameLessPrefix)){
					return method;
				}
			}
			return null;
		}catch (Exception e){return null;}
	}
	
	
	

	public static void main(String[] args)
	{
		try{
			new NevBuilderEnumGenerator().generate();
		}catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}
	

}
