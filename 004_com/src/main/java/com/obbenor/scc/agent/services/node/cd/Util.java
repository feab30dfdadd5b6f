/*
 * Static helpers that flatten an exception into one message string, with a trailing space after
 * each part.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.MsgException;

import java.sql.SQLException;
import java.util.Enumeration;

public class Util {

	private Util() {}
	
	public static String extractExceptionText(Exception e) {
		// Overloads are resolved by static type, so the cast is what routes a MsgException to its
		// element-joining version.
		return (e instanceof MsgException) ? extractExceptionText((MsgException)e) : e.toString();
	}
	
	public static String extractExceptionText(SQLException e) {
		StringBuffer msg = new StringBuffer();

		// Walks the chain through getNextException; a null argument gives an empty string, and a
		// null message appends "null".
		while(null != e) {
			msg.append(e.getMessage()).append(" ");
			e = e.getNextException();
		}

		return msg.toString();
	}


	public static String extractExceptionText(MsgException e) {
		@SuppressWarnings("unchecked")
		Enumeration<String> errorEnum = e.elements();
		StringBuffer msg = new StringBuffer();
		while (errorEnum.hasMoreElements()) {
			// replaceAll treats "<BR>" as a regex, which here matches the literal text.
			msg.append(errorEnum.nextElement().replaceAll("<BR>", "")).append(" ");
		}
		return msg.toString();
	}
}
