package com.ibm.tenx.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerGroup;
import com.ibm.tenx.app.TenxRuntime;

import java.util.List;

import org.junit.jupiter.api.Test;

class PersistenceSessionTest {

	@Test
	void committedEntityIsReadBackByQueryOnItsAttributes() throws Exception {
		TestDatabase.setUp(Cluster.DEFINITION);
		String name = "cluster-" + System.nanoTime();
		TenxRuntime.setUp();
		try {
			Cluster cluster = Cluster.newInstance();
			cluster.setName(name);
			PersistenceSession.currentSession().saveOrUpdate(cluster);
			ObjectQuery<Cluster> byName = new ObjectQuery<Cluster>(Cluster.DEFINITION).where(Cluster.NAME.isEqualTo(name));
			assertTrue(byName.execute().isEmpty(), "nothing is written before commit");

			PersistenceSession.currentSession().commit();

			List<Cluster> found = new ObjectQuery<Cluster>(Cluster.DEFINITION)
					.where(Cluster.NAME.isEqualTo(name).and(Cluster.ID.isIn(cluster.getIdentity(), -1L))).execute();
			assertEquals(1, found.size());
			assertEquals(cluster.getIdentity(), found.get(0).getIdentity());
			assertEquals(name, found.get(0).getName());
		} finally {
			TenxRuntime.tearDown();
		}
	}

	@Test
	void relatedEntitiesAreWrittenFirstAndLinkedThroughTheLinkTable() throws Exception {
		TestDatabase.setUp(Server.DEFINITION, ServerGroup.DEFINITION);
		try (java.sql.Connection c = Sql.connect(); java.sql.Statement s = c.createStatement()) {
			s.execute("CREATE TABLE IF NOT EXISTS CC_SERVER_SERVER_GROUP (SERVER_GROUP_ID BIGINT, SERVER_ID BIGINT)");
		}
		TenxRuntime.setUp();
		try {
			Server server = Server.newInstance();
			server.setName("s" + System.nanoTime());
			ServerGroup group = ServerGroup.newInstance();
			group.setName("g" + System.nanoTime());
			group.addToServers(server);
			group.commit();

			ServerGroup read = ServerGroup.findByKey(group.getIdentity());
			assertEquals(1, read.getServers().size());
			assertEquals(server.getIdentity(), read.getServers().get(0).getIdentity());

			read.setServers(new java.util.HashSet<Server>());
			read.commit();
			assertTrue(ServerGroup.findByKey(group.getIdentity()).getServers().isEmpty());
		} finally {
			TenxRuntime.tearDown();
		}
	}
}
