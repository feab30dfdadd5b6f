package com.obbenor.scc.agent.services.node.cd.os400;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.standin.StandInSystem;
import com.obbenor.cd.sdk.CDProcess;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.scc.agent.services.node.cd.CDNodeAttributes;
import com.obbenor.scc.agent.services.node.cd.Results;
import com.obbenor.scc.common.NodeServiceException;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.login.FailedLoginException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Sign-on to an OS/400 node: an unreachable system and a refused sign-on fail the two ways the connection tells apart;
 * on the stand-in IBM i system (stubs/os400) it signs on and reads the node's files.
 */
class NodeConnection400Test {
	private StandInSystem system;

	@BeforeEach
	void startStandIn() throws Exception {
		system = new StandInSystem(new File("stubs/os400/system.properties"));
		system.start(0);
	}

	@AfterEach
	void stopStandIn() throws Exception {
		system.stop();
	}

	private static NodeConnection400 connection(String host, String password) {
		CDNodeAttributes attrs = new CDNodeAttributes();
		attrs.setServiceId("CD400");
		attrs.setHostName(host);
		attrs.setUserId("CDADMIN");
		attrs.setPassword(password.toCharArray());
		attrs.setDbLibrary("CDLIB");
		return new NodeConnection400(attrs);
	}

	@Test
	void unreachableSystemIsANodeErrorAndARefusedSignOnAFailedLogin() {
		NodeServiceException down = assertThrows(NodeServiceException.class, () -> connection("cd400.invalid", "secret").signOn(false));
		assertTrue(down.getCause() instanceof UnknownHostException, String.valueOf(down.getCause()));

		FailedLoginException refused = assertThrows(FailedLoginException.class, () -> connection("cd400.invalid", "").signOn(false));
		assertTrue(refused.getCause() instanceof AS400SecurityException, String.valueOf(refused.getCause()));

		FailedLoginException wrong = assertThrows(FailedLoginException.class, () -> connection("localhost:" + system.getPort(), "wrong").signOn(false));
		assertTrue(wrong.getCause().getMessage().contains("CPF22E2"), wrong.getCause().getMessage());
	}

	@Test
	void signsOnWithTheNodeNameVersionAndOffsetOfTheSystem() throws Exception {
		NodeConnection400 node = connection("localhost:" + system.getPort(), "cdadmin1");
		assertTrue(node.signOn(false));
		assertEquals("CD400NODE", node.getNodeName());
		assertEquals("3800 PTF 0100", node.getNodeVersion());
		assertEquals(19800, node.getNodeAttributes().getUtcDeltaSeconds());
		assertEquals("127.0.0.1", node.getDtfAddress());
		// signed on, the next call only checks that C:D is up
		assertTrue(!node.signOn(false));
	}

	@Test
	void readsTheProcessQueueAndTheStatisticsOfTheFilesMembers() throws Exception {
		NodeConnection400 node = connection("localhost:" + system.getPort(), "cdadmin1");
		node.signOn(false);
		List<String> processes = new ArrayList<String>();
		for (Results r = node.selectProcess(); r.hasNext();) {
			CDProcess p = (CDProcess) r.next();
			processes.add(p.getProcessName() + " " + p.getQueue());
		}
		assertEquals(List.of("ORDERS EXEC", "BILLING WAIT"), processes);

		// from the second member on, of the three record types asked for
		List<String> records = new ArrayList<String>();
		Results stats = node.selectStatistics(new SimpleDateFormat("yyyyMMdd").parse("20261215"), null, 0, "'SMPST','SMPTM','SMSTTM'");
		while (stats.hasNext()) {
			CDStatistic s = (CDStatistic) stats.next();
			records.add(s.getProcessName() + " " + s.getRecId() + " " + s.getMsgId());
		}
		assertEquals(List.of("NIGHTLY SMPST ", "NIGHTLY SMSTTM SCPA008I", "NIGHTLY SMPTM SVTM100I"), records);
	}

	@Test
	void statisticsFailOnTheConnectionThatARestartOfTheSystemClosed() throws Exception {
		NodeConnection400 node = connection("localhost:" + system.getPort(), "cdadmin1");
		node.signOn(false);
		int port = system.getPort();
		system.stop();
		system.start(port);
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertThrows(SQLException.class, () -> node.selectStatistics(null, null, 0, null)));
	}

	@Test
	void aProcessEndStartedItsElapsedSecondsBeforeItsTimeStamp() {
		Statistic end = new Statistic();
		end.setRecordType("SMPTM");
		end.setTimeStamp("20261215020002");
		// submitter flag and name, elapsed seconds, condition code, message id
		end.setStatisticData("YCDADMIN   00012000000008SVTM100I");
		assertEquals("20261215 015802000", end.getStartDateTime());
	}

	@Test
	void theStopCommandEndsConnectDirectAndTheNodeIsDown() throws Exception {
		NodeConnection400 node = connection("localhost:" + system.getPort(), "cdadmin1");
		node.signOn(false);
		assertEquals("CPC1221", node.runAS400Command("SBMJOB CMD(ENDCD LIBRARY(*PRDLIB) OPTION(*IMMED)) JOB(ENDCD) JOBD(CDJOBD) JOBQ(CDJOBQ) USER(CDADMIN)")[0].getID());
		assertThrows(NodeServiceException.class, () -> node.signOn(false));

		system.stop();
		NodeServiceException down = assertThrows(NodeServiceException.class, () -> connection("localhost:" + system.getPort(), "cdadmin1").signOn(false));
		assertTrue(down.getCause() instanceof ConnectException, String.valueOf(down.getCause()));
	}
}
