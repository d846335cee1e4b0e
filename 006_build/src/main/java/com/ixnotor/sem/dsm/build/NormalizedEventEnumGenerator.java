/*
 * Generates Java source for an enum of NormalizedEvent's simple properties by reflecting over its
 * public methods and merging them into a Velocity template. generate runs buildBeans to fill the
 * three shared maps, hands them to NormalizedEventFieldEnum.vm and writes the merged text to a
 * path under the working directory. A property is kept only if its get or is accessor is
 * non-static, is not on the exclusion list, has a matching set method and returns a type whose
 * adjusted name is a FieldType constant. main exits with status 1 on failure and 0 otherwise.
 */
package com.ixnotor.sem.dsm.build;

import com.ixnotor.core.types.event.NormalizedEvent;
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

public class NormalizedEventEnumGenerator
{

	/**
	 * Lowercase field name to FieldType constant name, in case-insensitive name order.
	 */
	private  Map<String, String> fields = new LinkedHashMap<String, String>();
	private  Map<String, String> fieldMethodNames = new LinkedHashMap<String, String>();
	/**
	 * Lowercase field name to the same type name as fields, but kept in reflection order.
	 */
	private  Map<String, String> fieldDataTypes = new LinkedHashMap<String, String>();
	
	public Map<String, String> getFieldMethodNames()
	{
		return fieldMethodNames;
	}

		
	private void buildBeans() throws Exception
	{
		Class c = NormalizedEvent.class;
		List<String> fieldNames = new ArrayList<String>();
		Map<String,String> fieldsTmp = new HashMap<String, String>();
		loop_methods: for (Method method : c.getMethods())
		{
			String methodName = method.getName();
			// These accessors are skipped by name even when a setter and a supported type would
			// otherwise qualify them.
			if ( ((method.getModifiers() & Modifier.STATIC) == Modifier.STATIC)
					|| (!methodName.startsWith("get") && !methodName.startsWith("is"))
					|| methodName.equals("getClass")
					|| methodName.equals("getBitmaskBit")
					|| methodName.equals("isDescribeOffense")
					|| methodName.equals("isDstPortInvalid")
					|| methodName.equals("isForceOffenseCreation")
					|| methodName.equals("isModifiedByCRE")
					|| methodName.equals("isSrcPortInvalid"))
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
			// A primitive such as boolean becomes "Boolean" after capitalizing; only int is
			// renamed first, to "integer", so the result is "Integer" rather than "Int".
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
				// Any type without a matching constant makes valueOf throw, which is swallowed so
				// that the type stays null and the field is logged and skipped.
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
		// Since every key was lowercased, the case-insensitive sort gives plain alphabetical
		// order; a name seen twice still appears once in fields.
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
			Template template = Velocity.getTemplate("NormalizedEventFieldEnum.vm");
			writer = new PrintWriter(
					new FileOutputStream(new File("src/com/ixnotor/sem/dsm/build/base/NormalizedEventFieldEnum.java")));
			template.merge(vc, writer);
		}catch (Exception e)
		{
			throw new Exception("error while generating class", e);
		}finally{
			if (writer != null) try {writer.close();}catch (Exception e){}
		}
	}
	
	/**
	 * Returns the first public non-static method named "set" plus the suffix, matching case
	 * exactly and ignoring parameters.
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
			new NormalizedEventEnumGenerator().generate();
		}catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}
	

}
