/*
 * Converts each events spreadsheet in a directory into an events XML document and then rewrites
 * that XML with sorted attributes. doConversion clears old events XML files and calls convert once
 * per spreadsheet. convert reads up to three sheets in order (event builders, document properties,
 * optional identity groups) into one EventsBuildType made by the ObjectFactory, marshals it with
 * JAXB, and hands the written file to XmlAttributeAlphabetizer. Builder rows that repeat an id are
 * merged into a single builder, and cell text in the flags, expected-format and identity-group
 * columns is split on commas or newlines into lists.
 */
package com.ixnotor.sem.dsm.build;

import com.ixnotor.frameworks.util.JAXBValidationEventHandler;
import com.ixnotor.sem.dsm.build.base.Utils;
import com.ixnotor.sem.dsm.build.gen.EventBuilderType;
import com.ixnotor.sem.dsm.build.gen.EventsBuildType;
import com.ixnotor.sem.dsm.build.gen.EventsMatcherType;
import com.ixnotor.sem.dsm.build.gen.FlagType;
import com.ixnotor.sem.dsm.build.gen.IdentityGroupType;
import com.ixnotor.sem.dsm.build.gen.ObjectFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Marshaller;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.tools.ant.BuildException;

/**
 * Converter for events spreadsheets to events XML
 */
public class XlsToXmlConverter {
	
	/**
	 * Regex matching a comma not preceded by a backslash, so flag values can hold escaped commas:
	 * "a=1\,2,b" splits into "a=1\,2" and "b".
	 */
	public static final String FLAG_SPLIT_STRING = "(?<!\\\\)" + ",";	
  
	/**
	 * Maps a builder type name from the spreadsheet to the Builder constant of the same name; any
	 * name valueOf rejects, including null, leaves Builder.defaultType in place.
	 */
	private Builder getBuilderType(String builderTypeName) {
		Builder type = Builder.defaultType;
		
		try {
		  type = Builder.valueOf(builderTypeName);
		}
		catch (Exception e) {
		}
		
		return type;
	}
	
