package com.obbenor.hadrian.common.net;

import com.obbenor.component.common.logging.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.util.TimerTask;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;

/**
 * Wraps a ByteChannel in TLS through an SSLEngine. The handshake must complete through ready()
 * before read() or write() is allowed. Plaintext not yet delivered is held in appByteBufIn, and
 * ciphertext not yet sent is held in netByteBufOut.
 */
public class SSLChannelIO extends PlainChannelIO {
    private static Logger log = Logger.Factory.getLogger(SSLChannelIO.class);

    private SSLEngine sslEngine;
    private ByteBuffer appByteBufIn;
    private int appBBSize;
    private ByteBuffer netByteBufIn;
    private ByteBuffer netByteBufOut;
    private static ByteBuffer emptyBB = ByteBuffer.allocate(0);

    private volatile SSLEngineResult.HandshakeStatus hsStatus;
    private volatile boolean hsComplete;
    private volatile boolean shutdown = false;
    private long sessionId;
    private volatile Exception hsException;

    private TimerTask sslHandshakeTimerTask; // cancelled once the handshake completes or the channel shuts down

    public SSLChannelIO(long sessionId, ByteChannel sc, SSLEngine sslEngine) {
        super(sc);
        this.sessionId = sessionId;
        this.sslEngine = sslEngine;
        // The handshake begins by reading the peer's first handshake message.
        hsStatus = SSLEngineResult.HandshakeStatus.NEED_UNWRAP;
        hsComplete = false;

        int netBBSize = sslEngine.getSession().getPacketBufferSize();
        netByteBufIn = ByteBuffer.allocate(netBBSize);
        netByteBufOut = ByteBuffer.allocate(netBBSize);
        // An empty limit means there is no pending ciphertext, so flush() and flushHandshakeData()
        // have nothing to send at first.
        netByteBufOut.position(0);
        netByteBufOut.limit(0);

        appBBSize = sslEngine.getSession().getApplicationBufferSize();
        int size;
        // Headroom over one record, for example 1000 gives 1500. Reads grow it further through
        // resizeAppInBuf.
        size = (int) (appBBSize * 1.5);
        appByteBufIn = ByteBuffer.allocate(size);
        appByteBufIn.clear();
    }

    /**
     * Keeps room for at least one full unwrapped record before each unwrap.
     */
    protected void resizeAppInBuf() {
        resizeAppInBuf(appBBSize);
    }

    /**
     * Sends all the data present in the buffer over the network.
     * If the send did not complete in this call, the IOController
     * is asked to put up a write interest in the SelectionKey.
     * After the write interest is triggered by the outer framework,
     * this method is invoked again to continue the network send.
     * 
     * @param bb
     *            The buffer from which data needs to be sent over the
     *            network
     * @return true if the send completed in this call, false otherwise.
     */
    private boolean networkSend(ByteBuffer bb) throws IOException {
        boolean done = tryFlush(bb);

        if (!done) {
            ioController.turnOnWriteInterest();
        }

        return done;
    }

    private boolean tryFlush(ByteBuffer bb) throws IOException {
        int n = super.write(bb);

        if (log.isTrace()) {
            log.trace("Session: " + sessionId + " - Num bytes written to channel: " + n);
        }

        return !(bb.hasRemaining());
    }

