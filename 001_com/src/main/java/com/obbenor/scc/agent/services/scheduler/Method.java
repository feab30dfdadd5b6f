/*
 * Describes one JMX MBean operation (target ObjectName, operation name, argument values and their
 * type names) in a serializable form so it can be invoked later on an MBeanServer.
 */
package com.obbenor.scc.agent.services.scheduler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.quartz.JobExecutionException;

public class Method implements Serializable {

	private static final long serialVersionUID = 6063719065971586041L;

	private ObjectName objectName;
	private String methodName;
	private ArgList args = new ArgList();	
	
	/**
	 * Rejects null names with a JobExecutionException whose refire flag is false; a badly formed
	 * name string throws MalformedObjectNameException from the ObjectName constructor.
	 */
	public Method(String objectName, String methodName) throws MalformedObjectNameException, JobExecutionException {
		if (objectName == null) {
			throw new JobExecutionException("Null objectName provided", null, false);
		}
		if (methodName == null) {
			throw new JobExecutionException("Null methodName provided", null, false);
		}
		this.objectName = new ObjectName(objectName);
		this.methodName = methodName;
	}
	
	public Method(ObjectName objectName, String methodName) {
		if (objectName == null) {
			throw new IllegalStateException("ObjectName is null");
		}
		// methodName is checked only by this assert, so with assertions disabled a null name is
		// stored and fails only at invoke.
		assert(methodName != null);
		this.objectName = objectName;
		this.methodName = methodName;
	}
	
	/**
	 * Returns this for chaining: addArg("x", String.class).addArg(5, Integer.class) gives the
	 * signature {"java.lang.String", "java.lang.Integer"}.
	 */
	public Method addArg(Serializable arg, Class type) {
		args.add(arg,  type);
		return this;
	}
	
	public void addArgList(ArgList arglist) {
		assert(arglist != null);
		// Replaces the whole list, discarding any arguments added earlier through addArg.
		this.args = arglist;
	}
	
	public Object invoke(MBeanServer mbeanServer) throws Exception {
		assert(mbeanServer != null);
		return mbeanServer.invoke(objectName, methodName, args.getArgs(), args.getTypes());
	}

	public Object invoke(MBeanServer mbeanServer, Object[] params) throws Exception {
		assert(mbeanServer != null);
		assert(params != null);
		// The given params replace the stored values but the signature still comes from the stored
		// types, so params must match them in count and order.
		return mbeanServer.invoke(objectName, methodName, params, args.getTypes());
	}
	

	/**
	 * Keeps values and class names in two parallel lists in the same order; a primitive class such
	 * as int.class is recorded as "int".
	 */
	public static class ArgList implements Serializable {
		private List args = new ArrayList();
		private List types = new ArrayList();

		public void add(Serializable arg, Class type) {
			args.add(arg);
			types.add(type.getName());
		}
		
		public Object[] getArgs() {
			return args.toArray();
		}
		
		public String[] getTypes() {
			return (String[]) types.toArray(new String[types.size()]);
		}
	}
	
}
