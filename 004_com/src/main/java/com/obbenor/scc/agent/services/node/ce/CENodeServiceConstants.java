package com.obbenor.scc.agent.services.node.ce;

import com.obbenor.scc.agent.services.node.NodeServiceConstants;

/**
 * Node Service Constants.
 *
 */

public interface CENodeServiceConstants extends NodeServiceConstants  {
}
