/*
 * Builds one shared, pooled HTTP client when the class loads, with plain HTTP and HTTPS socket
 * factories registered in a pool capped at 200 connections in total and 20 per route. The HTTPS
 * factory uses the SSL protocol named by the WEBSERVER_SECURE_PROTOCOL system property, or else by
 * a "-DWEBSERVER_SECURE_PROTOCOL" entry in jvm.options under server.config.dir. If neither gives a
 * value, or the named protocol can't be created, the platform default SSL context is used. Callers
 * share the client through getClient and shut it down with close.
 */
package com.obbenor.CAMAAA;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.conn.ssl.SSLInitializationException;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.log4j.Logger;

public class MultithreadedHttpClient 
{
  private static final Logger logger = Logger
      .getLogger(MultithreadedHttpClient.class);
  public static final String WEBSERVER_SECURE_PROTOCOL = "WEBSERVER_SECURE_PROTOCOL";

  /**
   * This initializer appears before the static block, so the registry, and with it
   * getSocketFactory and its console output, is built first at class load.
   */
  private static PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
      getRegistry());
  private static CloseableHttpClient httpClient;

  static
  {
      // With 20 per route, at least ten distinct routes are needed to fill the 200-connection
      // total.
      connectionManager.setMaxTotal(200);
      connectionManager.setDefaultMaxPerRoute(20);
      HttpClientBuilder builder = HttpClients.custom()
      .setConnectionManager(connectionManager);
      httpClient = builder.build();

  }
  
  private static Registry<ConnectionSocketFactory> getRegistry()
  {
    RegistryBuilder<ConnectionSocketFactory> registryBuilder = RegistryBuilder
        .create();

    // The "http" and "https" keys are the URI schemes the pool matches to pick a socket factory.
    Registry<ConnectionSocketFactory> factory = registryBuilder.register(
        "http", PlainConnectionSocketFactory.getSocketFactory()).register(
        "https", getSocketFactory()).build();
    return factory;
  }

  /**
   * Failures with the named protocol fall back to the default context, so only a failure of the
   * default context itself can escape as SSLInitializationException.
   */
  public static SSLConnectionSocketFactory getSocketFactory() throws SSLInitializationException {

	  printSystemProps();

	  String webserverSecureProtocol = System.getProperty(WEBSERVER_SECURE_PROTOCOL);
	  System.out.println(WEBSERVER_SECURE_PROTOCOL + " is " + webserverSecureProtocol);
	  // An empty property counts as unset, the same as a missing one.
	  if( webserverSecureProtocol == null || webserverSecureProtocol.isEmpty() )
	  {
		  // Fall back to the server's jvm.options file in the config directory
		  String configDir = System.getProperty("server.config.dir");
		  if( configDir != null && ! configDir.isEmpty())
		  {
			  // For example, a config dir of "/srv/cfg" gives "/srv/cfg/jvm.options".
			  String propsFileName = configDir + File.separator + "jvm.options";
			  File propsFile = new File(propsFileName);
			  if( propsFile.exists())
			  {
				  Properties props = new Properties();
				  try
				  {
					  FileInputStream in = new FileInputStream(propsFile);
					  try
					  {
						  props.load(in);
					  }
					  finally
					  {
						  // Runs even when load throws, so the stream is closed on both paths.
						  in.close();
					  }
					  // A jvm.options line "-DWEBSERVER_SECURE_PROTOCOL=TLSv1.2" parses to key
					  // "-DWEBSERVER_SECURE_PROTOCOL" and value "TLSv1.2", hence the "-D" prefix
					  // in the lookup.
					  webserverSecureProtocol = props.getProperty("-D" + WEBSERVER_SECURE_PROTOCOL);
					  System.out.println(WEBSERVER_SECURE_PROTOCOL + " from " + propsFile.getCanonicalPath() + " is " + webserverSecureProtocol);
				  }
				  catch( Throwable e )
				  {
					  // A failure before the lookup leaves the protocol unset, so the default
					  // context is chosen below.
					  System.out.println("Unable to read data from " + propsFileName);
					  e.printStackTrace();
				  }
			  }
		  }
	  }
	  
	 if( webserverSecureProtocol != null && ! webserverSecureProtocol.isEmpty() )
	 {
		 TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
		     public java.security.cert.X509Certificate[] getAcceptedIssuers() {
		         return null;
		     }
		     public void checkClientTrusted(X509Certificate[] certs, String authType) {
		         // Trust always
		     }
		     public void checkServerTrusted(X509Certificate[] certs, String authType) {
		         // Trust always
		     }
		 }};
 
         try {
        	 // An unknown protocol name throws here and is handled by the catch, which builds the
        	 // default context instead.
        	 SSLContext sc = SSLContext.getInstance(webserverSecureProtocol);
        	 System.out.println("Cognos : " + webserverSecureProtocol + " is success.");
	         System.out.println("Current SSLContext protocol :"+ sc.getProtocol());	
	       
	         // Create ssl socket factory with the default trust managers
	         sc.init(null, null, new SecureRandom());
	         // The context was initialised with null key and trust managers, so the JVM's default
	         // ones apply.
	         return new SSLConnectionSocketFactory(sc, SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
         }
         catch (Exception e)
         {
	    	System.out.println("Unable to create context for " + webserverSecureProtocol);
	    	e.printStackTrace();
	    	System.out.println(e);
	    	System.out.println("Creating default context...");
	    	SSLContext defaultCtxt = SSLContexts.createDefault();
			System.out.println("Default context protocol = " + defaultCtxt.getProtocol());
		    return new SSLConnectionSocketFactory(defaultCtxt, SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
         }
	 }
	 else
	 {
		 // Reached when neither the system property nor jvm.options named a protocol.
		 SSLContext defaultCtxt = SSLContexts.createDefault();
		 System.out.println("Default Protocol = " + defaultCtxt.getProtocol());
		 return new SSLConnectionSocketFactory(defaultCtxt, SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	 }
  }
  
  public static CloseableHttpClient getClient()
  {
    // Every caller gets the same instance, and its connections are shared through the pooling
    // manager.
    return httpClient;
  }

  public static void printSystemProps()
  {
	  Properties props = System.getProperties();
	  Object[] keys = props.keySet().toArray();
	  // Only the property keys are printed, not their values.
	  for( int i = 0; i < props.size(); i++ )
	  {
		  System.out.println(keys[i]);
	  }
  }

  public static void close()
  {
    try
    {
      // The field is not reset, so getClient still returns this closed client afterwards; a close
      // failure is ignored.
      httpClient.close();
    }
    catch (IOException e)
    {

    }
  }
  
  public static void main(String args[])
  {
	  // Loading the class already runs getSocketFactory once through the static setup, so this
	  // call makes a second run.
	  getSocketFactory();
  }
}
