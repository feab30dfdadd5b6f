package com.obbenor.scc.client.common.constants;

/**
 * Predefined constants for GUI Task
 */

public class TaskConstants {

    // Delete Alerts
    public static final int DELETE_ALERTS = 1;

    // Logon
    public static final int LOGON = 2;

    // Connect to Node
    public static final int NODE_CONN = 3;

    // Enable/Disable Node
    public static final int NODE_ENA = 4;

    // Initialize Node engine queues
    public static final int INIT_DISC = 5;

    // Initialize Pushes
    public static final int INIT_PUSH = 7;

    // Enable/Disable Pushes
    public static final int ENA_PUSH = 8;

    // Get statistics for Node
    public static final int GET_STATS = 9;

    // Send emails
    public static final int SEND_EMAIL = 10;

    // Shutdown/Stop a Node
    public static final int STOP_HWR = 11;

    // Reconnect to a Node
    public static final int RECONNECT = 12;

    // Get list of processes
    public static final int GET_COMPPROC = 13;

    // Update an alert
    public static final int UPDATE_ALERT = 14;

    // Run Report
    public static final int RUN_REPORT = 15;

    // Auto-Refresh filter timer
    public static final int GUIFILTER = 16;

    // Auto Refresh processes list timer
    public static final int GUIPROCFILTER = 17;

    // Get the license
    public static final int GET_LICENSE = 18;

    // Get the adapter configuration file
    public static final int GET_ADAPTER_CONF = 19;

    // Get Business Process list
    public static final int GET_BP_LIST = 20;

    // Add a node
    public static final int ADD_NODE = 21;

    // Remove a node
    public static final int REMOVE_NODE = 22;

    // Determines if a node engine is online initialized
    public static final int ENGINE_INIT_CHECK = 23;

    // Update scheduler service
    public static final int UPDATE_SCHEDULER_SERVICE = 24;

    // Refreshes the node database statistics
    public static final int REFRESH_DB_STATS = 25;

    // Get version ids for the config objects under the specified filter
    public static final int GET_CONFIG_OBJECTS_AND_VERSIONS = 26;

    // Validate email
    public static final int VALIDATE_EMAIL = 27;

    // Search the config objects under the specified filter
    public static final int SEARCH_CONFIG_OBJECTS = 28;

    // Search the audit ilog entries under the specific filter
    public static final int SEARCH_AUDIT_LOG = 29;

    // Update the specified node with the specified attributes
    public static final int UPDATE_NODE = 30;

    // Get the objects under the specified filter
    public static final int GET_OBJECTS = 31;

    // Get the history of a specific process under the node
    public static final int GET_COMP_PROCS_HISTORY = 32;

    // Perform data move for SLC
    public static final int SLC_MOVE = 33;

    // Restart process without resumption
    public static final int PROECESS_RESTART_SIMPLE = 34;

    // Restart process with resumption of data movement
    public static final int PROECESS_RESTART_RESUME = 35;
    
    // Remove file agent
    public static final int REMOVE_FILE_AGENT = 36;

    // Create Simple Rule for Simple SLC
    public static final int SIMPLE_SLC_CREATE_RULES = 37;
    
    // Fetch list of objects
    public static final int GET_CONFIG_OBJECTS = 38;

    // Fetch specific node configuration objects
    public static final int GET_NODE_CONFIG_OBJECTS = 39;
    
    // Fetch node config objects for a specific list
    public static final int GET_NODE_CONIG_OBJECTS_FOR_A_LIST = 40;

    // Fetch config object ids
    public static final int GET_CONFIG_OBJECT_IDS = 41;
    
    // Refresh Node Configuration Objects which are cached at node
    public static final int REFRESH_NODE_CONFIGURATION = 42;
    
    // Connect to Node
    public static final int NODE_CONN_CX = 43;
    
    // Connect to Node
    public static final int NODE_CONN_QF = 44;
    
    // Connect to Node
    public static final int NODE_CONN_MQMFT = 45;

    // Remove MQ MFT Adapter
    public static final int REMOVE_MQMFT_AGENT = 46;
    
    //Get adapter list
    public static final int GET_ADAPTER_LIST = 47;
    
  	// Connect to Node
    public static final int NODE_CONN_SSP = 49;
}
