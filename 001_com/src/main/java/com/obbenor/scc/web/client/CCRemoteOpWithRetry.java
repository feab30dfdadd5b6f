/*
 * Invokes one operation on a remote MBean through a JMX HTTP connector client and stores either
 * the returned value or a CCWebAppException built from the failure. doWork clears earlier errors
 * and runs the invocation under a class-wide lock. On failure it derives a readable message from
 * the exception type and records connection-level failures separately in connEx. Callers read
 * getResult or getEx once doWork returns.
 */
package com.obbenor.scc.web.client;

import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.ClientMessage;
import com.obbenor.scc.web.rest.CCWebAppException;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.GenericHttpConnectorClient;
import com.sun.jdmk.comm.UnauthorizedSecurityException;

import java.net.ConnectException;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

/**
 * Invokes an operation on a remote MBean through a JMX HTTP connector and keeps
 * either the result or a CCWebAppException describing the failure.
 */
public class CCRemoteOpWithRetry extends Thread {
	ObjectName bean;
	/**
	 * Static, so one lock is shared by every instance and only one invocation in this class runs
	 * at a time.
	 */
	static Object lock = new Object();
	String name;
	Object[] objects;
	String[] types;
	Object result;
	Exception ex;

	/**
	 * Set for a ConnectException, or for a CommunicationException whose message is null or lacks
	 * "SOAP"; it is cleared at the start of each doWork.
	 */
	Exception connEx;
	int retries = 1;
	private GenericHttpConnectorClient connectorClient;

	public CCRemoteOpWithRetry(GenericHttpConnectorClient connectorClient, ObjectName bean, String name,
			Object[] objects, String[] types) {
		super();
		this.connectorClient = connectorClient;
		this.bean = bean;
		this.name = name;
		this.objects = objects;
		this.types = types;

	}

	public void doWork() {

		// Clearing both error fields keeps a failure from an earlier call from being reported for
		// this one.
		connEx = null;
		setEx(null);
		try {
			// Make the invocation over the remote jmx connection and save the
			// result.
			synchronized (lock) {
				Object object = connectorClient.invoke(bean, name, objects, types);
				setResult(object);
			}
		}

		catch (Exception ex) {
			String msg;

			msg = ex.getMessage();
			// Starts as the raw message and is replaced by the root cause's stack trace text in
			// the MBean branches.
			String fullMsg = msg;
			if (ex instanceof javax.management.InstanceNotFoundException) {
				msg = new ClientMessage("msg.serviceNotFound", ex.getMessage()).getMessage();
			}
			// A target that is an Exception reaches the second check below, which overwrites the
			// message taken in the SCCException branch.
			if (ex instanceof javax.management.MBeanException) {
				MBeanException mbex = (MBeanException) ex;

				if (mbex.getTargetException() instanceof SCCException) {
					msg = ((SCCException) mbex.getTargetException()).getMessage();

					Throwable t = ExceptionIterator.getRootCause(ex);
					fullMsg = CCWebAppException.stackTraceToString(t);
					String msg1 = t.getMessage();
					if (msg == null)
						msg = "";
					if (msg1 == null)
						msg1 = "";
					// The root cause message is appended only when it differs, so "Bad input" with
					// root "Timeout" becomes "Bad input\nTimeout", while an identical root adds
					// nothing.
					if (!msg.equals(msg1)) {
						msg = msg + "\n" + msg1;
					}

				}
				if (mbex.getTargetException() instanceof Exception) {
					msg = mbex.getTargetException().getMessage();
					Throwable t = ExceptionIterator.getRootCause(ex);
					fullMsg = CCWebAppException.stackTraceToString(t);
					String msg1 = t.getMessage();
					if (msg == null)
						msg = "";
					if (msg1 == null)
						msg1 = "";
					if (!msg.equals(msg1)) {
						msg = msg + "\n" + msg1;
					}

				}

			}
			if (ex instanceof javax.management.RuntimeMBeanException) {

				RuntimeMBeanException rmbex = (RuntimeMBeanException) ex;

				msg = rmbex.getTargetException().getMessage();

				Throwable t = ExceptionIterator.getRootCause(ex);
				fullMsg = CCWebAppException.stackTraceToString(t);
				String msg1 = t.getMessage();
				if (msg == null)
					msg = "";
				if (msg1 == null)
					msg1 = "";
				if (!msg.equals(msg1)) {
					msg = msg + "\n" + msg1;
				}

			}
			if (ex instanceof javax.management.RuntimeOperationsException) {

				RuntimeOperationsException rmbex = (RuntimeOperationsException) ex;

				msg = rmbex.getTargetException().getMessage();

			}

			if (ex instanceof CommunicationException) {
				if (ex.getMessage() == null || ex.getMessage().indexOf("SOAP") == -1) {
					connEx = ex;
				}
			}

			if (ex instanceof UnauthorizedSecurityException) {
			}

			if (ex instanceof ConnectException) {
				connEx = ex;
			}
			// Break long messages into lines and drop any trailing XML
			if (null != msg && msg.length() > 100) {
				String x = "";
				while (msg.length() > 100) {
					x += msg.substring(0, 100);
					msg = msg.substring(100);
					msg = msg.replaceFirst(" ", "\n");
				}
				msg = x + msg;
				int index = msg.indexOf("<?xml version");
				if (index > 0) {
					msg = msg.substring(0, index);
				}
			}

			setEx(new CCWebAppException(msg));
		} catch (Throwable th) {
			String msg = th.getMessage();
			if (msg == null || msg.equals("")) {
				msg = "Remote server error.";
			}
			setEx(new CCWebAppException(msg));
		}

	}

	public void finished() {

	}

	public Exception getEx() {
		return ex;
	}

	public void setEx(Exception ex) {
		this.ex = ex;

	}

	@Override
	public void run() {

		boolean retryWork = false;

	}

	/**
	 * @return the result
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(Object result) {
		this.result = result;
	}

}
