/*
 * Serves one side of a framed socket exchange: every message is a 16-byte header whose bytes 8 to
 * 11 hold the payload length big-endian, and a non-empty payload wraps a string between a 24-byte
 * prefix and an 8-byte postfix. readCommand reads one message and returns that string, first
 * turning the socket into a TLS server socket when the opening header announces SSL or TLS. write
 * frames a string the same way, and doPurgeReqResp answers one header with a fixed reply. abBuffer
 * and the kqv offsets describe the last message read or written, and every failure closes the
 * socket and throws a RuntimeException with a fixed message prefix.
 */
package com.obbenor.scc.common.mockNode2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class CDEmulatorCommBuffer {
	protected static final byte HEADER_CONTROL_FIC = 0x01;
    protected final static byte HEADER_CONTROL_LIC = 0x02;
    protected final static byte HEADER_CONTROL_PURGE = (byte)0x04;
    protected final static byte HEADER_CONTROL_PURGEACK = (byte)0x08;	
    protected final static int HEADER_SIZE = 16;
    protected final static int HEADER_DATALENGTH_INDEX = 8;
    protected final static int HEADER_CONTROL_INDEX = 15;
    protected final static byte [] SSLHEADER = {
        0x53, 0x53, 0x4C, 0x31, // SSL1
        0x00, 0x02, 0x00, 0x10, // 0.2 16
        0x00, 0x00, 0x00, 0x00, // length
        0x00, 0x00, 0x00, 0x03  // cmd
    };
    protected final static byte [] TLSHEADER = {
        0x54, 0x4c, 0x53, 0x31, // TLS1
        0x00, 0x02, 0x00, 0x10, // 0.2 16
        0x00, 0x00, 0x00, 0x00, // length
        0x00, 0x00, 0x00, 0x03  // cmd
    };    
    protected static final byte abHeader[] =
        {
            0x54, 0x43, 0x50, 0x32, // 'TCP2'
            0x00, 0x02, 0x00, 0x10, // 0.2 16
            0x00, 0x00, 0x00, 0x00, // size
            0x00, 0x00, 0x00, 0x03  // command number
        };
    protected final int XDR_PREFIX_SIZE = 24;
    /**
     * Offset 36 within a whole message, which is the last four bytes of the prefix; they carry the
     * string's unpadded byte length.
     */
    protected final int XDR_LENGTH_INDEX = HEADER_SIZE + 20;
    protected static byte abXDRPrefix[] =
        {
            0x42, 0x45, 0x47, 0x4E, // BEGN
            0x63, 0x68, 0x72, 0x34, // chr4
            0x4b, 0x45, 0x51, 0x56, // KEQV
            0x4B, 0x53, 0x54, 0x52, // KSTR
            0x73, 0x74, 0x72, 0x00, // str.
            0x00, 0x00, 0x00, 0x00  // Length
        };
    protected final int XDR_POSTFIX_SIZE = 8;
    protected static byte abXDRPostfix[] =
        {
            0x45, 0x4E, 0x44, 0x00, // END.
            0x76, 0x6F, 0x69, 0x64  // void
        };          
	protected static byte [] PURGE_RESPONSE = {
	    0x54, 0x43, 0x50, 0x32, // TCP2 
	    0x00, 0x02, 0x00, 0x10, // 0.2 16 
	    0x00, 0x00, 0x00, 0x00, // length 
	    0x00, 0x00, 0x00, 0x0B  // cmd 
	};	    
    /**
     * The complete last message, header included; readCommand and setData replace it each time.
     */
    private byte[] abBuffer;
    private int kqvSize;
    /**
     * kqvStart is always 40 (header plus prefix), and kqvSize is the string area length, padding
     * included.
     */
    private int kqvStart;
    private int kqvEnd;
    private OutputStream os;
    private InputStream is;
    private Socket socket = null;
    public static String badHeader = 
        "Invalid header received - something other than C:D Java API is trying to contact port";
    private static String socketAtEOF = "Socket at EOF";
    private static String secureSocketError = "Secure socket error ";
    private static String readFailed = "Read failed ";
    private static String socketWriteError = "Socket write error ";
    private static String errorReadingPurgeRequest = "Error reading purge request ";
    private static String errorOnWriteOfPurgeResponse = "Error on write of purge response ";
    
    /**
     * If either stream cannot be obtained, the socket is closed and a RuntimeException is thrown.
     */
    public CDEmulatorCommBuffer(Socket sock)
    {
        try {
            socket = sock;
            os = sock.getOutputStream();
            is = sock.getInputStream(); 
        }
        catch (IOException ioe) {
            throwRuntimeException(ioe.getMessage());
        }
    }
	
	public String readCommand()
	{
	    final byte[] header = new byte[HEADER_SIZE];
        
	    try {
	        // End of stream before 16 header bytes arrive closes the socket and throws.
	        if (readHeader(header) == -1) {
                return throwRuntimeException(socketAtEOF);
	        }
	        
	        if ((header[0] == 'T') && (header[1] == 'C') && (header[2] == 'P')) {
	            // plain connection, nothing to set up
	        }
	        else if (((header[0] == 'S') && (header[1] == 'S') && (header[2] == 'L')) ||
                	 ((header[0] == 'T') && (header[1] == 'L') && (header[2] == 'S'))) {
	            // An encrypted connection still starts with a plain header; after it is read, the
	            // same socket is wrapped in TLS in server mode using the JVM's default SSL socket
	            // factory, and a TCP header must then follow inside the encrypted stream.
	            try {
	                SSLSocketFactory sslFactory = (SSLSocketFactory)SSLSocketFactory.getDefault(); 
	                // autoClose true makes closing the SSL socket also close the underlying one,
	                // which close and throwRuntimeException depend on after the swap.
	                SSLSocket sslSocket = (SSLSocket)sslFactory.createSocket(socket, 
                                              socket.getInetAddress().getHostAddress(), 
                                              socket.getPort(), 
                                              true);
	                sslSocket.setUseClientMode(false);
                    sslSocket.startHandshake();
                    // From here on, reads, writes and close use the TLS socket and its streams.
                    socket = sslSocket;
                    os = sslSocket.getOutputStream();
                    is = sslSocket.getInputStream();
                    
                    if (readHeader(header) == -1) {
                        return throwRuntimeException(socketAtEOF);
                    }
                    else if ((header[0] != 'T') || (header[1] != 'C') || (header[2] != 'P')) {
                        return throwRuntimeException(badHeader);
                    }
	            }
	            catch (Exception e) {
                    // A RuntimeException from the checks above also lands here, so its message
                    // reaches the caller with the secure socket prefix added.
                    return throwRuntimeException(secureSocketError + e.getMessage());
	            }
	        }
	        else {
                return throwRuntimeException(badHeader);
	        }
            
            // Example: length bytes 00 00 00 28 give 40; a first byte of 0x80 or more makes the
            // int negative, which the check below rejects.
            int dataLength = (header[HEADER_DATALENGTH_INDEX + 3] & 0x000000FF); 
            dataLength += (header[HEADER_DATALENGTH_INDEX + 2] << 8) & 0x0000FF00;
            dataLength += (header[HEADER_DATALENGTH_INDEX + 1] << 16) & 0x00FF0000;
            dataLength += (header[HEADER_DATALENGTH_INDEX] << 24) & 0xFF000000;
            
            //TBD Add limitation of data length?
            if (dataLength < 0 || dataLength > Integer.MAX_VALUE - HEADER_SIZE ||
                (dataLength != 0 && dataLength < XDR_PREFIX_SIZE + XDR_POSTFIX_SIZE)) {
                // Rejected are negative lengths, lengths that would overflow the buffer size once
                // the header is added, and non-empty payloads under 32 bytes, too short for prefix
                // plus postfix.
                return throwRuntimeException(badHeader);
            }
            
            byte [] data = readData(dataLength);
	        // For an empty payload, abBuffer holds only the header.
	        abBuffer = new byte[HEADER_SIZE + data.length];            
	        System.arraycopy(header, 0, abBuffer, 0, HEADER_SIZE);

	        if (dataLength != 0) {
	            System.arraycopy(data, 0, abBuffer, HEADER_SIZE, data.length);
                // Example: dataLength 40 gives kqvSize 8 and kqvStart 40, so abBuffer bytes 40 to
                // 47 become the string. The length field inside the prefix is not read, so any
                // padding the sender added stays in the result, decoded with the platform default
                // charset.
                kqvSize = dataLength - XDR_PREFIX_SIZE - XDR_POSTFIX_SIZE;
                kqvStart = HEADER_SIZE + XDR_PREFIX_SIZE;
                kqvEnd = kqvStart + kqvSize;    

                byte [] kqvs = new byte[kqvSize];
                System.arraycopy(abBuffer, kqvStart, kqvs, 0, kqvSize);
                return new String(kqvs);
	        }
	        else {
	            //TBD check this, empty KQV
	            return "";
	        }
	    } 
	    catch (IOException ioe) {
            return throwRuntimeException(readFailed + ioe.getMessage());    
	    }
	}    

    public void write(String kqv)
    {
        // setData builds the whole frame first, so it goes out in one write call.
        setData(kqv);
        try {
            os.write(abBuffer);
        }
        catch (IOException ioe) {
            throwRuntimeException(socketWriteError + ioe.getMessage());
        }
    }

    public void doPurgeReqResp()
    {
        final byte[] header = new byte[HEADER_SIZE];

        try {
            // Only the 16 header bytes of the purge request are consumed; no payload is read and
            // no field is checked before PURGE_RESPONSE is sent.
            if (readHeader(header) == -1) {
                throwRuntimeException(socketAtEOF);
            }
        }   
        catch (IOException ioe) {
            throwRuntimeException(errorReadingPurgeRequest + ioe.getMessage()); 
        }
        
        try {
            os.write(PURGE_RESPONSE);
        }
        catch (IOException ioe) {
            throwRuntimeException(errorOnWriteOfPurgeResponse + ioe.getMessage());
        }
    }

	private void setData(String strKqv)
	{
	    byte[] b = new byte[strKqv.length()];
	    // getBytes uses the platform default charset, so the lengths below count bytes, not
	    // characters.
	    b = strKqv.getBytes();

	    // Always adds one to four bytes to reach a multiple of four: 3 bytes give 4, 5 give 8, and
	    // 8 give 12, since an aligned length still gets four more.
	    kqvSize = b.length + (4 - b.length % 4);
	    // Example for a 3-byte string: 24 + 4 + 8 = 36 payload bytes, so abBuffer is 52 bytes
	    // long.
	    int dataLength = XDR_PREFIX_SIZE + kqvSize + XDR_POSTFIX_SIZE;
	    
	    abBuffer = new byte[HEADER_SIZE + dataLength];    	   	    
        // Only copies of the static templates are edited, so the shared arrays keep their zero
        // length fields; the copied header also fixes the outgoing command byte.
        System.arraycopy(abHeader, 0, abBuffer, 0, HEADER_SIZE);
        System.arraycopy(abXDRPrefix, 0, abBuffer, HEADER_SIZE, XDR_PREFIX_SIZE);

        abBuffer[HEADER_DATALENGTH_INDEX] = (byte)((dataLength & 0xFF000000) >> 24);
        abBuffer[HEADER_DATALENGTH_INDEX + 1] = (byte)((dataLength & 0x00FF0000) >> 16);
        abBuffer[HEADER_DATALENGTH_INDEX + 2] = (byte)((dataLength & 0x0000FF00) >> 8);
        abBuffer[HEADER_DATALENGTH_INDEX + 3] = (byte)(dataLength & 0x000000FF);
     
        // The prefix length field records the unpadded byte count, 3 in the example, while the
        // header length counts prefix, padded string and postfix.
        int XDRLength = b.length;
        abBuffer[XDR_LENGTH_INDEX] = (byte)((XDRLength & 0xFF000000) >> 24);
        abBuffer[XDR_LENGTH_INDEX + 1] = (byte)((XDRLength & 0x00FF0000) >> 16);
        abBuffer[XDR_LENGTH_INDEX + 2] = (byte)((XDRLength & 0x0000FF00) >> 8);
        abBuffer[XDR_LENGTH_INDEX + 3] = (byte)(XDRLength & 0x000000FF);
    
        int KqvIndex = HEADER_SIZE + XDR_PREFIX_SIZE;
        System.arraycopy(b, 0, abBuffer, KqvIndex, b.length);
        
        // Padding bytes between the string and the postfix stay zero from the new array; in the
        // example the postfix starts at 44.
        int XdrPostfixIndex = HEADER_SIZE + XDR_PREFIX_SIZE + kqvSize;
        System.arraycopy(abXDRPostfix, 0, abBuffer, XdrPostfixIndex, XDR_POSTFIX_SIZE);
                   
        kqvStart = HEADER_SIZE + XDR_PREFIX_SIZE;
        kqvEnd = kqvStart + kqvSize;    
	}
	
	public void close()
	{
        try {
            // After a TLS upgrade this closes the SSL socket, which also closes the underlying
            // one.
            socket.close();
        }
        catch (IOException ioe) {
        }
        socket = null;
	}

    private byte[] readData(int length) throws IOException
    {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte [] chunk = new byte[8 * 1024];
        int remaining = length;
        // Socket reads may return fewer bytes than asked, so this loops in chunks of up to 8 KiB
        // until length bytes have arrived; a length of 0 returns an empty array.
        while (remaining > 0) {
            int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n == -1) {
                // End of stream before all bytes arrive closes the socket and throws.
                throwRuntimeException(socketAtEOF);
            }
            data.write(chunk, 0, n);
            remaining -= n;
        }
        return data.toByteArray();
    }

    /**
     * Fills the whole header, looping over short reads. Returns -1 at end of stream.
     */
    private int readHeader(byte[] header) throws IOException
    {
        int off = 0;
        while (off < HEADER_SIZE) {
            int n = is.read(header, off, HEADER_SIZE - off);
            if (n == -1) {
                return -1;
            }
            off += n;
        }
        return off;
    }

    /**
     * Closes the socket before throwing, ignoring close failures. The String return type never
     * yields a value, but it lets callers write return throwRuntimeException(...).
     */
    private String throwRuntimeException(String msg)
    {
        try {
            socket.close();
        }
        catch (IOException ioe) {
        }
        
        throw new RuntimeException(msg);
    }	
}
