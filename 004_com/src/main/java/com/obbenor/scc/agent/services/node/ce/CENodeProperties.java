package com.obbenor.scc.agent.services.node.ce;

import com.obbenor.scc.agent.services.node.NodeProperties;
import com.obbenor.scc.agent.services.node.NodeService;

/**
 * Properties of a node service.
 *
 * @see    NodeAttributes
 */
public abstract class CENodeProperties extends NodeProperties {

    /**
     * Construct a new instance of <code>CENodeProperties</code>.
     *
     * @param node The node service that owns these properties.
     * @param configuration The configuration used to fill these properties.
     */
    public CENodeProperties (NodeService node, CENodeAttributes configuration) {
        // The base properties are set up first, and then the serviceClass entry is added from the
        // configuration.
        super (node);
        initializeProperties(node, configuration);
    }

    /**
     * Initialize properties.
     * @param node <code>NodeService</code> object
     * @param configuration <code>CENodeAttributes</code> object
     */
    private void initializeProperties (NodeService node, CENodeAttributes configuration) {
        // This is the only CE-specific property recorded.
        addPropertyElement ("serviceClass", configuration.getServiceClass());
    }

}
