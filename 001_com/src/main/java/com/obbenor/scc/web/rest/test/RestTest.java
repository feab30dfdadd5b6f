/*
 * JAX-RS resource at /servers whose GET returns fixed text.
 */
package com.obbenor.scc.web.rest.test;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

@Path("/servers")
public class RestTest {
	
	@GET
	public String sayHello() {
		return "List of all servers";
		
	}

}
