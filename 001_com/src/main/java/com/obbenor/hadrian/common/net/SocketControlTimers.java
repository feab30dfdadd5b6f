package com.obbenor.hadrian.common.net;

import java.util.Timer;

/**
 * Provide access to the timers for session checks and service inactivity.
 *
 */
public interface SocketControlTimers {

    /**
     * Get the timer instance for checking SSL handshake timeouts.
     * @return the Timer for SSL
     */
    Timer getSslHandshakeTimer();

    /**
     * Get the timer instance for checking session idle timeouts.
     * @return the Timer for Session Idle
     */
    Timer getSessionIdleTimer();
}
