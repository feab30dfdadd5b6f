package com.obbenor.scc.agent.install;

import com.obbenor.scc.agent.services.security.RootPassMgr;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The engine's user key prompt hands the key to the engine's start through the temporary file of the configuration folder. */
class EpUserKeySetterTest {

	@TempDir
	static Path conf;

	@Test
	void theKeyEnteredAtThePromptReachesTheStartWithoutStandingInClearOnDisk() throws Exception {
		System.setProperty("CONFIG_DIR", conf.toString());
		InstallationInfo.setDone(InstallationInfo.USER_KEY_INSTALLED);
		RootPassMgr rootPassMgr = RootPassMgr.getInstance();
		rootPassMgr.storeUserKeyDigest(rootPassMgr.getUserKeyDigest("myUserKey1", false));

		InputStream stdin = System.in;
		try {
			System.setIn(new ByteArrayInputStream("myUserKey1\n".getBytes()));
			new EpUserKeySetter().readFromConsoleAndSaveToFile();
		} finally {
			System.setIn(stdin);
		}
		File tempFile = EpUserKeySetter.getTempUserKeyEncFile();
		assertTrue(tempFile.exists());
		assertFalse(new String(Files.readAllBytes(tempFile.toPath())).contains("myUserKey1"));

		EpUserKeySetter.readFromFileAndSetSysProperty();
		assertEquals("myUserKey1", System.getProperty("root.pass.user.key"));
		assertFalse(tempFile.exists());
	}
}
