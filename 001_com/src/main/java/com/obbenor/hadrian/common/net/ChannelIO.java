package com.obbenor.hadrian.common.net;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads and writes one session's data over a channel, plain or through TLS.
 */
public interface ChannelIO {

    int read(ByteBuffer dst) throws IOException;

    int write(ByteBuffer src) throws IOException;

    void setIOController(SelectableIOController ioController);

    /** @return true when all pending data has been written */
    boolean flush() throws IOException;

    /** @return true when the channel can carry application data */
    boolean ready() throws Exception;
}
