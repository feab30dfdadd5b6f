package com.obbenor.hadrian.common.net;

import java.nio.channels.ByteChannel;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ChannelIoFactory implementation that provides plain ByteChannel sessions.
 * 
 *
 */
public class PlainChannelIOFactory implements ChannelIoFactory, SocketControlTimers {

    private Timer sessionIdleTimer = null;   

    public PlainChannelIOFactory() {
        // new Timer() starts a non-daemon thread, which keeps running until the timer is
        // cancelled.
        sessionIdleTimer = new Timer();
        // Purges cancelled tasks every 5000 ms, starting 5000 ms after construction.
        sessionIdleTimer.scheduleAtFixedRate(new TimerCleanupTask(sessionIdleTimer), 5000, 5000);
    }
    
    public ChannelIO getChannelIO(long sessionId, ByteChannel channel) {
        return new PlainChannelIO(channel);
    }

    /**
     * Timer for enforcement of SSL handshake takes no resources and is always null
     * for plain connections.
     */
    public Timer getSslHandshakeTimer() {
        // Callers must handle null.
        return null;
    }

    /**
     * Timer for tracking idle sessions. Cancelled tasks are purged from it every
     * 5 seconds.
     */
    public Timer getSessionIdleTimer() {
        return sessionIdleTimer;
    }
    
    /**
     * Automatically cleanup the timers, since they don't have constant schedule
     * tasks, but rather once-off cancellable timers.
     */
    private class TimerCleanupTask extends TimerTask {

        Timer timer;
        
        public TimerCleanupTask(Timer timer) {
            this.timer = timer;
        }

        /**
         * Cancelled one-shot tasks stay queued until their due time, so purging keeps the queue
         * from growing.
         */
        public void run() {
            // regularly purge cancelled tasks so the timer queue doesn't keep growing
            timer.purge();
        }
    }
}
