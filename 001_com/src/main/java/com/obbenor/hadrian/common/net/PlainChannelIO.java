/*
 * Passes reads and writes straight through to the wrapped ByteChannel without buffering, so flush
 * and ready always report done, and end of stream is turned into an exception rather than a return
 * value.
 */
package com.obbenor.hadrian.common.net;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

/**
 * ChannelIO implementation using ByteChannel
 *
 */
 public class PlainChannelIO implements ChannelIO {

    protected ByteChannel channel;
    protected SelectableIOController ioController;
    
    public PlainChannelIO(ByteChannel channel) {
        this.channel = channel;
    }
    
    public int read(ByteBuffer dst) throws IOException {
        int n = channel.read(dst);
        // A -1 from the channel means end of stream; callers never see it, though a 0 from a
        // channel with no data yet is still returned.
        if (n == -1) {
            throw new EOFException("No data available on socket");
        }
        return n;
    }

    public int write(ByteBuffer src) throws IOException {
        return channel.write(src);
    }

    public void setIOController(SelectableIOController ioController) {
        this.ioController = ioController;
    }

    public boolean flush() throws IOException {
        
        // flush nonblocking, return true if flushed
        return true;
    }

    public boolean ready() throws Exception {
        // just channel with no inner buffer so always ready
        return true;
    }
}
