package com.cybetra.ceuadmin.connections;

import com.cybetra.ceuadmin.beans.SysInfoBean;
import com.cybetra.ceuadmin.servlet.AdminLogger;
import com.cybetra.ceuadmin.servlet.AdminServlet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public class CommunicationHandler implements CommunicationAttributes 
{
    private static final String DAEMON_SUCCESSFUL_RESPONSE = "0100";
    private static final String EXTRACT_PREAMBLE_RESPONSE = "01000100";
    private static final String SINGLE_SOCKET = "SINGLE_SOCKET";
    
    
    private SysInfoBean serverInitialResponseMessage = null;
	
    protected String host = "";			// host being accessed
	protected int port = 10021;			// port for the control connection
    protected int DEFAULT_PORT = 0;     // port for the data connection
    protected int timeout = 0;			// number of millisecond to wait until timeout
    protected String userID = "anonymous";	// user id for server log ins
    protected String password = "";	// password for server log ins

	protected static final int CR = 13;
	protected static final int LF = 10;
	static final byte [] CRLF = {CR, LF};

	protected transient Socket daemonSocket = null;
    protected transient BufferedInputStream daemonIn = null;
    protected transient BufferedOutputStream daemonOut = null;
    protected transient PortFinder port_finder = null;
    protected transient boolean connected = false;
    protected int bufferSize = 4096;
    private String mailboxID = null;
    private String batchID = null;
    private String batchNumber = null;
    private String batchSize = null;
    private String MAILBOX_ID = "Mailbox ID   : ";
    private String BATCH_ID   = "Batch ID     : ";
    private String BATCH_NUMBER = "Batch Number : ";
    private String BATCH_SIZE = "Batch Size   : ";
    private int messageSize = 0;
    private String contextPath = null;

	public CommunicationHandler()  
	{

	}

	public CommunicationHandler(String host, String port)
	{

	}

	public void setBufferSize(int bufferSize)
	{
	    if (this.bufferSize != bufferSize)
        {
            this.bufferSize = bufferSize;
        }
	}
	
	public int getBufferSize()
	{
	    return this.bufferSize;
	}

	/**
	 *  Sets the timeout to use for the CEUNIX Druser socket connection.
	 *  The timeout is applied to daemonSocket only if it is not null.
	 * 
	 * @param timeout
	 */
	public synchronized void setTimeout(int timeout) throws SocketException
	{
        if (this.timeout != timeout)
        {
    		this.timeout = timeout;
            if (this.daemonSocket != null)
            {
                this.daemonSocket.setSoTimeout(this.timeout);
            }
        }
	}

	public int getTimeout()
	{
		return this.timeout;
	}
	
	public void setHost(String host)
	{
	    if (!host.equals(this.host))
	    {
	        this.host = host;
	    }
	}
	
	public void setPort(int port)
	{
	    if (port != this.port)
	    {
	        this.port = port;
	    }
	}

	public String getHost()
	{
	    return this.host;
	}

	public int getPort()
	{
	    return this.port;
	}

	private void setServerInitialResponseMessage(SysInfoBean aServerInitialMsg)
	{
		this.serverInitialResponseMessage = aServerInitialMsg;
	}

	public SysInfoBean getServerInitialResponseMessage()
	{
		return this.serverInitialResponseMessage;
	}

	public void setUser(String userID)
	{
	    if (!userID.equals(this.userID))
	    {
	        this.userID = userID;
	    }
	}
	
	public String getUserID()
	{
	    return this.userID;
	}

	public void setPassword(String password)
	{
	    if (!password.equals(this.password))
	    {
	        this.password = password;
	    }
	}

	public String getPassword()
	{
	    return this.password;
	}

    public void setPortFinder(PortFinder port_finder)
    {
        this.port_finder = port_finder;
    }

    public PortFinder getPortFinder()
    {
        return this.port_finder;
    }

    public String getMailboxID() {
		return mailboxID;
	}

    public String getBatchID() {
		return batchID;
	}

    public String getBatchNumber() {
		return batchNumber;
	}

    public String getBatchSize() {
		return batchSize;
	}

    public void setMailboxID(String mailboxID) {
		this.mailboxID = mailboxID;
	}
	
    public void setBatchID(String batchID) {
		this.batchID = batchID;
	}

    public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

    public void setBatchSize(String batchSize) {
		this.batchSize = batchSize;
	}

	protected Object getSocketFromRange(int socketType) throws IOException
	{
	    Object socket = null;
	    
	    if (this.getPortFinder() != null)
	    {
	        this.getPortFinder().setHost(this.host);
	        this.getPortFinder().setPort(this.port);
	        socket = this.getPortFinder().getSocket(socketType);
	    }
	    
	    if (socket == null)
	    {
	        if (socketType == SOCKET_SERVER_TYPE)
	            socket = new ServerSocket(this.DEFAULT_PORT);
	        else
	            socket = new Socket(this.host, this.port);
	    }

	    if (socket != null)
	    {
	        // apply the configured timeout
			int timeout = this.getTimeout();
			ServerSocket server = null;
			Socket client = null;
			
	        if (socketType == SOCKET_SERVER_TYPE)
	        {
	            server = (ServerSocket) socket;
				if ((timeout > 0) && (server != null))
					server.setSoTimeout(timeout);
			}
			else
			{
	            client = (Socket) socket;
				if ((timeout > 0) && (client != null))
					client.setSoTimeout(timeout);			 		
	        }
	    }

	    return socket;
	}


	/**
	 *  Opens the daemon connection using the stored host and port.
	 */
	public synchronized void connect() throws UnknownHostException, IOException, Exception 
	{
		this.connect(this.host, this.port);
	}

	/**
	 *  Opens the daemon connection to the given host using the stored port,
	 *  closing any existing connection first.
	 * 
	 * @param host
	 */
	public synchronized void connect(String host) throws UnknownHostException, IOException, Exception 
	{
		if (this.isConnected())
			this.disconnect();

		this.setHost(host);
		this.connect(host, this.port);
	}


	/**
	 *  Opens the daemon connection to the given host and port,
	 *  closing any existing connection first.
	 * 
	 * @param host
	 * @param port
	 * 
	 */
	public synchronized void connect(String host, int port) throws UnknownHostException, IOException, Exception 
	{
		if (this.isConnected())
		{
			try
			{
				this.disconnect();
			}
			catch (Exception ex)
			{
			    // Assume that an exception indicates that the connection has been severed
			    // and drop the socket.
			    this.daemonSocket = null;
			    this.daemonSocket = null;
			}
		}
			
		this.setHost(host);
		this.setPort(port);

		// obtain a socket for the client
		AdminLogger.trace("Securing an available Port Range");
	    this.daemonSocket = (Socket)this.getSocketFromRange(SOCKET_CLIENT_TYPE);
		
		if (this.daemonSocket == null)
		{
			throw new UnknownHostException();
		}

		AdminLogger.trace("Creating socket to server");
		this.daemonIn = new BufferedInputStream(this.daemonSocket.getInputStream());
		this.daemonOut = new BufferedOutputStream(this.daemonSocket.getOutputStream());

		// make connection to child process
		AdminLogger.trace("Establishing connection to child daemon");
		boolean registered = false;
		try
		{
			registered = this.establishDaemonChild();
		}
		finally
		{
			if (!registered)
				this.disconnect();
		}
		if (registered)
		{
		    AdminLogger.trace("Connected is true");
		    this.connected = true;
		}
		else
		{
		    AdminLogger.trace("Connected is false");
		    this.connected = false;
		}
	}

	private boolean establishDaemonChild() throws IOException, Exception
	{
	    boolean established = false;
	    
		AdminLogger.trace("Sending the daemon Request");
		this.sendDaemonRequest("PORT " + SINGLE_SOCKET);

		AdminLogger.trace("Getting daemon Request");
		String response = this.getDaemonResponse();
		if (response != null)
		{
			SysInfoBean bean = new SysInfoBean();
			bean.XMLToBean(response);
			if (bean.getResponseType() != null)
			{
				if (bean.getResponseType().equals(DAEMON_SUCCESSFUL_RESPONSE))
				{
					AdminLogger.trace("Doing accept for daemonChild");
					this.setServerInitialResponseMessage(bean);
				    established = true;
				}
			}
		}
		
		return established;
	}
	
	private synchronized void sendDaemonRequest(String xmlRequest) throws IOException, Exception 
	{
		if (xmlRequest == null) return;

		this.writer(this.daemonOut, xmlRequest);
	}

	private synchronized String getDaemonResponse() throws IOException, Exception 
	{
		//read size and response
		String xmlResponse = null;
		xmlResponse = this.reader(this.daemonIn); 
		return xmlResponse;
	}

	/**
	 *	Base method for sending all requests to the CEUNIX Druser
	 *  request only for html response.
	 * 
	 * @param xmlRequest
	 * @return xml string from druser
	 * @throws IOException
	 */
	private synchronized String sendChildXMLRequest(byte[] xmlRequest) throws IOException, Exception
	{
		String xmlResponse = null;
		if (isConnected())
		{
			this.writer(this.daemonOut, xmlRequest);
			xmlResponse = this.getChildXMLResponse();
		}
		return xmlResponse;
	}

	/**
	 *	Base method for sending all requests to the CEUNIX Druser
	 *  this method may be used for html or file response.
	 * 
	 * @param xmlRequest
	 * @param resp
	 * @param extractFileName
	 * @param extractFileNameExt
	 * @param useSOS
	 * @return xml string from druser
	 * @throws IOException
	 */
	private synchronized String sendChildXMLRequest(byte[] xmlRequest, HttpServletResponse resp, String extractFileName, boolean extractFileNameExt, boolean useSOS) throws IOException, Exception 
	{
		String xmlResponse = null;
		if (isConnected())
		{
			this.writer(this.daemonOut, xmlRequest);
			xmlResponse = this.getChildXMLResponse(resp, extractFileName, extractFileNameExt, useSOS);
		}
		return xmlResponse;
	}
	   
	/**
	 *	Base method for sending all requests to the CEUNIX Druser
	 *  request only for html response.
	 * 
	 * @param xmlRequest
	 * @return xml string from druser
	 * @throws IOException
	 */
	private synchronized String sendChildXMLRequest(String xmlRequest) throws IOException, Exception
	{
		String xmlResponse = null;
		if (isConnected())
		{
			this.writer(this.daemonOut, xmlRequest);
			xmlResponse = this.getChildXMLResponse();
		}
		return xmlResponse;
	}

	/**
	 *	Base method for sending all requests to the CEUNIX Druser
	 *  request only for html response.
	 * 
	 * @param xmlRequest
	 * @return xml string from druser
	 * @throws IOException
	 */
	public synchronized String sendXMLRequest(byte[] xmlRequest) throws IOException, Exception 
	{
		if (xmlRequest == null) 
			return null;

	    return this.sendChildXMLRequest(xmlRequest);
	}

	/**
	 *	Base method for sending all requests to the CEUNIX Druser
	 *  this method may be used for html or file response.
	 * 
	 * @param xmlRequest
	 * @param resp
	 * @param fileName
	 * @param fileType
	 * @param useSOS
	 * @return xml string from druser
	 * @throws IOException
	 */
    public synchronized String sendXMLRequest(byte[] xmlRequest, HttpServletResponse resp, String fileName, boolean fileType, boolean useSOS) throws IOException, Exception 
	{
		if (xmlRequest == null) 
			return null;
	    
	    return this.sendChildXMLRequest(xmlRequest, resp, fileName, fileType, useSOS);
	}
	   
	/**
	 *	Base method for sending all requests to the CEUNIX Druser
	 *  request only for html response.
	 * 
	 * @param xmlRequest
	 * @return xml string from druser
	 * @throws IOException
	 */
	public synchronized String sendXMLRequest(String xmlRequest) throws IOException, Exception 
	{
		if (xmlRequest == null) 
			return null;

	    return this.sendChildXMLRequest(xmlRequest);
	}

	/**
	 * 
	 * @param resp
	 * @param extractFileName
	 * @param extractFileNameExt
	 * @param useSOS
	 * @return xml string from druser
	 * @throws IOException
	 */
    private synchronized String getChildXMLResponse(HttpServletResponse resp, String extractFileName, boolean extractFileNameExt, boolean useSOS) throws IOException, Exception 
	{
		//read size and response
		String xmlResponse = null;
		AdminLogger.trace("getChildXMLResponse: invoking reader");
		xmlResponse = this.reader(this.daemonIn, resp, extractFileName, extractFileNameExt, useSOS);
		AdminLogger.trace("getChildXMLResponse: returned from invoking reader");
		return xmlResponse;
	}

	/**
	 * 
	 * @return xml string from druser
	 * @throws IOException
	 */
	private synchronized String getChildXMLResponse() throws IOException, Exception 
	{
		//read size and response
		String xmlResponse = null;
		xmlResponse = this.reader(this.daemonIn);
		return xmlResponse;
	}


	private void writer (BufferedOutputStream bos, String request) throws IOException, Exception
	{
 		byte[] lrequest = request.getBytes("8859_1");
		byte[] sizeBuff = new byte[4];
		int size = lrequest.length;
		this.writeInt(size, sizeBuff, 0);
		AdminLogger.trace("Daemon Request: " + request);
		AdminLogger.trace("Size: " + size);
		AdminLogger.trace("Writing the size");
		bos.write(sizeBuff, 0, 4);
		AdminLogger.trace("Writing the data");
		bos.write(lrequest, 0, size);
		bos.flush();
	}

	private void writer (BufferedOutputStream bos, byte[] request) throws IOException, Exception
	{
		byte[] sizeBuff = new byte[4];
		int size = request.length;
		this.writeInt(size, sizeBuff, 0);
		AdminLogger.trace("Daemon Request: " + request);
		AdminLogger.trace("Size: " + size);
		AdminLogger.trace("Writing the size");
		bos.write(sizeBuff, 0, 4);
		AdminLogger.trace("Writing the data");
		bos.write(request, 0, size);
		bos.flush();
	}

    /**
     * Read a byte block from the buffered stream.
     * 
     * @param bis -
     *            the buffered stream.
     * @param output -
     *            the byte array.
     * @param offset -
     *            offset into the array.
     * @param outputSize -
     *            the size specified to read.
     * @return the actual bytes read off the stream.
     * @throws IOException
     * @throws Exception
     */
    private int readBytes(BufferedInputStream bis, byte[] output, int offset, int outputSize) throws IOException, Exception
    {
        int count = 0;
        int c;

        if (outputSize <= 0)
            return -1;
        if (offset < 0)
            return -1;
        if (output == null)
            return -1;

        while (count < outputSize)
        {
            if ((c = bis.read()) == -1)
                break;
            output[offset++] = (byte) c;
            count++;
        }

        return count;
    }

    /**
     * Read exactly size bytes from the buffered stream, growing the result
     * only as data actually arrives.
     * 
     * @param bis - the buffered stream.
     * @param size - the number of bytes expected.
     * @return the bytes read, or null if the stream ended early.
     */
    private byte[] readSizedBytes(BufferedInputStream bis, int size) throws IOException, Exception
    {
        if (size <= 0)
            return null;

        int chunkSize = Math.min(size, Math.max(this.bufferSize, 1));
        byte[] chunk = new byte[chunkSize];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        int remaining = size;

        while (remaining > 0)
        {
            int want = Math.min(remaining, chunk.length);
            int n = this.readBytes(bis, chunk, 0, want);
            if (n > 0)
                out.write(chunk, 0, n);
            if (n != want)
                return null;
            remaining -= n;
        }

        return out.toByteArray();
    }
	
    /**
     * Read a string line from the socket.
     * 
     * @param bis
     * @param b
     * @param off
     * @param bytesRead - running count of bytes consumed from the stream
     * @return count the result of all the read bytes, if -1 then end of
     *         stream, if negative then there are issues in parameters.
     * @throws IOException
     */
    private int readLine(BufferedInputStream bis, byte[] b, int off, int bytesRead[]) throws IOException
    {
        int count = 0;

        if (b == null)
            return -1;

        int c;
        
        AdminLogger.trace("Reading for Readline Bytes ...");
        while ((c = bis.read()) != -1)
        {
            if (c == CR)
            {
                bytesRead[0]++;
                continue;
            }
            else if (c == LF)
            {
                bytesRead[0]++;
                break;
            }
            b[off++] = (byte) c;
            count++;
            bytesRead[0]++;
            
            if ((count == b.length)||(this.messageSize == bytesRead[0]))
                break;
        }
        
        if (c <= -1)
        {
            return count > 0 ? count:-1;
        }
        else
            return count;
    }

    /**
     * Read a byte block from the buffered stream.
     * 
     * @param bis
     * @param output
     * @param offset
     * @param outputSize
     * @return the number of bytes read, or -1.
     */
    private int readBlock(BufferedInputStream bis, byte[] output, int offset, int outputSize) throws IOException, Exception
    {
        int bytesRead = 0;

        if (outputSize <= 0)
            return -1;
        if (offset < 0)
            return -1;
        if (output == null)
            return -1;

        bytesRead = bis.read(output, offset, outputSize);
        
        AdminLogger.trace("readBlock: returning: " + bytesRead + "]");
        
        return bytesRead; 
    }

    /**
     * Flush the input stream after an exception occurs at the server
     * 
     * @param bis
     * @param readByteCount - this is either the result of readLine or readBlock
     *            received before timeout or interrupted I/O 
     * @param streamSize - the length of the stream that we expected
     * @throws IOException
     */
    private void flushInputStream(BufferedInputStream bis, int readByteCount, int streamSize) throws IOException, Exception
    {
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        int offset = 0;
        int count = readByteCount;
        
        if (bis == null)
            return;
        if (streamSize <= 0)
            return;
        if (readByteCount < 0)
            return;
        
        while ((len = this.readBlock(bis, buffer, offset, buffer.length)) != -1)
        {
        	AdminLogger.trace("flushing input stream: [" + len + "]");
            count = count + len;
            if (count == streamSize)
            {
                break;
            }
        }
    }

    /**
     * Peek at the input stream to see if the message follows the extract preamble ...
     * 
     * @param bis -
     *            the buffered stream.
     * @param buffer -
     *            the byte array.
     * @return true if the bytes read match the extract preamble
     * @throws IOException
     * @throws Exception
     */
    private boolean isExtractType(BufferedInputStream bis, byte[] buffer) throws IOException, Exception
    {
        boolean isExtractType = false;
        int len = 8;
        int offset = 0;
        String spatternBuffer = null;

        if (buffer == null)
            return isExtractType;
            
        if (bis == null)
            return isExtractType;
        
        if (this.readBytes(bis, buffer, offset, buffer.length) == buffer.length)
        {
            spatternBuffer = new String(buffer, "8859_1");
            if (spatternBuffer.equalsIgnoreCase(EXTRACT_PREAMBLE_RESPONSE))
                isExtractType = true;
        }
        
        return isExtractType;
    }

    /**
     * Read an integer byte size from the buffered stream.
     * 
     * @param bis -
     *            the buffered stream.
     * @return len the integer size returned.
     * @throws IOException
     * @throws Exception
     */
    private int readSize(BufferedInputStream bis) throws IOException, Exception
    {
        int len = 4;
        byte[] sizeBuff = new byte[len];
        int offset = 0;

        if (this.readBytes(bis, sizeBuff, offset, len) == len)
        {
        	len = this.readInt(sizeBuff, offset);
            if (len >= 0)
                return len;
            else
                return -1;
        }
        else
            return -1;
    }

    /**
     * This method will be used to write a http response within a servlet.
     * 
     * @param resp
     * @param fileName
     * @param fileType
     * @param useSOS
     * @throws IOException
     */
    private void writeResponseHeader(HttpServletResponse resp, String fileName, boolean fileType, boolean useSOS) throws IOException
    {
    	AdminLogger.trace("writeResponseHeader  extractFileName: " + fileName);
      	AdminLogger.trace("writeResponseHeader  extractFileNameExt: " + fileName);
        if (useSOS)
        {
        	if (fileType)
            	resp.setContentType("text/plain");
        	else
        		resp.setContentType("application/octet-stream");
        	resp.setHeader("Content-Disposition", "attachment; filename=" + fileName);
        }
        else
        	resp.setContentType("text/html; charset=iso-8859-1");
    }

    private void writeViewTable(OutputStream os, String contextPath) throws IOException, Exception
    {
      	String bPara = "<p class=normalLabel>\n";
      	String ePara = "</p>\n";
      	String lab1 = "View Batch\n";
      	String bform = "<form name=\"form\" method=\"post\" action=\"" + contextPath + "/AdminMain" +"\">\n";
      	String beops = "<input type=\"hidden\" name=\"operation\" value=\"detailBatch\">\n";
      	String btable = "<table class=formTable>\n"; 
      	String eform = "</form>\n";
      	String etable = "</table>\n";
      	String btr = "<tr>\n";
        String etd = "</td>\n";
        String etr = "</tr>\n";
        String btds = "<td class=simpleLabel>\n";
        String btd = "<td>\n";
        String bselect = "<select size=\"1\" name=\"sfileType\" >\n"; 
        String eselect = "</select>\n";
        String btinput = "<input type=\"text\" name=\"fileType\" id=\"fileType\" size=\"8\" maxlength=\"8\">\n";
        String ftype = "File type";
        String select = "";
        String[] fileTypes = {"*.doc", "*.html", "*.jar", "*.jpeg", "*.mpeg", "*.pdf", "*.ppt", "*.rtf", "*.tar", "*.txt", "*.vsd", "*.xls", "*.xml", "*.zip"};
        String bhr = "<hr width=650 align=left>\n";
        String ctable = "<center><table class=normalTable>\n";
        String btdw = "<td width=285></td>\n";
        String tdar = "<td align=right>\n";
        String tdview = "<input name=\"viewDone\" type=\"submit\" value=\"View\" size=10 align=right>\n";
        String tdreset = "<input name=\"reset\" type=\"reset\" value=\"Reset\" size=10 align=right>\n";
        String tdcancel = "<input name=\"viewCancel\" type=\"submit\" value=\"Cancel\" size=10 align=right>\n";
        String tddone = "<input name=\"done\" type=\"submit\" value=Done size=10 algin=\"right\">\n";
        String tdonc = "<input name=\"help\" type=\"submit\" value=\"Help\" align=right onclick=\"window.open('" + contextPath + "/help/wwhelp.htm?context=CEUNIX20&" + "topic=View Batch" + "')\">\n";
      	String ectable = "</table></center>\n";
      	byte[] ibyte = null;
      	
      	ibyte = bPara.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = lab1.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = ePara.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = bform.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = beops.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btable.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btr.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btds.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = ftype.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etd.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btd.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = bselect.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	for (int i = 0; i < fileTypes.length; i++)
      	{
          	select = "<option class=simpleLabel>" + fileTypes[i] + "</option>\n";
          	ibyte = select.getBytes("8859_1");
          	os.write(ibyte, 0, ibyte.length);      		
      	}
      	ibyte = eselect.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btinput.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etd.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etr.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etable.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = bhr.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = ctable.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btr.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btdw.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = tdar.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = tdview.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etd.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = tdar.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = tddone.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etd.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = tdar.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = tdreset.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etd.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = tdar.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = tdcancel.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etd.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = eform.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = tdar.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = tdonc.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etd.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etr.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = ectable.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
    }
    
    /**
     * Write out to the servlet the HTML header for extraction using the CEUNIX
     * daemon.
     * 
     * @param os - the servlet output stream
     * @throws IOException
     * @throws Exception
     */
    private void writeHTMLHeader(OutputStream os, String contextPath) throws IOException, Exception
    {
      	String bhtml = "<html>\n";
      	String bhead = "<head><title>View Batch" + "</title>\n";
      	String link = "<link rel=\"stylesheet\"href=\"" + contextPath + "/jsp/ceu.css" + "\" type=\"text/css\">\n";
      	String meta = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n";
      	String ehead = "</head>\n";
      	String bbody = "<body>\n";
      	String btable = "<table background-color: white; cellspacing : 0; cellpadding : 0; width:650; >\n";
      	String btrtd = "<tr><td>\n";
      	String btd = "<td>\n";
      	String betdw = "<td width=230></td>\n";
      	String btr = "<tr>\n";
        String etd = "</td>\n";
        String etr = "</tr>\n";
        String btds = "<td class=errorText>\n";
        String btextarea = "<textarea rows=\"25\" cols=\"80\" readonly>\n";
        String etable = "</table>\n";
    	String bhr = "<hr width=650 align=left>\n";
        String btbox = "<td class=HeaderText>" + this.MAILBOX_ID +
        		"&nbsp;&nbsp;<strong class=infoText>" + this.getMailboxID() + "</strong>&nbsp;&nbsp;</td>\n";
        String btid = "<td class=HeaderText>" + this.BATCH_ID +
		"&nbsp;&nbsp;<strong class=infoText>" + this.getBatchID() + "</strong>&nbsp;&nbsp;</td>\n";
        
        String btbn = "<td class=HeaderText>" + this.BATCH_NUMBER +
		"&nbsp;&nbsp;<strong class=infoText>" + this.getBatchNumber() + "</strong>&nbsp;&nbsp;</td>\n";
        
        String btbs = "<td class=HeaderText>" + this.BATCH_SIZE +
		"&nbsp;&nbsp;<strong class=infoText>" + this.getBatchSize() + "</strong>&nbsp;&nbsp;</td>\n";
      	byte[] ibyte = null;

      	ibyte = bhtml.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = bhead.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = link.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = meta.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = ehead.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = bbody.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = bhr.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btable.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btr.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btbox.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btid.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btbn.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btbs.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etr.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etable.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
    	ibyte = bhr.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btable.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btrtd.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btextarea.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
    }
    
    /**
     * Write out to the servlet the HTML footer for extraction using the CEUNIX
     * daemon.
     * 
     * @param os - the servlet output stream
     * @throws IOException
     * @throws Exception
     */
    private void writeHTMLFooter(OutputStream os, String contextPath) throws IOException, Exception
    {
    	String etextarea = "</textarea>\n"; 
      	String etrtd = "</td></tr>\n";
      	String etable = "</table>";
      	String ebody = "</body>\n";
      	String ehtml = "</html>\n";
      	String btrtd = "<tr><td width=\"600\"></td>\n";
      	String btr = "<tr>\n";
      	String etr = "</tr>\n";
      	String brline = "<br>\n";
        String btable = "<table class=formTable>\n";
        String copy = "<td class=smallLabel align=left>&copy; Copyright 2006 Example Vendor, Inc., All Rights Reserved.</td>\n";
      	byte[] ibyte = null;

      	ibyte = etextarea.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etrtd.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etable.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = brline.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	this.writeViewTable(os, contextPath);
      	ibyte = btable.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = btr.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = copy.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = etr.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = ebody.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
      	ibyte = ehtml.getBytes("8859_1");
      	os.write(ibyte, 0, ibyte.length);
    }

    private void extractASCII (BufferedInputStream bis, OutputStream os) throws IOException, Exception
    {
		int count = 0;
		int len = 0;
		int offset = 0;
		byte[] response = null;
		int bytesRead[] = new int[1]; // holds the running byte count across readLine calls
		
		AdminLogger.trace("entering extractASCII ...");

		if (bis == null)
		    return;
		
		if (os == null)
		    return;
		
		bytesRead[0] = 0;
		
		if (this.messageSize <= 0)
		    return;
		
		// size the buffer to the message, capped at bufferSize
		if (this.messageSize < this.bufferSize)
		    response = new byte[this.messageSize];
		else
		    response = new byte[this.bufferSize];
		
		while ((len = this.readLine(bis, response, offset, bytesRead)) != -1)
		{
		    try
		    {
			    if (len > 0)
				    os.write(response, offset, len);
			    os.write(CR);
			    os.write(LF);
				AdminLogger.trace("extractASCII finished writing total bytes into servlet: [" + bytesRead[0] + "] of [" + this.messageSize + "]");
				if (bytesRead[0] == this.messageSize)
				    break;
		    }
		    catch (IOException ioe)
		    {
		        AdminLogger.trace("extractASCII flushing input stream: " + ioe.getMessage());
		        this.flushInputStream(bis, bytesRead[0], this.messageSize);
		        throw ioe;
		    }
		    catch (Exception ex)
		    {
		        AdminLogger.trace("extractASCII flushing input stream: " + ex.getMessage());
		        this.flushInputStream(bis, bytesRead[0], this.messageSize);
		        throw ex;
		    }
		}
		AdminLogger.trace("exiting extractASCII ...");
    }
    
    private void extractBinary(BufferedInputStream bis, OutputStream os) throws IOException, Exception
    {
		int count = 0;
		int len = 0;
		int offset = 0;
		byte[] response = null;
		
		AdminLogger.trace("entering extractBinary ...");

		if (bis == null)
		    return;
		if (os == null)
		    return;
		
		if (this.messageSize <= 0)
		    return;
		
		// size the buffer to the message, capped at bufferSize
		if (this.messageSize < this.bufferSize)
		    response = new byte[this.messageSize];
		else
		    response = new byte[this.bufferSize];

		while ((len = this.readBlock(bis, response, offset, response.length)) != -1)
		{
		    try
		    {
				AdminLogger.trace("extractBinary writing into servlet: [" + len + "]");
				count = count + len;
				os.write(response, offset, len);
				AdminLogger.trace("extractBinary finished writing total bytes into servlet: [" + count + "] of [" + this.messageSize + "]");
				if (count == this.messageSize)
				    break;
		    }
		    catch (IOException ioe)
		    {
		        AdminLogger.trace("extractBinary flushing input stream: " + ioe.getMessage());
		        this.flushInputStream(bis, count, this.messageSize);
		        throw ioe;
		    }
		    catch (Exception ex)
		    {
		        AdminLogger.trace("extractBinary flushing input stream: " + ex.getMessage());
		        this.flushInputStream(bis, count, this.messageSize);
		        throw ex;
		    }
		}
		AdminLogger.trace("exiting extractBinary ...");
    }
	/**
	 * Actual processing loop for response and size of response from druser.
	 * This method will be used to write out to servlet itself.
	 * 
	 * @param bis - the buffered stream.
	 * @param resp - the servlet response object.
	 * @param fileName - the extract request fileName.
	 * @param fileType - true if the extracted file is plain text.
	 * @param useSOS 
	 * @return string from druser
	 * @throws IOException
	 */
	private String reader(BufferedInputStream bis, HttpServletResponse resp, String fileName, boolean fileType, boolean useSOS) throws IOException, Exception
	{
		String xmlResponse = null;
		int len = 0;
		int count = 0;
		int offset = 0;
	    int preamble_size = 8;
		byte[] response = null;
		byte[] buffer = null;
		ServletOutputStream sos = null;
		OutputStream os = null;
		
		AdminLogger.trace("entered reader ....");
		
		this.messageSize = 0;
		
		if ((len = this.readSize(bis)) > 0)
		{
			AdminLogger.trace("response size : [" + len + "]");

		    buffer = new byte[preamble_size];
		    
		    // we are dealing with an extract
			if (this.isExtractType(bis, buffer))
			{
				AdminLogger.trace("entered reader isExtractType ....");
				try
				{
				    AdminLogger.trace("Using servlet output stream ...");
					sos = resp.getOutputStream();
					os = (OutputStream) sos;
					this.writeResponseHeader(resp, fileName, fileType, useSOS);
					this.messageSize = len; // keep track of the bytes to be read from the bis
					if (!useSOS) // html view; with useSOS the file is sent as is without any html markups
					{
						AdminLogger.trace("Writing footer ...");
						this.writeHTMLHeader(os, fileName);
					}
					if (!useSOS)
						this.extractASCII(bis, os);
					else
						this.extractBinary(bis, os);
					if (!useSOS)
					{
						AdminLogger.trace("Writing header ...");
						this.writeHTMLFooter(os, fileName);
					}
				}
				catch(IOException ioe)
				{
				    throw ioe;
				}
				catch (Exception ex)
				{
				    throw ex;
				}
				finally
				{
				    try
					{
						if (os != null)
						{
						    os.flush();
						    os.close();
						}
					}
					catch(Exception ex)
					{
					    throw ex;
					}
				}
			}
			// we are dealing with standard data being transferred over the stream
			else
			{
			    AdminLogger.trace("entered reader error occured ....");
			    byte[] body = this.readSizedBytes(bis, len - preamble_size);
			    if (body != null)
			    {
			        response = new byte[len];
			        System.arraycopy(buffer, offset, response, offset, preamble_size);
			        System.arraycopy(body, 0, response, preamble_size, body.length);
			        xmlResponse = new String(response, "8859_1");
					AdminLogger.trace("XMLResponse: " + xmlResponse);
			    }

	    	}
		}
		AdminLogger.trace("exiting reader ....");
	    return xmlResponse;
	}

	/**
	 * Actual processing loop for response and size of response from druser.
	 * this method will be used for simple html response.
	 * 
	 * @param bis - the buffered stream.
	 * @return string from druser
	 * @throws IOException
	 */
	private String reader(BufferedInputStream bis) throws IOException, Exception 
	{
		//read size and response
		String xmlResponse = null;
		int offset = 0;
		int len = 0;
		byte[] response = null;

		if ((len = this.readSize(bis)) > 0)
		{
		    response = this.readSizedBytes(bis, len);
		    if (response != null)
		    {
		        xmlResponse = new String(response, "8859_1");
				AdminLogger.trace("XMLResponse: " + xmlResponse);
		    }
		}

		return xmlResponse;
	}

	/**
	 *	Write an integer byte size into a passed array.
	 *
	 * @param datum
	 * @param intBuff
	 * @param offset
	 */
	private void writeInt(int datum, byte[] intBuff, int offset)
	{
	    intBuff[offset] = (byte)(datum >> 24);
	    intBuff[offset + 1] = (byte)(datum >> 16);
	    intBuff[offset + 2] = (byte)(datum >> 8);
	    intBuff[offset + 3] = (byte)datum;
	}
	
	/**
	 * Converts the integer character byte values into a resulting integer value. 
	 *
	 * @param intBuff
	 * @param offset
	 * @return the integer datum
	 */
	private int readInt (byte[] intBuff, int offset)
	{
	    int intValue = 0;

	    intValue = intBuff[offset] << 24 | (intBuff[offset + 1] & 0xff) << 16 | (intBuff[offset + 2] & 0xff ) << 8 | (intBuff[offset + 3] & 0xff);

	    return intValue;
	}

    /**
     * cleaned up old files from extract operation.
     *
     */
    private void cleanDownload()
    {
        if (AdminServlet.systemPath != null)
        {
            File file = new File(AdminServlet.systemPath + File.separator + "download");
            if (file != null)
            {
                File[] files = file.listFiles();
                int index = 0;
                while (files != null && index < files.length)
                {
                    File curFile = files[index++];
                    if (curFile.exists() && curFile.isFile())
                        curFile.delete();                            
                }                                            
            }
        }            
    }

	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * close the connection to the server, this tells the server 
	 * that we are done.
	 * 
	 */
	 public synchronized void disconnect() throws IOException, Exception
	 {
		this.connected = false;
		if (this.daemonIn != null)
		{
			this.daemonIn.close();
			this.daemonIn = null;
		}
		if (this.daemonOut != null)
		{
			this.daemonOut.close();
			this.daemonOut = null;
		}
		if (this.daemonSocket != null)
		{
		    this.daemonSocket.close();
		    this.daemonSocket = null;
		}
	 }
}
