/*
 * Builds server-side SSL channel wrappers for sessions and owns two timers that callers fetch
 * through the getters. Each getChannelIO call creates a fresh SSLEngine from the secure factory's
 * context, restricts it to the factory's chosen protocols, sets it to server mode requiring client
 * certificates, and wraps the channel in an SSLChannelIO. Both timers run a cleanup task that
 * purges cancelled tasks every five seconds.
 */
package com.obbenor.hadrian.common.net;

import com.obbenor.component.common.logging.Logger;

import java.io.IOException;
import java.nio.channels.ByteChannel;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public class SecureChannelIOFactory implements ChannelIoFactory, SocketControlTimers {
    private static Logger log = Logger.Factory.getLogger(SecureChannelIOFactory.class);
    private SecureConnectionFactory secureFactory;
    private Timer sslHandshakeTimer = null; // timer for SSL handshake tasks
    private Timer sessionIdleTimer = null; // timer for session idle checks

    public SecureChannelIOFactory(SecureConnectionFactory secureFactory) {
        this.secureFactory = secureFactory;
        this.sslHandshakeTimer = new Timer();
        this.sessionIdleTimer = new Timer();
        // First purge after 5000 ms, then every 5000 ms, so cancelled tasks do not linger in each
        // timer's queue until their scheduled time.
        this.sslHandshakeTimer.scheduleAtFixedRate(new TimerCleanupTask(sslHandshakeTimer), 5000, 5000);
        this.sessionIdleTimer.scheduleAtFixedRate(new TimerCleanupTask(sessionIdleTimer), 5000, 5000);
    }

    public ChannelIO getChannelIO(long sessionId, ByteChannel channel) throws IOException {
        SSLContext sslContext = secureFactory.getSSLContext();
        // A new engine per call keeps each session's handshake and cipher state separate.
        SSLEngine sslEngine = sslContext.createSSLEngine();
        initEngine(sslEngine);
        return new SSLChannelIO(sessionId, channel, sslEngine);
    }

    private void initEngine(SSLEngine sslEngine) {
        String protocols[] = secureFactory.getProtocolsToBeSupported(sslEngine);
        sslEngine.setEnabledProtocols(protocols);
        if (log.isDebug()) {
            log.debug("Enabled Protocols: " + SecureConnectionFactory.sa2s(sslEngine.getEnabledProtocols()));
        }
        // Read only for trace logging; cipher suites stay at the engine's defaults.
        String enabledCipherSuites[] = sslEngine.getEnabledCipherSuites();
        if (log.isTrace()) {
            log.trace("Enabled CipherSuites: " + SecureConnectionFactory.sa2s(enabledCipherSuites));
        }
        sslEngine.setUseClientMode(false);
        // Server mode with client authentication required: a peer that sends no certificate fails
        // the handshake.
        sslEngine.setNeedClientAuth(true);
    }

    public Timer getSslHandshakeTimer() {
        return sslHandshakeTimer;
    }

    public Timer getSessionIdleTimer() {
        return sessionIdleTimer;
    }

    /**
     * <code>TimerTask</code> implementation to periodically remove
     * cancelled tasks from a <code>Timer</code>'s internal queue.
     */
    private class TimerCleanupTask extends TimerTask {
        Timer timer;

        public TimerCleanupTask(Timer timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            timer.purge();
        }
    }
}