    /**
     * Continue the underlying SSL handshake. On failure the exception is
     * recorded and the channel is shut down.
     *
     * @return true if handshake has completed, false otherwise.
     * @throws Exception
     */
    private boolean continueHandshake() throws Exception {
        // A failed handshake is never retried. Later calls return false without touching the
        // engine.
        if (hsException != null) {
            return false;
        }

        if (hsComplete) {
            return true;
        }
        try {
            if (hsStatus == SSLEngineResult.HandshakeStatus.NEED_UNWRAP) {
                // One read is done before unwrapping. More data comes through read interest on
                // BUFFER_UNDERFLOW.
                if (channel.read(netByteBufIn) == -1) {
                    sslEngine.closeInbound();
                    throw new IllegalStateException("Handshake Failure. Unexpected EOF");
                }

                // Several handshake messages may arrive in one read, so this keeps unwrapping
                // until the engine wants something else.
                while (hsStatus == SSLEngineResult.HandshakeStatus.NEED_UNWRAP) {
                    netByteBufIn.flip(); // Prepare for read ops
                    SSLEngineResult result = sslEngine.unwrap(netByteBufIn, appByteBufIn);
                    netByteBufIn.compact(); // Network data has been unwrapped. Networks data not needed anymore
                    hsStatus = result.getHandshakeStatus();

                    if (result.getStatus() == SSLEngineResult.Status.OK) {
                        switch (hsStatus) {
                        case NOT_HANDSHAKING:
                            throw new IllegalStateException("Not handshaking during initial handshake!");
                        case NEED_TASK:
                            hsStatus = doTasks();
                            continue;
                        case FINISHED:
                            handshakeOver();
                            return true;
                        default:
                            break;
                        }
                    } else if (result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW) {
                        /*
                         * Need more data from the network. Let us turn on
                         * the read interest flag.
                         */
                        ioController.turnOnReadInterest(null);
                        return false;
                    } else {
                        throw new IllegalStateException("Received " + result.getStatus() + "during handshake unwrap");
                    }
                }
            }

            // Wraps an empty source so the engine emits only handshake bytes. They are sent by
            // flushHandshakeData on the next ready() call, after write interest fires.
            if (hsStatus == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                netByteBufOut.clear();

                SSLEngineResult result = sslEngine.wrap(emptyBB, netByteBufOut);
                netByteBufOut.flip();
                hsStatus = result.getHandshakeStatus();

                if (result.getStatus() == SSLEngineResult.Status.OK) {
                    if (hsStatus == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                        hsStatus = doTasks();
                    }

                    ioController.turnOnWriteInterest();
                    return false;
                } else {
                    throw new IllegalStateException("Received: " + result.getStatus() + " - during initial handshaking");
                }
            }

            // Only NEED_UNWRAP or NEED_WRAP is a legal way to leave without finishing. Any other
            // status throws here.
            validateState();

            return hsComplete;
        } catch (IOException e) {
            hsException = e;
            shutdown();
            throw e;
        } catch (RuntimeException e) {
            hsException = e;
            shutdown();
            throw e;
        }
    }

    /**
     * Flush out handshake data.
     * 
     * Return value:
     * true implies that there is handshake data present in the
     * netByteBufOut buffer. It will now try to flush as much
     * of this data as possible. Also, if there is remaining
     * data to be flushed, interest flags will be turned on in
     * this method.
     * false implies that there is no handshake data present in
     * the netByteBufOut buffer. Attempt to do handshake needs
     * to be made with the underlying SSLEngine via
     * continueHandshake() method call.
     * 
     * @return true implies that handshake data has been found and
     *         flush was attempted. false implies that no handshake
     *         data was found.
     */
    private boolean flushHandshakeData() throws IOException {
        // Pending handshake bytes must go out before the engine is advanced. If they are only
        // partly sent, true is returned and write interest is already on.
        if (netByteBufOut.hasRemaining()) {
            if (!networkSend(netByteBufOut)) {
                return true;
            }

            switch (hsStatus) {
            // Falls through, so read interest is also turned on after the handshake finishes.
            case FINISHED:
                handshakeOver();
            case NEED_UNWRAP:
                ioController.turnOnReadInterest(null);
                break;
            case NEED_WRAP:
                ioController.turnOnWriteInterest();
                break;
            default:
                break;
            }

            return true;
        }

        return false;
    }

    private void validateState() {
        if (hsStatus == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING || hsStatus == SSLEngineResult.HandshakeStatus.NEED_TASK || hsStatus == SSLEngineResult.HandshakeStatus.FINISHED) {
            throw new RuntimeException("Invalid Handshaking State" + hsStatus);
        }
    }

    private SSLEngineResult.HandshakeStatus doTasks() {
        Runnable runnable;
        while ((runnable = sslEngine.getDelegatedTask()) != null) {
            runnable.run();
        }

        return sslEngine.getHandshakeStatus();
    }

