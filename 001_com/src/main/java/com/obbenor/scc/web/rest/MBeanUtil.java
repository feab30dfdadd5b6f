/*
 * Calls operations on remote management beans through a GenericHttpConnectorClient and turns every
 * failure into a CCWebAppException that carries a message and an HTTP status. The typed overloads
 * wrap int, long and boolean arguments in marker objects, and all of them funnel into the Object[]
 * version. That version unwraps the markers into parallel value and type-name arrays, calls
 * invoke, and records the elapsed time with ProfilerUtil. Failures go to handleException, which
 * picks a message and status from the exception type, or to handleRemoteException for
 * non-Exception throwables; both always throw. hidePassword masks a password element so argument
 * text can be shown without its value.
 */
package com.obbenor.scc.web.rest;

import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.web.client.BooleanParamMarker;
import com.obbenor.scc.web.client.LoginServlet;
import com.obbenor.scc.web.client.Messages;
import com.obbenor.scc.web.rest.service.IntParamMarker;
import com.obbenor.scc.web.rest.service.ListParamMarker;
import com.obbenor.scc.web.rest.service.LongParamMarker;
import com.obbenor.scc.web.rest.service.ProfilerUtil;
import com.obbenor.scc.web.rest.service.TimeZoneParamMarker;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.GenericHttpConnectorClient;
import com.sun.jdmk.comm.UnauthorizedSecurityException;

import java.net.ConnectException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

/**
 * MBeanUtil utility methods for working with MBeans with the ConnectorClient
 *
 */
public class MBeanUtil {

	/**
	 * Set from LoginServlet rather than MBeanUtil, so the logger, the FINEST entries and the
	 * profiler lines from this class all carry that name.
	 */
	static final String className = LoginServlet.class.getName();

