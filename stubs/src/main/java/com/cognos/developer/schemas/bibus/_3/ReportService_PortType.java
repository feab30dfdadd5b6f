// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.ReportService_PortType: only the members that the callers use.
package com.cognos.developer.schemas.bibus._3;

import java.rmi.RemoteException;

public interface ReportService_PortType {
	AsynchReply run(SearchPathSingleObject path, ParameterValue[] parameters, Option[] options) throws RemoteException;

	AsynchReply wait(AsynchSecondaryRequest request, ParameterValue[] parameters, Option[] options) throws RemoteException;

	void release(AsynchSecondaryRequest request) throws RemoteException;

	AsynchReply getParameters(SearchPathSingleObject path, ParameterValue[] parameters, Option[] options) throws RemoteException;
}
