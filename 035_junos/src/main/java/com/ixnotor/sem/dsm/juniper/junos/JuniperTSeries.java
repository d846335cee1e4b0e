/*
 * Reports the name JuniperTSeries and device type id 123, logs its creation at debug level, and
 * leaves all event parsing to JunOSBase.
 */
package com.ixnotor.sem.dsm.juniper.junos;

public class JuniperTSeries extends JunOSBase {

		public JuniperTSeries(){
			if(logger.isDebugEnabled()){
				logger.debug(getName()+" dsm initialized");
			}
		}
		
		@Override
		public String getName() {
			return "JuniperTSeries";
		}
		
		@Override
		public int getDeviceTypeId() {
			return 123;
		}

		

}
