/*
 * Loads a platform login class by reflection and reads the current user's id, domain and local
 * host details from it, falling back to the "user.name" system property and the USERDOMAIN
 * environment variable when no class was loaded. loadObject drives each attempt: it resolves the
 * class name through the resource bundle, collectObject creates the instance and sets found, and
 * then either the subclass's init() or init(null, null) runs. The fields found, success and
 * workObject are shared across these steps. getInstance picks the candidate class names and, on
 * Unix-style systems, retries loadObject until an attempt succeeds.
 */
package com.obbenor.scc.client.common.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.scc.agent.SCCAgentContext;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * OS Login informaion
 *
 */
public abstract class AOSLoginInformation implements IOSLoginInformation {
	protected String uid;
	protected String domain;
	protected String hostName;
	protected String hostAddr;

	protected boolean found;
	protected boolean success;

	/**
	 * Instance of the loaded platform class; set only by collectObject and read reflectively by
	 * init(String, String).
	 */
	protected Object workObject;

	/**
	 * Empty argument arrays, so getMethod and invoke target no-argument getters.
	 */
	protected static final Object[] mParms = new Object[] {};
	protected static final Class[] cParms = new Class[] {};

	private static final Logger logger = Logger.Factory.getLogger(AOSLoginInformation.class);

	/**
	 * Because loading runs from this constructor, the subclass's init() runs before the subclass's
	 * own field initializers.
	 */
	public AOSLoginInformation(ResourceBundle res, String name) {
		loadObject(res, name);
	}

	public abstract String[] getPrincipal();

	abstract void init();

	/**
	 * success is set only if every step finishes; if getLocalHost throws, uid and domain stay set
	 * but success stays false.
	 */
	void init(String nameName, String domainName) {
		try {
			if (null != nameName) {
				Method m = workObject.getClass().getMethod(nameName, cParms);
				uid = (String) m.invoke(workObject, mParms);
			} else {
				uid = System.getProperty("user.name"); //$NON-NLS-1$
			}
			if (null != domainName) {
				Method m = workObject.getClass().getMethod(domainName, cParms);
				domain = m.invoke(workObject, mParms).toString();
			} else {
				domain = System.getenv("USERDOMAIN"); //$NON-NLS-1$
			}

			getHostInfo();

			success = true;
		} catch (Throwable e) {
			logger.error(e);
		}
	}

	/**
	 * A separator other than "/" is taken to mean Windows. Elsewhere the candidate classes are
	 * tried in the listed order until one is found and its load reports success.
	 */
	public static IOSLoginInformation getInstance(ResourceBundle res) {
		AOSLoginInformation bob = null;

		if ("/".compareTo(File.separator) != 0) { //$NON-NLS-1$
			if (JREUtil.isIBMJRE()) {
				if (JREUtil.isIBMWin64BitJRE()) {
					bob = new NTOSLoginInformation(res, IBMnt64ObjName);
				} else {					
					bob = new NTOSLoginInformation(res, IBMntObjName);
				}
			} else {
				bob = new NTOSLoginInformation(res);
			}
		} else {
			bob = new UnixOSLoginInformation(res, aixObjName);
			// Each further name is tried only while the earlier attempts have not both found a
			// class and succeeded.
			if (!bob.foundClass() || !bob.querySuccessfull())
				bob.loadObject(res, aix64ObjName);
			if (!bob.foundClass() || !bob.querySuccessfull())
				bob.loadObject(res, solarisObjName);
			if (!bob.foundClass() || !bob.querySuccessfull())
				bob.loadObject(res, unixObjName);
			if (!bob.foundClass() || !bob.querySuccessfull())
				bob.loadObject(res, ibmLinuxObjName);
		}

		return bob;
	}

	boolean foundClass() {
		return found;
	}

	public boolean querySuccessfull() {
		return success;
	}

	/**
	 * The bundle key is the default class name; a missing key keeps that name.
	 */
	void loadObject(ResourceBundle res, String ntObjName) {
		String name = ntObjName;
		
		if (null != res ) {
			try {
				name = res.getString(ntObjName);
			}
			catch(MissingResourceException me) {
				//Do nothing, use the default value
			}
		}

		collectObject(name);
		
		if (found) {
			init();
		} else {
			init(null, null);
		}
	}

	void collectObject(String name) {
		// In the admin center nothing is loaded, so found stays false and loadObject uses the
		// fallback values.
		if (SCCAgentContext.isAdminCenter()) {
			return;
		}
		try {
			Class c = Class.forName(name);
			workObject = c.newInstance();
			found = true;
		} catch (Throwable ignored) {
			// A missing class is expected on other platforms, so only other failures are logged.
			if (ignored instanceof ClassNotFoundException == false) {
				logger.warn(ignored);
			}
		}
	}

	void getHostInfo() throws UnknownHostException {
		InetAddress addr;

		addr = InetAddress.getLocalHost();

		hostName = addr.getHostName();
		hostAddr = addr.getHostAddress();
	}
	
	public String getHostAddress() {
		return hostAddr;
	}
	
	public String getHostName() {
		return hostName;
	}
}
