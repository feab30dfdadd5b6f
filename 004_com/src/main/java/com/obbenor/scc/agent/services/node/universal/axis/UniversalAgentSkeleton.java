/*
 * Server-side Axis skeleton that describes the four UniversalAgent operations and forwards each
 * call to a delegate. A static initializer builds one OperationDesc per operation, setting its
 * SOAP action, request element, return type and a nodeServiceException fault, and stores it both
 * in an ordered list and under its name in a map that the two static lookups expose. Instances
 * hold the delegate, a UniversalAgentImpl unless one is supplied, and every operation passes its
 * argument, result and exceptions through unchanged.
 */
package com.obbenor.scc.agent.services.node.universal.axis;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.FaultDesc;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.wsdl.Skeleton;

public class UniversalAgentSkeleton implements UniversalAgent, Skeleton {

	/**
	 * Delegate that receives every call; set once by a constructor and never changed.
	 */
	private UniversalAgent impl;
	/**
	 * Operation name to a List of OperationDesc, so an overloaded name could hold several; the
	 * Hashtable is synchronized and shared by all instances.
	 */
	private static Map _myOperations = new Hashtable();
	/**
	 * Every OperationDesc in registration order: getStats, getCurrentActivity, getHealth,
	 * getLicense.
	 */
	private static Collection _myOperationsList = new ArrayList();

	/**
	 * Returns List of OperationDesc objects with this name
	 */
	public static List getOperationDescByName(String methodName) {
		// Returns the stored List itself, so a caller's changes alter the shared description; an
		// unknown name gives null, and a null name makes Hashtable.get throw NullPointerException.
		return (List) _myOperations.get(methodName);
	}

	/**
	 * Returns Collection of OperationDescs
	 */
	public static Collection getOperationDescs() {
		// Also the live shared collection rather than a copy.
		return _myOperationsList;
	}

	static {
		OperationDesc oper;
		org.apache.axis.description.FaultDesc fault;

		// getStats is the only operation with a parameter: one ActivityRequest element named
		// getStats in the activity namespace, mapped to the ActivityRequest class.
		ParameterDesc[] _params = {
			new ParameterDesc(new QName("", "getStats"), (byte)1, new QName("http://obbenor.com/scc/activity", "ActivityRequest"), ActivityRequest.class, false, false)
		};
		oper = new OperationDesc("getStats", _params, new QName("", "getStatsResponse"));
		oper.setReturnType(new QName("http://obbenor.com/scc/activity", "ArrayOfActivityRecord"));
		oper.setElementQName(new QName("", "getStats"));
		oper.setSoapAction("urn:getStats");
		_myOperationsList.add(oper);
		// Creates the name's list only on first use, so registering the same name again appends a
		// second OperationDesc instead of replacing the first.
		if (_myOperations.get("getStats") == null) {
			_myOperations.put("getStats", new ArrayList());
		}
		((List) _myOperations.get("getStats")).add(oper);

		// The fault is attached after oper went into both collections; this still works because
		// they hold the same OperationDesc object.
		fault = new FaultDesc();
		fault.setName("nodeServiceException");
		fault.setQName(new javax.xml.namespace.QName("", "nodeServiceException"));
		fault.setClassName("com.obbenor.scc.agent.services.node.universal.axis.NodeServiceException");
		fault.setXmlType(new javax.xml.namespace.QName("http://obbenor.com/scc/activity", "NodeServiceException"));
		oper.addFault(fault);

		// The variable is reused as an empty array, since the remaining three operations take no
		// parameters.
		_params = new ParameterDesc[]{};
		oper = new OperationDesc("getCurrentActivity", _params, new QName("", "getCurrentActivityResponse"));
		oper.setReturnType(new QName("http://obbenor.com/scc/activity", "ArrayOfProcess"));
		oper.setElementQName(new QName("", "getCurrentActivity"));
		oper.setSoapAction("urn:getCurrentActivity");
		_myOperationsList.add(oper);
		if (_myOperations.get("getCurrentActivity") == null) {
			_myOperations.put("getCurrentActivity", new ArrayList());
		}
		((List) _myOperations.get("getCurrentActivity")).add(oper);

		fault = new FaultDesc();
		fault.setName("nodeServiceException");
		fault.setQName(new javax.xml.namespace.QName("", "nodeServiceException"));
		fault.setClassName("com.obbenor.scc.agent.services.node.universal.axis.NodeServiceException");
		fault.setXmlType(new javax.xml.namespace.QName("http://obbenor.com/scc/activity", "NodeServiceException"));
		oper.addFault(fault);

		_params = new ParameterDesc[]{};
		oper = new OperationDesc("getHealth", _params, new QName("", "getHealthResponse"));
		oper.setReturnType(new QName("http://obbenor.com/scc/activity", "Health"));
		oper.setElementQName(new QName("", "getHealth"));
		oper.setSoapAction("urn:getHealth");
		_myOperationsList.add(oper);
		if (_myOperations.get("getHealth") == null) {
			_myOperations.put("getHealth", new ArrayList());
		}
		((List) _myOperations.get("getHealth")).add(oper);

		fault = new FaultDesc();
		fault.setName("nodeServiceException");
		fault.setQName(new javax.xml.namespace.QName("", "nodeServiceException"));
		fault.setClassName("com.obbenor.scc.agent.services.node.universal.axis.NodeServiceException");
		fault.setXmlType(new javax.xml.namespace.QName("http://obbenor.com/scc/activity", "NodeServiceException"));
		oper.addFault(fault);

		_params = new ParameterDesc[]{};
		oper = new OperationDesc("getLicense", _params, new QName("", "getLicenseResponse"));
		oper.setReturnType(new QName("http://obbenor.com/scc/activity", "ArrayOfString"));
		oper.setElementQName(new QName("", "getLicense"));
		oper.setSoapAction("urn:getLicense");
		_myOperationsList.add(oper);
		if (_myOperations.get("getLicense") == null) {
			_myOperations.put("getLicense", new ArrayList());
		}
		((List) _myOperations.get("getLicense")).add(oper);

		fault = new FaultDesc();
		fault.setName("nodeServiceException");
		fault.setQName(new javax.xml.namespace.QName("", "nodeServiceException"));
		fault.setClassName("com.obbenor.scc.agent.services.node.universal.axis.NodeServiceException");
		fault.setXmlType(new javax.xml.namespace.QName("http://obbenor.com/scc/activity", "NodeServiceException"));
		oper.addFault(fault);

	}

	/**
	 * Without an argument, calls are answered by a new UniversalAgentImpl.
	 */
	public UniversalAgentSkeleton() {
		this.impl = new UniversalAgentImpl();
	}

	/**
	 * A null impl is stored as is and causes a NullPointerException on the first operation call.
	 */
	public UniversalAgentSkeleton(UniversalAgent impl) {
		this.impl = impl;
	}

	/**
	 * Forwards the request and returns the delegate's array as is, including null.
	 */
	public ActivityRecord[] getStats(ActivityRequest getStats) throws RemoteException, NodeServiceException {
		ActivityRecord[] ret = impl.getStats(getStats);
		return ret;
	}

	public ProcessStatus[] getCurrentActivity() throws RemoteException, NodeServiceException {
		ProcessStatus[] ret = impl.getCurrentActivity();
		return ret;
	}

	public Health getHealth() throws RemoteException, NodeServiceException {
		Health ret = impl.getHealth();
		return ret;
	}

	public String[] getLicense() throws RemoteException, NodeServiceException {
		String[] ret = impl.getLicense();
		return ret;
	}

}
