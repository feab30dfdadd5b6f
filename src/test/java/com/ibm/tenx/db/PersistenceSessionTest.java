package com.ibm.tenx.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cc.model.Cluster;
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
}
