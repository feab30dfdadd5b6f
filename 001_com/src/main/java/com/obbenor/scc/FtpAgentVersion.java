package com.obbenor.scc;

/**
 * The name the FTP agent's code uses for the product version: the FTP agent ships in the same
 * build as the engine and reports its Version.
 */
public class FtpAgentVersion extends Version {
}
