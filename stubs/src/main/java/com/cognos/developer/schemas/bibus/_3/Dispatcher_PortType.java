// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.Dispatcher_PortType: only the members that the callers use.
package com.cognos.developer.schemas.bibus._3;

import java.rmi.RemoteException;

public interface Dispatcher_PortType {
	void startService(SearchPathSingleObject path) throws RemoteException;

	void stopService(SearchPathSingleObject path, boolean immediate) throws RemoteException;
}
