/*
 * Supplies fixed identity values for one device to the LeefDsm template, whose overridden getters
 * return the constants below unchanged.
 */
package com.ixnotor.sem.dsm.nominum.vantio;

import com.ixnotor.sem.dsm.templates.leef.LeefDsm;

public class NominumVantio extends LeefDsm {

	/**
	 * Numeric device type id returned by getDeviceTypeId.
	 */
	private static final int DEVICE_TYPE_ID = 291;
	private static final String DEVICE_CATEGORY = "VANTIO";
	private static final String DEVICE_DESC = "Nominum Vantio";
	private static final String DEVICE_VENDOR = "Nominum";
	private static final String DEVICE_PRODUCT = "Vantio";

	@Override
	public String getDeviceCategory() {
		return DEVICE_CATEGORY;
	}

	@Override
	public String getDeviceDesc() {
		return DEVICE_DESC;
	}

	@Override
	public String getDeviceProduct() {
		return DEVICE_PRODUCT;
	}

	@Override
	public int getDeviceTypeId() {
		return DEVICE_TYPE_ID;
	}

	@Override
	public String getDeviceVendor() {
		return DEVICE_VENDOR;
	}

	@Override
	public String getName() {
		// Uses the runtime class, so this gives "NominumVantio", but a subclass would report its
		// own simple name.
		return this.getClass().getSimpleName();
	}

}
