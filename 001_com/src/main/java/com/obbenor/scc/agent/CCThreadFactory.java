package com.obbenor.scc.agent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the engine's worker threads, named after the pool that owns them ("name-thread-N"), as daemon
 * threads so that a pool left running does not keep the engine from stopping.
 */
public class CCThreadFactory implements ThreadFactory {

	private final String name;
	private final AtomicInteger count = new AtomicInteger();

	public CCThreadFactory(String name) {
		this.name = name;
	}

	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, name + "-thread-" + count.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
