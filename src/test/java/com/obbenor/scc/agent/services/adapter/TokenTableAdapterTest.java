package com.obbenor.scc.agent.services.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.saas.db.jdbc.SimpleConnectionManager;
import com.ibm.tenx.app.TenxRuntime;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class TokenTableAdapterTest {

	@Test
	void aSignInTokenSignsItsUserInOnce() throws Exception {
		SimpleConnectionManager connections = new SimpleConnectionManager("com.mysql.cj.jdbc.Driver",
				System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test"),
				System.getProperty("db.user", "root"), System.getProperty("db.password", ""), 2);
		TenxRuntime.setConnectionManager(connections);
		try (Connection c = connections.getConnection(); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE IF NOT EXISTS CC_TOKEN (TOKEN VARCHAR(255) PRIMARY KEY, USERNAME VARCHAR(255))");
		}
		String token = UUID.randomUUID().toString();
		try (Connection c = connections.getConnection();
				PreparedStatement insert = c.prepareStatement("INSERT INTO CC_TOKEN (TOKEN, USERNAME) VALUES (?, ?)")) {
			insert.setString(1, token);
			insert.setString(2, "operator1");
			insert.executeUpdate();
		}

		assertEquals("operator1", TokenTableAdapter.verify(token));
		assertNull(TokenTableAdapter.verify(token));
		assertNull(TokenTableAdapter.verify(UUID.randomUUID().toString()));
	}
}
