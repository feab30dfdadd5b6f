/*
 * Implemented by types that build an SlcRecoveryBean describing their state, possibly throwing
 * SlcException.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;

public interface SlcRecoverable {

    SlcRecoveryBean buildRecoveryBean() throws SlcException;
}