	public static Logger logger = Logger.getLogger(className);
	/**
	 * Element name searched by hidePassword, both as a literal <password> tag and in its escaped
	 * &lt;password&gt; form.
	 */
	private final static String XMLTAG_PASSWORD = "password";
		/**
		 *invoke a management bean method with (int, String) parameters
		 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, int param1, String param2) throws Exception
	{
		Object [] params = new Object[2];
		// The int is wrapped so the general overload declares the primitive type name "int"; a
		// bare Integer would be declared as java.lang.Integer instead.
		params[0] = new IntParamMarker(param1);
		params[1] = param2;
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}
	/**
	 *invoke a management bean method with (String, int)
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, String param1, int param2) throws Exception
	{
		Object [] params = new Object[2];
		params[0] = param1;
		params[1] = new IntParamMarker(param2);
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}
	/**
	 *invoke a management bean method with (String, int, String)
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, String param1, int param2, String param3) throws Exception
	{
		Object [] params = new Object[3];
		params[0] = param1;
		params[1] = new IntParamMarker(param2);
		params[2] = param3;
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}
	/**
	 *invoke a management bean method with (String, int, boolean)
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, String param1, int param2, boolean param3) throws Exception
	{
		Object [] params = new Object[3];
		params[0] = param1;
		params[1] = new IntParamMarker(param2);
		// BooleanParamMarker likewise makes the declared type "boolean" rather than
		// java.lang.Boolean.
		params[2] = new BooleanParamMarker(param3);
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}

	/**
	 *invoke a management bean method with 1 int parameter
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, int param1) throws Exception
	{
		Object [] params = new Object[1];
		params[0] = new IntParamMarker(param1);
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}
	/**
	 *invoke a management bean method with 2 int parameters
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, int param1, int param2) throws Exception
	{
		Object [] params = new Object[2];
		params[0] = new IntParamMarker(param1);
		params[1] = new IntParamMarker(param2);
		return invokeMBeanMethod(connectorClient,bean,name,params);
	}

	/**
	 *invoke a management bean method with 3 int parameters
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, int param1, int param2, int param3) throws Exception
	{
		Object [] params = new Object[3];
		params[0] = new IntParamMarker(param1);
		params[1] = new IntParamMarker(param2);
		params[2] = new IntParamMarker(param3);
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}

	/**
	 *invoke a management bean method with long parameter
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, long param1) throws Exception
	{
		Object [] params = new Object[1];
		// LongParamMarker gives the declared type name "long".
		params[0] = new LongParamMarker(param1);
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}
	/**
	 *invoke a management bean method with long, String parameters
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, long param1, String param2) throws Exception
	{
		Object [] params = new Object[2];
		params[0] = new LongParamMarker(param1);
		params[1] = param2;
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}
	/**
	 *invoke a management bean method with long, String, String parameters
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, long param1, String param2, String param3) throws Exception
	{
		Object [] params = new Object[3];
		params[0] = new LongParamMarker(param1);
		params[1] = param2;
		params[2] = param3;
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}
	/**
	 *invoke a management bean method with long, String, String, String parameters
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, long param1, String param2, String param3, String param4) throws Exception
	{
		Object [] params = new Object[4];
		params[0] = new LongParamMarker(param1);
		params[1] = param2;
		params[2] = param3;
		params[3] = param4;
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}

	/**
	 *invoke a management bean method without parameters
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name) throws Exception
	{
		// The null literal resolves to the Object[] overload, the most specific candidate, which
		// treats null as an empty argument list.
		return  invokeMBeanMethod(connectorClient, bean, name, null);
		}

	/**
	 *invoke a management bean method with one parameter
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, Object param1) throws Exception
	{
		Object [] params = new Object[1];
		// The argument is declared with its runtime class name, so a boxed number passed here goes
		// as its wrapper type; the int and long overloads exist for primitive parameters. A null
		// argument fails when the general overload reads its class.
		params[0] = param1;
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}
	/**
	 *invoke a management bean method with two parameters
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, Object param1, Object param2) throws Exception
	{
		Object [] params = new Object[2];
		params[0] = param1;
		params[1] = param2;
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}
	/**
	 *invoke a management bean method with Object, boolean parameters
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, Object param1, boolean param2) throws Exception
	{
		Object [] params = new Object[2];
		params[0] = param1;
		params[1] = new BooleanParamMarker(param2);
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}
	/**
	 *invoke a management bean method with Object, Object, boolean parameters
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, Object param1, Object param2, boolean param3) throws Exception
	{
		Object [] params = new Object[3];
		params[0] = param1;
		params[1] = param2;
		params[2] = new BooleanParamMarker(param3);
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}
	/**
	 *invoke a management bean method with Object, Object, int parameters
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, Object param1, Object param2, int param3) throws Exception
	{
		Object [] params = new Object[3];
		params[0] = param1;
		params[1] = param2;
		params[2] = new IntParamMarker(param3);
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}
	/**
	 *invoke a management bean method with Object, Object, Object, int parameters
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name, Object param1, Object param2, Object param3, int param4) throws Exception
	{
		Object [] params = new Object[4];
		params[0] = param1;
		params[1] = param2;
		params[2] = param3;
		params[3] = new IntParamMarker(param4);
		return invokeMBeanMethod(connectorClient,bean, name, params);
	}

	/**
	 *invoke a management bean method
	 * **/
	public Object invokeMBeanMethod(GenericHttpConnectorClient connectorClient,ObjectName bean, String name,  Object [] params) throws Exception
	{
		// Start time for the profiler line written after a successful call; a failure throws
		// before that line is reached.
		long start = System.currentTimeMillis();
		String methodName = "invokeMBeanMethod(connectorClient,bean, name, params";

		String methodValues = "invokeMBeanMethod("+bean+","+name+")";
		// These checks run only when the JVM enables assertions; otherwise a null client fails
		// with a NullPointerException at invoke, which the catch below reports through
		// handleException.
		assert bean != null;
		assert name!=null && !name.equals("");
		assert connectorClient!=null;
		Object object = null;
		// Null means a no-argument operation, giving empty value and type arrays.
		if (params==null)
			params =new Object[0];

		try {
		// objects and types are parallel: slot i holds the value sent and the type name declared
		// for it.
		Object[] objects = new Object[params.length];
		String[] types = new String[params.length];
		for (int i=0; i<params.length; i++) {
			// Every element must be non-null: a null fails here with a NullPointerException, which
			// is caught below and rethrown as a CCWebAppException.
			String className = params[i].getClass().getName();

			if (params[i] instanceof SCCNotification)
			{
				objects[i] = params[i];
				// Any SCCNotification subclass is declared under the base SCCNotification name.
				types[i] = SCCNotification.class.getName();
			}
			else if (params[i] instanceof IntParamMarker )
			{
				objects[i] = ((IntParamMarker) params[i]).getInteger();
				// Integer.TYPE.getName() is "int", the primitive name, while the value itself
				// travels boxed.
				types[i] = Integer.TYPE.getName();
			}else if (params[i] instanceof LongParamMarker )
			{
				objects[i] = ((LongParamMarker) params[i]).getLong();
				types[i] = Long.TYPE.getName();
			}
			else if (params[i] instanceof BooleanParamMarker)
			{
				objects[i] = ((BooleanParamMarker) params[i]).getBoolean();
				types[i] = Boolean.TYPE.getName();
			}
			else if (params[i] instanceof TimeZoneParamMarker)
			{
				objects[i] = ((TimeZoneParamMarker) params[i]).getTimeZone();
				// Time zone and list markers supply their own declared type name through
				// getClassName().
				types[i] = ((TimeZoneParamMarker) params[i]).getClassName();
			}
			else if (params[i] instanceof ListParamMarker)
			{
				objects[i] = ((ListParamMarker) params[i]).getList();
				types[i] = ((ListParamMarker) params[i]).getClassName();
			}
		    else
		    {
		    	objects[i] = params[i];
		    	// Unmarked values use their runtime class, e.g. a String argument is declared as
		    	// java.lang.String.
		    	types[i] =className;
		    }
		}


		// Builds a call description such as setConfig(5,<password>***</password>) from the name
		// setConfig and the arguments 5 and "<password>abc</password>", masking the value through
		// hidePassword.
		StringBuffer callInfo = new StringBuffer();
		callInfo.append(name);
		callInfo.append("(");
		for(int i=0;i<objects.length;i++){

			if (objects[i]==null){
				callInfo.append("null");
			}else{
				//mask any password element in the parameter text
				String parmString =  hidePassword(objects[i].toString());
				callInfo.append(parmString);
			}
			// Commas go only between arguments, so a call with no arguments gives name().
			if (i+1< objects.length)
				callInfo.append(",");
		}
		callInfo.append(")");

		// Sends the call over the connector; its result is returned unchanged.
		object = connectorClient.invoke(bean, name, objects, types);
		}
		catch (Exception ex) {
			// Exceptions are logged at SEVERE and converted by handleException, which always
			// throws, so the profiler line and the return below are reached only on success.
			logger.log(Level.SEVERE,"invokeMBeanMethod(connectorClient,bean, name, params", ex);
			logger.logp(Level.FINEST,className, methodName,ex.getMessage());

			handleException(ex);
		}catch(Throwable th)
		{
			// Non-Exception throwables such as Errors become a CCWebAppException with their own
			// message or a fixed fallback text.
			logger.log(Level.SEVERE, "invokeMBeanMethod(connectorClient,bean, name, params", th);
			handleRemoteException(th);
		}
		long end = System.currentTimeMillis();
		ProfilerUtil.p(className+"." + methodValues + "-total Time in Millis =" + (end-start));
		return object;
	}

