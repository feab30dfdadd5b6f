package com.obbenor.scc.agent.services.seas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.hadrian.client.EaHome;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine's external authentication: SeasService's authRequest answered by the stand-in from its users. */
class SeasServiceTest {
	@TempDir
	Path dir;

	@Test
	void aUserOfTheServerIsValidWithItsPasswordOnly() throws Exception {
		EaHome ea = new EaHome(dir);
		try {
			SeasService seas = new SeasService();
			seas.startService("<service><serviceId>SeasService</serviceId><primaryAddress>127.0.0.1</primaryAddress><primaryPort>"
					+ ea.port + "</primaryPort><secureConnection>false</secureConnection><seasProfileName>corpLdap</seasProfileName></service>");
			assertTrue(seas.isValid("admin", "password"));
			assertFalse(seas.isValid("admin", "wrong"));
			assertFalse(seas.isValid("nobody", "password"));
			// a profile that names no authentication definition authenticates nobody
			seas.startService("<service><serviceId>SeasService</serviceId><primaryAddress>127.0.0.1</primaryAddress><primaryPort>"
					+ ea.port + "</primaryPort><seasProfileName>none</seasProfileName></service>");
			assertFalse(seas.isValid("admin", "password"));
		} finally {
			ea.server.stop();
		}
	}
}
