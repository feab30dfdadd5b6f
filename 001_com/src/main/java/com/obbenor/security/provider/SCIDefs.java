package com.obbenor.security.provider;

/** Defaults of the security provider. */
public final class SCIDefs {

    /** The cipher that password-based encryption uses. */
    public static final String ALGORITHM = "DESede";

    private SCIDefs() {
    }

    public static String getAlgorithm() {
        return ALGORITHM;
    }
}