	/**
	 * Converts a remote error into a CCWebAppException.
	 * @param th
	 */
	private void handleRemoteException(Throwable th) {

		String msg =  th.getMessage();
		// A null or empty message falls back to fixed text, so the thrown exception always has a
		// message.
		if (msg==null || msg.equals(""))
			msg = "Remote server error.";

		CCWebAppException app = new CCWebAppException(msg);
		throw app;

	}

	/**
	 * Converts an invocation error into a CCWebAppException with an HTTP status code.
	 * @param ex
	 */
	private void handleException(Exception ex) {
		// Each check below is a separate if, not an else-if, so a later matching type overwrites
		// the message and status set earlier; -1 means no status was chosen.
		String msg = ex.getMessage();
		String fullMsg = null;
		int httpStatusCode = -1;
		if (ex instanceof InstanceNotFoundException){
			// A bean that is not found gets a localized message and status 404.
			msg = Messages.getMessage(Messages.CSCCW0011E);
			//set status code
			httpStatusCode = 404;
		}
		if (ex instanceof MBeanException){
			MBeanException mbex = (MBeanException)ex;
			// For an SCCException target, the root cause's message replaces the target's message
			// whenever it is non-empty.
			if ((mbex.getTargetException() instanceof SCCException)){
				msg = ((SCCException)mbex.getTargetException()).getMessage();
				Throwable t = ExceptionIterator.getRootCause(ex);
				String msg1 = t.getMessage();
				if (msg==null)
					msg ="";
				if (msg1==null)
					msg1 = "";
				if (!msg1.equals(""))
					msg=msg1;
				if (!msg.equals(msg1))
				    msg+="\n" + msg1;
			}else if ((mbex.getTargetException() instanceof Exception)){
				// For other Exception targets both messages are kept when they differ, e.g. target
				// "Save failed" and root cause "disk full" give "Save failed\ndisk full".
				msg = mbex.getTargetException().getMessage();
				Throwable t = ExceptionIterator.getRootCause(ex);
				String msg1 = t.getMessage();
				if (msg==null)
					msg ="";
				if (msg1==null)
					msg1 = "";
				if (!msg.equals(msg1))
				msg+="\n" + msg1;
			}
		}
		if (ex instanceof RuntimeMBeanException){
			RuntimeMBeanException rmbex = (RuntimeMBeanException)ex;
				// Same combination as for a general MBeanException target: the target message,
				// plus the root cause message on a new line when the two differ.
				msg = rmbex.getTargetException().getMessage();
				Throwable t = ExceptionIterator.getRootCause(ex);
				String msg1 = t.getMessage();
				if (msg==null)
					msg ="";
				if (msg1==null)
					msg1 = "";
				if (!msg.equals(msg1))
				msg+="\n" + msg1;
		}

		if (ex instanceof RuntimeOperationsException){
			RuntimeOperationsException roex = (RuntimeOperationsException)ex;
			// Only the wrapped exception's message is used here, with no root-cause text.
			msg = roex.getTargetException().getMessage();
		}
		final String CONN_REFUSED = "Connection refused: connect";
		final String NOT_CONNECTED = "ConnectorClient not connected";
		//If connection lost then report the service as unavailable
		if (ex instanceof CommunicationException && (ex.getMessage()==null || ex.getMessage().indexOf("SOAP")==-1)){
			    //set status code
				logger.info("connection lost1:"+ex.getMessage());
				// Connector failures whose message is null or does not contain "SOAP" count as a
				// lost connection and map to 503 with the raw message.
				httpStatusCode = 503;
				msg = ex.getMessage();
				// Refused or not-connected messages get a user-facing prefix. The &nbsp; entities
				// show that the text is rendered as HTML.
				if (msg!=null &&(msg.contains(CONN_REFUSED)||msg.contains(NOT_CONNECTED))){
					msg = "Web Server lost connection to Example Hub Engine. &nbsp; Ensure that Engine is running. &nbsp; " + msg;

				}

		}

		if (ex instanceof UnauthorizedSecurityException){

				// Rejected credentials map to 401 with the exception's own message.
				httpStatusCode = 401;
				msg = ex.getMessage();
		}

		if (ex instanceof ConnectException){
			logger.info("connection lost2:"+ex.getMessage());
			msg = ex.getMessage();
			// A plain socket refusal is also reported as 503.
			httpStatusCode = 503;
		}

		// Messages over 200 characters are broken into lines: each pass moves 200 characters to x,
		// then turns the first space of the remainder into a newline. A 450-character message is
		// cut at 200 and 400, with a newline at the first space after each cut; the length stays
		// the same.
		if (msg!=null && msg.length()>200){
			String x = "";
			while (msg.length()>200){
				x +=msg.substring(0,200) ;
				msg = msg.substring(200);
				msg = msg.replaceFirst(" ", "\n");

			}
			msg = x + msg;
			// Anything from an embedded XML declaration onward is then dropped; this trimming
			// applies only to messages longer than 200 characters, and not when the declaration
			// starts at position 0.
			int i = msg.indexOf("<?xml version");
			if (i>0)
				msg = msg.substring(0, i);
		}
		// fullMsg ends as the exception's raw message, or as the SCCException target's message for
		// an MBeanException that wraps one, while msg keeps the rewritten text from above.
		fullMsg = msg;
		if (ex instanceof Exception)
			fullMsg = ex.getMessage();

		if ((ex instanceof MBeanException ) && (((MBeanException)ex).getTargetException() instanceof SCCException))
		  fullMsg = ((SCCException)((MBeanException)ex).getTargetException()).getMessage();


		// The exception is unchecked, since this method declares no throws clause; callers receive
		// msg, the status (-1 when none applied) and fullMsg.
		CCWebAppException cwae = new CCWebAppException(msg);
		cwae.setHttpStatusCode(httpStatusCode);
		cwae.setFullMsg(fullMsg);
		throw cwae;

	}

