package com.obbenor.hadrian.common.net;

/**
 * The SSL settings of a connection: protocol, cipher suites, key and trust stores and aliases.
 */
public class SslInfo implements java.io.Serializable {
	private String protocol;
	private String cipherSuites;
	private String keyManagerAlgorithm;
	private String trustManagerAlgorithm;
	private String keyStoreFile;
	private String keyStorePassword;
	private String keyStoreType;
	private String trustStoreFile;
	private String trustStorePassword;
	private String trustStoreType;
	private String clientAlias;
	private String serverAlias;
	/** Name and version stamp of a stored definition (such as a system SSL definition); not connection settings. */
	private String name;
	private Long verStamp;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getVerStamp() {
		return verStamp;
	}

	public void setVerStamp(Long verStamp) {
		this.verStamp = verStamp;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getCipherSuites() {
		return cipherSuites;
	}

	public void setCipherSuites(String cipherSuites) {
		this.cipherSuites = cipherSuites;
	}

	/** The suites as the comma-separated list that CIPHER_SUITES holds. */
	public void setCipherSuites(java.util.List<String> cipherSuites) {
		this.cipherSuites = String.join(",", cipherSuites);
	}

	public String getKeyManagerAlgorithm() {
		return keyManagerAlgorithm;
	}

	public void setKeyManagerAlgorithm(String keyManagerAlgorithm) {
		this.keyManagerAlgorithm = keyManagerAlgorithm;
	}

	public String getTrustManagerAlgorithm() {
		return trustManagerAlgorithm;
	}

	public void setTrustManagerAlgorithm(String trustManagerAlgorithm) {
		this.trustManagerAlgorithm = trustManagerAlgorithm;
	}

	public String getKeyStoreFile() {
		return keyStoreFile;
	}

	public void setKeyStoreFile(String keyStoreFile) {
		this.keyStoreFile = keyStoreFile;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

	public String getKeyStoreType() {
		return keyStoreType;
	}

	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}

	public String getTrustStoreFile() {
		return trustStoreFile;
	}

	public void setTrustStoreFile(String trustStoreFile) {
		this.trustStoreFile = trustStoreFile;
	}

	public String getTrustStorePassword() {
		return trustStorePassword;
	}

	public void setTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
	}

	public String getTrustStoreType() {
		return trustStoreType;
	}

	public void setTrustStoreType(String trustStoreType) {
		this.trustStoreType = trustStoreType;
	}

	public String getClientAlias() {
		return clientAlias;
	}

	public void setClientAlias(String clientAlias) {
		this.clientAlias = clientAlias;
	}

	public String getServerAlias() {
		return serverAlias;
	}

	public void setServerAlias(String serverAlias) {
		this.serverAlias = serverAlias;
	}

	/** The settings as the connection factories read them; unset ones are left out. */
	public java.util.Properties toProperties() {
		java.util.Properties p = new java.util.Properties();
		// SSL_TLS names IBM JSSE's context of every SSL and TLS version: the factory's default.
		put(p, "PROTOCOL", "SSL_TLS".equals(protocol) ? "default" : protocol);
		put(p, "CIPHER_SUITES", cipherSuites);
		put(p, "KEY_MANAGER_ALGORITHM", keyManagerAlgorithm);
		put(p, "TRUST_MANAGER_ALGORITHM", trustManagerAlgorithm);
		put(p, "KEY_STORE_FILE", keyStoreFile);
		put(p, "KEY_STORE_PASSWORD", keyStorePassword);
		put(p, "KEY_STORE_TYPE", keyStoreType);
		put(p, "TRUST_STORE_FILE", trustStoreFile);
		put(p, "TRUST_STORE_PASSWORD", trustStorePassword);
		put(p, "TRUST_STORE_TYPE", trustStoreType);
		put(p, "CLIENT_ALIAS", clientAlias);
		put(p, "SERVER_ALIAS", serverAlias);
		return p;
	}

	private static void put(java.util.Properties p, String key, String value) {
		if (value != null) {
			p.setProperty(key, value);
		}
	}

	/** The properties of SSL settings with nothing set: every factory default applies. */
	public static java.util.Properties getDefaultProperties() {
		return new SslInfo().toProperties();
	}
}
