/*
 * Chooses a trap handler by FTP operation name. The transfer names PUT, GET, STOR, RETR and APPE
 * share one TrapHandlerTransfer, the commands REN, DELE, LOGN and MKD share one
 * TrapHandlerCommand, and any other name gets TrapHandlerUnsupported. The table is filled once in
 * the static initializer, and each handler is a single instance shared by all callers.
 */
package com.obbenor.scc.agent.services.node.ftp;

import java.util.HashMap;
import java.util.Map;

public class TrapHandlerFactory 
{
	   public static final String PUT = new String("PUT");
	   public static final String GET = new String("GET");      
	   public static final String REN = new String("REN");
	   public static final String STORE = new String("STOR");
	   public static final String RETR = new String("RETR");
	   public static final String DELE = new String("DELE");
	   public static final String LOGON = new String("LOGN");
	   public static final String APPE = new String("APPE");
	   public static final String MKD = new String("MKD");
	   
	   static TrapHandler unsupportedTrapHandler = new TrapHandlerUnsupported();
	   static TrapHandler fileTransferTrapHandler = new TrapHandlerTransfer();
	   static TrapHandler commandTrapHandler = new TrapHandlerCommand();

	   static Map trapHandlers = new HashMap();
	   
	   static {
		   trapHandlers.put(PUT, fileTransferTrapHandler);
		   trapHandlers.put(GET, fileTransferTrapHandler);
		   trapHandlers.put(STORE, fileTransferTrapHandler);
		   trapHandlers.put(RETR, fileTransferTrapHandler);
		   
		   trapHandlers.put(REN, commandTrapHandler);
			trapHandlers.put(DELE, commandTrapHandler);
			trapHandlers.put(LOGON, commandTrapHandler);
			//APPE is handled as a file transfer
			   trapHandlers.put(APPE, fileTransferTrapHandler);
			   trapHandlers.put(MKD, commandTrapHandler);
	   }
	   
	   
		/**
		 * Lookup uses String equality, so building the constants with new String(...) does not
		 * affect matching. It is case-sensitive, so "stor", an unknown name or null all return the
		 * unsupported handler.
		 */
		public static TrapHandler getTrapHandler(String type)
		{
			if (trapHandlers.containsKey(type)) {
				return (TrapHandler) trapHandlers.get(type);
			} else {
				return unsupportedTrapHandler;
			}
		}

}
