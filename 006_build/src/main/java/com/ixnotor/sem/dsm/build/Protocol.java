/*
 * Fixed list of collector protocols, each with a numeric id (the ids are not contiguous) and a
 * display name that getName returns, separate from the lowercase constant name.
 */
package com.ixnotor.sem.dsm.build;

public enum Protocol
{
	syslog (0, "Syslog"),
	snmpv2 (1, "SNMPv2"),
	lea (2, "LEA"),
	soap (3, "SOAP"),
	sdee (7, "SDEE"),
	jdbc (8, "JDBC"),
	junipernsm (9, "JuniperNSM"),
	snmpv3 (10, "SNMPv3"),
	snmpv1 (11, "SNMPv1"),
	logfileprotocol (15, "LogFileProtocol")
	;
	
	private int id;
	private String name;
	
	private Protocol(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
	
	/**
	 * Lowercasing lets "SNMPv2" match snmpv2 and return 1; an unknown name throws with a message,
	 * and a null name throws NullPointerException.
	 */
	public static Integer getProtocolId(String protocolName) throws Exception
	{
		Protocol p = null;
		try {
			p = Protocol.valueOf(protocolName.toLowerCase());
		} catch (IllegalArgumentException e) {}
		if (p == null)
		{
			String msg = String.format("protocol '%s' is not listed in %s... "
						+ "if it is a new protocol it needs to be added here",
					 protocolName,
					 Protocol.class.getName());
			throw new Exception(msg);
		}
		return p.getId();
	}
}
