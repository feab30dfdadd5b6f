package com.obbenor.cdbrowser.servlet;

/**
 * The process builder of a session. Its presence in the session (attribute "PROCESSBUILDER") tells
 * the submit-process pages that the node supports building processes.
 */
public class CDProcBuilder implements java.io.Serializable {
}
