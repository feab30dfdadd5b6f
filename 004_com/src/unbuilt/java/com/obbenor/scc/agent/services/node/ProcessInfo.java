package com.obbenor.scc.agent.services.node;

import java.util.List;

/**
 * Defines information about process. Since you can have more than one task step
 * run in a process, not all of the relevant information about the process can
 * be determined until after the process has terminated.
 */
public interface ProcessInfo {

	/**
	 * A list of DVG names mapped to the process
	 * 
	 * @return
	 */
	public List<String> getDvgs();

	/**
	 * A list of ALL DVG names mapped to the process
	 * 
	 * @return
	 */
	public List<String> getAllDvgs();

	/**
	 * Sets the DVG names mapped to the process
	 * 
	 * @param dvgs
	 */
	public void setDvgs(List<String> dvgs);

	/**
	 * Sets all the DVG names to be mapped to the process
	 * 
	 * @param allDvgs
	 */
	public void setAllDvgs(List<String> allDvgs);

	/**
	 * There can be different instances of this object after the agent starts.
	 * This method allows you to take the two different records and add any new
	 * data to the process record you are maintaining.
	 * 
	 * @param processInfo
	 */
	public void add(ProcessInfo processInfo);

	/**
	 * The bytes transferred by this process in a numerical format
	 * 
	 * @return
	 */
	public String getBytesXferred();

	/**
	 * The specified destination file including path
	 * 
	 * @return
	 */
	public String getDestFile();

	/**
	 * The source file size in bytes
	 * 
	 * @return
	 */
	public String getFileSize();

	/**
	 * The local node
	 * 
	 * @return
	 */
	public String getLocalNode();

	/**
	 * The percent complete
	 * 
	 * @return an empty string if property is not applicable for process type
	 */
	public String getPercentComplete();

	/**
	 * The unique process ID assigned by the Sterling Connect:Direct Server it
	 * ran under
	 * 
	 * @return
	 */
	public String getId();

	/**
	 * Whether this is a BP type process
	 * 
	 * @return
	 */
	public boolean isBP();

	/**
	 * The process name
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * The initiating node
	 * 
	 * @return
	 */
	public String getOrigNode();

	/**
	 * The name of the queue this process is on
	 * 
	 * @return
	 */
	public String getQueue();

	/**
	 * The remote node name the process is connecting to
	 * 
	 * @return
	 */
	public String getRemoteNode();

	/**
	 * Who or what submitted the process
	 * 
	 * @return
	 */
	public String getSubmitter();

	/**
	 * The source file name and path
	 * 
	 * @return
	 */
	public String getSourceFile();

	/**
	 * The step name this process is running under
	 * 
	 * @return
	 */
	public String getStepName();

	/**
	 * The first 8 characters from the message text, or an empty string if no
	 * message text is available
	 * 
	 * @return
	 */
	public String getMessageId();

	/**
	 * The message text associated with the message ID
	 * 
	 * @return message text, or the message ID if no localized text is found
	 */
	public String getMessageText();

	/**
	 * This is to allow for consistency in how the notification is created
	 * 
	 * @param ns
	 * @return
	 */
	public NodeNotification getNotification(NodeServiceMBean ns);

	/**
	 * The key of this object
	 * 
	 * @return
	 */
	public String getKey();
}