	/**
	 * reads a spreadsheet, figures out event builder types, reads the
	 * properties and identity groups and writes the events xml
	 * @param xls - spreadsheet which contains event information
	 * @param targetDirectory where event xml is to be written
	 * @throws Exception 
	 */
	private void convert(File xls, File targetDirectory) throws Exception {
	    // first read the sreadsheet objects
		
		ObjectFactory factory = new ObjectFactory();
		
        FileInputStream workbookFile = new FileInputStream(xls);
        HSSFWorkbook workbook = new HSSFWorkbook(workbookFile);
        
        // assume we are on the first tab
        HSSFSheet eventsWorksheet = workbook.getSheetAt(0);

        if (eventsWorksheet == null) {
    		throw new BuildException("Expected to find worksheet: " + xls.getAbsolutePath());
        }
        
        Iterator<Row> rowIterator = eventsWorksheet.rowIterator();
        // The events document and its matcher section are filled from all three sheets and are
        // only written out after the last one is read.
        EventsBuildType buildDocument = factory.createEventsBuild();
        EventsMatcherType matcherEvents = factory.createEventsMatcherType();
        

        // now add the matcher events
        buildDocument.setMatcher(matcherEvents);

        
        // columns used: 0 builder id, 1 builder type, 2 expected format, 8 builder flags
		Map<String, EventBuilderType> builders = new LinkedHashMap<String, EventBuilderType>();
		// firstLine makes each sheet loop skip its first row, which is treated as a header.
		boolean firstLine = true;
        EventBuilderType builderInfo;
        int count = 0;
        // A row whose id cell is absent ends the events sheet, a row whose id is blank is skipped,
        // and any other failure is rethrown with the 1-based row number and the spreadsheet path.
        while (rowIterator.hasNext()) {
            Row row = rowIterator.next();
            
            if (firstLine) {
            	firstLine = false;
            	continue;
            }
            
            try {
            // get the event id based on position
            Cell idCell = row.getCell(0);
            
            if (idCell != null) {
            	
                String eventId = idCell.getStringCellValue();
                if (eventId.trim().equals("")) {
                	continue;
                }

                
                // now get the builder type name
                Cell matcherTypeCell = row.getCell(1);
                // Every row with an id must have a builder type cell in column 1; its text picks
                // the Builder through getBuilderType.
                String matcherType = matcherTypeCell.getStringCellValue();
                
                // get the expected format
                Cell expectedFormatCell = row.getCell(2);
                
                // A missing expected-format cell yields null and a missing flags cell yields the
                // empty string; in both cases nothing is added below.
                String expectedFormat = expectedFormatCell == null ? null : 
                	expectedFormatCell.getStringCellValue();
                
                // now grab the flags
                Cell builderFlagsCell = row.getCell(8);
                String builderFlagString = builderFlagsCell == null ? "" : 
                	builderFlagsCell.getStringCellValue();

                // now add the event type
                // first see if that ID has already been added to the builder list
                builderInfo = builders.get(eventId);
                

                // get the builder type
                Builder type = getBuilderType(matcherType);
                
                // The first row for an id creates the builder and fixes its type; later rows with
                // the same id keep that type even if column 1 differs, and only add their flags,
                // formats and parseXLS data to it. Example: two rows with id "login" give one
                // builder holding both rows' flags.
                if (builderInfo == null) {
                	// only add each builder id once
                	builders.put(eventId, builderInfo = factory.createEventBuilderType());
            		builderInfo.setId(eventId);		        
            		builderInfo.setBuilderType(type.name());
            		matcherEvents.getEventBuilderList().add(builderInfo);
                }
                
                
                // now set the flags
                addFlags(builderFlagString, builderInfo.getFlagList(), factory);
                
                // set the expected format if it exists
                if (expectedFormat != null && !expectedFormat.trim().equals("")) {
                	
                	// A multi-line format cell becomes one expected format per line, so "A\nB"
                	// adds "A" and then "B".
                	if (expectedFormat.contains("\n")) {
                		for (String format : expectedFormat.split("\n")) {
                			builderInfo.getExpectedFormatList().add(format);
                		}
                	}
                	else {
	                	builderInfo.getExpectedFormatList().add(expectedFormat);
                	}                	
                }
                
                // parseXLS runs for every row, including repeats of an id, so the builder type
                // sees each row of a merged builder.
                type.parseXLS(row, builderInfo);
                count++;
            }
            else {
            	break;
            }
            
            }
            catch (Exception e) {
            	throw new Exception("Caught exception processing row: " + (row.getRowNum() + 1) + " from worksheet: " + xls.getAbsolutePath(), e);
            }
        }
        
        // count is the number of rows handled while the list size is the number of distinct ids,
        // so 5 rows over 3 ids prints "Compiled 5 lines into 3 distinct event builders".
        System.out.println(String.format("Compiled %d lines into %d distinct event builders",
        		count, matcherEvents.getEventBuilderList().size()));

        //begin reading the parameters
        HSSFSheet propertyWorksheet = workbook.getSheetAt(1);
        
        if(propertyWorksheet == null) {
        	throw new Exception("spreadsheet must have two pages, one for events, one for properties");
        }
        
		// In the second sheet column 0 is the property name, column 1 its value and column 2 its
		// type; rows missing the name are skipped silently and rows missing a value or type are
		// skipped with a message.
		rowIterator = propertyWorksheet.rowIterator();
		firstLine = true;
        while (rowIterator.hasNext()) {
            Row row = rowIterator.next();
            
            if (firstLine) {
            	firstLine = false;
            	continue;
            }

            //look up key	
            Cell propertyKeyCell = row.getCell(0);
            if (propertyKeyCell == null) {
            	continue;
            }
            
            String propertyKey = propertyKeyCell.getStringCellValue();

            //get the value
            Cell propertyValueCell = row.getCell(1);
            String propertyValue;
            if(propertyValueCell != null && !propertyValueCell.getStringCellValue().equals("")) {
            	propertyValue = propertyValueCell.getStringCellValue();
            	
            } else {
            	System.out.println(String.format("property key [%s] has no value", propertyKey));
            	continue;
            }
            
            //get the type of the property
            Cell propertyTypeCell = row.getCell(2);
            String propertyType;
            if(propertyTypeCell != null && !propertyTypeCell.getStringCellValue().equals("")) {
            	propertyType = propertyTypeCell.getStringCellValue();
            
            }
            else {
            	System.out.println(String.format("property key [%s] has no type defined... should be either String or List", propertyKey));
            	continue;
            }
            
            //depending on the type, call the appropriate method using reflection
            
            if(propertyType.trim().toLowerCase().equals("string")) {
            	// A "string" property calls set<Name>(String) on the events document, e.g. key
            	// "Name" calls setName; a key with no such setter is reported and skipped.
            	try {
	            	Class clazz = buildDocument.getClass();
	            	Method m = clazz.getMethod("set" + propertyKey, String.class);
	            	m.invoke(buildDocument, propertyValue);
            	}
            	catch (Exception e) {
            		System.out.println("no method found for property: " + propertyKey + " .... skipping");
            	}
            }
            else if(propertyType.trim().toLowerCase().equals("list")) {
            	// A "list" property appends each comma-separated piece to the list returned by
            	// get<Name>(); the pieces reach the document only if that getter returns the
            	// document's own list.
            	try {
	            	Class clazz = buildDocument.getClass();
	            	Method m = clazz.getMethod("get" + propertyKey);
	            	List<String> listItems = (List)m.invoke(buildDocument);
	            	for (String s : propertyValue.split(",")) {
	            		listItems.add(s);
	            	}
            	}
            	catch (Exception e) {
            		System.out.println("no method found for property: " + propertyKey + " .... skipping");
            	}

            }
            else {
            	// Any type other than string or list, compared after trimming and lowercasing,
            	// stops the whole conversion.
            	throw new Exception(String.format("property %s has unknown type %s", propertyKey, propertyType));
            }
            
            System.out.println(String.format("setting %s to %s", propertyKey, propertyValue));
        }
        
        //build up any identity groups
        HSSFSheet identityGroupWorksheet = workbook.getNumberOfSheets() > 2 ? workbook.getSheetAt(2) : null;
        
        if(identityGroupWorksheet != null) {
	        rowIterator = identityGroupWorksheet.rowIterator();
	        firstLine = true;
	        while (rowIterator.hasNext()) {
	            Row row = rowIterator.next();
	            
	            if (firstLine) {
	            	firstLine = false;
	            	continue;
	            }
	
	            //look up key	
	            Cell identityGroupIdCell = row.getCell(0);
	            
	            String identityGroupId = identityGroupIdCell.getStringCellValue();
	            
	            // An id with a space aborts the conversion instead of skipping the row.
	            if(identityGroupId.contains(" ")) {
	            	throw new Exception("identity group ids cannot contain spaces");
	            }
	            
	            IdentityGroupType identityGroup = factory.createIdentityGroupType();
	            identityGroup.setId(identityGroupId);
	            matcherEvents.getIdentityGroupList().add(identityGroup);
	            
	            Cell eventIdsCell = row.getCell(1);
	            String eventIdsString = eventIdsCell.getStringCellValue();
	
	            for(String eventId : eventIdsString.split("\n")) {
	            	identityGroup.getEventIdList().add(eventId);
	            }
	        }
        }
        
        // now render the xml
        
        // now create some jaxb objects --- finally, populate the XML/DOM
        // using the EventsBuildType class
        JAXBValidationEventHandler handler = new JAXBValidationEventHandler();
        Marshaller m = factory.createMarshaller();
        m.setEventHandler(handler);
        // The output name joins the document's name and protocol group, e.g. "foo" and "bar" give
        // foo-bar-events.xml in the target directory; that suffix is what doConversion deletes on
        // the next run.
        File xml = new File(targetDirectory, buildDocument.getName() + "-" + buildDocument.getProtocolGroup() + "-events.xml");
        OutputStream os = new FileOutputStream(xml);
        
        try {
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // Formatted output is turned on before marshalling; on failure the handler's recorded
            // error is added to the message, and the stream is closed either way.
            m.marshal(buildDocument, os);
        }
        catch (Exception e) {
            throw new Exception("unable to marshall document: " + 
            		handler.getError(), e);
        }
        finally {
        	com.ixnotor.frameworks.util.Utils.closeQuietly(os);
        }
        
        // now order the attributes of the generated xml
		try {
			// The marshalled file is then rewritten in place with each element's attributes in
			// alphabetical order.
			new XmlAttributeAlphabetizer().processXml(xml);
		}
		catch (Exception e) {
			throw new Exception("problem ordering xml element attributes", e);
		}        
        
	}
	
