package com.obbenor.scc.common.mockNode2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.Test;

/** The mock node's framing: a request as the C:D API frames it, read by the emulator. */
class CDEmulatorCommBufferTest {

	@Test
	void aCommandArrivingInTwoSegmentsIsReadWholeWithoutItsPadding() throws Exception {
		String kqv = "BEGN=SINF|USID=bob|END =SINF|";
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
				Socket client = new Socket(server.getInetAddress(), server.getLocalPort()) {
					@Override
					public OutputStream getOutputStream() throws IOException {
						// the body's second half comes in a later segment
						return new FilterOutputStream(super.getOutputStream()) {
							@Override
							public void write(byte[] b, int off, int len) throws IOException {
								out.write(b, off, 30);
								out.flush();
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									throw new IOException(e);
								}
								out.write(b, off + 30, len - 30);
							}
						};
					}
				};
				Socket accepted = server.accept()) {
			new Thread(() -> new CDEmulatorCommBuffer(client).write(kqv)).start();
			assertEquals(kqv, new CDEmulatorCommBuffer(accepted).readCommand());
		}
	}
}
