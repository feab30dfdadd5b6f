// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.MonitorService_PortType: only the members that the callers use.
package com.cognos.developer.schemas.bibus._3;

import java.rmi.RemoteException;

public interface MonitorService_PortType {
	AsynchReply run(SearchPathSingleObject path, ParameterValue[] parameters, Option[] options) throws RemoteException;
}
