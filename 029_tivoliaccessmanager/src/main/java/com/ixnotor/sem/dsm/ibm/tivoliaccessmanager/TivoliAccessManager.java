package com.ixnotor.sem.dsm.ibm.tivoliaccessmanager;

import com.ixnotor.core.shared.qidmap.ISemEventQidMap;
import com.ixnotor.core.types.event.NormalizedEvent;
import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.EventParseException;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;
import com.ixnotor.sem.dsm.UnsupportedProtocolException;
import com.ixnotor.sem.types.ISourcePayload;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TivoliAccessManager extends NevBuilderDSM
{
  //Constants
  private static final int DEVICE_TYPE_ID = 266;
  private static final String DEVICE_CATEGORY = "TivoliAccessManager";
  private static final int PROVENTIA_DEVICE_TYPE_ID = 15;
  private static final String PROVENTIA_DEVICE_CATEGORY = "Proventia";

  private static final String EVENT_ID = "name";
  private static final String DEVICE_TIME = "start";
  private static final String SOURCE_FIELD = "intruder";
  private static final String DESTINATION_FIELD = "victim";

  private ILogger logger = FrameworksContext.getInstance().getLogger(TivoliAccessManager.class);

  //General formatting variables
  private static final String DATE_FORMAT = "yyyy-MM-dd-HH:mm:ss.SSSZ";

  //Constants
  static final int FROM_GETQIDSFROMPAYLOAD = 2001;

  //Constructor
  public TivoliAccessManager()
  {}

  //Return name
  public String getName()
  {
    return this.getClass().getSimpleName();
  }

  //Populate nev builder
  protected boolean populateNevBuilder(INevBuilder nb, int fromWhere)
  {
    //Set Device Category and type
    nb.setDeviceCategory(DEVICE_CATEGORY);
    nb.setDeviceTypeID(DEVICE_TYPE_ID);
    // The QID map type is set to the Tivoli type first, so every return path leaves a value; the
    // PAM-IPS path replaces it.
    nb.setQidmapDeviceTypeID(DEVICE_TYPE_ID);
    
    //Get payload
    String payload = nb.buildPayloadString();

    //Initialization            
    int pos = 0;
    String srcField = null;      
    String userNameField = null;      
    
    //Check if message is Tivoli-specific event
    if((pos = payload.indexOf(" <event rev=")) < 0)
    {
      //Check if message is PAM-IPS event
      if((pos = payload.indexOf(" <issue id")) > -1)
      {
        // pos + 8 skips the leading space, "<issue" and the following space, so the attribute text
        // handed on begins at the first name, "id".
        HashMap<String, String> fieldMap = getFields(payload.substring(pos + 8));
        return parsePAMIPS(fieldMap, nb);
      }
      else
      {
        //If we are in getQIDs, return false since we only care about Tivoli-specific events
        if(fromWhere == FROM_GETQIDSFROMPAYLOAD)
          return false;
        //If we are not in getQIDs, munge the event into a misc event when it looks like one
        else
        {
          // Payloads holding " - - " are still accepted with a generic command outside QID lookup.
          if(payload.indexOf(" - - ") > -1)
          {
            nb.setCommand("misc event");
            return true;
          }
          else
            return false;
        }
      }
    }

    //Extract event_id, date, outcome and user
    String dateField = payload.substring( pos = payload.indexOf("<date>",   pos) + 6, (pos = payload.indexOf("</date>", pos)) );
    pos += 7;
    pos = payload.indexOf("<outcome ", pos);    
    // The outcome tag carries attributes, so the value starts after its closing '>' and not after
    // "<outcome ".
    String outcomeField = payload.substring( pos = payload.indexOf(">", pos) + 1, (pos = payload.indexOf("</outcome>", pos)) );
    pos += 10;

    String eventidField = payload.substring( pos = payload.indexOf("<event_id>", pos) + 10, (pos = payload.indexOf("</event_id>", pos)) );
    pos += 11;
    
    //Attempt to retrieve username
    if(payload.indexOf("<principal", pos) > -1)
    {
      // The principal tag may carry attributes; only the text after its first '>' is kept.
      userNameField = payload.substring( (pos = payload.indexOf("<principal", pos)), payload.indexOf("</principal>", pos) );
      userNameField = userNameField.substring(userNameField.indexOf('>') + 1);
    }

    //Attempt to retrieve user location
    if(payload.indexOf("<user_location>", pos) > -1)
    {
      srcField = payload.substring( pos = payload.indexOf("<user_location>", pos) + 15, (pos = payload.indexOf("</user_location>", pos)) );
      pos += 15;
    }

    //Reformat date string
    int tmpPos = dateField.lastIndexOf(":");
    // Drops the last ':' so a "+05:00" style offset becomes "+0500" for the Z pattern, and cuts
    // everything from the first 'I' on, so the date text must contain an 'I'; e.g.
    // "2009-01-02-03:04:05.678-05:00I..." gives "2009-01-02-03:04:05.678-0500".
    dateField = dateField.substring(0, tmpPos) + dateField.substring(tmpPos + 1, dateField.indexOf('I'));

    //Parse date
    long timestamp = parseDeviceTime(dateField);
    // Zero marks a failed parse, in which case the device time is left unset.
    if(timestamp != 0)
      nb.setDeviceTime(timestamp);

    //Set fields
    nb.setSrc(srcField);
    nb.setUsername(userNameField);

    //Parse outcome to determine the "command" field
    if(outcomeField.equals("0"))
      nb.setCommand(eventidField + " - Succeeded");
    else
      nb.setCommand(eventidField + " - Failed");

    //Set identity flag if applicable
    if(nb.getCommand().equals("101 - Succeeded") && !"-1".equals(nb.getSrc()) && nb.getUsername() != null)
      nb.setIdentityFlags(3);

    return true;
  }

  //Parse out the PAM-IPS event fields
  private boolean parsePAMIPS(HashMap<String, String> fieldMap, INevBuilder nb)
  {
    //Set Device Category and type
    nb.setDeviceCategory(PROVENTIA_DEVICE_CATEGORY);
    nb.setQidmapDeviceTypeID(PROVENTIA_DEVICE_TYPE_ID);
    
    //Check the required fields associated with the "name" field
    if(fieldMap.containsKey(EVENT_ID))
    {
      //Set the command
      nb.setCommand(fieldMap.get(EVENT_ID));
      
      //If the device time exists, parse it and then set it
      if(fieldMap.containsKey(DEVICE_TIME))
      {
        try
        {
          // "start" is in seconds, e.g. 1234567890 becomes 1234567890000 ms; a value that fails to
          // parse is logged at debug level and the time stays unset.
          nb.setDeviceTime(Long.parseLong(fieldMap.get(DEVICE_TIME)) * 1000);
        }
        catch(Exception e)
        {
          if(logger.isDebugEnabled())
            logger.debug("Unable to parse device time:" + fieldMap.get(DEVICE_TIME), e);
        }
      }
      
      //If the source field exists, parse it and then set it
      if(fieldMap.containsKey(SOURCE_FIELD))
      {
        String sourceField = fieldMap.get(SOURCE_FIELD);
        
        //Check if port exists.  Note that the port may follow after a ':' if it exists
        int pos = sourceField.indexOf(':');
        if(pos != -1)
        {
          nb.setSrc(sourceField.substring(0, pos));
          nb.setSrcPort(sourceField.substring(pos + 1));
        }
        else
          nb.setSrc(sourceField);
      }
      
      //If the destination field exists, parse it and then set it
      if(fieldMap.containsKey(DESTINATION_FIELD))
      {
        String destinationField = fieldMap.get(DESTINATION_FIELD);
        
        //Check if port exists.  Note that the port may follow after a ':' if it exists
        int pos = destinationField.indexOf(':');
        if(pos != -1)
        {
          nb.setDst(destinationField.substring(0, pos));
          nb.setDstPort(destinationField.substring(pos + 1));
        }
        else
          nb.setDst(destinationField);
      }
      
      return true; 
    }
    else
      return false;
  }
  
  //Parse out all name value pairs into a HashMap
  private HashMap<String, String> getFields(String payload)
  {
    HashMap<String, String> fieldMap = new HashMap<String, String>();

    //Initialize    
    int fieldStart = 0;
    int nameStart = 0;
    String name = "";
    String field = "";    
    int i=0;

    //Parse all name value pairs out of xml tag
    while(i < payload.length() && payload.charAt(i) != '>')
    {
      // Pairs must look like name="value" separated by exactly one character, e.g. id="5"
      // name="x"> gives {id=5, name=x}; a repeated name keeps its last value and an empty string
      // yields an empty map.
      if(payload.charAt(i) == '=')
      {
        name = payload.substring(nameStart, i);

        //Increment to skip over the '=' and opening " chars
        i = Math.min(i+2, payload.length());

        //Mark the start of the field
        fieldStart = i;

        // A value runs to the next '"', so a '>' inside quotes does not end the scan.
        while(i < payload.length() && payload.charAt(i) != '\"')
          ++i;
        field = payload.substring(fieldStart, i);
        fieldMap.put(name,field);

        //Increment to skip over the closing " and the following separator
        i+=2;

        //Mark the start of the name
        nameStart = i;
      }
      ++i;
    }

    return fieldMap;
  }

  //Parse date time.  Return time in milliseconds
  private long parseDeviceTime(String time) 
  {
    Date date = null;
    long timestamp = 0;

    // A new SimpleDateFormat is made on each call, since instances of that class are not
    // thread-safe to share.
    try 
    {
      // Convert date string into milliseconds since January 1, 1970
      SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
      date = sdf.parse(time); 
      timestamp = date.getTime();	
    } 
    catch (Exception e) 
    {
      if(logger.isDebugEnabled())
        logger.debug("Unable to parse date-time string '" + time + "', exception: ", e);
      
      timestamp = 0;
    }

    return timestamp;
  }

  //Get QIDs from payload.  Return only if we are dealing with a Tivoli-specific or PAM-IPS event
  public List<Integer> getQIDsFromPayload(ISemEventQidMap qidMap, ISourcePayload payload) throws UnsupportedProtocolException, EventParseException
  {
    // Stays null unless the payload is a Tivoli or PAM-IPS event and a normalized event is built.
    List<Integer> arrQIDs = null;

    INevBuilder nb = super.createNevBuilder(qidMap, 0, payload);
    boolean found = populateNevBuilder(nb, FROM_GETQIDSFROMPAYLOAD);

    if (found)
    {
      NormalizedEvent nev = nb.buildNormalizedEvent();
      inspectNevBuilder(nb);
      if (nev != null)
      {
        arrQIDs = new ArrayList<Integer>();
        arrQIDs.add(nev.getQid());
      }
    }
    return arrQIDs;
  }

  //Get device mapping.  Returns the QID map device type set while populating the builder
  public int getDeviceMappingId(ISourcePayload payload)
  {
    int deviceMappingId = -1;

    INevBuilder nb = createNevBuilder(null, 0, payload);
    // Any value other than FROM_GETQIDSFROMPAYLOAD lets the generic fallback apply; the result is
    // whatever QID map type the builder holds afterwards.
    populateNevBuilder(nb, 3);
    deviceMappingId = nb.getQidmapDeviceTypeID();

    return deviceMappingId;
  }

  //Define our delimeters
  public Delimiters getDelimiters()
  {
    return DELIMITERS;
  }

  //Return device type id
  public int getDeviceTypeId()
  {
    return DEVICE_TYPE_ID;
  }
}
