package com.ibm.cc.embedded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.tenx.db.TestDatabase;
import com.obbenor.scc.agent.server.ServerManager;

import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ClusterEventMonitorTest {

	@Test
	void runReportThatThisServerPostedIsDispatchedToItsListeners() throws Exception {
		TestDatabase.setUp(Cluster.DEFINITION, NodeType.DEFINITION, Server.DEFINITION, ClusterEvent.DEFINITION);
		Server.setManager(new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR, "ep" + System.nanoTime(), 30000L, false));

		ClusterEventMonitor monitor = new ClusterEventMonitor() {
			protected void establishCurrentUser(ControlCenterUser u) {
			}
		};
		BlockingQueue<ClusterEvent> dispatched = new LinkedBlockingQueue<ClusterEvent>();
		monitor.addListener((RunReportListener) dispatched::add);
		ClusterEventMonitor.setAllNodeServicesStarted(true);
		monitor.setPollingInterval(100);
		monitor.start();

		Object id;
		TenxRuntime.setUp();
		try {
			ClusterEvent runReport = ClusterEvent.newInstance();
			runReport.setType(ClusterEvent.Type.RUN_REPORT);
			runReport.setBroadcastType(ClusterEvent.BroadcastType.BROADCAST);
			runReport.setCreationDate(new Date());
			runReport.setSource(Server.getInstance());
			runReport.setReferenceKey(ClusterEvent.CLUSTER, Cluster.getInstanceId());
			runReport.commit();
			id = runReport.getId();
		} finally {
			TenxRuntime.tearDown();
		}

		ClusterEvent received = dispatched.poll(10, TimeUnit.SECONDS);
		assertNotNull(received);
		assertEquals(id, received.getId());
	}
}