	/**
	 *invoke a management bean method with class names
	 * **/
	@SuppressWarnings("unchecked")
	public Object invokeMBeanMethodWithBaiscCalassNames(GenericHttpConnectorClient connectorClient,
			ObjectName bean, String name, Object[] params, String []types) throws InstanceNotFoundException, MBeanException, ReflectionException
	{
		// Values and types are sent exactly as given, with no marker unwrapping, so params must
		// already hold the real arguments that match types. Despite the throws clause, failures go
		// through the same handlers and surface as CCWebAppException.
		String methodName = "invokeMBeanMethodWithBaiscCalassNames";
		Object object = null;
		// A null params becomes an empty array, but a null types is passed on unchanged.
		if (params==null)
			params =new Object[0];
		try {
		    object = connectorClient.invoke(bean, name, params, types);

		}
		catch (Exception ex) {
			logger.log(Level.SEVERE,"invokeMBeanMethodWithBaiscCalassNames(GenericHttpConnectorClient connectorClient, ObjectName bean,String name, Object[] params, String[] types)", ex);
			logger.logp(Level.FINEST, className, methodName,ex.getMessage());
			handleException(ex);

		}catch(Throwable th)
		{
			logger.log(Level.SEVERE, "invokeMBeanMethodWithBaiscCalassNames(GenericHttpConnectorClient connectorClient, ObjectName bean,String name, Object[] params, String[] types)", th);
			handleRemoteException(th);
		}
		return object;
	}

