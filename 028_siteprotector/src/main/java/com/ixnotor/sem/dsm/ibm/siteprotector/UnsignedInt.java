/*
 * Wraps a 32-bit int whose bits are read as an unsigned number from 0 to 4294967295. intValue
 * returns the raw bits, while longValue, doubleValue, floatValue, toString and compareTo use the
 * unsigned reading.
 */
package com.ixnotor.sem.dsm.ibm.siteprotector;

import java.io.Serializable;

/**
 * Holds a 32-bit value and treats it as unsigned.
 */
public class UnsignedInt extends Number implements Comparable<UnsignedInt>, Serializable {
	
	private static final long serialVersionUID = 1L;
	// 32 bits
	private int value = 0;

	public UnsignedInt(byte value) {
		this.value = value & 0xFF;
	}

	public UnsignedInt(short value) {
		this.value = value & 0xFFFF;
	}

	public UnsignedInt(int value) {
		this.value = value;
	}
	
	public UnsignedInt(String value) {
		// Keeps the low 32 bits of the parsed long, so "4294967295" stores -1 and "4294967296"
		// stores 0; null or non-numeric text throws NumberFormatException.
		this.value = (int)Long.parseLong(value);
	}

	public boolean equals(Object obj) {
		if (obj instanceof UnsignedInt)
		{
			return value == ((UnsignedInt) obj).value;
		}
		if (obj instanceof Number)
		{
			Number number = (Number) obj;
			double d = number.doubleValue();
			// For a stored 4294967295, both Long -1 and Long 4294967295 count as equal, because
			// the int bits match and the double equals either the signed or the unsigned reading.
			return intValue() == number.intValue() && (d == intValue() || d == doubleValue());
		}
		return false;
	}

	public int hashCode() {
		return value;
	}

	/**
	 * Compares the unsigned readings, so 4294967295 sorts above 1 even though its raw int is -1.
	 */
	public int compareTo(UnsignedInt unsigned) {
		long lValue1 = longValue();
		long lValue2 = unsigned.longValue();
		return lValue1 < lValue2 ? -1 : (lValue1 == lValue2 ? 0 : 1);
	}

	public static long value(int value) {
		// convert to a long
		return value & 0xFFFFFFFFL;
	}

	public long longValue() {
		return value(value);
	}

	public double doubleValue() {
		return longValue(); 
	}

	public float floatValue() {
		return longValue();
	}

	public String toString() {
		return Long.toString(longValue());
	}

	/**
	 * Returns the integer value
	 */
	public int intValue() {
		return value;
	}
}
