package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.cd.sdk.Connection;
import com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService;
import com.obbenor.scc.agent.services.node.ce.os390.CE_OS390Token;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.sun.management.snmp.SnmpValue;

public abstract class CEPduProcessor implements PduProcessor{
	
	/** Factor passed to getShunnedNodeTimeoutMS when testing for a heartbeat timeout. */
	private int timeoutFactor = 2;
	
	protected boolean testLicenseNotificationTimeout(CE_OS390NodeService ceNodeService){
		// The threshold is the last heartbeat plus twice the shunned-node timeout. For example, a
		// heartbeat at 1,000,000 ms with a 60,000 ms timeout drops PDUs after 1,060,000 ms.
		long licenseTimeoutThreshold = ceNodeService.getLastHeartbeatArrival() + ceNodeService.getShunnedNodeTimeoutMS(timeoutFactor);
		if(licenseTimeoutThreshold < System.currentTimeMillis() ){
			ceNodeService.setState( CE_OS390Token.HB_ARRIVAL_TIMEOUT );
			
			return true;
		} else {
			return false;
		}		
	}	
	
	protected int extractUTCOffset(PduVariablesMap pduMap) throws InvalidPDUException{
		int utcOffsetMillis = -1;
		SnmpValue ceDateTimeTrapSent = pduMap.get( "ceDateTimeTrapSent" );

		if( ceDateTimeTrapSent != null){
			String dateTimeStr = ceDateTimeTrapSent.toString();
			// The offset text starts at character 25 of the value. This substring call is outside
			// the try, so a shorter value throws StringIndexOutOfBoundsException instead of
			// returning -1.
			String utcOffset = dateTimeStr.substring( 25 );
			utcOffset = "0x"+utcOffset;  //0x is how Connect:Enterprise represents hex
			try{
			  // Any failure leaves -1, which callers treat as "keep the current time zone".
			  utcOffsetMillis = Connection.getGmtOffset( "OS390", utcOffset); 
			} catch(Exception doNotChangeTZ){
				/* If the utc offset cannot be determined, -1 is returned and the time zone is left unchanged. */
			}
		}
		return utcOffsetMillis;
	}	
}
