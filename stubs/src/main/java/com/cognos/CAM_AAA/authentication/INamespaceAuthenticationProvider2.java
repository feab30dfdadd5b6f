// Stand-in for the IBM Cognos SDK type com.cognos.CAM_AAA.authentication.INamespaceAuthenticationProvider2 (the authentication provider interface that a Cognos
// server hands to its plug-ins): only the members that the callers use.
package com.cognos.CAM_AAA.authentication;

public interface INamespaceAuthenticationProvider2 {
	void init(INamespaceConfiguration theNamespaceConfiguration) throws UnrecoverableException;

	IVisa logon(IBiBusHeader2 theAuthRequest) throws UserRecoverableException, SystemRecoverableException, UnrecoverableException;

	void logoff(IVisa theVisa, IBiBusHeader theAuthRequest);

	IQueryResult search(IVisa theVisa, IQuery theQuery) throws UnrecoverableException;
}
