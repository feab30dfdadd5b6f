/*
 * Holds a check for whether a port is free, done by trying to bind a server socket to it, and a
 * main that exercises it.
 */
package com.obbenor.scc.agent.services.jmx;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * This is for simple Utility functions
 *
 */
public class Util {
	
	/**
	 * Address meaning "listen on all addresses".
	 */
	public static String LISTEN_ON_ALL_ADDRESSES ="0.0.0.0";
	
	
	/**
	 * Returns true if the port is in use, otherwise false 
	 */	
	public static boolean isPortInUse(int port) {
	    boolean portInUse = false;
	    ServerSocket serverSocket = null;
	    try {
	      // Binding succeeds only if nothing else holds the port; the socket is closed straight
	      // away, and an IOException from binding means the port is in use.
	      serverSocket = new ServerSocket(port);    	    	    	    	 
	      portInUse = false;
	      try {
	        serverSocket.close();
	        serverSocket = null;
	      } catch (Throwable th) {
	        serverSocket = null;
	      }
	    } catch (IOException e) {
	      portInUse = true;
	      serverSocket = null;
	    }

	    return (portInUse);
	}	  
	
	public Util() {
		super();	
	}	

	  /**
	   * Port -1 lies outside 0 to 65535, so the ServerSocket constructor throws
	   * IllegalArgumentException, which the catch reports as an invalid port.
	   */
	  public static void main(String[] args) {	
		  new Util(); 
		  int port =-1;		 
		    try {
		    if (Util.isPortInUse(port) ) {
		    	System.out.println("Port : " + port + " in use");
		    } else {
		    	System.out.println("Port : " + port + " not in use");
		    }
		    } catch (IllegalArgumentException e) {
		    	System.out.println("Port : " + port + " is not a valid port");
		    }
		    
	  }

}
