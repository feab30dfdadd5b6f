package com.obbenor.scc.client.web.client.data;

import java.util.HashMap;

public class CCWGroup extends CCWObject {


    /**
     * Gets the nodes attribute of the Group object
     *
     * @return The nodes of the Group object
     */
    public CCWNode[] getNodes() {
        return (CCWNode[])attributes.get("nodes");
    }

    /**
     * Sets the nodes attribute of the Group object
     *
     * @param nodes The new nodes value
     */
    public void setNodes(CCWNode[] nodes) {
        attributes.put("nodes", nodes);
    }


    /**
     * Adds a group to the Group object
     *
     * @param group  The group to add.
     */
    public void addGroup(CCWGroup group) {
        // A group whose key is already present is ignored. This method broadcasts nothing itself,
        // unlike removeGroup.
        if (getChild(group.getKey()) != null) {
            return;
        }

        addChild(group);
    }

    /**
     * Removes a group from the Group object
     *
     * @param group  The group to remove.
     */
    public void removeGroup(CCWGroup group) {
        if (getChild(group.getKey()) == null) {
            return;
        }

        removeChild(group);
        broadcast(new CCWEvent(this, CCWEvent.CHILD_DELETED, group));
    }


    /**
     * Merges an incoming node array. Existing CCWNode instances with a matching id are updated in
     * place and put back into the incoming array, so references held elsewhere stay current.
     * Unmatched incoming nodes enter as new objects, and old nodes missing from the new array are
     * dropped.
     */
    public void setAttributes(HashMap attribs) {

        Object o;
        CCWNode newnodes[];

        CCWNode oldnodes[] = this.getNodes();

        o = (attribs != null) ? attribs.get("nodes") : null;
        if ((o instanceof CCWNode[]) && (oldnodes != null)) {
            newnodes = (CCWNode[]) o;

            for (int i = 0; i < oldnodes.length; i++) {

                CCWNode node = oldnodes[i];

                for (int j=0; j < newnodes.length; j++) {

                    // Incoming nodes and their ids must be non-null, since getId and equals are
                    // called on them directly.
                    if (newnodes[j].getId().equals(node.getId())) {

                        node.setAttributes(newnodes[j].getAttributes());

                        // For GIS nodes, the existing children list object is kept and refilled
                        // with the incoming node's children.
                        if (node.getType().equals("GIS") && node.getChildren() != null) {
                            if (newnodes[j] == null) {
                                node.getChildren().clear();
                            }
                            else {
                                node.getChildren().clear();
                                node.getChildren().addAll(newnodes[j].getChildren());
                            }
                        }

                        newnodes[j] = node;
                        break;
                    }

                }

            }
        }

        // do standard setattributes
        if (attribs != null) {
            // Runs after the merge, so "nodes" now holds the array with the reused instances.
            attributes.putAll(attribs);
        }
    }

    public String getIconKey() {
        return (String)attributes.get("iconKey");
    }
    
    public void setIconKey(String iconKey) {
        attributes.put("iconKey", iconKey);
    }

    public String getTreeLabel() {
        return (String)attributes.get("treeLabel");
    }
    
    public void setTreeLabel(String treeLabel) {
        attributes.put("treeLabel", treeLabel);
    }


}
