/*
 * Reports the name JuniperMSeries and device type id 118, logs its creation at debug level, and
 * leaves all event parsing to JunOSBase.
 */
package com.ixnotor.sem.dsm.juniper.junos;

public class JuniperMSeries extends JunOSBase {

		public JuniperMSeries() {
			if(logger.isDebugEnabled()){
				logger.debug(getName()+" dsm initialized");
			}
		}
		
		@Override
		public String getName() {
			return "JuniperMSeries";
		}
		
		@Override
		public int getDeviceTypeId() {
			return 118;
		}

}
