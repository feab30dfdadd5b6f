package com.obbenor.hadrian.common.net;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocket;

/**
 * Client side of the server's accepter: sends XML request documents and reads back the
 * reply document, which ends with the closing idmbDoc tag.
 */
public class AccepterClient {

    private static final byte[] DOC_END = "</idmbDoc>".getBytes(StandardCharsets.UTF_8);

    private ConnectionFactory cf;
    private Socket socket;
    private InputStream is;
    private OutputStream os;

    public AccepterClient(ConnectionFactory cf) {
        this.cf = cf;
    }

    /** Uses streams that are already connected to the server. */
    public AccepterClient(InputStream is, OutputStream os) {
        this.is = is;
        this.os = os;
    }

    public void connect(String host, int port) throws ClientConnectionException {
        try {
            socket = cf.getClientSocket(host, port);
            is = socket.getInputStream();
            os = socket.getOutputStream();
        } catch (Exception e) {
            throw new ClientConnectionException("Unable to connect to " + host + ":" + port, e);
        }
    }

    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            } else {
                if (os != null) os.close();
                if (is != null) is.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        socket = null;
    }

    public void sendRequest(String request) throws IOException {
        os.write(request.getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    /**
     * Reads one reply document, up to and including its closing idmbDoc tag; the whitespace that
     * ends the document before it is skipped.
     */
    public String getResponse() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < DOC_END.length) {
            int b = is.read();
            if (b == -1) {
                throw new EOFException("Connection closed before the end of the response");
            }
            if (buf.size() == 0 && Character.isWhitespace(b)) {
                continue;
            }
            buf.write(b);
            matched = (b == DOC_END[matched]) ? matched + 1 : (b == DOC_END[0] ? 1 : 0);
        }
        return buf.toString(StandardCharsets.UTF_8.name());
    }

    /** Sends the request and reads its reply; a failure on the connection is reported as a ClientConnectionException. */
    public synchronized String receiveResponseFor(String request) throws ClientConnectionException {
        try {
            sendRequest(request);
            return getResponse();
        } catch (IOException e) {
            throw new ClientConnectionException("Request failed: " + e.getMessage(), e);
        }
    }

    /** Starts a new SSL handshake on a secure connection; plain connections are left alone. */
    public void restartHandshake() throws IOException {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).startHandshake();
        }
    }
}
