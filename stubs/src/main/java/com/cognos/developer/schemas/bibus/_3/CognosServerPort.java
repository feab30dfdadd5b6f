// Stand-in for the IBM Cognos SDK service ports bound to a dispatcher URL. Each call is one HTTP POST to the
// dispatcher: the method name and its arguments as java.beans XML; the reply is the result, or a fault that is
// thrown as an AxisFault whose header's envelope body holds the server's message (as a Cognos fault does).
// The stand-in server that answers is com.cognos.server.StandInCognosServer.
package com.cognos.developer.schemas.bibus._3;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;

public class CognosServerPort extends org.apache.axis.client.Stub implements ContentManagerService_PortType,
		ReportService_PortType, MonitorService_PortType, Dispatcher_PortType, MetadataService_PortType {
	public static final String BIBUS_NAMESPACE = "http://developer.cognos.com/schemas/bibus/3/";
	/** The request header that carries the CAM passport of the logon. */
	public static final String PASSPORT_HEADER = "X-Cognos-Passport";

	private final URL endpoint;
	private BiBusHeader biBusHeader;

	public CognosServerPort(URL endpoint) {
		this.endpoint = endpoint;
	}

	/** Encodes one call as it travels: the method name followed by its arguments. */
	public static byte[] encode(Object value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(out);
		encoder.writeObject(value);
		encoder.close();
		return out.toByteArray();
	}

	public static Object decode(InputStream in) {
		try (XMLDecoder decoder = new XMLDecoder(in)) {
			return decoder.readObject();
		}
	}

	/** The fault that a Cognos server's reply carries: its message in the body of the header's envelope. */
	public static AxisFault fault(String message) {
		AxisFault fault = new AxisFault(message);
		try {
			SOAPEnvelope envelope = new SOAPEnvelope();
			envelope.getBody().addChildElement("exception").addTextNode(message);
			SOAPHeaderElement header = new SOAPHeaderElement(BIBUS_NAMESPACE, "biBusHeader");
			envelope.addHeader(header);
			fault.addHeader(header);
		} catch (Exception e) {
			// the fault string alone still tells the caller what failed
		}
		return fault;
	}

	private Object call(String method, Object... arguments) throws RemoteException {
		Object[] request = new Object[arguments.length + 1];
		request[0] = method;
		System.arraycopy(arguments, 0, request, 1, arguments.length);
		Object reply;
		try {
			HttpURLConnection http = (HttpURLConnection) endpoint.openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			String passport = getPassport();
			if (passport != null)
				http.setRequestProperty(PASSPORT_HEADER, passport);
			try (OutputStream out = http.getOutputStream()) {
				out.write(encode(request));
			}
			try (InputStream in = http.getInputStream()) {
				reply = decode(in);
			}
		} catch (Exception e) {
			throw new RemoteException("No IBM Cognos server answers at " + endpoint + ": " + e.getMessage(), e);
		}
		if (reply instanceof String && ((String) reply).startsWith("FAULT "))
			throw fault(((String) reply).substring(6));
		return reply;
	}

	private String getPassport() {
		if (biBusHeader != null && biBusHeader.getHdrSession() != null && biBusHeader.getHdrSession().getSetCookieVars() != null)
			for (SetCookieVar cookie : biBusHeader.getHdrSession().getSetCookieVars())
				if ("cam_passport".equals(cookie.getName()))
					return cookie.getValue();
		return null;
	}

	@Override
	public SOAPHeaderElement getResponseHeader(String namespace, String partName) {
		final BiBusHeader header = biBusHeader;
		return new SOAPHeaderElement(namespace, partName, header) {
			@Override
			public Object getValueAsType(QName type) {
				return header;
			}
		};
	}

	public BaseClass[] add(SearchPathSingleObject parentPath, BaseClass[] objects, AddOptions options) throws RemoteException {
		return (BaseClass[]) call("add", parentPath, objects);
	}

	public BaseClass[] copyRename(BaseClass[] objects, SearchPathSingleObject parentPath, String[] names, CopyOptions options) throws RemoteException {
		return (BaseClass[]) call("copyRename", objects, parentPath, names);
	}

	public int delete(BaseClass[] objects, DeleteOptions options) throws RemoteException {
		return (Integer) call("delete", (Object) objects);
	}

	public String getActiveContentManager() throws RemoteException {
		return (String) call("getActiveContentManager");
	}

	public Option[] getDeploymentOptions(String archive, Option[] options) throws RemoteException {
		return (Option[]) call("getDeploymentOptions", archive);
	}

	public void logon(XmlEncodedXML credentials, SearchPathSingleObject[] roles) throws RemoteException {
		biBusHeader = null;
		biBusHeader = (BiBusHeader) call("logon", credentials.get_value());
	}

	public void logoff() throws RemoteException {
		call("logoff");
		biBusHeader = null;
	}

	public BaseClass[] query(SearchPathMultipleObject path, PropEnum[] properties, Sort[] sortBy, QueryOptions options) throws RemoteException {
		return (BaseClass[]) call("query", path.get_value());
	}

	public BaseClass[] update(BaseClass[] objects, UpdateOptions options) throws RemoteException {
		return (BaseClass[]) call("update", (Object) objects);
	}

	public AsynchReply run(SearchPathSingleObject path, ParameterValue[] parameters, Option[] options) throws RemoteException {
		return (AsynchReply) call("run", path.get_value(), options);
	}

	public AsynchReply wait(AsynchSecondaryRequest request, ParameterValue[] parameters, Option[] options) throws RemoteException {
		return (AsynchReply) call("wait", request);
	}

	public void release(AsynchSecondaryRequest request) throws RemoteException {
		call("release", request);
	}

	public AsynchReply getParameters(SearchPathSingleObject path, ParameterValue[] parameters, Option[] options) throws RemoteException {
		return (AsynchReply) call("getParameters", path.get_value());
	}

	public void startService(SearchPathSingleObject path) throws RemoteException {
		call("startService", path.get_value());
	}

	public void stopService(SearchPathSingleObject path, boolean immediate) throws RemoteException {
		call("stopService", path.get_value());
	}

	public XmlEncodedXML updateMetadata(XmlEncodedXML actionXml) throws RemoteException {
		return new XmlEncodedXML((String) call("updateMetadata", actionXml.get_value()));
	}
}
