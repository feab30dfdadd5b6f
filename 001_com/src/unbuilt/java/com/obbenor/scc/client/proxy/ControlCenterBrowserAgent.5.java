/*
 * Acts as a client-side proxy that turns control-center requests into JMX operation calls on a
 * shared MBean server. Node methods look up the ObjectName stored under the node's key in
 * nodeObjectNamesMap and invoke an operation on it by name. Other methods target the ruleMBean or
 * sccMBean fields, and a few return fixed values without any remote call. Every invokeMBeanMethod
 * overload packs its arguments into an Object array, wrapping primitives in marker objects, and
 * passes it to the array version. That version builds the JMX type signature, skips the call while
 * shutting down, and turns failures into a CCException or a null result.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.ClientMessage;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.UnauthorizedSecurityException;
import java.net.ConnectException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

public class ControlCenterBrowserAgent extends CommonAgent implements IControlCenterAgent, Constants, NotificationListener {
	/**
	 * Maps a node key to the ObjectName of that node's service MBean. A missing entry makes each
	 * node method return null before any remote call is made.
	 */
	private HashMap nodeObjectNamesMap = new HashMap();
	/**
	 * MBean server through which all proxied MBean calls are invoked.
	 */
	public static final MBeanServer MBEAN_SERVER;

	/**
	 * Wraps an int so that it is passed with the primitive int signature.
	 */
	public class IntParamMarker {
		/**
		 * The boxed value that the array version of invokeMBeanMethod sends as the argument, while
		 * it declares the parameter type as the primitive int.
		 */
		Integer value;

		public IntParamMarker(int i) {
			value = new Integer(i);
		}
		
		public Integer getInteger() {
			return value;
		}
	}

	/**
	 * Wraps a long so that it is passed with the primitive long signature.
	 */
	public class LongParamMarker {
		/**
		 * Sent as the argument value with the declared type long, in the same way as the int
		 * marker.
		 */
		Long value;

		public LongParamMarker(long i) {
			value = new Long(i);
		}

		public Long getLong() {
			return value;
		}
	}

	/**
	 * Wraps a boolean so that it is passed with the primitive boolean signature.
	 */
	public class BooleanParamMarker {
		/**
		 * Sent as the argument value with the declared type boolean, in the same way as the int
		 * marker.
		 */
		Boolean value;

		public BooleanParamMarker(boolean i) {
			value = new Boolean(i);
		}

		public Boolean getBoolean() {
			return value;
		}
	}

	@Override
	public int getMaxDeletedAlerts() throws CCException {
		// invokeMBeanMethod can return null, during shutdown or after a swallowed connection
		// failure, so a null result is reported as 0 deleted alerts.
		Integer size = (Integer) invokeMBeanMethod(ruleMBean, "getMaxDeletedAlerts");
		if (size != null)
			return size.intValue();
		return 0;
	}

	@Override
	public Map getAdapterStatus(CCNode node) throws CCException {
		// The assert runs only when assertions are enabled; otherwise a null node fails at
		// node.getKey() with a NullPointerException.
		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterStatus");
		// Any non-Map result, including the null returned on shutdown or connection failure, is
		// reported the same way as an unknown node.
		if (remoteAdapterStatus instanceof Map)
			return (Map) remoteAdapterStatus;

		return null;
	}

	@Override
	public Map getAdapterStatusWithExclusion(CCNode node) throws CCException {
		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remoteAdapterStatus = invokeMBeanMethod(nodeService,
				"getAdapterStatusWithExclusion");
		if (remoteAdapterStatus instanceof Map)
			return (Map) remoteAdapterStatus;

		return null;
	}

	@Override
	public Map getAdapterStatus(CCNode node, String adapterName) throws CCException {
		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		// adapterName goes through the single-Object overload, so its declared type is its runtime
		// class, java.lang.String.
		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterStatus", adapterName);

		if (remoteAdapterStatus instanceof Map)
			return (Map) remoteAdapterStatus;

		return null;
	}

	@Override
	public Map getAdapterConfiguration(CCNode node, String serviceName) throws CCException {
		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterConfiguration",
				serviceName);

		if (remoteAdapterStatus instanceof Map)
			return (Map) remoteAdapterStatus;

		return null;
	}

	@Override
	public Map getGISConf() throws CCException {
		// Unlike the node methods, the result is cast without an instanceof check, so a null
		// result passes through as null.
		return (Map) invokeMBeanMethod(sccMBean, "getAdapterTypeInfo");
	}

	@Override
	public Map getPerimeterServiceStatus(CCNode node) throws CCException {
		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remotePermServiceStatus = invokeMBeanMethod(nodeService, "getPerimeterServersMap");
		if (remotePermServiceStatus instanceof Map)
			return (Map) remotePermServiceStatus;

		return null;
	}

	@Override
	public Map getSSPAdapterStatusWithExclusion(CCNode node) throws CCException {

		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remoteAdapterStatus = invokeMBeanMethod(nodeService,
				"getSSPAdapterStatusWithExclusion");
		if (remoteAdapterStatus instanceof Map)
			return (Map) remoteAdapterStatus;

		return null;
	}

	@Override
	public Map<String, String> getListNodeStatusMap(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;
		Object listNodeStatusMap = invokeMBeanMethod(nodeService, "getListNodeStatusMap");
		if (listNodeStatusMap instanceof Map) {
			return (Map) listNodeStatusMap;
		}
		return null;
	}
	
	
	/**
	 * The raw operation result is returned without a type check, so callers must handle whatever
	 * the remote operation produced, including null.
	 */
	@Override
	public Object getGISBusProcesses(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;

		Object busprocs = invokeMBeanMethod(nodeService, "getBpListNames");
		return busprocs;
	}

	@Override
	public Object refreshGISBusProcesses(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;

		// Follows the same lookup-and-invoke path as getGISBusProcesses and differs only in the
		// operation name invoked.
		Object busprocs = invokeMBeanMethod(nodeService, "getBpListNamesFromServer");
		return busprocs;
	}

	@Override
	public Object getGISAdapters(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;

		Object busprocs = invokeMBeanMethod(nodeService, "getAdapterListNames");
		return busprocs;
	}

	@Override
	public Object refreshGISAdapters(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;
		Object busprocs = invokeMBeanMethod(nodeService, "getAdapterListNamesFromServer");
		return busprocs;
	}

	@Override
	public Object getBpListLastRefreshDate(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;
		Object d = invokeMBeanMethod(nodeService, "getBpListLastRefreshDate");
		return d;
	}

	@Override
	public Object getBpExclusionList(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;

		Object busprocs = invokeMBeanMethod(nodeService, "getBpExclusionList");
		return busprocs;
	}

	@Override
	public Object getAdapterListLastRefreshDate(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;
		// The interface name and the remote operation name differ here, and the string must match
		// the operation's name on the MBean exactly.
		Object d = invokeMBeanMethod(nodeService, "getAdapterStatusMapLastRefreshDate");
		return d;
	}

	@Override
	public Object getAdapterExclusionList(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;
		Object busprocs = invokeMBeanMethod(nodeService, "getAdapterExclusionList");
		return busprocs;
	}

	@Override
	public Map getDaemonStatus(CCNode node) throws CCException {
		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remoteDaemonStatus = invokeMBeanMethod(nodeService, "getCEDaemonStatusMap");
		if (remoteDaemonStatus instanceof Map)
			return (Map) remoteDaemonStatus;

		return null;
	}


	/**
	 * This override and the overrides after it, through isStagingPurgeJobRunning, return fixed
	 * values and never contact an MBean.
	 */
	@Override
	public URL getEngineLogUrl(String hostName) throws CCException {
		return null;
	}

	@Override
	public boolean isEngineInitialized() throws CCException {
		return true;
	}

	@Override
	public String query2csv(String query, int limit, TimeZone preferredTZ,
			List sortFields, List orderFields) {
		return null;
	}

	@Override
	public CCService getJDBCStagingConfigFile() throws CCException {
		return null;
	}

	@Override
	public boolean isStagingDbEnabled() throws CCException {
		return false;
	}

	@Override
	public boolean isProductionPurgeJobRunning() throws CCException {
		return false;
	}

	@Override
	public boolean isStagingPurgeJobRunning() throws CCException {
		return false;
	}

	/**
	 * Primitive ints are wrapped in IntParamMarker so that the signature reads "int" rather than
	 * "java.lang.Integer". The MBean server matches operations by signature strings, so an
	 * operation declared with int would not match the boxed class name.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, int param1, String param2)
			throws CCException {
		Object[] params = new Object[2];
		params[0] = new IntParamMarker(param1);
		params[1] = param2;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, String param1, int param2)
			throws CCException {
		Object[] params = new Object[2];
		params[0] = param1;
		params[1] = new IntParamMarker(param2);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, int param1) throws CCException {
		Object[] params = new Object[1];
		params[0] = new IntParamMarker(param1);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, int param1, int param2)
			throws CCException {
		Object[] params = new Object[2];
		params[0] = new IntParamMarker(param1);
		params[1] = new IntParamMarker(param2);
		return invokeMBeanMethod(bean, name, params);
	}


	public Object invokeMBeanMethod(ObjectName bean, String name, int param1, int param2, int param3)
			throws CCException {
		Object[] params = new Object[3];
		params[0] = new IntParamMarker(param1);
		params[1] = new IntParamMarker(param2);
		params[2] = new IntParamMarker(param3);
		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * A long is wrapped in LongParamMarker, so the signature entry becomes "long" rather than
	 * "java.lang.Long".
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, long param1) throws CCException {
		Object[] params = new Object[1];
		params[0] = new LongParamMarker(param1);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1, String param2)
			throws CCException {
		Object[] params = new Object[2];
		params[0] = new LongParamMarker(param1);
		params[1] = param2;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1, String param2,
			String param3) throws CCException {
		Object[] params = new Object[3];
		params[0] = new LongParamMarker(param1);
		params[1] = param2;
		params[2] = param3;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1, String param2,
			String param3, String param4) throws CCException {
		Object[] params = new Object[4];
		params[0] = new LongParamMarker(param1);
		params[1] = param2;
		params[2] = param3;
		params[3] = param4;
		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * The explicit cast selects the array overload, which replaces null with an empty array, so a
	 * no-argument operation gets an empty signature.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name) throws CCException {
		return invokeMBeanMethod(bean, name, (Object[]) null);
	}

	/**
	 * The declared type comes from the argument's runtime class. Passing a boxed Integer here
	 * therefore declares java.lang.Integer, while passing an int literal resolves to the int
	 * overload instead.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1)
			throws CCException {
		Object[] params = new Object[1];
		params[0] = param1;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2)
			throws CCException {
		Object[] params = new Object[2];
		params[0] = param1;
		params[1] = param2;
		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * Mixed overload: the first two arguments keep their runtime classes as declared types, and
	 * only the last one is declared as int.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2,
			int param3) throws CCException {

		Object[] params = new Object[3];

		params[0] = param1;
		params[1] = param2;
		params[2] = new IntParamMarker(param3);

		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2,
			Object param3, int param4) throws CCException {

		Object[] params = new Object[4];

		params[0] = param1;
		params[1] = param2;
		params[2] = param3;
		params[3] = new IntParamMarker(param4);

		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * Builds the parallel value and type arrays that MBeanServer.invoke needs, calls the
	 * operation, and maps every failure to either null or a CCException with a readable message.
	 * The asserts sit outside the try, so when assertions are enabled their AssertionError reaches
	 * the caller unconverted.
	 */
	@Override
	public Object invokeMBeanMethod(ObjectName bean, String name, Object[] params)
			throws CCException {
		assert bean != null;
		assert name != null && !name.equals("");

		Object object = null;

		if (params == null)
			params = new Object[0];

		try {
			Object[] objects = new Object[params.length];
			String[] types = new String[params.length];

			for (int i = 0; i < params.length; i++) {
				// A null element throws a NullPointerException here. The catch below turns it into
				// a CCException whose message is null.
				String className = params[i].getClass().getName();

				// Any subclass of SCCNotification is declared as the base class, so the signature
				// matches an operation whose parameter is declared as SCCNotification.
				if (params[i] instanceof SCCNotification) {
					objects[i] = params[i];
					types[i] = SCCNotification.class.getName();
				} else if (params[i] instanceof IntParamMarker) {
					objects[i] = ((IntParamMarker) params[i]).getInteger();
					types[i] = int.class.getName();
				} else if (params[i] instanceof LongParamMarker) {
					objects[i] = ((LongParamMarker) params[i]).getLong();
					types[i] = long.class.getName();
				} else if (params[i] instanceof BooleanParamMarker) {
					objects[i] = ((BooleanParamMarker) params[i]).getBoolean();
					types[i] = boolean.class.getName();
				} else {
					objects[i] = params[i];
					types[i] = className;
				}

			}
			
			// Builds a printable form of the call, with values passed through
			// XMLProcessor.hidePassword. For example, name "getAdapterStatus" with objects {"a",
			// null} gives "getAdapterStatus(a,null)".
			StringBuffer callInfo = new  StringBuffer();
			callInfo.append(name);
			callInfo.append("(");
			for(int i = 0; i < objects.length; i ++){
				if(objects[i] == null){
					callInfo.append("null");
				}else{
					String parmString = XMLProcessor.hidePassword(objects[i].toString());
					callInfo.append(parmString);
				}
				
				if((i+1) < objects.length){
					callInfo.append(",");
				}
			}
			
			callInfo.append(")");
			
			// Checked after the arguments are prepared. Returning null lets callers treat shutdown
			// like an empty result; getMaxDeletedAlerts, for example, then reports 0.
			if (isShuttingDown())
				return null;

			object = MBEAN_SERVER.invoke(bean, name, objects, types);
			return object;

		} catch (Exception ex) {
			String msg = ex.getMessage();
			if (ex instanceof InstanceNotFoundException) {
				// A missing target MBean is reported with the localized "msg.serviceNotFound" text
				// instead of the raw JMX message.
				msg = new ClientMessage("msg.serviceNotFound", ex.getMessage()).getMessage();
			}
			if (ex instanceof MBeanException) {
				MBeanException mbex = (MBeanException) ex;
				if (mbex.getTargetException() instanceof SCCException) {
					SCCException sccEx = (SCCException) mbex.getTargetException();

					msg = sccEx.getMessage();
					
					// Show root cause errors
					Throwable t = ExceptionIterator.getRootCause(ex);
					String msg1 = t.getMessage();
					msg = (msg == null) ? "" : msg;
					msg1 = (msg1 == null) ? "" : msg1;
					if (!msg.equals(msg1))
						msg += "\n" + msg1;
				} else {
					msg = "ControlCenterBrowserAgent: " + mbex.getTargetException().getMessage();
				}
			}
			if (ex instanceof RuntimeMBeanException) {
				RuntimeMBeanException rmbex = (RuntimeMBeanException) ex;
				msg = rmbex.getTargetException().getMessage();
				
				// Show root cause errors
				Throwable t = ExceptionIterator.getRootCause(ex);
				String msg1 = t.getMessage();
				msg = (msg == null) ? "" : msg;
				msg1 = (msg1 == null) ? "" : msg1;
				if (!msg.equals(msg1))
					msg += "\n" + msg1;
			}
			if (ex instanceof RuntimeOperationsException) {
				RuntimeOperationsException roex = (RuntimeOperationsException) ex;
				msg = roex.getTargetException().getMessage();
			}

			// A CommunicationException whose message is null or lacks "SOAP" is swallowed as a
			// null result. One that mentions SOAP falls through and is thrown as a CCException.
			if (ex instanceof CommunicationException
					&& (ex.getMessage() == null || ex.getMessage().indexOf("SOAP") == -1)) {
				return null;
			}

			// Security rejections and refused connections are also swallowed, so callers see them
			// the same way as an empty result.
			if (ex instanceof UnauthorizedSecurityException) {
				return null;
			}
			
			if (ex instanceof ConnectException) {
				return null;
			}

			// If message is too long, break it into lines by replacing the
			// first space after each 100 characters with "\n"
			if (msg != null && msg.length() > 100) {
				String x = "";

				// Each pass moves 100 characters into x, then replaces the first space of the
				// remainder with a newline, so the total length never changes. For example, a
				// 250-character message splits after 100, then after 200, and the remaining 50
				// characters are appended as they are.
				while (msg.length() > 100) {
					x = x + msg.substring(0, 100);
					msg = msg.substring(100);
					msg = msg.replaceFirst(" ", "\n");

				}
				msg = x + msg;

				// The message is cut at "<?xml version" only when the index is greater than 0, so
				// a message that starts with that text is kept whole. The cut applies only to
				// messages longer than 100 characters.
				int index = msg.indexOf("<?xml version");
				if (index > 0) {
					msg = msg.substring(0, index);
				}

			}
			throw CCException.create(msg);
		} catch (Throwable th) {
			String msg = th.getMessage();
			if (msg == null || msg.equals("")) {
				// An empty or missing message is replaced so that the CCException always carries
				// text.
				msg = "Remote server error.";
			}
			if (isShuttingDown())
				return null;
			throw CCException.create(msg);
		}
	}
}
