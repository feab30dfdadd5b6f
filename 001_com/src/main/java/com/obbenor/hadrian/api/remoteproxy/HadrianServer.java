package com.obbenor.hadrian.api.remoteproxy;

import com.obbenor.hadrian.api.AuthInfo;
import com.obbenor.hadrian.api.Request;
import com.obbenor.hadrian.api.Response;
import com.obbenor.hadrian.api.SystemRequest;
import com.obbenor.hadrian.api.SystemResponse;
import com.obbenor.hadrian.common.net.AccepterClient;
import com.obbenor.hadrian.common.net.ClientConnectionException;
import com.obbenor.hadrian.common.net.ConnectParams;
import com.obbenor.hadrian.common.net.ConnectionException;
import com.obbenor.hadrian.common.net.ConnectionFactory;
import com.obbenor.hadrian.common.net.ConnectionFactoryFactory;
import com.obbenor.hadrian.common.xml.Converter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/** Used to interact with a remote instance of Hadrian. 
 * The server must be accepting client connections on the appropriate port. */
public class HadrianServer {
	/**
	 * Holds null until connect or attach succeeds. restartHandshake is the only method here that
	 * checks it for null.
	 */
	AccepterClient					client;
	/**
	 * This is the same static instance that ProxyConfiger returns, so every HadrianServer in the
	 * class loader shares one converter chain.
	 */
	Converter						xmlConverter;

	public static final	String		HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<idmbDoc version=\"2.4.00\">\n";
	public static final	String		TRAILER = "\n</idmbDoc>\n";
	
/** Create an instance of a HadrianServer client.
 * Once this is instantiated, a connection should be established using 
 * the connect() method.
 * @see connect()
 */
	public HadrianServer() {
		try {
			// The first construction builds the shared converter. Checked class-loading errors are
			// wrapped unchecked, so the constructor declares no exceptions.
			xmlConverter = ProxyConfiger.getClientConverter();
		} catch (Exception e) {
			throw new RuntimeException("Client not configured correctly",e);
		}
	}
	
/** Establish a connection between the client and a remote instance of Hadrian.
 * This method uses a non-secured connection.
 * @param serverAddress The host address (name or IP address) of the Hadrian instance.
 * @param serverPort The port number of the Hadrian instance to communicate with.
 * @throws ClientConnectionException Can be thrown if the connection can't be established.
 * @throws ConnectionException Can be thrown if the connection can't be established. */
	public void connect(String serverAddress, int serverPort) 
													throws ClientConnectionException, ConnectionException {
		// This overload always connects without SSL and never sends authentication.
		ConnectionFactory cfNonsec = ConnectionFactoryFactory.getConnectionFactory(false);
		client = getClient(cfNonsec,serverAddress,serverPort);
	}

	public void connect(ConnectParams params)
														throws ClientConnectionException, ConnectionException {
		// SSL is chosen only by whether SSL info is present. When it is, its properties configure
		// the factory.
		boolean ssl = (params.getSslInfo() != null);

		ConnectionFactory cf = null;
		if (ssl) {
			cf = ConnectionFactoryFactory.getConnectionFactory(ssl,params.getSslInfo().toProperties());
		} else {	
			cf = ConnectionFactoryFactory.getConnectionFactory(ssl);
		}	
		// The field is assigned before authenticating. If authentication then fails, the
		// connection is still held and disconnect can close it.
		client = getClient(cf,params.getHost(),params.getPort());
		AuthInfo ai = params.getAi();
		if (ai != null) {
			authenticate(ai);
		}
	}
	
/** Connect to an instance of Hadrian using specified streams to communicate.
 * @param is The input stream from which responses from Hadrian can be read.
 * @param os The output stream to which commands can be sent to Hadrian.
 */
	public void attach(InputStream is, OutputStream os) {
		client = new AccepterClient(is,os);
	}
	
