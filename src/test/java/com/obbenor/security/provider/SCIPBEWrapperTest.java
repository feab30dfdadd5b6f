package com.obbenor.security.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The pass-phrase encryption that RootPassMgr keeps the root pass phrase with. */
class SCIPBEWrapperTest {

    @Test
    void decryptsWithTheKeyItWasEncryptedWithAndRejectsAnother() throws Exception {
        byte[] secret = "root pass phrase".getBytes("UTF-8");
        byte[] encrypted = new SCIPBEWrapper().encrypt("user key".getBytes("UTF-8"), secret);

        assertArrayEquals(secret, new SCIPBEWrapper(encrypted).decrypt("user key".getBytes("UTF-8")));
        assertThrows(Exception.class, () -> new SCIPBEWrapper(encrypted).decrypt("other key".getBytes("UTF-8")));
    }
}
