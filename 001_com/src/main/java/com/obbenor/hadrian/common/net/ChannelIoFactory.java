package com.obbenor.hadrian.common.net;

import java.io.IOException;
import java.nio.channels.ByteChannel;

/**
 * Creates the ChannelIO of a new session.
 */
public interface ChannelIoFactory {

    ChannelIO getChannelIO(long sessionId, ByteChannel channel) throws IOException;
}
