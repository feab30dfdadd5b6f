package com.obbenor.component.slc;

/**
 * What a RecoveryService keeps of a monitor so that it can be rebuilt after a restart; the
 * engine's form of it is SlcRecoveryBean.
 */
public interface RecoveryInformation {
}
