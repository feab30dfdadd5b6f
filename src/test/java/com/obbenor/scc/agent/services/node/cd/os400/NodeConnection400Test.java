package com.obbenor.scc.agent.services.node.cd.os400;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.as400.access.AS400SecurityException;
import com.obbenor.scc.agent.services.node.cd.CDNodeAttributes;
import com.obbenor.scc.common.NodeServiceException;

import java.net.UnknownHostException;

import javax.security.auth.login.FailedLoginException;

import org.junit.jupiter.api.Test;

/** Sign-on to an OS/400 node: no IBM i system can be had, so it fails the two ways the connection tells apart. */
class NodeConnection400Test {

	private static NodeConnection400 connection(String password) {
		CDNodeAttributes attrs = new CDNodeAttributes();
		attrs.setServiceId("CD400");
		attrs.setHostName("cd400.invalid");
		attrs.setUserId("CDADMIN");
		attrs.setPassword(password.toCharArray());
		attrs.setDbLibrary("CDLIB");
		return new NodeConnection400(attrs);
	}

	@Test
	void unreachableSystemIsANodeErrorAndARefusedSignOnAFailedLogin() {
		NodeServiceException down = assertThrows(NodeServiceException.class, () -> connection("secret").signOn(false));
		assertTrue(down.getCause() instanceof UnknownHostException, String.valueOf(down.getCause()));

		FailedLoginException refused = assertThrows(FailedLoginException.class, () -> connection("").signOn(false));
		assertTrue(refused.getCause() instanceof AS400SecurityException, String.valueOf(refused.getCause()));
	}
}
