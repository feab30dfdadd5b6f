package com.obbenor.hadrian.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Cli: passphrase port, log on and request files, against the stand-in server. */
class CliTest {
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

	private String[] cli(String input, String passphrase, String user, String password) throws Exception {
		return EaHome.run(dir.resolve("bin"), input, "com.obbenor.hadrian.client.Cli", "-h", "127.0.0.1", "-p",
				String.valueOf(ea.port), "-b", String.valueOf(ea.passphrasePort), "-k", passphrase, "-u", user, "-c",
				password, "-d", dir.toString());
	}

	@Test
	void logsOnAndAnswersTheRequestsOfItsFiles() throws Exception {
		Files.write(dir.resolve("users.xml"), ("<idmbDoc version=\"1.1\"><haasConfigRequest><operation>list</operation>"
				+ "<haasUserDef name=\".*\"/></haasConfigRequest></idmbDoc>").getBytes(StandardCharsets.UTF_8));
		String[] r = cli("users\nquit\n", "changeit", "admin", "password");
		assertTrue(r[1].contains("<msgId>HAAS001I</msgId>"), r[1]);
		assertTrue(r[1].contains("<haasUserDef name=\"admin\"/>"), r[1]);
		assertTrue(r[1].contains("<msgId>CRUD020I</msgId>"), r[1]);
	}

	@Test
	void aMistypedCountAndTheEndOfPipedInputLeaveTheSessionWhole() throws Exception {
		Files.write(dir.resolve("users.xml"), ("<idmbDoc version=\"1.1\"><haasConfigRequest><operation>list</operation>"
				+ "<haasUserDef name=\".*\"/></haasConfigRequest></idmbDoc>").getBytes(StandardCharsets.UTF_8));
		String[] r = cli("users -i x -n 1\nusers\n", "changeit", "admin", "password");
		assertTrue(r[1].contains("...Invalid Cmd..."), r[1]);
		assertTrue(r[1].contains("<msgId>CRUD020I</msgId>"), r[1]);
		assertFalse(r[1].contains("CLI exception"), r[1]);
	}

	@Test
	void requestsOfAUserThatIsNotLoggedOnAreRefused() throws Exception {
		Files.write(dir.resolve("users.xml"), ("<idmbDoc version=\"1.1\"><haasConfigRequest><operation>list</operation>"
				+ "<haasUserDef name=\".*\"/></haasConfigRequest></idmbDoc>").getBytes(StandardCharsets.UTF_8));
		String[] r = cli("users\nquit\n", "changeit", "admin", "wrong");
		assertTrue(r[1].contains("<msgId>HAAS002E</msgId>"), r[1]);
		assertTrue(r[1].contains("<msgId>HAAS005E</msgId>"), r[1]);
	}

	@Test
	void aBadPassphraseEndsTheCli() throws Exception {
		String[] r = cli("quit\n", "wrong", "admin", "password");
		assertEquals("1", r[0], r[1]);
		assertTrue(r[1].contains("Bad passphrase. Quitting..."), r[1]);
	}
}
