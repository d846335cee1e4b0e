/*
 * Maps a configurable field name to the code that copies one matcher capture group into the
 * matching event field. Each constant overrides doSet to read the group from the IMatcher and call
 * one setter on the container's event builder. Numeric, time, address, port and protocol fields
 * are converted on the way. Each constant also carries a FieldType and a setter name, and
 * castToObject converts text through that FieldType. MatcherBuilder and NvpBuilder call doSet once
 * per configured field after a match.
 */
package com.ixnotor.sem.dsm.build.base;

import com.ixnotor.core.dao.util.Host;
import com.ixnotor.core.dao.util.HostV6;
import com.ixnotor.sem.dsm.build.base.pattern.IMatcher;
import com.ixnotor.sem.types.ProtocolIdReference;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * allows a general mechanism to transfer a matcher group into a given nev builder field.
 */
public enum NevBuilderFieldEnum
{
    command(FieldType.String, "Command")
    {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex)
        {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setCommand(capture);
        }
    },
    commandpriority(FieldType.Integer, "CommandPriority")
    {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex)
        {
            String capture = m.group(captureGroupIndex);
            // ConverterUtils turns the captured text into an Integer before it reaches the
            // priority setter.
            container.getNevBuilder().setCommandPriority(ConverterUtils.convertToInteger(capture));
        }
    },
    devicecategory(FieldType.String, "DeviceCategory")
    {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex)
        {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setDeviceCategory(capture);
        }
    },
    devicetime(FieldType.Long, "DeviceTime") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            // Any failure in parsing, year adjustment or the setter is swallowed here, so the
            // device time keeps whatever value it had before.
            try {
            	long time = 0;
            	// The formatter comes from the flags the calling builder put on the container, so
            	// those flags must be set before this field is applied.
            	SimpleDateFormat format = container.getFlags().getDateFormatter();
            	if (format != null) {
            		Date d = format.parse(capture);
            		//if the date formatter does not grab the year then infer the year.
            		if (!container.getFlags().formatterGrabsYear()) 
            		{
            			Date now = new Date();
            			long currentTime = now.getTime();
       			
            			// A SimpleDateFormat pattern without a year parses into a default year, so
            			// the year is replaced with the current one before comparing with now.
            			Utils.setDateToCurrentYear(d);
            			time = d.getTime();
            			// A stamp more than one day ahead of now is taken to belong to last year.
            			// For example, a late-year entry read early in the next year lands about
            			// eleven months ahead and is moved back a year, while a stamp a few hours
            			// ahead stays in the current year.
            			if ((time - currentTime) > Utils.MILLISECONDS_IN_ONE_DAY) //more than a day in the future?  set it to the previous year.
            			{
            				Utils.setDateToPreviousYear(d);
            				time = d.getTime();
            			}
            		}
            		else{ //the date formatter grabs the year.
            			time = d.getTime();
            		}
            	}            	
            	else {
            		// Without a formatter, the capture must be epoch milliseconds written as a
            		// plain long.
            		time = Long.parseLong(capture);
            	}
                container.getNevBuilder().setDeviceTime(time);
            } catch (Exception e) {
            }
        }
    },
    devicetypeid(FieldType.Integer, "DeviceTypeID") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setDeviceTypeID(ConverterUtils.convertToInteger(capture));
        }
    },
    dst(FieldType.String, "Dst") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            // A null group sets nothing, so the destination keeps any earlier value.
            if (capture == null) {
                return;
            }
            // Any colon makes the text an IPv6 candidate. If Host.fromString throws, control falls
            // through and the text is stored as a plain string.
            if (looksLikeIpv6(capture)) {
                try {
					Host host = Host.fromString(capture);
					if (host instanceof HostV6) // just paranoia
					{
						container.getNevBuilder().setDestinationV6((HostV6)host);
					}
					
					// After a successful parse the method returns here, so the string setter is
					// skipped. A parsed result that is not a HostV6 stores nothing at all.
					return; // we can still capture this as a string if the form
					// fails .. (depending on data -- could have a non parsable
					// address)
				}
				catch (Exception e) {
					// ignore the error and just store it.
				}
            }
            container.getNevBuilder().setDst(capture);
        }
    },
    dstmac(FieldType.String, "DstMac") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setDstMac(capture);
        }
    },
    dstport(FieldType.Integer, "DstPort") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            // parsePort accepts either a number or a service name and yields 0 when neither works.
            container.getNevBuilder().setDstPort(parsePort(capture));
        }
    },
    dstpostnatipaddress(FieldType.String, "DstPostNATIPAddress") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setDstPostNATIPAddress(capture);
        }
    },
    dstpostnatport(FieldType.Short, "DstPostNATPort") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            // NAT ports are handed to their setter as raw text, unlike dstport, which goes through
            // parsePort first.
            container.getNevBuilder().setDstPostNATPort(capture);
        }
    },
    dstprenatipaddress(FieldType.String, "DstPreNATIPAddress") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setDstPreNATIPAddress(capture);
        }
    },
    dstprenatport(FieldType.Short, "DstPreNATPort") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setDstPreNATPort(capture);
        }
    },
    extended(FieldType.String, "Extended") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setExtended(capture);
        }
    },
    groupname(FieldType.String, "GroupName") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setGroupName(capture);
        }
    },
    hostname(FieldType.String, "HostName") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setHostName(capture);
        }
    },
    identitydst(FieldType.String, "IdentityDst") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setIdentityDst(capture);
        }
    },
    identityflags(FieldType.Integer, "IdentityFlags") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            // The captured text becomes the whole identity flag value, replacing any mask set
            // before this call.
            container.getNevBuilder().setIdentityFlags(ConverterUtils.convertToInteger(capture));
        }
    },
    identitysrc(FieldType.String, "IdentitySrc") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setIdentitySrc(capture);
        }
    },
    netbiosname(FieldType.String, "NetBiosName") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setNetBiosName(capture);
        }
    },
    protocol(FieldType.Short, "Protocol") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            try {
				// Accepts whatever ProtocolIdReference can parse; the id is narrowed to short, and
				// a parse failure leaves the protocol unset.
				int protId = ProtocolIdReference.parseProtocolID(capture);
				container.getNevBuilder().setProtocol((short) protId);
			}
			catch (Exception e) {
				// whatever was here.. well we can't use it.
			}
        }
    },
    qidmapdevicetypeid(FieldType.Integer, "QidmapDeviceTypeID") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setQidmapDeviceTypeID(ConverterUtils.convertToInteger(capture));
        }
    },
    src(FieldType.String, "Src") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            // Same rules as dst: a null group sets nothing, a colon triggers an IPv6 attempt, and
            // a parse failure falls back to storing the string.
            if (capture == null) {
                return;
            }
            if (looksLikeIpv6(capture)) {
                try {
					Host host = Host.fromString(capture);
					if (host instanceof HostV6) // just paranoia
					{
						container.getNevBuilder().setSourceV6((HostV6)host);
					}
					// Returning here skips setSrc, so a successfully parsed IPv6 source is stored
					// only through setSourceV6.
					return; // we can still capture this as a string if the form
					// fails .. (depending on data -- could have a non parsable
					// address)
				}
				catch (Exception e) {
					// ignore the error and just store it.
				}
            }
            container.getNevBuilder().setSrc(capture);
        }
    },
    srcmac(FieldType.String, "SrcMac") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setSrcMac(capture);
        }
    },
    srcport(FieldType.Integer, "SrcPort") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            // Same port handling as dstport: numeric text, then a service name, then 0.
            container.getNevBuilder().setSrcPort(parsePort(capture));
        }
    },
    srcpostnatipaddress(FieldType.String, "SrcPostNATIPAddress") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setSrcPostNATIPAddress(capture);
        }
    },
    srcpostnatport(FieldType.Short, "SrcPostNATPort") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setSrcPostNATPort(capture);
        }
    },
    srcprenatipaddress(FieldType.String, "SrcPreNATIPAddress") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setSrcPreNATIPAddress(capture);
        }
    },
    srcprenatport(FieldType.Short, "SrcPreNATPort") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setSrcPreNATPort(capture);
        }
    },
    username(FieldType.String, "Username") {
        @Override
        public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex) {
            String capture = m.group(captureGroupIndex);
            container.getNevBuilder().setUsername(capture);
        }
    };
    

    /**
     * Declared value type of the field, used here only by castToObject.
     */
    private FieldType fieldType;
    /**
     * Setter name exposed through getMethodName; nothing in this enum calls it by reflection.
     */
    private String methodName;
    
    
    NevBuilderFieldEnum(FieldType type, String methodName)
    {
        this.fieldType = type;
        this.methodName = methodName;
    }
    
    /**
     * No-op default; every constant declared above overrides it.
     */
    public void doSet(BuildContainer container, IMatcher m, int captureGroupIndex)
    {
    }
    
    public String getMethodName ()
    {
        return methodName;
    }

    public FieldType getFieldType() {
        return fieldType;
    }
    
    /**
     * Converts configured text to this field's declared type. Parse errors such as
     * NumberFormatException propagate to the caller.
     */
    public Object castToObject (String s) {
        return fieldType.castToObject(s);
    }
    
    /**
     * One conversion rule per Java value type; each constant overrides castToObject.
     */
    public static enum FieldType {
        Boolean {
            @Override
            public Object castToObject (final String s) {
                // Only "true", in any letter case, yields true; every other string, null included,
                // yields false.
                return java.lang.Boolean.parseBoolean(s);
            }
        },
        String {
            @Override
            public Object castToObject (final String s) {
                return s;
            }
        },
        Byte {
            @Override
            public Object castToObject (final String s) {
                // Byte.valueOf returns a boxed Byte directly, while the other numeric constants
                // return primitives that are autoboxed into Object.
                return java.lang.Byte.valueOf(s);
            }
        },
        Short {
            @Override
            public Object castToObject (final String s) {
                return java.lang.Short.parseShort(s);
            }
        },
        Integer {
            @Override
            public Object castToObject (final String s) {
                return java.lang.Integer.parseInt(s);
            }
        },
        Long {
            @Override
            public Object castToObject (final String s) {
                return java.lang.Long.parseLong(s);
            }
        },
        Float {
            @Override
            public Object castToObject (final String s) {
                return java.lang.Float.parseFloat(s);
            }
        },
        Double {
            @Override
            public Object castToObject (final String s) {
                return java.lang.Double.parseDouble(s);
            }
        };
        
        public abstract Object castToObject (String s);
    }
    
    /**
     * A plain colon test: any text with a colon, such as a host followed by a port, qualifies, and
     * the callers then try it as IPv6.
     */
    public boolean looksLikeIpv6(String s) {
        return s.contains(":");
    }

    /**
     * Returns the port for numeric text, else the port ServiceLookup gives for the text as a
     * service name, else 0. For example, "443" gives 443 and an unknown name gives 0.
     */
    public int parsePort(String portString)
    {
        Integer port = null; 
        
        try {
            port = ConverterUtils.convertToInteger(portString);
        } catch (Exception e) {
            // The port is still null here because convertToInteger threw before anything was
            // assigned.
            if (port == null)
            {
                try {
                    // not a number: try resolving it as a service name
                    ServiceLookup lookup = ServiceLookup.get();
                    port = lookup.getPortFromService(portString);
                    if (port == null) {
                        port = 0;
                    }
                } catch (Exception e1) {
                    port = 0;
                }
            }
        }
        return port;
    }

    /**
     * valueOf throws for an unknown or null name, and the catch turns both into false. The match
     * is exact and case-sensitive: "src" is known, "Src" is not.
     */
    public static boolean isKnownField (String fieldname) {
        try {
            return valueOf(fieldname) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
