// Stand-in for the IBM Cognos SDK type com.cognos.CAM_AAA.authentication.INamespaceTrustedSignonProvider (the authentication provider interface that a Cognos
// server hands to its plug-ins): only the members that the callers use.
package com.cognos.CAM_AAA.authentication;

public interface INamespaceTrustedSignonProvider {
	void init(INamespaceConfiguration theNamespaceConfiguration) throws UnrecoverableException;

	void processLogonRequest(ITrustedSignonRequest theRequest) throws UserRecoverableException, SystemRecoverableException, UnrecoverableException;
}
