package com.obbenor.security.ap;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class APKeyTest {

	@Test
	void aMadeUpKeyIsReadAndRefusedAndAMissingFileIsReported() {
		// its KEY and SIGNATURE lines are well formed, the signature is random numbers
		APException refused = assertThrows(APException.class,
				() -> new APKey("src/test/resources/security/ap/made-up-key.txt"));
		assertTrue(refused.getMessage().endsWith("Error 8"), refused.getMessage());

		APException missing = assertThrows(APException.class, () -> new APKey("no-such-key.txt"));
		assertTrue(missing.getMessage().contains("no-such-key.txt"), missing.getMessage());
	}
}
