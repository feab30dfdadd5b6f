/*
 * Builds and maintains a Swing tree model of the control center. The root holds the
 * ControlCenterProxy singleton, with group nodes beneath it, nested subgroups, the groups' nodes,
 * and, for nodes of type GIS, CD, MQMFT or SSP, the objects those nodes contain. Every tree node's
 * user object is an ObjectHolder wrapping the domain object, and lookups unwrap it and compare by
 * identity. Each constructor calls a buildTree variant that replaces the shared root field, so
 * addGroup and addNode need that root built first and insert at positions chosen by
 * getInsertionIndex. dump logs the resulting tree with indentation per depth.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public  class NodeTree {

    private final static Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);
    /**
     * Zero-length typed array passed to toArray so getTreeNodesContaining returns a
     * DefaultMutableTreeNode[]; being empty it can be shared by every call.
     */
    public static final DefaultMutableTreeNode[] EMPTY_DEFAULTMUTABLETREENODE_ARRAY = new DefaultMutableTreeNode[0];
    /**
     * Padding source for dump, which takes a prefix of four blanks per depth level, so depth times
     * four must stay within this string's length.
     */
    public static final String BLANKS                                 ="                                                            ";
    /**
     * Root of the current tree, null until a buildTree variant runs and replaced by each later
     * run, which is why the add methods assert it is set.
     */
    DefaultMutableTreeNode root;

    /**
     * Default Ctor. This construction builds a tree of all groups, nodes and clustered nodes.
     */
    public NodeTree() {
        //build a tree from the available user groups
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        // Groups come from the proxy's typed group list, copied in list order; the loop is bounded
        // by the children list's size but reads each element through get(i).
        CCOrderedList    typedGroups = cc.getTypedGroups();

        ArrayList groupsArray = new ArrayList();
        for (int i = 0; i < typedGroups.getChildren().size(); i++)
            groupsArray.add(typedGroups.get(i));

        // CCGroup.EMPTY_GROUP_ARRAY fixes the array type, so any element that is not a CCGroup
        // makes toArray throw ArrayStoreException.
        CCGroup[] groups = (CCGroup[]) groupsArray.toArray(CCGroup.EMPTY_GROUP_ARRAY);
        buildTree(groups);
    }

    /**
     * The passed groups are used to construct the tree
     * @param groups
     */
    public NodeTree(final CCGroup[] groups) {
        assert groups != null;
        buildTree(groups);
    }

    /**
     * The passed list of nodes are used to construct the tree
     * @param list
     */
    public NodeTree(final List list) {
        //build a tree from the available user groups
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCOrderedList    typedGroups = cc.getTypedGroups();

        ArrayList groupsArray = new ArrayList();
        for (int i = 0; i < typedGroups.getChildren().size(); i++)
            groupsArray.add(typedGroups.get(i));

        CCGroup[] groups = (CCGroup[]) groupsArray.toArray(CCGroup.EMPTY_GROUP_ARRAY);

        // Same group source as the default constructor, but this buildTree keeps only nodes
        // contained in list and builds no subgroups.
        buildTree(groups, list);
    }

    public DefaultMutableTreeNode  getRoot() {
        return root;
    }

    /**
     *
     * @param object  the contained object to find
     * @return all tree nodes that contain the object in their ObjectHolder
     * @see ObjectHolder
     */
    public DefaultMutableTreeNode[] getTreeNodesContaining(Object object) {
        ArrayList treeNodes = new ArrayList();

        DefaultMutableTreeNode curTreeNode;

        // Visits the whole tree depth-first, root included, so the proxy's own holder is checked
        // too; addGroup and addNode pay this full walk on each call.
        for (Enumeration enumerator = root.depthFirstEnumeration(); enumerator.hasMoreElements();) {
            curTreeNode = (DefaultMutableTreeNode) enumerator.nextElement();
            // Every tree node's user object must be an ObjectHolder, or this cast throws
            // ClassCastException.
            ObjectHolder holder = (ObjectHolder) curTreeNode.getUserObject();
            // Identity comparison, not equals, so an equal but distinct object is not found; the
            // same object held by several tree nodes yields several entries.
            if (holder.getObject() == object)
                treeNodes.add(curTreeNode);
        }
        return (DefaultMutableTreeNode[]) treeNodes.toArray(EMPTY_DEFAULTMUTABLETREENODE_ARRAY);
    }

    /**
     *
     * @param group  The new group to add
     * @return  the index of the group
     *          or
     *          -1 if the group exists in the tree
     */
    public int addGroup(final CCGroup group) {
        assert root    != null;
        assert group   != null;

        // A group already present anywhere in the tree, at any depth, is rejected with -1 and
        // nothing is inserted.
        DefaultMutableTreeNode[] treeNodes = getTreeNodesContaining(group);
        if (treeNodes.length != 0)
            return -1;

        DefaultMutableTreeNode newTreeNode = new DefaultMutableTreeNode(new ObjectHolder(group));
        // A group added here is placed among the root's children by sorted index, while buildTree
        // appends groups in input order.
        int index = getInsertionIndex(root, group);

        // getInsertionIndex returns a value from 0 to the child count, so the insert happens and
        // the returned index is the new group's position.
        if (index >= 0)
            root.insert(newTreeNode, index);
        return index;
    }

    /**
     * Recursively adds pg's child groups under grouptn. Each child group gets its immediate nodes,
     * the contained objects of its GIS, CD, MQMFT and SSP nodes, and then its own subgroups, so
     * recursion depth follows the group nesting.
     */
    public void addSubGroup(DefaultMutableTreeNode grouptn, CCGroup pg) {
        ArrayList     al = pg.getChildren();
        Iterator      obiter = al.iterator();

        while (obiter.hasNext()) {
            CCGroup object = (CCGroup) obiter.next();
            DefaultMutableTreeNode grouptn2 = new DefaultMutableTreeNode(new ObjectHolder(object));
            // Subgroups go in at a sorted index among grouptn's current children, which can
            // already include appended nodes.
            grouptn.insert(grouptn2, getInsertionIndex(grouptn, object));
            // insert the nodes
            CCNode[]   cns = object.getImmediateDecendentNodes();

            for (int j = 0; j < cns.length; j++) {
                CCNode node = cns[j];
                DefaultMutableTreeNode  nodetn = new DefaultMutableTreeNode(new ObjectHolder(node));
                // Nodes are appended in the order getImmediateDecendentNodes returns them, not
                // sorted.
                grouptn2.add(nodetn);

                // The type checks are separate ifs, but getType can equal only one literal, so a
                // node gets children from at most one branch; nodes of any other type get none.
                if (node.getType().equals("GIS")) {
                    CCOrderedList      ol = node.getNodes();

                    if ((ol != null) && (ol.getChildren().size() > 0)) {
                        ArrayList      al2 = ol.getChildren();
                        Iterator      clusterNodesIter = al2.iterator();

                        while (clusterNodesIter.hasNext()) {
                            CCObject      cNode = (CCObject) clusterNodesIter.next();
                            DefaultMutableTreeNode  clusterNodetn = new DefaultMutableTreeNode(new ObjectHolder(cNode));
                            nodetn.add(clusterNodetn);
                        }
                    }
                }

                if (node.getType().equals("CD")) {
                    CCOrderedList      ol = node.getNodes();

                    if ((ol != null) && (ol.getChildren().size() > 0)) {
                        ArrayList      al2 = ol.getChildren();
                        Iterator      fileAgentsIter = al2.iterator();

                        while (fileAgentsIter.hasNext()) {
                            CCObject      fAgent = (CCObject) fileAgentsIter.next();
                            DefaultMutableTreeNode  fAgentTn = new DefaultMutableTreeNode(new ObjectHolder(fAgent));
                            nodetn.add(fAgentTn);
                        }
                    }
                }

                if (node.getType().equals("MQMFT") ||
                    node.getType().equals("SSP")) {
                    CCOrderedList      ol = node.getNodes();

                    if ((ol != null) && (ol.getChildren().size() > 0)) {
                        ArrayList      al2 = ol.getChildren();
                        Iterator      agentsIter = al2.iterator();

                        while (agentsIter.hasNext()) {
                            CCObject      fAgent = (CCObject) agentsIter.next();
                            DefaultMutableTreeNode  fAgentTn = new DefaultMutableTreeNode(new ObjectHolder(fAgent));
                            nodetn.add(fAgentTn);
                        }
                    }
                }
            }

            // Recursion runs after the child group's nodes are added, so its own subgroups are
            // sorted in among those nodes.
            addSubGroup(grouptn2, object);
        }
    }

    /**
     * Adds a new node To a group
     * @param group
     * @param node
     * @return the insertion index of the node
     *         or
     *         -1 if the group is not in the tree
     */
    public int addNode(final CCGroup group, final CCNode node) {

        assert root    != null;
        assert group   != null;
        assert node    != null;

        // If the group appears more than once, the first match in depth-first order receives the
        // node.
        DefaultMutableTreeNode[] treeNodes = getTreeNodesContaining(group);

        if (treeNodes.length == 0)
            return -1;

        DefaultMutableTreeNode groupTreeNode = treeNodes[0];
        DefaultMutableTreeNode newTreeNode = new DefaultMutableTreeNode(new ObjectHolder(node));
        // The sorted position is computed against all of the group's children, subgroups included,
        // not only its nodes.
        int index = getInsertionIndex(groupTreeNode, node);

        if (index >= 0)
            groupTreeNode.insert(newTreeNode, index);
        return index;
    }

    /**
     * Unwraps the direct children only, in child order; each held object must be a CCObject, or
     * toArray throws ArrayStoreException.
     */
    public CCObject[] getChildrenObjects(DefaultMutableTreeNode parent) {
        assert parent != null;

        ArrayList childList = new ArrayList();
        for (Enumeration enumerator = parent.children(); enumerator.hasMoreElements();) {
            DefaultMutableTreeNode childTreeNode = (DefaultMutableTreeNode) enumerator.nextElement();
            ObjectHolder holder = (ObjectHolder) childTreeNode.getUserObject();
            childList.add(holder.getObject());
        }

        return (CCObject[]) childList.toArray(new CCObject[0]);
    }

    /**
     * Builds the full tree: groups are appended at the second level in input order, then for each
     * group come its subgroups via addSubGroup and then its immediate nodes with their contained
     * objects.
     */
    protected TreeNode buildTree(CCGroup[] groups) {
        // Build the root node
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        // The root's holder wraps the proxy itself, which ObjectHolder labels by its long type
        // name.
        root = new DefaultMutableTreeNode(new ObjectHolder(cc));

        // Build the groups for the treeview's second level
        for (int i = 0; i < groups.length; i++) {
            CCGroup        pg = groups[i];
            DefaultMutableTreeNode   p = new DefaultMutableTreeNode(new ObjectHolder(pg));
            root.add(p);

            // Subgroups are added before the group's nodes, and the nodes are then appended after
            // them; two subgroups and three nodes give subgroups at indexes 0-1 and nodes at 2-4.
            addSubGroup(p, pg);

            // insert the nodes
            CCNode[]    cns = pg.getImmediateDecendentNodes();

            for (int j = 0; j < cns.length; j++) {
                CCNode node = cns[j];
                DefaultMutableTreeNode     q = new DefaultMutableTreeNode(new ObjectHolder(node));
                p.add(q);

                // Only these types get children, appended in list order; a null or empty contained
                // list adds nothing.
                if (node.getType().equals("GIS")) {
                    CCOrderedList      ol = node.getNodes();

                    if ((ol != null) && (ol.getChildren().size() > 0)) {
                        ArrayList      al = ol.getChildren();
                        Iterator      cni = al.iterator();

                        while (cni.hasNext()) {
                            CCObject      cNode = (CCObject) cni.next();
                            DefaultMutableTreeNode z = new DefaultMutableTreeNode(new ObjectHolder(cNode));
                            q.add(z);
                        }
                    }
                } else if (node.getType().equals("CD")) {
                    CCOrderedList      ol = node.getNodes();

                    if ((ol != null) && (ol.getChildren().size() > 0)) {
                        ArrayList      al = ol.getChildren();
                        Iterator      cni = al.iterator();

                        while (cni.hasNext()) {
                            CCObject      fAgent = (CCObject) cni.next();
                            DefaultMutableTreeNode z = new DefaultMutableTreeNode(new ObjectHolder(fAgent));
                            q.add(z);
                        }
                    }
                } else if (node.getType().equals("MQMFT") ||
                             node.getType().equals("SSP")) {
                    CCOrderedList      ol = node.getNodes();

                    if ((ol != null) && (ol.getChildren().size() > 0)) {
                        ArrayList      al = ol.getChildren();
                        Iterator      cni = al.iterator();

                        while (cni.hasNext()) {
                            CCObject      agent = (CCObject) cni.next();
                            DefaultMutableTreeNode z = new DefaultMutableTreeNode(new ObjectHolder(agent));
                            q.add(z);
                        }
                    }
                }
            }
        }

        return root;
    }

    /**
     * Variant that puts group pages under each group: the root, the groups in input order, each
     * group's subgroups via addSubGroup, then one page node per group page holding that page's
     * nodes.
     */
    protected TreeNode buildTree1(CCGroup[] groups) {
        // Build the root node
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        root = new DefaultMutableTreeNode(new ObjectHolder(cc));

        // Build the groups for the treeview's second level
        for (int i = 0; i < groups.length; i++) {
            CCGroup   pg = groups[i];
            DefaultMutableTreeNode     p = new DefaultMutableTreeNode(new ObjectHolder(pg));
            root.add(p);
            // Subgroups are added first and pages are then inserted at indexes 0, 1 and so on, so
            // pages end up ahead of subgroups; two pages and one subgroup give page, page,
            // subgroup.
            addSubGroup(p, pg);
            CCNode[]    cns = pg.getImmediateDecendentNodes();
            // insert the group pages with their nodes
            CCGroupPage[]    pages = pg.getPages();

            for (int j = 0; j < pages.length; j++) {
                CCGroupPage      page = pages[j];
                DefaultMutableTreeNode pageN = new DefaultMutableTreeNode(new ObjectHolder(page));
                ArrayList al = page.getChildren();

                for (int k = 0; k < al.size(); k++) {
                    // Every child of a page is cast to CCNode, so pages must hold only nodes.
                    CCNode n = (CCNode) al.get(k);
                    DefaultMutableTreeNode z = new DefaultMutableTreeNode(new ObjectHolder(n));
                    pageN.add(z);
                }
                // The page node is inserted after its children are filled, so it enters the tree
                // complete.
                p.insert(pageN, j);
            }
        }

        return root;
    }

    /**
     * Filtered build that adds only top-level groups and, under each, the immediate nodes present
     * in list, with their contained objects; no subgroups are added, and a group with no listed
     * nodes still appears, empty.
     */
    protected TreeNode buildTree(CCGroup[] groups, List list) {
        // Build the root node
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        root = new DefaultMutableTreeNode(new ObjectHolder(cc));

        // Build the groups for the treeview's second level
        for (int i = 0; i < groups.length; i++) {
            CCGroup      pg = groups[i];
            DefaultMutableTreeNode     p = new DefaultMutableTreeNode(new ObjectHolder(pg));
            root.add(p);

            // insert the nodes
            CCNode[]    cns = pg.getImmediateDecendentNodes();

            for (int j = 0; j < cns.length; j++) {
                CCNode node = cns[j];

                // Membership uses List.contains, so equals decides here, unlike the identity
                // checks in getTreeNodesContaining.
                if (list.contains(node)) {
                    DefaultMutableTreeNode     q = new DefaultMutableTreeNode(new ObjectHolder(node));
                    p.add(q);

                    if (node.getType().equals("GIS")) {
                        CCOrderedList      ol = node.getNodes();

                        if ((ol != null) && (ol.getChildren().size() > 0)) {
                            ArrayList      al = ol.getChildren();
                            Iterator      cni = al.iterator();

                            while (cni.hasNext()) {
                                CCObject      cNode = (CCObject) cni.next();
                                DefaultMutableTreeNode z = new DefaultMutableTreeNode(new ObjectHolder(cNode));
                                q.add(z);
                            }
                        }
                    } else if (node.getType().equals("CD")) {
                        CCOrderedList      ol = node.getNodes();

                        if ((ol != null) && (ol.getChildren().size() > 0)) {
                            ArrayList      al = ol.getChildren();
                            Iterator      cni = al.iterator();

                            while (cni.hasNext()) {
                                CCObject      fAgent = (CCObject) cni.next();
                                DefaultMutableTreeNode z = new DefaultMutableTreeNode(new ObjectHolder(fAgent));
                                q.add(z);
                            }
                        }
                    } else if (node.getType().equals("MQMFT") ||
                                 node.getType().equals("SSP")) {
                        CCOrderedList      ol = node.getNodes();

                        if ((ol != null) && (ol.getChildren().size() > 0)) {
                            ArrayList      al = ol.getChildren();
                            Iterator      cni = al.iterator();

                            while (cni.hasNext()) {
                                CCObject      agent = (CCObject) cni.next();
                                DefaultMutableTreeNode z = new DefaultMutableTreeNode(new ObjectHolder(agent));
                                q.add(z);
                            }
                        }
                    }
                }
            }
        }

        return root;
    }

    /**
     * Get the sorted index of the new object in the parent
     * @param parent  the parent of the object to sort
     * @param newObject the object to insert
     * @return  the insertion index
     */
    protected int getInsertionIndex(DefaultMutableTreeNode parent, CCObject newObject) {
        assert parent    != null;
        assert newObject != null;

        int index = -1;

        CCObject[] childObjects = getChildrenObjects(parent);
        // Linear scan that stops at the first child newObject sorts before under
        // CCObject.compareById, taking that child's index. With children c0, c1 and c2, a new
        // object sorting after c0 but before c1 gets index 1. A child that compares equal does not
        // stop the scan, so the new object lands after its equals.
        for (int i = 0; i < childObjects.length && index == -1; i++)
            if (CCObject.compareById.compare(newObject, childObjects[i]) < 0)
                index = i;

        // No child sorts after the new object, so it is appended: index 3 for three children, 0
        // for none.
        if (index == -1)
            index = childObjects.length;

        return index;
    }

    /**
     * Logs each tree node at debug level in pre-order, one line per node; nothing is logged before
     * a tree is built.
     */
    public void dump() {
        if (root == null)
            return;
        int    level = 0;
        String indent = "";
        TreeNode  parent = null;
        // Pre-order traversal
        for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) e.nextElement();
            // Indent is recomputed only when the parent differs from the previous node's, so
            // consecutive siblings reuse it.
            if (curNode.getParent() != parent) {
                // getPath includes the root, so the root is level 0 with no indent, a group is
                // level 1 with four blanks, and a node under it is level 2 with eight.
                level = curNode.getPath().length - 1;
                indent = BLANKS.substring(0, level * 4);
            }
            // Assumes every holder wraps a CCObject, including the root's proxy.
            CCObject      ccObject = (CCObject) ((ObjectHolder) curNode.getUserObject()).getObject();
            logger.debug(indent + ccObject.toString());

            parent = curNode.getParent();
        }
    }
}
