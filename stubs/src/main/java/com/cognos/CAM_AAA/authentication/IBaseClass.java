// Stand-in for the IBM Cognos SDK type com.cognos.CAM_AAA.authentication.IBaseClass (the authentication provider interface that a Cognos
// server hands to its plug-ins): only the members that the callers use.
package com.cognos.CAM_AAA.authentication;

public interface IBaseClass {
	String getObjectID();
}