	/**
	 *invoke a management bean method with class names
	 * **/
	@SuppressWarnings("unchecked")
	public Object invokeMBeanMethodWithClassNames(GenericHttpConnectorClient connectorClient,ObjectName bean, String name,  Object [] params, String[] types) throws Exception
	{
		// Unwraps markers like the general overload but ignores their type names and declares the
		// caller's types instead, so types must give one name per argument, in order.
		assert bean != null;
		assert name!=null && !name.equals("");
		assert connectorClient!=null;
		logger.log(Level.FINEST,"invokeMBeanMethod(connectorClient,bean, name, params[], types[]", "invoked");
		Object object = null;
		if (params==null)
			params =new Object[0];

		Object[] objects = new Object[params.length];
		// A null element is allowed here: it fails every instanceof check and is sent as null.
		for (int i=0; i<params.length; i++) {
			Object parm = params[i];
			if (parm == null) {
				int i1 = 1;
			}

			String className = parm == null ? null : parm.getClass().getName();

			if (params[i] instanceof SCCNotification)
			{
				objects[i] = params[i];
			}
			else if (params[i] instanceof IntParamMarker )
			{
				objects[i] = ((IntParamMarker) params[i]).getInteger();
			}else if (params[i] instanceof LongParamMarker )
			{
				objects[i] = ((LongParamMarker) params[i]).getLong();
			}
			else if (params[i] instanceof BooleanParamMarker)
			{
				objects[i] = ((BooleanParamMarker) params[i]).getBoolean();
			}
			else if (params[i] instanceof TimeZoneParamMarker)
			{
				objects[i] = ((TimeZoneParamMarker) params[i]).getTimeZone();
			}
			else if (params[i] instanceof ListParamMarker)
			{
				objects[i] = ((ListParamMarker) params[i]).getList();
			}
		    else
		    {
		    	objects[i] = params[i];
		    }
		}

		StringBuffer callInfo = new StringBuffer();
		callInfo.append(name);
		callInfo.append("(");
		for(int i=0;i<objects.length;i++){

			if (objects[i]==null){
				callInfo.append("null");
			}else{
				//mask any password element in the parameter text
				String parmString =  hidePassword(objects[i].toString());
				callInfo.append(parmString);
			}
			if (i+1< objects.length)
				callInfo.append(",");
		}
		callInfo.append(")");

		// There is no try block, so connector exceptions reach the caller as thrown, without the
		// conversion to CCWebAppException or the profiler line of invokeMBeanMethod.
		object = connectorClient.invoke(bean, name, objects, types);

		return object;
	}

