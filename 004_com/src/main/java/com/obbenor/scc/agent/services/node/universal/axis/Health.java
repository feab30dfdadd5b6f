package com.obbenor.scc.agent.services.node.universal.axis;

import java.io.Serializable;

/**
 * The agent's answer to getHealth; its arrival is what tells the caller that the agent is up.
 */
public class Health implements Serializable {
}
