package com.obbenor.scc;

/**
 * The name the WS-FTP agent's installer uses for the product version: the agent ships in the same
 * build as the engine and reports its Version.
 */
public class WsFtpAgentVersion extends Version {
}
