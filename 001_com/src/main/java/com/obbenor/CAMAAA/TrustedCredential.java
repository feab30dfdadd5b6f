/*
 * Gives Credential the ITrustedCredential type without adding any state or behaviour.
 */
package com.obbenor.CAMAAA;

import com.cognos.CAM_AAA.authentication.ITrustedCredential;

public class TrustedCredential extends Credential implements ITrustedCredential {

}