    public void handshakeOver() {
        hsComplete = true;
        // A zero limit leaves no readable plaintext, so the first read(dst) goes to the network.
        appByteBufIn.clear();
        appByteBufIn.limit(0);
        if (log.isDebug()) {
            log.debug("Session: " + sessionId + " - Handshake done. Negotiated Params: " + sslEngine.getSession().getProtocol() + "; " + sslEngine.getSession().getCipherSuite());
        }
        cancelTimerTask(); // timer task cancellation call
    }

    private synchronized void cancelTimerTask() {
        if (sslHandshakeTimerTask != null) {
            log.trace("Cancelling SSLHandshakeTimerTask");
            sslHandshakeTimerTask.cancel();
            sslHandshakeTimerTask = null;
            log.trace("SSLHandshakeTimerTask cancelled");
        }
    }

    /**
     * Appends unwrapped plaintext to appByteBufIn, which must be in write mode. Returns the bytes
     * added, 0 on close_notify, or -1 on end of stream.
     */
    private int read() throws IOException {
        /*
         * Read from the network first, then unwrap whatever is present
         * in the netByteBufIn buffer.
         */
        int pos = appByteBufIn.position();
        int n = channel.read(netByteBufIn);
        if (n == -1) {
            sslEngine.closeInbound();
            return -1;
        }

        if (log.isTrace()) {
            log.trace("Session: " + sessionId + " - Num bytes read from channel: " + n);
        }

        SSLEngineResult.Status status;
        SSLEngineResult result;
        do {
            // Ensures there is space for another record before each unwrap. On growth, existing
            // plaintext is kept at the same position.
            resizeAppInBuf();
            netByteBufIn.flip(); // flip network buffer for unwrap call
            result = sslEngine.unwrap(netByteBufIn, appByteBufIn);
            netByteBufIn.compact(); // Network data has been unwrapped. Networks data not needed anymore
            status = result.getStatus();

            switch (status) {
            case BUFFER_UNDERFLOW:
                if (log.isTrace()) {
                    log.trace("Session: " + sessionId + " - SSLEngine buffer underflow during unwrap");
                }
                break;
            case OK:
                break;
            case CLOSED:
                shutdown();
                return 0;
            default:
                throw new IllegalStateException("sslEngine error during data read: " + status);
            }

            // After the initial handshake, any handshake activity shuts the channel down and fails
            // the read.
            if (result.getHandshakeStatus() != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
                try {
                    shutdown();
                } catch (Exception ignored) {
                }

                throw new IllegalStateException("TLS re-negotiation not allowed. Connection closed.");
            }
        } while (netByteBufIn.position() != 0 && status != SSLEngineResult.Status.BUFFER_UNDERFLOW);
        int rb = appByteBufIn.position() - pos;
        return rb;
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        // Between calls appByteBufIn is in read mode: position to limit holds plaintext not yet
        // delivered.
        if (!hsComplete) {
            throw new IllegalStateException("Read attempt before handshake.");
        }

        int required = dst.remaining();
        int remaining = appByteBufIn.remaining();

        if (log.isTrace()) {
            log.trace("Session: " + sessionId + " - Read Request for Num Bytes: " + required);
        }

        if (remaining >= required) {
            log.trace("Session: " + sessionId + " - We are able to satisfy read request for " + required + " bytes from previous network read/unwrap");
            // appByteBufIn always comes from ByteBuffer.allocate, so array index equals buffer
            // position.
            dst.put(appByteBufIn.array(), appByteBufIn.position(), required);
            appByteBufIn.position(appByteBufIn.position() + required);
            return required;
        }

        if (remaining > 0) {
            log.trace("Session: " + sessionId + " - We have some data from previous network read/unwrap, " + "but we need to get some more.");
            // Moves the leftover bytes to the front and switches to write mode, so read() appends
            // after them.
            appByteBufIn.compact();
        } else {
            log.trace("Session: " + sessionId + " - Clearing drained buffer before reading");
            appByteBufIn.clear();
        }

        log.trace("Session: " + sessionId + " - Doing network read/unwrap...");

        int n = read();

        if (n == -1) {
            throw new EOFException("No data available on socket");
        }
        if (log.isTrace()) {
            log.trace("Session: " + sessionId + " - Network read/unwrap done. Num (plaintext) bytes read: " + n);
        }

        appByteBufIn.flip();

        int numAvailableBytes = n + remaining;
        // Example: 3 leftover bytes, 10 unwrapped, 8 required copies 8 and leaves 5 for the next
        // call.
        int numBytes = (numAvailableBytes > required) ? required : numAvailableBytes;

        if (numBytes != 0) {
            if (log.isTrace()) {
                log.trace("Session: " + sessionId + " - Copying " + numBytes + " bytes into read buffer");
            }

            // Limits the slice to numBytes, then restores the limit so the rest stays readable.
            int savedLimit = appByteBufIn.limit();
            appByteBufIn.limit(appByteBufIn.position() + numBytes);
            dst.put(appByteBufIn.slice());
            appByteBufIn.position(appByteBufIn.limit());
            appByteBufIn.limit(savedLimit);
        }

        return numBytes;
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        if (!hsComplete) {
            throw new IllegalStateException("Write attempt before handshake.");
        }

        int retValue = 0;

        if (netByteBufOut.hasRemaining()) {
            // Earlier ciphertext must be fully sent before more is wrapped. Returning 0 tells the
            // caller nothing was consumed, and it should retry after write interest fires.
            if (!(networkSend(netByteBufOut))) {
                return 0;
            }
        }

        netByteBufOut.clear();

        // Returns plaintext bytes consumed, not bytes sent. Ciphertext left unsent goes out
        // through flush() or the next write.
        SSLEngineResult result = sslEngine.wrap(src, netByteBufOut);
        retValue = result.bytesConsumed();
        netByteBufOut.flip();
        if (result.getStatus() != SSLEngineResult.Status.OK) {
            throw new IllegalStateException("sslEngine error during data write: " + result.getStatus());
        }

        if (netByteBufOut.hasRemaining()) {
            networkSend(netByteBufOut);
        }

        return retValue;
    }

