package com.obbenor.scc.agent.services.node.universal.axis;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Client side of the universal agent's SOAP service: each operation is one call to the endpoint,
 * with the activity types mapped as beans (the names the skeleton describes).
 */
public class UniversalAgentSoapBindingStub extends Stub implements UniversalAgent {

	private static final String NS = "http://obbenor.com/scc/activity";

	public UniversalAgentSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
		super.cachedEndpoint = endpointURL;
		super.service = service;
	}

	private Call createCall(String operation, String returnType, Class returnClass) throws RemoteException {
		try {
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(cachedEndpoint);
			call.setUseSOAPAction(true);
			call.setSOAPActionURI("urn:" + operation);
			call.setOperationName(new QName("", operation));
			bean(call, ActivityRequest.class, "ActivityRequest");
			bean(call, ActivityRecord.class, "ActivityRecord");
			bean(call, ProcessStatus.class, "Process");
			bean(call, Health.class, "Health");
			bean(call, NodeServiceException.class, "NodeServiceException");
			array(call, ActivityRecord[].class, "ArrayOfActivityRecord");
			array(call, ProcessStatus[].class, "ArrayOfProcess");
			array(call, String[].class, "ArrayOfString");
			call.setReturnType(new QName(NS, returnType), returnClass);
			return call;
		} catch (javax.xml.rpc.ServiceException e) {
			throw AxisFault.makeFault(e);
		}
	}

	private static void bean(Call call, Class type, String name) {
		QName qname = new QName(NS, name);
		call.registerTypeMapping(type, qname, new BeanSerializerFactory(type, qname), new BeanDeserializerFactory(type, qname));
	}

	private static void array(Call call, Class type, String name) {
		QName qname = new QName(NS, name);
		call.registerTypeMapping(type, qname, new ArraySerializerFactory(), new ArrayDeserializerFactory());
	}

	public ActivityRecord[] getStats(ActivityRequest request) throws RemoteException, NodeServiceException {
		Call call = createCall("getStats", "ArrayOfActivityRecord", ActivityRecord[].class);
		call.addParameter(new QName("", "getStats"), new QName(NS, "ActivityRequest"), ActivityRequest.class, javax.xml.rpc.ParameterMode.IN);
		return (ActivityRecord[]) call.invoke(new Object[] { request });
	}

	public ProcessStatus[] getCurrentActivity() throws RemoteException, NodeServiceException {
		return (ProcessStatus[]) createCall("getCurrentActivity", "ArrayOfProcess", ProcessStatus[].class).invoke(new Object[0]);
	}

	public Health getHealth() throws RemoteException, NodeServiceException {
		return (Health) createCall("getHealth", "Health", Health.class).invoke(new Object[0]);
	}

	public String[] getLicense() throws RemoteException, NodeServiceException {
		return (String[]) createCall("getLicense", "ArrayOfString", String[].class).invoke(new Object[0]);
	}
}
