/*
 * JAX-RS resource at /helloworld whose GET returns fixed greeting text.
 */
package com.obbenor.scc.web.rest.test;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

@Path("/helloworld")
public class HelloWorld {
	
	@GET
	public String sayHello() {
		return "Hello World";
	}

}
