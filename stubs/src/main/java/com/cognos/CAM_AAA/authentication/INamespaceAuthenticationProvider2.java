// Stand-in for the IBM Cognos SDK type com.cognos.CAM_AAA.authentication.INamespaceAuthenticationProvider2: only the members the callers use.
package com.cognos.CAM_AAA.authentication;

public interface INamespaceAuthenticationProvider2 {
}
