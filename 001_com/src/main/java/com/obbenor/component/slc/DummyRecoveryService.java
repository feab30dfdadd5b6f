package com.obbenor.component.slc;

import com.obbenor.component.slc.monitor.SlcMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The RecoveryService of an engine that keeps no monitor state: nothing is stored, so a restarted
 * engine starts its monitors afresh. Engines with a store set their own service.
 */
public class DummyRecoveryService implements RecoveryService {

	public void persistMonitor(SlcMonitor monitor) {
	}

	public void updateMonitor(SlcMonitor monitor) {
	}

	public void deleteRecoveryInfo(SlcMonitor monitor) {
	}

	public int deleteOldRecoveryInfo(long rangeStart) {
		return 0;
	}

	public void logAllRecoveryInfo() {
	}

	public List<SlcRecoveryBean> logOldRecoveryInfo(long rangeStart) {
		return new ArrayList<SlcRecoveryBean>();
	}

	public void initializeCrashedMonitorsInfo(long rangeStart) {
	}

	public RecoveryInformation getEarliestRecoveryInfo(SlcMonitor monitor) {
		return null;
	}

	public List getAllRecoveryInfo(SlcMonitor monitor) {
		return new ArrayList();
	}
}
