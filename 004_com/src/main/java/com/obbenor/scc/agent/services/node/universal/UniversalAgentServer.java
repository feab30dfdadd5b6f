package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.scc.agent.services.node.universal.axis.ActivityRecord;
import com.obbenor.scc.agent.services.node.universal.axis.ActivityRequest;
import com.obbenor.scc.agent.services.node.universal.axis.Health;
import com.obbenor.scc.agent.services.node.universal.axis.NodeServiceException;
import com.obbenor.scc.agent.services.node.universal.axis.ProcessStatus;
import com.obbenor.scc.agent.services.node.universal.axis.UniversalAgentSkeleton;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;

/**
 * Serves the universal agent (UniversalAgentSkeleton over UniversalAgentImpl) with Axis at the address that
 * Agent.connect uses, or at the address given as the first argument.
 */
public class UniversalAgentServer {

	private static final String NS = "http://obbenor.com/scc/activity";

	public static void main(String[] args) throws Exception {
		URL address = new URL(args.length > 0 ? args[0] : Agent.simpleAddress);
		String name = address.getPath().substring(address.getPath().lastIndexOf('/') + 1);
		SOAPService service = new SOAPService(new RPCProvider());
		service.setOption("className", UniversalAgentSkeleton.class.getName());
		service.setOption("allowedMethods", "*");
		TypeMapping types = service.getTypeMappingRegistry().getOrMakeTypeMapping(Constants.URI_SOAP11_ENC);
		bean(types, ActivityRequest.class, "ActivityRequest");
		bean(types, ActivityRecord.class, "ActivityRecord");
		bean(types, ProcessStatus.class, "Process");
		bean(types, Health.class, "Health");
		bean(types, NodeServiceException.class, "NodeServiceException");
		for (Object[] array : new Object[][] { { ActivityRecord[].class, "ArrayOfActivityRecord" }, { ProcessStatus[].class, "ArrayOfProcess" },
				{ String[].class, "ArrayOfString" } })
			types.register((Class) array[0], new QName(NS, (String) array[1]), new ArraySerializerFactory(), new ArrayDeserializerFactory());
		SimpleProvider config = new SimpleProvider();
		config.deployService(name, service);
		AxisServer engine = new AxisServer(config);

		HttpServer http = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort() != -1 ? address.getPort() : address.getDefaultPort()), 0);
		http.createContext(address.getPath(), exchange -> {
			MessageContext context = new MessageContext(engine);
			context.setRequestMessage(new Message(exchange.getRequestBody(), false, exchange.getRequestHeaders().getFirst("Content-Type"), null));
			context.setTargetService(name);
			int status = 200;
			try {
				engine.invoke(context);
			} catch (AxisFault fault) {
				context.setResponseMessage(new Message(fault));
				status = 500;
			}
			Message response = context.getResponseMessage();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				response.writeTo(body);
				exchange.getResponseHeaders().set("Content-Type", response.getContentType(context.getSOAPConstants()));
			} catch (Exception e) {
				throw new java.io.IOException(e);
			}
			exchange.sendResponseHeaders(status, body.size());
			exchange.getResponseBody().write(body.toByteArray());
			exchange.close();
		});
		http.start();
		System.out.println("Universal agent serving at " + address);
	}

	private static void bean(TypeMapping types, Class type, String name) {
		QName qname = new QName(NS, name);
		types.register(type, qname, new BeanSerializerFactory(type, qname), new BeanDeserializerFactory(type, qname));
	}
}
