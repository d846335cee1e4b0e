/*
 * Reports the name JuniperEXSeries and device type id 139, logs its creation at debug level, and
 * leaves all event parsing to JunOSBase.
 */
package com.ixnotor.sem.dsm.juniper.junos;

public class JuniperEXSeries extends JunOSBase {

		public JuniperEXSeries(){
			if(logger.isDebugEnabled()){
				logger.debug(getName()+" dsm initialized");
			}
		}
		
		@Override
		public String getName() {
			return "JuniperEXSeries";
		}
		
		@Override
		public int getDeviceTypeId() {
			return 139;
		}

			

}
