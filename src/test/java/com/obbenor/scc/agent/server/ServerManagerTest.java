package com.obbenor.scc.agent.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.tenx.db.Sql;
import com.ibm.tenx.db.TestDatabase;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class ServerManagerTest {

	@Test
	void engineServerIsStoredWithItsStatusAndReadBack() throws Exception {
		TestDatabase.setUp(Cluster.DEFINITION, NodeType.DEFINITION, Server.DEFINITION, ClusterEvent.DEFINITION);
		String name = "ep" + System.nanoTime();
		Server.setManager(new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR, name, 30000L, false));

		TenxRuntime.setUp();
		try {
			Server server = Server.getInstance();
			assertEquals(name, server.getName());
			assertEquals(Server.Status.ACTIVE__STARTED, server.getStatusEnum());
			server.setStatus(Server.Status.DOWN);
			server.commit();
		} finally {
			TenxRuntime.tearDown();
		}

		TenxRuntime.setUp();
		try {
			assertEquals(Server.Status.DOWN, Server.findByName(name).getStatusEnum());
			// the engine's own SQL reads the same row and code
			assertEquals(Server.Status.DOWN.getCode(), Sql.queryValue("SELECT STATUS FROM CC_SERVER WHERE SERVER_ID = ?",
					Collections.singletonList((Object) Server.getInstanceId())));
			// the new server was announced to the cluster
			ClusterEvent announced = ClusterEvent.select().where(ClusterEvent.SOURCE.isEqualTo(Server.getInstanceId())).execute().get(0);
			assertEquals(true, announced.isInsert());
			assertEquals(Server.DEFINITION, announced.getChangedEntityDefinition());
			assertEquals(Server.getInstanceId(), announced.getChangedEntity().getIdentity());
		} finally {
			TenxRuntime.tearDown();
		}
	}
}
