// Stand-in for the IBM Cognos SDK type com.cognos.CAM_AAA.authentication.IBiBusHeader2: only the members the callers use.
package com.cognos.CAM_AAA.authentication;

public interface IBiBusHeader2 {
}
