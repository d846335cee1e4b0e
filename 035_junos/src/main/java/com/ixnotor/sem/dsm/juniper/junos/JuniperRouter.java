/*
 * Reports the name JuniperRouter and device type id 64, logs its creation at debug level, and
 * leaves all event parsing to JunOSBase.
 */
package com.ixnotor.sem.dsm.juniper.junos;

public class JuniperRouter extends JunOSBase {

		public JuniperRouter(){
			if(logger.isDebugEnabled()){
				logger.debug(getName()+" dsm initialized");
			}
		}
		
		@Override
		public String getName() {
			return "JuniperRouter";
		}

		@Override
		public int getDeviceTypeId() {
			return 64;
		}

	
}
