package com.obbenor.hadrian.client.gui.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.api.HaasUserDef;
import com.obbenor.hadrian.client.EaHome;
import com.obbenor.hadrian.client.gui.data.GUIHaasUserDefObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The admin GUI's agent: logon, lists and a create through its request classes, against the stand-in server. */
class GUIAgentTest {
	@TempDir
	Path dir;
	private EaHome ea;

	@BeforeEach
	void start() throws Exception {
		ea = new EaHome(dir);
	}

	@AfterEach
	void stop() {
		ea.server.stop();
	}

	private GUIAgent logon(String password) throws GUIException {
		Map params = new HashMap();
		params.put("host", "127.0.0.1");
		params.put("port", String.valueOf(ea.port));
		params.put("userId", "admin");
		params.put("password", password.toCharArray());
		GUIAgent agent = new GUIAgent();
		agent.logon(params);
		return agent;
	}

	private static List<String> names(List objects) {
		List<String> names = new ArrayList<String>();
		for (Object o : objects)
			names.add(String.valueOf(((GUIObject) o).getAttribute("name")));
		return names;
	}

	@Test
	void listsAndReadsTheDefinitionsAndCreatesAUser() throws Exception {
		GUIAgent agent = logon("password");
		assertEquals(List.of("admin"), names(agent.getHaasUserList()));
		assertEquals(List.of("admin"), names(agent.getHaasRoleList()));
		assertEquals(List.of("corpCrl"), names(agent.getcrldefList()));
		assertEquals(List.of("corpCvd"), names(agent.getcvdList()));
		assertEquals(List.of("corpLdap"), names(agent.getAuthdefList()));
		assertEquals("PKCS12", agent.getSslInfoDef().getKeyStoreType());
		assertEquals(Integer.valueOf(8), agent.getGlobalsDef().getMinPasswordLength());

		HaasUserDef user = new HaasUserDef();
		user.setName("bob");
		user.setPassword("bob1");
		user.setRole("admin");
		agent.createBean(user);
		assertEquals(List.of("admin", "bob"), names(agent.getHaasUserList()));
		// The create task reads the new user back by the type of its GUI object.
		GUIObject created = new GUIHaasUserDefObject(user, "bob");
		assertEquals("bob", ((GUIObject) agent.getBean(created.getAttribute("_type"), "bob")).getAttribute("name"));
		assertTrue(Files.exists(dir.resolve("conf/haas/users/bob.xml")));

		GUIException e = assertThrows(GUIException.class, () -> agent.createBean(user));
		assertTrue(e.getMessage().contains("bob already exists"), e.getMessage());
		agent.disconnect();
	}

	@Test
	void aWrongPasswordIsRefusedAtLogon() {
		GUIException e = assertThrows(GUIException.class, () -> logon("wrong"));
		assertTrue(e.getMessage().contains("HAAS002E") || e.getMessage().contains("could not be authenticated"), e.getMessage());
	}
}
