// Stand-in for the IBM Cognos SDK service ports bound to a dispatcher URL. No Cognos server can be had
// here, so every call answers as an unreachable server does: with a RemoteException.
package com.cognos.developer.schemas.bibus._3;

import java.net.ConnectException;
import java.net.URL;
import java.rmi.RemoteException;

public class CognosServerPort extends org.apache.axis.client.Stub implements ContentManagerService_PortType,
		ReportService_PortType, MonitorService_PortType, Dispatcher_PortType, MetadataService_PortType {
	private final URL endpoint;

	public CognosServerPort(URL endpoint) {
		this.endpoint = endpoint;
	}

	private RemoteException unreachable() {
		return new RemoteException("No IBM Cognos server answers at " + endpoint,
				new ConnectException(endpoint.toString()));
	}

	public BaseClass[] add(SearchPathSingleObject parentPath, BaseClass[] objects, AddOptions options) throws RemoteException {
		throw unreachable();
	}

	public BaseClass[] copyRename(BaseClass[] objects, SearchPathSingleObject parentPath, String[] names, CopyOptions options) throws RemoteException {
		throw unreachable();
	}

	public int delete(BaseClass[] objects, DeleteOptions options) throws RemoteException {
		throw unreachable();
	}

	public String getActiveContentManager() throws RemoteException {
		throw unreachable();
	}

	public Option[] getDeploymentOptions(String archive, Option[] options) throws RemoteException {
		throw unreachable();
	}

	public void logon(XmlEncodedXML credentials, SearchPathSingleObject[] roles) throws RemoteException {
		throw unreachable();
	}

	public void logoff() throws RemoteException {
		throw unreachable();
	}

	public BaseClass[] query(SearchPathMultipleObject path, PropEnum[] properties, Sort[] sortBy, QueryOptions options) throws RemoteException {
		throw unreachable();
	}

	public BaseClass[] update(BaseClass[] objects, UpdateOptions options) throws RemoteException {
		throw unreachable();
	}

	public AsynchReply run(SearchPathSingleObject path, ParameterValue[] parameters, Option[] options) throws RemoteException {
		throw unreachable();
	}

	public AsynchReply wait(AsynchSecondaryRequest request, ParameterValue[] parameters, Option[] options) throws RemoteException {
		throw unreachable();
	}

	public void release(AsynchSecondaryRequest request) throws RemoteException {
		throw unreachable();
	}

	public AsynchReply getParameters(SearchPathSingleObject path, ParameterValue[] parameters, Option[] options) throws RemoteException {
		throw unreachable();
	}

	public void startService(SearchPathSingleObject path) throws RemoteException {
		throw unreachable();
	}

	public void stopService(SearchPathSingleObject path, boolean immediate) throws RemoteException {
		throw unreachable();
	}

	public XmlEncodedXML updateMetadata(XmlEncodedXML actionXml) throws RemoteException {
		throw unreachable();
	}
}
