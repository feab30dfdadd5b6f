package com.obbenor.hadrian.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import com.obbenor.hadrian.server.StandInServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Main (ping and shutdown) against the stand-in server, over its TLS accepter. */
class MainTest {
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

	@Test
	void pingReachesTheServerAndFailsOnceItIsStopped() throws Exception {
		String[] r = EaHome.run(dir.resolve("bin"), "", "com.obbenor.hadrian.client.Main", "cmd=ping");
		assertEquals("0", r[0], r[1]);
		ea.server.stop();
		r = EaHome.run(dir.resolve("bin"), "", "com.obbenor.hadrian.client.Main", "cmd=ping");
		assertEquals("1", r[0], r[1]);
		assertTrue(r[1].contains("Could not connect to SEAS"), r[1]);
	}

	@Test
	void shutdownWithAWrongAdminPasswordIsRefusedAndWithTheRightOneStopsTheServer() throws Exception {
		String[] r = EaHome.run(dir.resolve("bin"), "admin\nwrong\n", "com.obbenor.hadrian.client.Main", "cmd=shutdown",
				"passphrase=changeit");
		assertTrue(r[1].contains("HAAS002E: User admin could not be authenticated"), r[1]);

		r = EaHome.run(dir.resolve("bin"), "admin\npassword\n", "com.obbenor.hadrian.client.Main", "cmd=shutdown",
				"passphrase=changeit");
		assertTrue(r[1].contains("SEAS007I: The server is shutting down."), r[1]);
		r = EaHome.run(dir.resolve("bin"), "", "com.obbenor.hadrian.client.Main", "cmd=ping");
		assertEquals("1", r[0], r[1]);
	}

	@Test
	void theServerIsTrustedByTheTrustStoreSettingsNotByTheKeyStore() throws Exception {
		// the client's key store holds only another certificate; the trust store (defTrustStore.xml) holds the server's
		KeyStore other = KeyStore.getInstance("PKCS12");
		other.load(null, null);
		try (InputStream in = new FileInputStream("stubs/cedaemon/daemon-cert.pem")) {
			other.setCertificateEntry("other", CertificateFactory.getInstance("X.509").generateCertificate(in));
		}
		try (OutputStream out = Files.newOutputStream(dir.resolve("conf/system/other.p12"))) {
			other.store(out, "changeit".toCharArray());
		}
		Path sslInfo = dir.resolve("conf/system/defSslInfo.xml");
		Files.writeString(sslInfo, Files.readString(sslInfo).replace("ea.p12", "other.p12"));
		String[] r = EaHome.run(dir.resolve("bin"), "admin\npassword\n", "com.obbenor.hadrian.client.Main", "cmd=shutdown",
				"passphrase=changeit");
		assertTrue(r[1].contains("SEAS007I: The server is shutting down."), r[1]);
	}

	@Test
	void anAdminPasswordWithAnAmpersandLogsOnAndStopsTheServer() throws Exception {
		ea.server.stop();
		Path admin = dir.resolve("conf/haas/users/admin.xml");
		Files.write(admin, new String(Files.readAllBytes(admin), StandardCharsets.UTF_8)
				.replace("<password>password</password>", "<password>pass&amp;word</password>").getBytes(StandardCharsets.UTF_8));
		StandInServer server = new StandInServer(dir.resolve("conf").toFile(), ea.passphrasePort);
		server.start();
		try {
			String[] r = EaHome.run(dir.resolve("bin"), "admin\npass&word\n", "com.obbenor.hadrian.client.Main",
					"cmd=shutdown", "passphrase=changeit");
			assertTrue(r[1].contains("SEAS007I: The server is shutting down."), r[1]);
		} finally {
			server.stop();
		}
	}

	@Test
	void aWrongPassphraseIsReportedBeforeConnecting() throws Exception {
		String[] r = EaHome.run(dir.resolve("bin"), "", "com.obbenor.hadrian.client.Main", "cmd=shutdown",
				"passphrase=wrong");
		assertEquals("1", r[0], r[1]);
		assertTrue(r[1].contains("***Incorrect passphrase."), r[1]);
	}
}
