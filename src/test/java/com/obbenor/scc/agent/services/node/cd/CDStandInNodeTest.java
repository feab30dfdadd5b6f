package com.obbenor.scc.agent.services.node.cd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.cd.sdk.CDProcess;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.LogonException;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.Node;
import com.obbenor.cd.sdk.node.StandInNode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine's C:D statistics and process handling against the stand-in Connect:Direct node. */
class CDStandInNodeTest {
	@TempDir
	Path dir;
	private StandInNode standIn;
	private String nodeName;

	@BeforeEach
	void startNode() throws Exception {
		Files.createDirectories(dir.resolve("procs"));
		for (String f : new String[] { "node.properties", "node-data.txt", "parm-keys.properties", "procs/backup.cdp" })
			Files.copy(new File("stubs/cdnode", f).toPath(), dir.resolve(f));
		standIn = new StandInNode(dir.resolve("node.properties").toFile());
		standIn.start(0);
		nodeName = "localhost;" + standIn.getPort();
	}

	@AfterEach
	void stopNode() throws Exception {
		standIn.stop();
	}

	@Test
	void statisticsSelectedByDateAndRecordIdReadAsUnixStatistics() throws Exception {
		Node node = new Node(nodeName, "cdadmin", "cdadmin1".toCharArray(), "TCPIP");
		assertEquals("UNIX", node.getConnectionInfo().getOSType());
		MediatorEnum e = node.execute("select statistics recids=(CTRC) startt=(03/12/2026, 00:00:00) stopt=(03/12/2026, 23:59:59)");
		List<CDUnixStatistic> stats = new ArrayList<CDUnixStatistic>();
		while (e.hasMoreElements()) stats.add(new CDUnixStatistic((CDStatistic) e.getNextElement()));
		node.closeNode();

		assertEquals(1, stats.size());
		CDUnixStatistic stat = stats.get(0);
		assertEquals("NIGHTLY", stat.getProcessName());
		assertEquals(6, stat.getProcessNumber());
		assertEquals("SCPA008I", stat.getMsgId());
		// the record names no submit node, so the Unix statistic falls back to its PNODE
		assertEquals("CDSTANDIN", stat.getSubmitNode());
	}

	@Test
	void wrongPasswordIsRefused() {
		LogonException x = assertThrows(LogonException.class,
				() -> new Node(nodeName, "cdadmin", "wrong".toCharArray(), "TCPIP"));
		assertTrue(Util.extractExceptionText(x).contains("XCMG000E"));
	}

	@Test
	void submittedProcessIsQueuedAndDeleted() throws Exception {
		Node node = new Node(nodeName, "cdadmin", "cdadmin1".toCharArray(), "TCPIP");
		CDProcess submitted = (CDProcess) node.execute("submit file=/procs/backup.cdp snode=PARTNER2 hold=yes").getNextElement();
		assertEquals("BACKUP", submitted.getProcessName());
		assertEquals(9, submitted.getProcessNumber());

		MediatorEnum held = node.execute("select process queue=HOLD");
		assertEquals(9, ((CDProcess) held.getNextElement()).getProcessNumber());
		assertFalse(held.hasMoreElements());

		node.execute("delete process pnumber=(9)");
		assertFalse(node.execute("select process pnumber=(9)").hasMoreElements());
		node.closeNode();
	}
}
