// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType: only the members that the callers use.
package com.cognos.developer.schemas.bibus._3;

import java.rmi.RemoteException;

public interface ContentManagerService_PortType {
	BaseClass[] add(SearchPathSingleObject parentPath, BaseClass[] objects, AddOptions options) throws RemoteException;

	BaseClass[] copyRename(BaseClass[] objects, SearchPathSingleObject parentPath, String[] names, CopyOptions options) throws RemoteException;

	int delete(BaseClass[] objects, DeleteOptions options) throws RemoteException;

	String getActiveContentManager() throws RemoteException;

	Option[] getDeploymentOptions(String archive, Option[] options) throws RemoteException;

	void logon(XmlEncodedXML credentials, SearchPathSingleObject[] roles) throws RemoteException;

	void logoff() throws RemoteException;

	BaseClass[] query(SearchPathMultipleObject path, PropEnum[] properties, Sort[] sortBy, QueryOptions options) throws RemoteException;

	BaseClass[] update(BaseClass[] objects, UpdateOptions options) throws RemoteException;
}
