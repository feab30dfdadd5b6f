/*
 * Stores one user's lock state: a failure count, the first failure date, a lockout date and a
 * Timer. Whether the user is locked depends only on the lockout date, and clear resets all four
 * fields.
 */
package com.obbenor.scc.agent.services.security;

import java.util.Date;
import java.util.Timer;

public class UserLockInfo {

	private String userId;
	private int failedCount;
	private Timer lockoutTimer;
	private Date firstFailDate;
	private Date lockoutDate;
	
	public UserLockInfo(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public int getFailedCount() {
		return failedCount;
	}

	public void setFailedCount(int count) {
		failedCount = count;
	}

	public void setLockoutTimer(Timer lockoutTimer) {
		this.lockoutTimer = lockoutTimer;
	}

	public Timer getLockoutTimer() {
		return lockoutTimer;
	}

	public void setFirstFailDate(Date firstFailDate) {
		this.firstFailDate = firstFailDate;
	}

	public Date getFirstFailDate() {
		return firstFailDate;
	}

	/**
	 * Passing null marks the user as unlocked.
	 */
	public void setUserLocked(Date lockoutDate) {
		this.lockoutDate = lockoutDate;
	}

	public Date getLockoutDate() {
		return lockoutDate;
	}

	/**
	 * The result is boxed but never null, because it comes from a comparison.
	 */
	public Boolean isUserLocked() {
		return lockoutDate != null;
	}
	
	/**
	 * Only drops the Timer reference and does not call cancel on it.
	 */
	public void clear() {
		setUserLocked(null);
		setFirstFailDate(null);
		setFailedCount(0);
		setLockoutTimer(null);
	}

}
