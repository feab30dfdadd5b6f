// Stand-in for the IBM Cognos SDK type com.cognos.CAM_AAA.authentication.ITrustedSignonRequest (the authentication provider interface that a Cognos
// server hands to its plug-ins): only the members that the callers use.
package com.cognos.CAM_AAA.authentication;

public interface ITrustedSignonRequest {
	String[] getFormFieldValue(String name);
	void setNamespaceID(String namespaceID);
	void removeCredential(String name);
	void addCredential(String name, String value);
}