	/**
	 * Every failure becomes a RuntimeException, including a reply that is not a SystemResponse,
	 * because the cast sits inside the try. The exchange goes through the synchronized
	 * responseFor, so another caller's traffic cannot interleave with it.
	 */
	private void authenticate(AuthInfo ai) {
		SystemRequest sr = new SystemRequest();
		sr.setOperation("authenticate");
		sr.setRequestData(ai);
		SystemResponse resp = null;
		try {
			resp = (SystemResponse)responseFor(sr);	
		} catch ( SocketException sex ) {
			throw new RuntimeException("EA Authentication Failure: Sockect Exception - " + sex.getMessage(), sex);
		} catch (IOException ioex) {
			throw new RuntimeException("EA Authentication Failure: IO Exception - " + ioex.getMessage(), ioex);
		} catch (Exception e) {
			throw new RuntimeException("EA Authentication Failure: " + e.getMessage(), e);
		}
		// Only the message key HAAS001I counts as success. Any other key fails authentication.
		if (!resp.getMessage().getKey().equals("HAAS001I"))
			throw new RuntimeException("EA Authentication Failure: " + resp.getMessage().toString());
	}		

	/**
	 * If connect throws, the caller's assignment never happens and any previous client stays in
	 * the field.
	 */
	private AccepterClient getClient(ConnectionFactory cf, String host, int port)
																	throws ClientConnectionException {
		AccepterClient c = new AccepterClient(cf);
		c.connect(host,port);
		return c;
	}

	/** Disconnect from the current Hadrian instance. */
		public void disconnect() {
			client.disconnect();
		}
	
	/** Send a request message to Hadrian. 
	 * The message gets converted into an XML string when it's sent.
	 * @param request The message to be sent.
	 * @throws IOException If an error is encountered during the sending of the message. */
	public void sendMessage(Request request) throws IOException {
		String msgXml = convertMessageToXml(request);
		client.sendRequest(msgXml);
	}

	/** Send a request message (in the form of an XML string) to Hadrian. 
	 * This method allows already formatted XML strings to be sent.
	 * @param request The message to be sent.
	 * @throws IOException If an error is encountered during the sending of the message. */
	public void sendRequest(String request) throws IOException {
		client.sendRequest(request);
	}
		
	/** Receive the response to commands previously sent.
	 * The response is returned in <code>Response</code> object form.
	 * @return The response from Hadrian (in the form of a <code>Response</code> object).
	 * @throws IOException If an error is encountered during the retrieval of the response.
	 * @throws Exception If the returned response is invalid, an exception is thrown.
	 */
	public Response receiveMessage() throws Exception {
		String xmlResponse = client.getResponse();		
		// A reply that unmarshalls to anything other than a Response throws ClassCastException.
		return (Response)xmlConverter.unmarshall(xmlResponse);
	}
	
	/** Receive the response to commands previously made.
	 * The response is returned in XML string form.
	 * @return The response from Hadrian (in the form of an XML string).
	 * @throws IOException If an error is encountered during the retrieval of the response.
	 * @throws Exception If the returned response is invalid, an exception is thrown.
	 */
	public String receiveResponse() throws Exception {
		return client.getResponse();
	}
	
	/** For the given XML request string specified, send this request to the current Hadrian instance. 
	 * Return the response to this command to the caller as a string.
	 * @return The response from Hadrian (in the form of an XML string).
	 * @param request An XML string describing the command Hadrian should be asked to perform.
	 * @throws Exception If any error occurs, an exception is thrown.
	 */
	public synchronized String responseFor(String request) throws Exception {
		// Both responseFor overloads lock this object, so one caller's send cannot be paired with
		// another caller's receive. The plain send and receive methods take no lock.
		sendRequest(request);
		return receiveResponse();
	}
	
	/** For the given <code>Request</code> object specified, send this request to the current Hadrian instance. 
	 * Return the response to this command to the caller as a <code>Response</code> object.
	 * @param request A <code>Request</code> object describing the command Hadrian should be asked to perform.
	 * @throws Exception If any error occurs, an exception is thrown.
	 * @return The response from Hadrian (in the form of a <code>Response</code> object). */
	public synchronized Response responseFor(Request request) throws Exception {
		sendMessage(request);
		return receiveMessage();
	}
	
	private String convertMessageToXml(Request request) {
		return xmlConverter.marshall(request);
	}

/** Command the client to restart the SSL handshake, if connected. */
	public void restartHandshake() throws IOException {
		if (client != null)
			client.restartHandshake();
	}	
}