	/**
	 * performs the conversion
	 * @param srcDirPath directory containing the events spreadsheets
	 * @throws Exception 
	 */
	public void doConversion(String srcDirPath) throws Exception {
		try {
	        // now get the file
	        File dir = new File(srcDirPath);
	        // The source path must be an existing directory.
	        if (!dir.exists() || !dir.isDirectory()) {
	    		throw new BuildException("file not found: " + dir.getAbsolutePath());
	        }
	        
	        // now get any existing events xml
	        String[] oldEventsXmls = dir.list(new FilenameFilter() {
	        	public boolean accept(File dir, String name) {
	        		return name.endsWith("events.xml");
	        	}
	        });
	        
	        for (String oldEventXmlFile : oldEventsXmls) {
	        	try {
	        		new File(dir, oldEventXmlFile).delete();
	        	}
	        	catch (Exception e) {
	        		System.err.println("unable to remove old events.xml file [" + 
	        				oldEventXmlFile + "]: " + e.getMessage());
	        	}
	        }
	        
	        // now parse all the events.xls files...
	        String[] eventsSpreadsheets = dir.list(new FilenameFilter() {
	        	public boolean accept(File dir, String name) {
	        		return name.endsWith("events.xls");
	        	}
	        });
	        
	        // now parse each spreadsheet
	        for (String xls : eventsSpreadsheets) {
	        	convert(new File(dir, xls), dir);
	        }
	        
	        System.out.println("...COMPLETE");
		}
		catch (Exception e) {
			throw new Exception("error during conversion", e);
		}
        
	}
	
	/**
	 * Adds the flags of a flags cell ("name=value" split at unescaped commas) to flagList.
	 */
	static void addFlags(String flagString, List flagList, ObjectFactory factory) throws Exception {
		// Null or empty flag text adds no flags. Each piece becomes a FlagType named by the text
		// before "="; a value is set only when the piece splits into exactly two parts, after
		// Utils.unescapeCommas, otherwise the value is empty. Example: "debug,level=3" gives debug
		// with "" and level with "3".
		if (flagString != null && !"".equals(flagString)) {
			for (String flag : flagString.split(FLAG_SPLIT_STRING)) {
				String[] parts = flag.split("=");
				FlagType flagType = factory.createFlagType();
				
				flagType.setName(parts[0]);
				if (parts.length == 2) {
					flagType.setValue(Utils.unescapeCommas(parts[1]));
				}
				else {
					flagType.setValue("");
				}
				
				flagList.add(flagType);
			}
		}
	}

	/**
	 * Takes the spreadsheet directory as the first argument; a failure prints the stack trace and
	 * exits with -1, success exits with 0.
	 */
	public static void main(String[] args) {
		try {
			new XlsToXmlConverter().doConversion(args[0]);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
		
		System.exit(0);
	}


}