    /**
     * Close `out` and try to send the buffered data to the client.
     */
    public void shutdown() throws IOException {
        // closeOutbound is called only once. Later calls only re-flush the closing messages.
        if (!shutdown) {
            sslEngine.closeOutbound();
            shutdown = true;
        }

        cancelTimerTask(); // timer task cancellation call

        // Ciphertext still pending from earlier writes goes out before the closing messages.
        shutdownFlush();

        SSLEngineResult result;
        // Wraps until the engine needs no more wrap, so every closing message is produced. Any
        // status other than CLOSED throws.
        do {
            netByteBufOut.clear();
            result = sslEngine.wrap(emptyBB, netByteBufOut);
            if (result.getStatus() != SSLEngineResult.Status.CLOSED) {
                throw new IllegalStateException("Improper close state");
            }
            netByteBufOut.flip();
            shutdownFlush();
        } while (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP);
    }

    /**
     * Blocks until all of netByteBufOut is sent. After ten attempts, each further pass sleeps 2000
     * ms.
     */
    private void shutdownFlush() throws IOException {
        int counter = 0;

        while (netByteBufOut.hasRemaining()) {
            tryFlush(netByteBufOut);

            if (++counter > 10) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    log.error(e);
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Interrupted while flushing shutdown data");
                }
            }
        }
    }

    /**
     * Doubles the capacity while free space is below the given amount, for example 1500 to 3000.
     * Expects write mode and keeps the position at the end of the data.
     */
    protected void resizeAppInBuf(int remaining) {
        if (appByteBufIn.remaining() < remaining) {
            ByteBuffer bb = ByteBuffer.allocate(appByteBufIn.capacity() * 2);
            appByteBufIn.flip();
            bb.put(appByteBufIn);
            appByteBufIn = bb;
        }
    }

    @Override
    public boolean flush() throws IOException {

        if (netByteBufOut.hasRemaining()) {
            return networkSend(netByteBufOut);
        } else {
            return true;
        }
    }

    @Override
    public synchronized boolean ready() throws Exception {

        if (!hsComplete) {
            if (flushHandshakeData()) {
                return hsComplete;
            }

            continueHandshake();
        }

        return hsComplete;
    }

    public TimerTask getSslHandshakeTimerTask() {
        return sslHandshakeTimerTask;
    }

    public void setSslHandshakeTimerTask(TimerTask sslHandshakeTimerTask) {
        this.sslHandshakeTimerTask = sslHandshakeTimerTask;
    }

}
