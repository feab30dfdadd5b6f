// Stand-in for the Certicom ECC provider (served by no registry): a JCA provider named "Certicom"
// whose ECDSA signature and key factory are Bouncy Castle's, so a key is verified for real.
package com.certicom.ecc.jcae;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class Certicom extends Provider {
    private static final long serialVersionUID = 1L;

    public Certicom() {
        super("Certicom", "1.0", "ECDSA through Bouncy Castle");
        Provider bc = new BouncyCastleProvider();
        for (String type : new String[] {"Signature", "KeyFactory"}) {
            put(type + ".ECDSA", bc.getService(type, "ECDSA").getClassName());
        }
    }
}
