/*
 * Holds the details of one tracked transfer process, identified by server name and process number.
 * Those two fields alone decide equals and hashCode, so elements can serve as set or map members
 * while the other string details are filled in by setters over time. A few getters derive values:
 * a completion percentage from byte counts, which side the transfer comes from, and a placeholder
 * originating node.
 */
package com.obbenor.scc.agent.services.node.mqmft;

import java.io.Serializable;

/****
 * 
 * This class is used by MQMFTProcessTracker to track each process with their
 * details like source file, destination file etc.
 * 
 */

public class MQMFTProcessTrackerElement implements Serializable
{
    private static final long serialVersionUID = 1698475596023756816L;
    private String serverName;
    private String processNumber;

    private String processName;
    private boolean inBound;
    private String localNode;
    private String sourceFile;
    private String destFile;
    private String fileSize;
    private String origNode;
    private String remoteNode;
    private String submitterId;
    private String queue;
    /**
     * Cached at construction from server name and process number. setServerName recomputes
     * it.
     */
    private int hashCode;
    private String bytesTransferred;

    /**
     * Codes stored in localNode by setLocalNode: P when it gets true, S when it gets false.
     */
    public static String PNODE = "P";
    public static String SNODE = "S";

    public MQMFTProcessTrackerElement(String serverName, String processNumber)
    {
        super();
        this.serverName = serverName;
        this.processNumber = processNumber;
        setHashCode();
    }

    private void setHashCode()
    {
        // Joining the two identity fields keeps the hash consistent with equals: equal elements
        // give the same string and so the same hash.
        hashCode = (this.serverName + this.processNumber).hashCode();
    }

    public String getServerName()
    {
        return serverName;
    }

    public String getProcessNumber()
    {
        return processNumber;
    }

    public boolean isInBound()
    {
        return inBound;
    }

    public void setInBound(boolean inBound)
    {
        this.inBound = inBound;
    }

    public String getLocalNode()
    {
        return localNode;
    }

    public void setLocalNode(boolean originator)
    {
        // Until this is called localNode stays null, which getFromNode treats as matching neither
        // code.
        localNode = originator ? PNODE : SNODE ;
    }

    public String getSourceFile()
    {
        return sourceFile;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
        setHashCode();
    }

    public void setSourceFile(String sourceFile)
    {
        this.sourceFile = sourceFile;
    }

    public String getDestFile()
    {
        return destFile;
    }

    public void setDestFile(String destFile)
    {
        this.destFile = destFile;
    }

    public String getFileSize()
    {
        return this.fileSize;
    }

    public void setFileSize(String fileSize)
    {
        this.fileSize = fileSize;
    }

    public String getOrigNode()
    {
        // Null and empty both read as unknown, so callers always get a non-empty string.
        return (origNode != null && origNode.length() > 0) ? origNode : "unknown";
    }

    public void setOrigNode(String origNode)
    {
        this.origNode = origNode;
    }

    public String getRemoteNode()
    {
        return remoteNode;
    }

    public void setRemoteNode(String remoteNode)
    {
        this.remoteNode = remoteNode;
    }
    
    public String getProcessName()
    {
        return this.processName;
    }

    public void setProcessName(String processName)
    {
        this.processName = processName;
    }
    
    public String getSubmitterId()
    {
        return this.submitterId;
    }
    
    public void setSubmitterId(String submitterId)
    {
        this.submitterId = submitterId;
    }

    public String getQueue()
    {
        return this.queue;
    }
    
    public void setQueue(String queue)
    {
        this.queue = queue;
    }
            
    public String getBytesTransferred()
	{
		return bytesTransferred;
	}

	public void setBytesTransferred(String bytesTransferred) {
		this.bytesTransferred = bytesTransferred;
	}
	
	private boolean isNotEmpty(String s)
	{
		return (      s != null
			   && s.length() > 0 );
	}

	public String getPercentComplete()
	{
		// Stays null unless both counts are present, numeric and the size is nonzero.
		String value = null;
		
		if(	   isNotEmpty(bytesTransferred)
			&& isNotEmpty(fileSize))
		{
			try
			{
				// compute % complete
				// send it as a string
				long dividend = Long.parseLong(bytesTransferred);
				long divisor = Long.parseLong(fileSize);
				// Multiplying before the integer division keeps precision: 512 bytes of 2048 gives
				// 51200 / 2048 = 25, and 1 of 3 gives 100 / 3 = 33, truncated.
				value = Long.toString((dividend * 100) / divisor);
			}
			catch(Exception ex)
			{
				// A non-numeric count throws NumberFormatException and a size of 0 throws
				// ArithmeticException; both leave value null.
				;
			}
		}
		return value;
	}
	
	
    public String getFromNode() {
        // Local P and inbound, or local S and outbound, give S; every other case, including an
        // unset localNode, gives P.
        return (PNODE.equals(localNode) && inBound)
                || (SNODE.equals(localNode) && !inBound)
                ? SNODE : PNODE;
    }

    @Override
    public String toString()
    {
        return "[Server Name=" + serverName + "  #=" + processNumber + "]";
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) {
            return true;
        }

        if (!(o instanceof MQMFTProcessTrackerElement)) {
            return false;
        }

        MQMFTProcessTrackerElement procInfo = (MQMFTProcessTrackerElement) o;

        // Only the identity fields are compared, so two elements for the same process are equal
        // even when their file or node details differ.
        return serverName.equals(procInfo.getServerName()) && processNumber.equals(procInfo.getProcessNumber());
    }

    @Override
    public int hashCode()
    {
        return hashCode;
    }
}
