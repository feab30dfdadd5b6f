package com.obbenor.scc.client.common.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.JREUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This abstract class is responsible for obtaining the UID of the user running
 * the discovery client. This is accomplished through calls into either
 * com.sun.security.auth.module.NTSystem or
 * com.sun.security.auth.module.UnixSystem, depending upon the platform.
 */
public abstract class AOSLoginInformation implements IOSLoginInformation {

	protected String uid;

	protected String domain;

	protected String hostName;

	protected String hostAddr;

	protected boolean found;

	protected boolean success;

	protected Object workObject;

	/**
	 * Empty arrays used for every no-argument reflective lookup and call; a zero-length array
	 * cannot be altered, so one shared copy serves all instances.
	 */
	protected static final Object[] mParms = new Object[0];

	protected static final Class[] cParms = new Class[0];

	private static final Logger logger = Logger.Factory
			.getLogger(AOSLoginInformation.class);

	/**
	 * Constructor for the AOSLoginInformation.
	 */
	public AOSLoginInformation(ResourceBundle res, String name) {
		// loadObject can call the abstract init() here, before any subclass field initializers or
		// constructor body have run, so overrides must not depend on subclass state.
		loadObject(res, name);
	}

	/*
	 * Return the userid associated with the process running the application.
	 */
	public abstract String[] getPrincipal();

	/*
	 * Initialize the instance variables for this object.
	 */
	abstract void init();

	/*
	 * Initialize the instance variables by calling the methods for this object
	 * that you specify.
	 */
	void init(String nameName, String domainName) {

		// Any failure, including a missing method, a null domain result (toString throws) or a
		// host lookup error, is only logged. success then stays false, though uid may already be
		// set.
		try {
			Method m;
			m = workObject.getClass().getMethod(nameName, cParms);
			uid = (String) (m.invoke(workObject, mParms));

			m = workObject.getClass().getMethod(domainName, cParms);
			domain = (m.invoke(workObject, mParms)).toString();

			getHostInfo();

			// Set only after the user, domain and host details have all been read.
			success = true;
		} catch (Throwable t) {
			logger.error(t);
		}
	}

	/*
	 * Returns an instance of one of the subclasses of AOSLoginInformation.
	 */
	static public IOSLoginInformation getInstance(ResourceBundle res) {

		AOSLoginInformation bob = null;

		// Windows is detected by a file separator other than "/".
		if (0 != "/".compareTo(File.separator)) { // NT system
			// check for IBM JRE on Windows platform
			if (JREUtil.isIBMJRE()) {
				// check if it is 64 bit or not as class names are different
				if (JREUtil.isIBMWin64BitJRE()) {
					bob = new NTOSLoginInformation(res,
							"com.ibm.security.auth.module.Win64System");
				} else {
					bob = new NTOSLoginInformation(res,
							"com.ibm.security.auth.module.NTSystem");
				}
			} else // Other JREs on Windows platform
			{
				bob = new NTOSLoginInformation(res);
			}
		} else { // assume UNIX if / is the file separator
			// On Unix, modules are tried in a fixed order: AIX, AIX64, Solaris, Sun Unix, then IBM
			// Linux. The first success stops the chain. If all fail, the object is still returned,
			// with querySuccessfull() false; this method never returns null.
			bob = new UnixOSLoginInformation(res,
					"com.ibm.security.auth.module.AIXSystem");
			if (!bob.querySuccessfull()) {
				bob.loadObject(res, "com.ibm.security.auth.module.AIX64System"); // try
																					// one
																					// more
																					// time;
			}
			if (!bob.querySuccessfull()) {
				bob.loadObject(res,
						"com.sun.security.auth.module.SolarisSystem"); // try
																		// one
																		// more
																		// time;
			}
			if (!bob.querySuccessfull()) {
				bob.loadObject(res,
						"com.sun.security.auth.module.UnixSystem");
			}
			if (!bob.querySuccessfull()) { // linux can be either SUN or IBM
											// provider
				bob.loadObject(res,
						"com.ibm.security.auth.module.LinuxSystem");
			}
		}

		return bob;
	}

	/*
	 * Return true if the class was loaded successfully. Used when try to load
	 * either NTSystem or UnixSystem.
	 */
	boolean foundClass() {
		return found;
	}

	/*
	 * Return true if the class was processed successfully. If the class has
	 * not been loaded, this will return false. If the class wounderwent
	 * an error, this will return false.
	 */
	public boolean querySuccessfull() {
		return success;
	}

	/**
	 * Method to load an OS Specific Class. The input parameter is the name of
	 * the Class. Once the Class is loaded, on-board data is set according to
	 * the specific implementation.
	 */
	void loadObject(ResourceBundle res, String ntObjName) {
		String name = ntObjName;
		// The class name is also the bundle key, so the bundle can map it to another class name.
		// If the key is missing, or there is no bundle, the literal name is used.
		if (null != res) {
			try {
				name = res.getString(ntObjName);
			} catch (MissingResourceException mre) {
				// allow name to remain the ntObjName
			}
		}
		collectObject(name);
		if (found) {
			init();
		}
	}

	/*
	 * Attempt to instantiate an object given the class name passed in
	 * name.
	 */
	void collectObject(String name) {
		try {
			// Needs a public no-argument constructor. Any Throwable, such as a missing class on
			// this JRE, is logged as a warning and leaves found unchanged.
			workObject = Class.forName(name).newInstance();
			found = true;
		} catch (Throwable t) {
			logger.warn(t);
		}
	}

	/**
	 * Method to obtain the hostname and IP address of the local host machine.
	 * 
	 * @exception <code>UnknownHostException</code>
	 */
	void getHostInfo() throws java.net.UnknownHostException {
		// An UnknownHostException propagates to init(String, String), which then leaves success
		// false.
		java.net.InetAddress addr;
		addr = java.net.InetAddress.getLocalHost();
		hostName = addr.getHostName();
		hostAddr = addr.getHostAddress();
	}

	/**
	 * Method to return the IP address of the local host.
	 */
	public String getHostAddress() {
		return hostAddr;
	}

	/**
	 * Method to return the hostname of the local host.
	 */
	public String getHostName() {
		return hostName;
	}
}