	/**
	 *
	 * returns xml string with password tag replaced with all * character
	 * @param xml
	 * @return
	 */
	public static String hidePassword(String xml)
	{
		// Returns the input unchanged when it is null, does not contain "password", or has neither
		// tag form.
		if (xml==null||xml.indexOf(XMLTAG_PASSWORD)==-1)
			return xml;
		String xmlTag = "<" + XMLTAG_PASSWORD + ">";
		// The literal tag is used when present; the escaped form is tried only when the literal
		// one is absent.
		if (xml.indexOf(xmlTag)==-1)
		  xmlTag = "&lt;" + XMLTAG_PASSWORD + "&gt;";
		if (xml.indexOf(xmlTag)==-1)
			return xml;
		// The copy has the input's length, so characters are only replaced, never removed or
		// added.
		char [] buffer = new char[xml.length()];
		xml.getChars(0, xml.length(), buffer, 0);

		// Masking starts just after the first occurrence of the tag, and only that occurrence is
		// processed.
		int startIndex = xml.indexOf(xmlTag)+xmlTag.length();
		// The value ends at the next "<" ("&lt;" after an escaped tag), otherwise at the next "&lt;",
		// otherwise at the end of the string. Everything between the tag and that point is starred.
		int endIndex = xml.indexOf(xmlTag.startsWith("<") ? "<" : "&lt;",startIndex);
		if (endIndex==-1)
			endIndex = xml.indexOf("&lt;",startIndex);
		if (endIndex==-1){
			endIndex = xml.length();
		}
		// Example: &lt;password&gt;pw&lt;/password&gt; has its two value characters starred,
		// giving &lt;password&gt;**&lt;/password&gt;.
		for(int index = startIndex ; index< endIndex; index++){
			buffer[index] = '*';
		}
		return new String(buffer, 0, buffer.length);

	}

}
