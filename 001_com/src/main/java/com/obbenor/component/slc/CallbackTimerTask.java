package com.obbenor.component.slc;

import java.util.Date;
import java.util.TimerTask;

/**
 * A timer task that runs a callback at the time it was made for.
 */
public class CallbackTimerTask extends TimerTask {

	private final Date time;

	private final Runnable callback;

	public CallbackTimerTask(Date time, Runnable callback) {
		this.time = time;
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.run();
	}

	@Override
	public String toString() {
		return "CallbackTimerTask @ " + time;
	}
}
