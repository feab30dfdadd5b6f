// Stand-in for the Certicom SSL API (com.certicom.net.ssl), which no registry serves: the
// application's check of a peer's certificate chain. The context calls it after the JDK's PKIX
// validation against the loaded trusted roots; validateErr is 0 when that validation passed.
package com.certicom.net.ssl;

import java.security.cert.X509Certificate;

public interface TrustManager {

    boolean certificateCallback(X509Certificate[] chain, int validateErr, Object certificateCallbackRef);

}
