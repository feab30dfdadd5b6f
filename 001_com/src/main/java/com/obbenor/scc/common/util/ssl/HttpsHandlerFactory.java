/*
 * Sets up HTTPS handling according to the JVM vendor string, matched through JvmUtil. SUN, ORA and
 * HEW matches call installSunHttpsHandler, which has an empty body. IBM matches set the protocol
 * handler property and register a security provider that is loaded by class name. Any other vendor
 * string, including null, makes installHttpsHandler throw a RuntimeException.
 */
package com.obbenor.scc.common.util.ssl;

import java.security.Provider;
import java.security.Security;

/**
 * Factory for registering the proper HTTPS handlers
 */

public class HttpsHandlerFactory {
	public static final String PROTOCOL_HANDLER_KEY = "java.protocol.handler.pkgs";
	
	public static final String SUN_PROTOCOL_HANDLER_VALUE = "com.sun.net.ssl.internal.www.protocol";

	public static final String IBM_PROTOCOL_HANDLER_VALUE = "com.ibm.net.ssl.internal.www.protocol";
	
	public static final String SUN_SSL_PROVIDER = "com.sun.net.ssl.internal.ssl.Provider";
	
	public static final String IBM_SSL_PROVIDER = "com.ibm.jsse.JSSEProvider";

	public HttpsHandlerFactory() {
		super();
	}
	
	public static void installHttpsHandler(){
		String jvmVendor = System.getProperty("java.vendor");
		installHttpsHandler(jvmVendor);
	}
	
	/**
	 * The checks run in this order and the first match wins, so a vendor string containing both
	 * SUN and IBM takes the Sun path.
	 */
	public static void installHttpsHandler(String jvmVendor){
		if (JvmUtil.isSunJvm(jvmVendor)){
			installSunHttpsHandler();
		}
		else if (JvmUtil.isOracleJvm(jvmVendor)){
			installSunHttpsHandler();
		}
		else if (JvmUtil.isIBMJvm(jvmVendor)){
			installIBMHttpsHandler();
		}
		else if (JvmUtil.isHPJvm(jvmVendor)){
			installSunHttpsHandler();
		}
		else{
			throw new RuntimeException("Unknown JVM vendor ..." + jvmVendor);
		}
	}
	
	public static void installSunHttpsHandler(){
	}

	public static void installIBMHttpsHandler(){
		if( null != System.getProperty("DEBUG_SSL") ){
			System.out.println("HttpsHandlerFactory.installIBMHttpsHandler ... created");
		}
		// The property is set before the provider is added, using the same literal key as
		// PROTOCOL_HANDLER_KEY.
		System.setProperty("java.protocol.handler.pkgs",IBM_PROTOCOL_HANDLER_VALUE);
		Provider provider;
		try {
			// The provider is loaded by reflection, so if the class is absent or cannot be
			// instantiated, the failure is rethrown as a RuntimeException carrying the cause's
			// text.
			provider = (Provider) Class.forName(IBM_SSL_PROVIDER).newInstance();
			Security.addProvider(provider);
		} catch (Exception ex) {
			throw new RuntimeException("Error while installing IBM's HTTPS handler " +
					"package.  Error : " + ex.toString());
		}
	}

	public static void main(String[] args){
		new HttpsHandlerFactory();
	}
}
