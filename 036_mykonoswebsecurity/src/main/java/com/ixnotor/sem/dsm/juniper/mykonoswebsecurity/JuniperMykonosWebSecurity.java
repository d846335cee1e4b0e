/*
 * Fills an event builder from a text payload. After setting a fixed category and type ID,
 * populateNevBuilder takes the log type from the second bracketed token and picks a parse path.
 * Access entries give command and source from comma-separated values, security alerts give them
 * from quoted pairs via parseFields, and other "mws-" types get a generic command. Any other type
 * returns false.
 */
package com.ixnotor.sem.dsm.juniper.mykonoswebsecurity;

import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.NevBuilderDSM;

import java.util.HashMap;

public class JuniperMykonosWebSecurity extends NevBuilderDSM
{
	private static final int DEVICE_TYPE = 290;
	private static final String DEVICE_CATEGORY = "JuniperMykonosWebSecurity";

	private static final String ACCESS_LOG = "mws-access";
	private static final String MWS_INCIDENT = "mws-security-alert";
	private static final String MWS_GENERAL = "mws-";

	private static final String TYPE = "MKS_Type";
	private static final String NAME = "MKS_ProfileName";
	private static final String SRC = "MKS_SrcIP";

	protected boolean populateNevBuilder(INevBuilder nb, int fromWhere)
	{
		nb.setDeviceCategory(DEVICE_CATEGORY);
		nb.setDeviceTypeID(DEVICE_TYPE);
		nb.setQidmapDeviceTypeID(DEVICE_TYPE);

		int pos = 0;
		String payload = nb.buildPayloadString();
		// pos keeps the first '[' index and getLogType searches after it, so "x[a] [mws-access]
		// ..." yields type "mws-access".
		if ((pos = payload.indexOf('[')) < 0)
			return false;
		String logType = getLogType(payload.substring(pos + 1));
		if (logType.equals("unknown"))
			return false;
		if (logType.equals(ACCESS_LOG))
		{
			if ((pos = payload.indexOf("key:", pos)) < 0)
				return false;
			pos = payload.indexOf(',', pos) + 1;
			nb.setCommand(payload.substring(pos, (pos = payload.indexOf(',',pos))));
			pos = pos + 1;
			nb.setSrc(payload.substring(pos, (payload.indexOf(',', pos))));
			return true;
		}
		if (logType.equals(MWS_INCIDENT))
		{
			// The text passed starts at the ']' that closes the type token, and parseFields skips
			// it up to the first space.
			HashMap<String, String> fieldMap = parseFields(
					payload.substring(payload.indexOf(']', payload.indexOf('[', pos + 1))));
			if (fieldMap.get(TYPE) != null)
			{
				nb.setCommand(fieldMap.get(TYPE));
			}
			if (fieldMap.get(NAME) != null)
			{
				nb.setUsername(fieldMap.get(NAME));
			}
			if (fieldMap.get(SRC) != null)
			{
				nb.setSrc(fieldMap.get(SRC));
			}
			return true;
		}
		if (logType.startsWith(MWS_GENERAL))
		{
			nb.setCommand("miscellaneous event");
			return true;
		}
		return false;
	}

	private HashMap<String, String> parseFields(String payload)
	{
		HashMap<String,String> fieldMap = new HashMap<String, String>();
		int i = 0;
		int nameStart = 0;
		int fieldStart = 0;

		// jump forward to the beginning of fields
		while (payload.charAt(i) != ' ')
			i++;
		i++;
		// Each pass takes one name="value" pair plus the following space, so ' t="x" s="y"' maps t
		// to x and s to y.
		while (i < payload.length())
		{
			// location of current field name
			nameStart = i;
			// find the '='
			while (payload.charAt(i) != '=')
				i++;
			String name = payload.substring(nameStart, i);

			// location of current field
			// skip the '=' and the opening quote; all values are assumed
			// to be quoted.
			i = i + 2;
			fieldStart = i;
			// find the ending quote
			while (payload.charAt(i) != '\"')
				i++;
			String field = payload.substring(fieldStart, i);

			fieldMap.put(name, field);
			// advance 2 to skip the '"' and ' '.
			i = i + 2;
		}
		return fieldMap;
	}

	private String getLogType(String payload)
	{
		if (payload.indexOf('[') > -1)
		{
			int pos = payload.indexOf('[') + 1;
			if (payload.indexOf(']', pos) > -1)
			{
				return payload.substring(pos, payload.indexOf(']', pos));
			}
		}
		// This result is returned when no second '[' or no closing ']' follows it.
		return "unknown";
	}

	@Override
	public String getName()
	{
		return JuniperMykonosWebSecurity.class.getSimpleName();
	}

	@Override
	public Delimiters getDelimiters()
	{
		return null;
	}

	@Override
	public int getDeviceTypeId()
	{
		return DEVICE_TYPE;
	}

}
