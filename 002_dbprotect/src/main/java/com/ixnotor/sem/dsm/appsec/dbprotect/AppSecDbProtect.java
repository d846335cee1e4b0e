package com.ixnotor.sem.dsm.appsec.dbprotect;

import com.ixnotor.sem.dsm.AdaptiveMatcher;
import com.ixnotor.sem.dsm.AdaptivePattern;
import com.ixnotor.sem.dsm.AdaptiveString;
import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.templates.leef.LEEFEvent;
import com.ixnotor.sem.dsm.templates.leef.LEEFParser;
import com.ixnotor.sem.dsm.templates.leef.LeefDsm;

public class AppSecDbProtect extends LeefDsm {



    // device details
	private static final int DEVICE_TYPE_ID = 280;
	private static final String DEVICE_CATEGORY = "DbProtect";
    /**
     * This gives "Application Security DbProtect".
     */
    private static final String DEVICE_DESC = "Application Security " + DEVICE_CATEGORY;
    private static final String DEVICE_VENDOR = "ASI";
	private static final String DEVICE_PRODUCT = "AR";
	private static final String IP = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";

    private static final AdaptivePattern SRCIP_PATTERN = AdaptivePattern.compile("\\[CLIENT: ("+IP+")\\]");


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
		return getClass().getSimpleName();
	}


	@Override
	protected boolean populateNevBuilder(INevBuilder nb, int whereFrom) {

		// load default device type into nev file for filtering
		nb.setDeviceTypeID(getDeviceTypeId());

		// set the qidmap device id
		nb.setQidmapDeviceTypeID(getDeviceTypeId());

		// set event category
		nb.setDeviceCategory(getDeviceCategory());


		// get payload
        String event = nb.buildPayloadString();

		// REJECT: Ensure the event has LEEF dsm in it
		if(!event.contains("LEEF:")) return false;

		// Attempt to parse the event with this message pattern
		LEEFParser parser = new LEEFParser();
		// The payload is known to contain "LEEF:" at this point.
		LEEFEvent leefEvent = (LEEFEvent) parser.parseFormat(event);

		// --- Is this the correct device???


		if(!leefEvent.getDeviceVendor().equals(this.getDeviceVendor()) ||
				!leefEvent.getDeviceProduct().equals(this.getDeviceProduct()))
							return false;


		// --- At this point we are sure the event belongs ---


		// SPECIFIC -Event Id

		// set command in normalied event
		nb.setCommand(leefEvent.getEventID());					// Event ID

		// REJECT: STOP if the command is empty
		if(nb.getCommand() == null || nb.getCommand().trim().equals("")) {
			// Vendor and product already matched, so this event is rejected only because its Event
			// ID is empty or whitespace.
			if(logger.isDebugEnabled())
				logger.debug("DSM " + getName() + " recognizes event '" + event + "' as being from a "
                        + getDeviceDesc() + " device, but no valid Event ID can be found in the LEEF header.");
			return false;
		}


		// SPECIFIC -Src extraction


        if(nb.getCommand().contains("Login attempt -"))
         {
                // A source IP is only looked for in "Login attempt -" events. A missing msg field
                // or no match leaves the source unset without rejecting the event.
                String src = null;
                String msg = leefEvent.getField("msg");
                if (msg != null)
                {
                    src = lookForSrcIP(msg);
                }
                if (src != null)
                {
                    nb.setSrc(src);
                }

         }



		// Standard Fields - set standard event fields that are in all LEEF DSMs
		setStandardFields(nb, leefEvent);


		// SUCCESS
		return true;


	}
	
	
	// --- Custom ---
	
	

    private String lookForSrcIP(String input) {
        // Stays null when nothing matches, so the caller leaves the source unset.
        String src = null;

        AdaptiveMatcher m = SRCIP_PATTERN.matcher(new AdaptiveString(input));
        // Only the first "[CLIENT: ...]" occurrence in the text is used.
        if(m.find())
        {
            src = m.group(1);
            if(logger.isDebugEnabled())   logger.debug("src found " + src);

        }
            return src;
    }

}
