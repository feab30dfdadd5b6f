/*
 * Servlet whose GET reads the un and pw request parameters, authenticates the request through
 * Authenticator_Old, and prints the outcome with the user name to standard output. USER_CONTEXT
 * holds a request for each thread, and getRequest reads it back with a cast.
 */
package com.obbenor.scc.web.rest.test;

import com.obbenor.scc.web.client.Authenticator_Old;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginServlet_Test extends HttpServlet {
	public ThreadLocal USER_CONTEXT = new ThreadLocal();
	private static LoginServlet_Test loginServlet = null;  
	
	public HttpServletRequest getRequest()
    {
        return (HttpServletRequest)USER_CONTEXT.get();
    }

    public static LoginServlet_Test getInstance()
    {
        return loginServlet;
    }
    
   

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String user = request.getParameter("un");
		String password = request.getParameter("pw");
	
		// Authentication receives the whole request rather than the user and password read above;
		// those two values are used only in the printed line.
		boolean ok = Authenticator_Old.authenticate(request);
		// the password itself is never written to the output
		p("Login = " + ok + "for user " + user + ", password = " + (password == null ? "null" : "****"));

	}
	
	public static void p(String s) {
		System.out.println(s);
	}

}
