package com.obbenor.hadrian.common.net;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509KeyManager;

/**
 * Key manager that presents the configured client or server alias, when one is set, instead of
 * letting the stock key manager choose a certificate. Everything else is delegated.
 */
public class HadrianKeyManager extends X509ExtendedKeyManager {

    private final X509KeyManager km;
    private final String clientAlias;
    private final String serverAlias;

    public HadrianKeyManager(KeyManager km, String clientAlias, String serverAlias) {
        this.km = (X509KeyManager) km;
        this.clientAlias = blankToNull(clientAlias);
        this.serverAlias = blankToNull(serverAlias);
    }

    private static String blankToNull(String alias) {
        return (alias == null || alias.trim().length() == 0) ? null : alias;
    }

    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return clientAlias != null ? clientAlias : km.chooseClientAlias(keyType, issuers, socket);
    }

    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return serverAlias != null ? serverAlias : km.chooseServerAlias(keyType, issuers, socket);
    }

    public String chooseEngineClientAlias(String[] keyType, Principal[] issuers, SSLEngine engine) {
        if (clientAlias != null) {
            return clientAlias;
        }
        return km instanceof X509ExtendedKeyManager
                ? ((X509ExtendedKeyManager) km).chooseEngineClientAlias(keyType, issuers, engine) : null;
    }

    public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
        if (serverAlias != null) {
            return serverAlias;
        }
        return km instanceof X509ExtendedKeyManager
                ? ((X509ExtendedKeyManager) km).chooseEngineServerAlias(keyType, issuers, engine) : null;
    }

    public X509Certificate[] getCertificateChain(String alias) {
        return km.getCertificateChain(alias);
    }

    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return km.getClientAliases(keyType, issuers);
    }

    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return km.getServerAliases(keyType, issuers);
    }

    public PrivateKey getPrivateKey(String alias) {
        return km.getPrivateKey(alias);
    }
}
