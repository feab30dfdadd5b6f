// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.UpdateActionEnum: only the members that the callers use.
package com.cognos.developer.schemas.bibus._3;

public enum UpdateActionEnum {
	fail, replace
}
