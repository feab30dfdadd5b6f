package com.obbenor.component.slc;

import com.obbenor.component.slc.monitor.SlcMonitor;

import java.util.List;

/**
 * Keeps the state of running SLC monitors so that an engine restarted after a crash can take them
 * up again.
 */
public interface RecoveryService {

	/** Stores the state of a new monitor. */
	public void persistMonitor(SlcMonitor monitor) throws SlcException;

	/** Replaces the stored state of a monitor. */
	public void updateMonitor(SlcMonitor monitor) throws SlcException;

	/** Removes the stored state of a monitor that has ended. */
	public void deleteRecoveryInfo(SlcMonitor monitor) throws SlcException;

	/**
	 * Removes the stored states older than the given time.
	 *
	 * @return how many were removed
	 */
	public int deleteOldRecoveryInfo(long rangeStart) throws SlcException;

	/** Writes every stored state to the log. */
	public void logAllRecoveryInfo();

	/**
	 * Logs the stored states older than the given time.
	 *
	 * @return those states, never null
	 */
	public List<SlcRecoveryBean> logOldRecoveryInfo(long rangeStart);

	/** Reads the states of the monitors that were running when the engine stopped. */
	public void initializeCrashedMonitorsInfo(long rangeStart) throws SlcException;

	/**
	 * Takes the earliest state read by initializeCrashedMonitorsInfo for the monitor's key.
	 *
	 * @return that state, or null when none is left
	 */
	public RecoveryInformation getEarliestRecoveryInfo(SlcMonitor monitor) throws SlcException;

	/**
	 * @return all states read by initializeCrashedMonitorsInfo for the monitor's key
	 */
	public List getAllRecoveryInfo(SlcMonitor monitor) throws SlcException;
}
