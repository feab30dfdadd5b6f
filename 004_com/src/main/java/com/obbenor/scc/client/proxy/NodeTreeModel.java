package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The model for use in the NodeTree JTree control.
 * <p>
 * CCSearch engine if used is strictly used to filter the object tree and never
 * to highlight or display the results in any special way.
 */
public class NodeTreeModel extends DefaultTreeModel implements CCListener {

    private static final Logger logger = Logger.Factory.getLogger(NodeTreeModel.class);

    /**
     * Objects this model registered itself with outside subscribeAll. The list is checked before
     * registering again and entries are dropped on removal.
     */
    ArrayList listeningToList = new ArrayList();
    protected boolean bTrace = false;
    protected boolean bIncludeGroupUpdates;
    Object lock = new Object();

    /**
     * Maps a node id to the icon key recorded at that node's last event.
     */
    protected HashMap previousIconKeys = new HashMap();

    /**
     * Decides which objects may appear in the tree. It only filters and never changes how a row is
     * drawn.
     */
    protected CCSearch search = CCSearchFactory.createSearch();
    /**
     * Used for expansion state of GIS and CD rows, so it must be set before such nodes are added
     * or refreshed.
     */
    protected JTree tree;

    public NodeTreeModel(DefaultMutableTreeNode root, boolean bIncludeGroupUpdates) {
        super(root);
        this.bIncludeGroupUpdates = bIncludeGroupUpdates;

        // With group updates, the model listens to the groups list from construction on,
        // independent of the lazy subscription of tree objects.
        if (bIncludeGroupUpdates) {
            CCOrderedList groupsList = ControlCenterProxy.getInstance().getGroupsList();
            groupsList.addListener(this);
            listeningToList.add(groupsList);
        }
    }

    public void setTrace(boolean bTrace) {
        if (this.bTrace != bTrace) {
            this.bTrace = bTrace;
            logger.debug(toString() + ": " + (this.bTrace ? "Tracing turned on." : "Tracing turned off."));
        }
    }

    /**
     * Adds a listener for the TreeModelEvent posted after the tree changes.
     *
     * @param listener
     *            the TreeModelListener to add
     *
     * @see #removeTreeModelListener
     **/
    @Override
	public void addTreeModelListener(TreeModelListener listener) {
        assert (listener != null);
        super.addTreeModelListener(listener);
        // Subscription is lazy. The whole tree is subscribed when the first listener arrives and
        // unsubscribed when the last one leaves.
        if (listenerList.getListenerCount() == 1) // this is first update
        {
            subscribeAll((DefaultMutableTreeNode) root);
            if (bIncludeGroupUpdates) {
                CCOrderedList groupsList = ControlCenterProxy.getInstance().getGroupsList();
                if (!listeningToList.contains(groupsList)) {
                    groupsList.addListener(this);
                    listeningToList.add(groupsList);
                }
            }
        }

        if (bTrace)
            logger.debug(toString() + ": Added listener. (" + listenerList.getListenerCount() + " total)  listener=" + listener.toString());
    }

    /**
     * Removes a listener previously added.
     *
     * @param listener
     *            the TreeModelListener to remove
     *
     * @see #addTreeModelListener
     **/
    @Override
	public void removeTreeModelListener(TreeModelListener listener) {
        assert (listener != null);
        super.removeTreeModelListener(listener);
        if (listenerList.getListenerCount() == 0) {
            unsubscribeAll((DefaultMutableTreeNode) root);
            if (bIncludeGroupUpdates) {
                CCOrderedList groupsList = ControlCenterProxy.getInstance().getGroupsList();
                groupsList.removeListener(this);
                listeningToList.remove(groupsList);
            }
        }

        if (bTrace)
            logger.debug(toString() + ": Removed listener. (" + listenerList.getListenerCount() + " total)  listener=" + listener.toString());
    }

    /**
     * Subscribe to all listenable objects in the tree.
     * <p>
     * A design assumption is made that all tree nodes implement
     * CCListener and will filter the events they
     * dispatch to us.
     *
     * @param treeNode
     *            The ObjectHolder node to analyze
     */
    protected void subscribeAll(DefaultMutableTreeNode treeNode) {
        // This tests the model root, not treeNode; with no root there is nothing to subscribe.
        if (root == null)
            return;

        // Every row must hold an ObjectHolder wrapping a CCObject, or the casts fail. Parents are
        // subscribed before their children.
        ObjectHolder holder = (ObjectHolder) treeNode.getUserObject();
        CCObject ccObject = (CCObject) holder.getObject();
        ccObject.addListener(this);

        // Get the kids and recursively process them.
        Enumeration enumerator = treeNode.children();
        while (enumerator.hasMoreElements()) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) enumerator.nextElement();
            subscribeAll(childNode);
        }
    }

    /**
     * Unsubscribe from all listenable objects in the tree.
     *
     * @param treeNode
     *            The ObjectHolder node to analyze
     */
    protected void unsubscribeAll(DefaultMutableTreeNode treeNode) {
        // null is a no-op, so a model without a root can still lose its last listener.
        if (treeNode == null)
            return;

        ObjectHolder holder = (ObjectHolder) treeNode.getUserObject();
        CCObject ccObject = (CCObject) holder.getObject();
        ccObject.removeListener(this);

        // Get the kids and recursively process them.
        Enumeration enumerator = treeNode.children();
        while (enumerator.hasMoreElements()) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) enumerator.nextElement();
            unsubscribeAll(childNode);
        }
    }

    /**
     * ControlCenter process all local events.
     * <p>
     * The event stream provides events pertaining to objects of interest to us.
     * Events arriving off the event dispatch thread are handed over to it.
     */
    @Override
	public void eventNotify(CCEvent event) {
        assert (event != null);
        synchronized (lock) {
            CCObject source = (CCObject) event.getSource();
            // CCNode is tested before CCGroup. CCOrderedList events are handled only when the
            // model was built with group updates; otherwise they fall through to the ignored
            // branch.
            if (source instanceof CCNode) {

                // Tree changes and JTree notifications must happen on the event dispatch thread,
                // so events from other threads are queued with invokeLater in posting order. The
                // lock covers only the routing, and queued handlers run after it is released.
                if (!SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
                            eventNodeNotify(event);
                        }
                    });
                } else {
                    eventNodeNotify(event);
                }
            } else if (source instanceof CCGroup) {

                if (!SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
                            eventGroupNotify(event);
                        }
                    });
                } else {
                    eventGroupNotify(event);
                }

            } else if (source instanceof CCOrderedList && bIncludeGroupUpdates) {

                if (!SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
                            eventCCOrderedListNotify(event);
                        }
                    });
                } else {
                    eventCCOrderedListNotify(event);
                }

            } else if (source instanceof ControlCenterProxy) {

                if (!SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
                            eventControlCenterNotify(event);
                        }
                    });
                } else {
                    eventControlCenterNotify(event);
                }
            } else {
                if (bTrace)
                    logger.debug(toString() + ": Ignoring event. " + event.toString());
                return;
            }
        }
    }

    /**
     * ControlCenter process group events for the Groups CCOrderedList.
     * <p>
     * The event stream provides events pertaining to objects of interest to us.
     *
     */
    public void eventCCOrderedListNotify(CCEvent event) {
        assert (event != null);
        if (bTrace)
            logger.debug(toString() + " [CCOrderedList Event]: " + event.toString());

        int index = -1;
        DefaultMutableTreeNode treeNode = null;
        CCOrderedList list;
        CCObject source = (CCObject) event.getSource();
        CCObject child = (CCObject) event.getChild();
        ControlCenterProxy proxy = ControlCenterProxy.getInstance();
        CCGroup group;
        Object[] params;
        int mutationType = event.getType();
        // Type 2 adds and type 3 removes; other types are ignored.
        switch (mutationType) {
            case 2: // add
                // Only groups become rows directly under the proxy row. CCNode additions to the
                // list are ignored here and arrive through their group.
                if ((child != null) && (child instanceof CCNode)) {
                    break;
                }
                if (search.isObjectEligible(child)) {
                    assert (source != null && source instanceof CCOrderedList);
                    assert (child != null && child instanceof CCGroup);
                    list = (CCOrderedList) source;
                    group = (CCGroup) child;
                    // With a ControlCenterProxy argument this resolves to
                    // addGroup(ControlCenterProxy, CCGroup). That overload inserts only under the
                    // first row holding the proxy, fires no event itself, and adds no subgroups.
                    params = addGroup(proxy, group);
                    if (params == null)
                        break;
                    // A listener is attached only while the model has listeners; otherwise
                    // subscribeAll picks the group up when the first listener arrives.
                    // listeningToList keeps a group from being registered twice.
                    if (listenerList.getListenerCount() > 0) {
                        if (!listeningToList.contains(group)) {
                            group.addListener(this);
                            listeningToList.add(group);
                        }
                    }
                    // The new group row must be announced before addNode runs below, because
                    // addNode fires events for children of this row.
                    nodesWereInserted((DefaultMutableTreeNode) params[0], (int[]) params[1]);

                    CCNode[] children = group.getImmediateDecendentNodes();
                    for (int i = 0; i < children.length; i++) {
                        params = addNode(group, children[i]);
                    }
                }

                break;

            case 3: // remove
                if ((source instanceof CCOrderedList) && (child instanceof CCNode)) {
                    break;
                }
                assert (source != null && source instanceof CCOrderedList);
                assert (child != null && child instanceof CCGroup);
                proxy = ControlCenterProxy.getInstance();
                group = (CCGroup) child;
                // Removes the group from every row holding the proxy. A null result means the
                // proxy is not shown, and the group then keeps this listener.
                params = removeGroup(proxy, group);
                if (params == null)
                    break;
                group.removeListener(this);
                listeningToList.remove(group);
                break;
            default:
                break;
        }
    }

    /**
     * ControlCenter process update for local Node events.
     * <p>
     * The event stream provides events pertaining to objects of interest to us.
     *
     */
    public void eventControlCenterNotify(CCEvent event) {
        assert (event != null);
        if (bTrace)
            logger.debug(toString() + " [Control Center Event]: " + event.toString());

        int index = -1;
        DefaultMutableTreeNode treeNode = null;
        CCObject source = (CCObject) event.getSource();
        CCObject child = (CCObject) event.getChild();
        ControlCenterProxy proxy = null;
        CCGroup group;
        Object[] params;
        int mutationType = event.getType();
        switch (mutationType) {
            case 1: // change
                // A change only repaints the root row.
                nodeChanged(root);
                break;

            case 2: // add
                if ((child != null) && (child instanceof CCNode)) {
                    break;
                }
                if (search.isObjectEligible(child)) {
                    assert (source != null && source instanceof ControlCenterProxy);
                    assert (child != null && child instanceof CCGroup);
                    proxy = (ControlCenterProxy) source;
                    group = (CCGroup) child;
                    // Same overload as the groups-list path, but unlike that path the group's
                    // nodes are not added here.
                    params = addGroup(proxy, group);
                    if (params == null)
                        break;

                    if (listenerList.getListenerCount() > 0) {
                        if (!listeningToList.contains(group)) {
                            group.addListener(this);
                            listeningToList.add(group);
                        }
                    }
                    nodesWereInserted((DefaultMutableTreeNode) params[0], (int[]) params[1]);
                }
                break;

            case 3: // remove
                if ((source instanceof ControlCenterProxy) && (child instanceof CCNode)) {
                    break;
                }
                assert (source != null && source instanceof ControlCenterProxy);
                assert (child != null && child instanceof CCGroup);
                proxy = (ControlCenterProxy) source;
                group = (CCGroup) child;
                params = removeGroup(proxy, group);
                if (params == null)
                    break;
                group.removeListener(this);
                listeningToList.remove(group);
                break;
            default:
                break;
        }

    }

    /**
     * ControlCenter process all Node events.
     * <p>
     * The event stream provides events pertaining to objects of interest to us.
     *
     */
    public void eventNodeNotify(CCEvent event) {
        assert (event != null);
        if (bTrace)
            logger.debug(toString() + " [Node Event]: " + event.toString());

        DefaultMutableTreeNode[] treeNodes;
        CCObject child = (CCObject) event.getChild();
        int mutationType = event.getType();
        // Change, add and remove events on a node are handled alike: the row is re-read and
        // refreshed, not patched by event type.
        switch (mutationType) {
            case 1:
            case 2:
            case 3:

                treeNodes = getTreeNodes((CCObject) event.getSource());
                // An eligible source is refreshed. A source the filter now rejects is taken out of
                // the tree.
                if (search.isObjectEligible((CCObject) event.getSource())) {
                    if (treeNodes.length == 0)
                        break;
                    if (!(event.getSource() instanceof CCNode))
                        break;

                    CCNode node = (CCNode) event.getSource();
                    String iconKey = node.getIconKey();
                    String prevIconKey = (String) previousIconKeys.get(node.getId());
                    if (prevIconKey == null) {
                        previousIconKeys.put(node.getId(), iconKey);
                        prevIconKey = "";
                    }
                    previousIconKeys.put(node.getId(), iconKey);

                    // For GIS and CD nodes, the tree children are dropped and rebuilt from
                    // node.getNodes() on every node event, in the list's current order.
                    if ((node.getType().equals("GIS") || node.getType().equals("CD"))) {
                        // This holds the node's monitor while its list is read. It only excludes
                        // other code that also synchronizes on the node.
                        synchronized (node) {

                            CCOrderedList list = node.getNodes();
                            if (list != null) {
                                for (int i = 0; i < treeNodes.length; i++) {

                                    //get the parent and child and set expanded
                                    TreePath path = new TreePath(treeNodes[i].getPath());
                                    // Expansion is read before the children are dropped and
                                    // restored after reinsertion, so the row keeps its open or
                                    // closed state across the rebuild.
                                    boolean b = tree.isExpanded(path);

                                    if (treeNodes[i].getChildCount() > 0) {
                                        ArrayList<DefaultMutableTreeNode> childrenNodes = new ArrayList<DefaultMutableTreeNode>();
                                        int count = treeNodes[i].getChildCount();
                                        for (int j = 0; j < count; j++) {
                                            childrenNodes.add((DefaultMutableTreeNode) treeNodes[i].getChildAt(j));
                                        }

                                        int[] ind = new int[childrenNodes.size()];
                                        for (int k = 0; k < childrenNodes.size(); k++) {
                                            // Indices are taken while the children are still
                                            // attached, because after removeAllChildren getIndex
                                            // gives -1 for each of them. For three children the
                                            // array is {0, 1, 2}.
                                            ind[k] = treeNodes[i].getIndex(childrenNodes.get(k));
                                        }
                                        //remove all children
                                        treeNodes[i].removeAllChildren();
                                        //tell the JTree that children have been removed
                                        this.nodesWereRemoved(treeNodes[i], ind, childrenNodes.toArray(new DefaultMutableTreeNode[0]));
                                    }

                                    ArrayList children = list.getChildren();

                                    ArrayList<DefaultMutableTreeNode> childrenNodes = new ArrayList<DefaultMutableTreeNode>();
                                    for (int k = 0; k < children.size(); k++) {
                                        CCObject clusterNode = (CCObject) children.get(k);

                                        DefaultMutableTreeNode clusterOrFileAgentTreeNode = new DefaultMutableTreeNode(new ObjectHolder(clusterNode));
                                        childrenNodes.add(clusterOrFileAgentTreeNode);
                                        treeNodes[i].add(clusterOrFileAgentTreeNode);
                                    }
                                    int[] ind = new int[childrenNodes.size()];
                                    for (int k = 0; k < childrenNodes.size(); k++) {
                                        ind[k] = treeNodes[i].getIndex(childrenNodes.get(k));
                                    }

                                    this.nodesWereInserted(treeNodes[i], ind);
                                    // tree must be set through setTree before any GIS or CD node
                                    // event arrives.
                                    if (b)
                                        tree.expandPath(path);
                                }
                            }
                        }
                        this.nodeChanged(root);
                    }
                    treeNodes = getTreeNodes((CCObject) event.getSource());
                    for (int i = 0; i < treeNodes.length; i++) {
                        this.nodeChanged(treeNodes[i]);
                    }

                } else {
                    if (treeNodes.length > 0) {
                        CCNode node = (CCNode) event.getSource();
                        // The first row's parent must hold a CCGroup and the source must be a
                        // CCNode. The node is removed, by key, from every instance of that group.
                        DefaultMutableTreeNode treeNodeGroup = (DefaultMutableTreeNode) treeNodes[0].getParent();
                        ObjectHolder holder = (ObjectHolder) treeNodeGroup.getUserObject();
                        CCGroup group = (CCGroup) holder.object;
                        Object[] params = removeNode(group, node);
                        if (params == null)
                            break;
                        node.removeListener(this);
                        listeningToList.remove(node);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * ControlCenter process all local events.
     * <p>
     * The event stream provides events pertaining to objects of interest to us.
     *
     */
    public void eventGroupNotify(CCEvent event) {
        assert (event != null);
        if (bTrace)
            logger.debug(toString() + " [Group Event]: " + event.toString());

        int index = -1;
        DefaultMutableTreeNode treeNode = null;
        CCObject source = (CCObject) event.getSource();
        CCObject child = (CCObject) event.getChild();
        CCGroup group = null;
        CCObject object = null;
        DefaultMutableTreeNode[] treeNodes;
        Object[] params = null;
        int mutationType = event.getType();
        switch (mutationType) {
            case 1: // change
                // A change only repaints rows; the tree shape stays the same.
                treeNodes = getTreeNodes(source);
                for (int i = 0; i < treeNodes.length; i++)
                    this.nodeChanged(treeNodes[i]);
                break;

            case 2: // add
                assert (source != null && source instanceof CCGroup);
                assert (child != null && (child instanceof CCNode || child instanceof CCGroup));

                group = (CCGroup) source;
                object = child;

                if (search.isObjectEligible(object) && (object instanceof CCNode)) {
                    // addNode inserts under every instance of the group and fires its own events.
                    // It returns null if the group is not shown or the node is already a child of
                    // some instance.
                    params = addNode(group, (CCNode) object);
                    // Returning here skips the main-window revalidation at the end of the method.
                    if (params == null)
                        return;
                    if (listenerList.getListenerCount() > 0) {
                        if (!listeningToList.contains(object)) {
                            object.addListener(this);
                            listeningToList.add(object);
                        }
                    }
                } else if (search.isObjectEligible(object) && object instanceof CCGroup) {
                    // group has static type CCGroup, so this resolves to addGroup(CCObject,
                    // CCGroup) and takes its CCGroup branch. That branch adds the subgroup under
                    // every instance of the parent, together with its nodes and nested subgroups.
                    params = addGroup(group, (CCGroup) object);
                    if (params == null) {
                        return;
                    }
                    if (listenerList.getListenerCount() > 0) {
                        if (!listeningToList.contains(object)) {
                            object.addListener(this);
                            listeningToList.add(object);
                        }
                    }

                    // addGroup has already added these nodes, so addNode finds them by key and
                    // skips them.
                    CCNode[] children = ((CCGroup)object).getImmediateDecendentNodes();
                    for (int i = 0; i < children.length; i++) {
                        params = addNode(((CCGroup)object), children[i]);
                    }
                }
                break;

            case 3: // remove
                assert (source != null && source instanceof CCGroup);
                assert (child != null && (child instanceof CCNode || child instanceof CCGroup));

                group = (CCGroup) source;
                object = child;
                if (object instanceof CCNode) {
                    // Removal happens only when the child is shown somewhere.
                    treeNodes = getTreeNodes(object);
                    if (treeNodes.length > 0) {
                        params = removeNode(group, (CCNode) object);
                        if (params == null)
                            return;
                        object.removeListener(this);
                        listeningToList.remove(object);
                    }
                } else if (object instanceof CCGroup) {
                    treeNodes = getTreeNodes(object);
                    if (treeNodes.length > 0) {
                        params = removeGroup(group, (CCGroup) object);
                        if (params == null)
                            return;
                        object.removeListener(this);
                        listeningToList.remove(object);
                    }
                }
                break;
            default:
                break;
        }
        // The main window is laid out and repainted after each group event. The early returns
        // above skip this.
        ControlCenterMainApp.getMainApp().invalidate();
        ControlCenterMainApp.getMainApp().validate();
        ControlCenterMainApp.getMainApp().repaint();
    }

    /**
     * Gets a list of all DefaultMutableTreeNode objects that contain the given
     * object
     *
     * @param object
     * @return An array of DefaultMutableTreeNode containing object.
     */
    public DefaultMutableTreeNode[] getTreeNodesContaining(Object object) {
        // The held object is compared by reference. depthFirstEnumeration is postorder, so callers
        // taking element 0 get the first instance in postorder. Every row must hold an
        // ObjectHolder, and the result is never null.
        ArrayList treeNodes = new ArrayList();
        // Iterate down the tree to find all instances of the object.
        Enumeration enumerator = ((DefaultMutableTreeNode) root).depthFirstEnumeration();
        while (enumerator.hasMoreElements()) {
            DefaultMutableTreeNode curTreeNode = (DefaultMutableTreeNode) enumerator.nextElement();
            ObjectHolder holder = (ObjectHolder) curTreeNode.getUserObject();
            if (holder.getObject() == object) {
                treeNodes.add(curTreeNode);
            }
        }
        return (DefaultMutableTreeNode[]) treeNodes.toArray(NodeTree.EMPTY_DEFAULTMUTABLETREENODE_ARRAY);
    }

    /**
     * Gets all CCObject object that defines the DefaultMutableTreeNodes stored
     * in the given DefaultMutableTreeNode.
     *
     * This is a very low-level implementation and will likely not yield correct
     * results when used on top of a tree depicting group or object node
     * relationships.
     *
     * @param object
     * @return An array of CCObjects representing all nodes contained in object.
     */
    public CCObject[] getTreeNodeObjectsContaining(Object object) {
        ArrayList treeNodes = new ArrayList();
        // Collect the objects of all descendants of the given tree node.
        Enumeration enumerator = ((DefaultMutableTreeNode) object).depthFirstEnumeration();
        while (enumerator.hasMoreElements()) {
            DefaultMutableTreeNode curTreeNode = (DefaultMutableTreeNode) enumerator.nextElement();
            ObjectHolder holder = (ObjectHolder) curTreeNode.getUserObject();
            if ((holder.getObject() != null) && (curTreeNode != object)) {
                treeNodes.add((CCObject) holder.getObject());
            }
        }
        return (CCObject[]) treeNodes.toArray(CCObject.EMPTY_OBJECT_ARRAY);
    }

    /**
     * Add the group to the tree.
     *
     * @param proxy
     *            The ControlCenterProxy
     * @param group
     *            The group object
     * @return Object[] holding the parent treeNode and the int[] index, or
     *         null if nothing was added
     */
    public Object[] addGroup(ControlCenterProxy proxy, CCGroup group) {
        // Adds only under the first row holding the proxy and fires no event, so the caller must
        // call nodesWereInserted with the returned parent and index. Returns null if the proxy is
        // not shown or a child with the same id exists.
        assert (root != null && group != null);

        Object[] objects = new Object[2];
        DefaultMutableTreeNode[] treeNodes = getTreeNodesContaining(proxy);
        if (treeNodes.length == 0)
            return null;
        DefaultMutableTreeNode treeNode = treeNodes[0];
        objects[0] = treeNodes[0];

        // Add child to first instance in tree.
        DefaultMutableTreeNode newTreeNode = new DefaultMutableTreeNode(new ObjectHolder(group));
        int index = getInsertionIndex(treeNode, group);
        if (index == -1)
            return null;

        treeNode.insert(newTreeNode, index);
        objects[1] = new int[] { index };

        return objects;
    }

    /**
     * Add all subgroups of a group recursively
     *
     * @param groupTreeNode
     *            The tree node of the group
     * @param group
     *            The group object
     */
    public void addSubGroups(DefaultMutableTreeNode groupTreeNode, CCGroup group) {
        // Recurses over group.getChildren(), which must hold only CCGroups. Each insertion fires
        // its own event.
        ArrayList subGroups = group.getChildren();
        if (subGroups == null || subGroups.size() <= 0)
            return;
        Iterator iterator = subGroups.iterator();
        while (iterator.hasNext()) {
            CCGroup subGroup = (CCGroup) iterator.next();

            DefaultMutableTreeNode newSubGroupTreeNode = new DefaultMutableTreeNode(new ObjectHolder(subGroup));
            int index = getInsertionIndex(groupTreeNode, subGroup);
            int[] indices = { index };
            if (index != -1) {
                groupTreeNode.insert(newSubGroupTreeNode, index);
                nodesWereInserted(groupTreeNode, indices);

                CCNode[] nodes = subGroup.getImmediateDecendentNodes();
                for (int j = 0; j < nodes.length; j++) {
                    // Nodes already present by key are skipped.
                    int childIndex = getChildIndex(newSubGroupTreeNode, nodes[j]);
                    if (childIndex == -1) {
                        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(new ObjectHolder(nodes[j]));
                        int nodeindex = getInsertionIndex(newSubGroupTreeNode, nodes[j]);
                        if (nodeindex != -1) {
                           newSubGroupTreeNode.insert(newNode, nodeindex);
                           nodesWereInserted(newSubGroupTreeNode, new int[] { nodeindex });
                           // A GIS node gets its cluster rows after the new row is linked into
                           // the subgroup row.
                           if (nodes[j].getType().equals("GIS")) {
                              synchronized (nodes[j]) {
                                 TreePath path = new TreePath(newNode.getPath());
                                 CCOrderedList list = nodes[j].getNodes();
                                 if (list != null) {
                                    ArrayList children = list.getChildren();
                                    ArrayList<DefaultMutableTreeNode> childrenNodes = new ArrayList<DefaultMutableTreeNode>();
                                    Iterator iter = children.iterator();
                                    while (iter.hasNext()) {
                                       CCObject clusterNode = (CCObject) iter.next();
                                       DefaultMutableTreeNode clusterTreeNode = new DefaultMutableTreeNode(new ObjectHolder(clusterNode));
                                       newNode.add(clusterTreeNode);
                                       childrenNodes.add(clusterTreeNode);
                                    }
                                    int[] ind = new int[childrenNodes.size()];
                                    for (int z = 0; z < childrenNodes.size(); z++) {
                                       ind[z] = newNode.getIndex(childrenNodes.get(z));
                                    }
                                    nodesWereInserted(newNode, ind);
                                    tree.expandPath(path);
                                 }
                              }
                           }
                        }
                    }
                }
            }

            ArrayList nestedSubGroups = subGroup.getChildren();
            if (nestedSubGroups != null && nestedSubGroups.size() > 0) {
                addSubGroups(newSubGroupTreeNode, subGroup);
            }
        }
    }

    /**
     * Add the node to the group.
     *
     * @param group
     *            The group object
     * @param node
     *            The node object
     * @return Object[] array, or null if the node was already present
     */
    public Object[] addNode(CCGroup group, CCNode node) {
        assert (root != null && group != null && node != null);

        // These two slots are never filled; callers only test the result for null.
        Object[] objects = new Object[2];
        DefaultMutableTreeNode[] treeNodes = getTreeNodesContaining(group);
        if (treeNodes.length == 0)
            return null;

        // Add child to every instance in tree.
        for (int i = 0; i < treeNodes.length; i++) {
            DefaultMutableTreeNode treeNode = treeNodes[i];
            int childIndex = getChildIndex(treeNode, node);
            if (childIndex == -1) {
                DefaultMutableTreeNode newTreeNode = new DefaultMutableTreeNode(new ObjectHolder(node));
                int index = getInsertionIndex(treeNode, node);
                if (index != -1) {
                   treeNode.insert(newTreeNode, index);
                   nodesWereInserted(treeNode, new int[] { index });
                   // Only GIS nodes get cluster rows here, and only when their list is non-empty.
                   if (node.getType().equals("GIS")) {
                      synchronized (node) {
                         CCOrderedList list = node.getNodes();
                         if (list != null && list.getChildren().size() > 0) {
                            TreePath path = new TreePath(newTreeNode.getPath());
                            ArrayList children = list.getChildren();
                            ArrayList<DefaultMutableTreeNode> childrenNodes = new ArrayList<DefaultMutableTreeNode>();
                            Iterator iter = children.iterator();
                            while (iter.hasNext()) {
                               CCObject clusterNode = (CCObject) iter.next();
                               DefaultMutableTreeNode clusterTreeNode = new DefaultMutableTreeNode(new ObjectHolder(clusterNode));
                               newTreeNode.add(clusterTreeNode);
                               childrenNodes.add(clusterTreeNode);
                            }
                            int[] ind = new int[childrenNodes.size()];
                            for (int z = 0; z < childrenNodes.size(); z++) {
                               ind[z] = newTreeNode.getIndex(childrenNodes.get(z));
                            }
                            nodesWereInserted(newTreeNode, ind);
                            tree.expandPath(path);
                         }
                      }
                   }
                }
            } else {
                // The result is marked as already present, but adding continues under the
                // remaining instances.
                objects = null;
            }
        }
        return objects;
    }

    /**
     * Remove the node from the group.
     *
     * @param group
     *            The group object
     * @param node
     *            The node object
     * @return Object[] holding the first group treeNode, or null if the group
     *         is not in the tree
     */
    public Object[] removeNode(CCGroup group, CCNode node) {
        assert (root != null && group != null && node != null);

        // Only slot 0 is filled. Children are matched by key, not identity.
        Object[] objects = new Object[3];
        DefaultMutableTreeNode[] treeNodes = getTreeNodesContaining(group);
        if (treeNodes.length == 0)
            return null;

        objects[0] = treeNodes[0];
        for (int i = 0; i < treeNodes.length; i++) {

            int index = getChildIndex(treeNodes[i], node);
            if (index != -1) {

                // The child is captured before removal because nodesWereRemoved needs the removed
                // object.
                Object[] remObject = { treeNodes[i].getChildAt(index) };
                treeNodes[i].remove(index);
                this.nodesWereRemoved(treeNodes[i], new int[] { index }, remObject);
            }
        }
        return objects;
    }

    /**
     * Remove the group from its parent.
     *
     * @param proxy
     *            The parent object
     * @param group
     *            The group object
     * @return Object[] holding treeNode, int[] index, and the removed tree
     *         node objects
     */
    public Object[] removeGroup(CCObject proxy, CCGroup group) {
        assert (root != null && group != null && proxy != null);
        // Slots 1 and 2 hold the index and the removed row of the last instance removed. They stay
        // null when no instance held the group.
        Object[] objects = new Object[3];
        DefaultMutableTreeNode[] treeNodes = getTreeNodesContaining(proxy);
        if (treeNodes.length == 0)
            return null;

        objects[0] = treeNodes[0];

        for (int i = 0; i < treeNodes.length; i++) {

            int index = getChildIndex(treeNodes[i], group);
            if (index != -1) {

                objects[2] = new Object[] { treeNodes[i].getChildAt(index) };

                treeNodes[i].remove(index);
                objects[1] = new int[] { index };
                nodesWereRemoved(treeNodes[i], new int[] { index }, (Object[]) objects[2]);
            }
        }
        return objects;
    }

    public void removeSubGroup(DefaultMutableTreeNode groupTreeNode, CCGroup group) {

    }

    /**
     * Add all nodes and groups related to newly added group to tree
     *
     * @param group
     * @return Object[] holding treeNode, int[] indexes
     */
    public Object[] addGroup(CCObject parent, CCGroup group) {
        // For a proxy parent, the rows holding the singleton are searched, not parent itself.
        ControlCenterProxy proxy = ControlCenterProxy.getInstance();
        Object[] objects = new Object[2];
        if (parent instanceof ControlCenterProxy) {
            assert (root != null && group != null);
            DefaultMutableTreeNode[] treeNodes = getTreeNodesContaining(proxy);
            if (treeNodes.length == 0)
                return null;
            DefaultMutableTreeNode treeNode = treeNodes[0];
            objects[0] = treeNodes[0];

            // Add child to first instance in tree.
            DefaultMutableTreeNode newTreeNode = new DefaultMutableTreeNode(new ObjectHolder(group));
            int index = getInsertionIndex(treeNode, group);
            if (index == -1)
                return null;

            treeNode.insert(newTreeNode, index);
            objects[1] = new int[] { index };

            return objects;
        } else if (parent instanceof CCGroup) {
            assert (root != null && group != null);
            DefaultMutableTreeNode[] treeNodes = getTreeNodesContaining(parent);
            if (treeNodes.length == 0)
                return null;

            // There is one single-index array per parent instance, holding -1 where the group was
            // already present.
            int[][] indices = new int[treeNodes.length][];
            for (int i = 0; i < treeNodes.length; i++) {
                DefaultMutableTreeNode treeNode = treeNodes[i];

                DefaultMutableTreeNode newTreeNode = new DefaultMutableTreeNode(new ObjectHolder(group));
                int index = getInsertionIndex(treeNode, group);

                indices[i] = new int[] { index };
                if (index != -1) {
                    treeNode.insert(newTreeNode, index);
                    nodesWereInserted(treeNode, indices[i]);

                    // add all nodes to the subgroup
                    CCNode[] nodes = group.getImmediateDecendentNodes();
                    for (int j = 0; j < nodes.length; j++) {
                        // addNode covers every instance of group, so on later iterations these
                        // nodes are found already present and skipped.
                        addNode(group, nodes[j]);
                    }
                    addSubGroups(newTreeNode, group);
                }
            }

            DefaultMutableTreeNode treeNode = treeNodes[0];
            objects[0] = treeNodes;
            objects[1] = indices;
            return objects;
        }
        // Any other parent type returns two empty slots rather than null, so callers treat it as
        // success.
        return objects;
    }

    /**
     * This function simply builds a list of the objects held by the immediate
     * children of the given tree node. The children elements could be CCNodes
     * or other CCGroups.
     *
     * @param parent
     *            The tree node to search.
     */
    public CCObject[] getChildrenObjects(DefaultMutableTreeNode parent) {
        // Index i of the result matches child index i of parent. getInsertionIndex and
        // getChildIndex depend on that.
        assert (parent != null);

        ArrayList childList = new ArrayList();

        Enumeration enumerator = parent.children();
        while (enumerator.hasMoreElements()) {
            DefaultMutableTreeNode childTreeNode = (DefaultMutableTreeNode) enumerator.nextElement();
            ObjectHolder holder = (ObjectHolder) childTreeNode.getUserObject();
            childList.add(holder.getObject());
        }

        return (CCObject[]) childList.toArray(new CCObject[0]);
    }

    /**
     * Return the DefaultMutableTreeNode that maps to object.
     *
     * @param object
     *            The object to search for
     * @return The DefaultMutableTreeNode or null if not found
     */
    public DefaultMutableTreeNode getTreeNode(CCGroup object) {
        // Returns the first instance in postorder, or null.
        DefaultMutableTreeNode[] treeNodes = getTreeNodes(object);
        return treeNodes.length == 0 ? null : treeNodes[0];
    }

    /**
     * Return an array of DefaultMutableTreeNode nodes that map to the given
     * object. The target object may appear in the tree more than once.
     *
     * @param object
     *            The object to search for
     * @return An array of DefaultMutableTreeNodes that map to object. The array
     *         is empty if there are no mappings.
     */
    public DefaultMutableTreeNode[] getTreeNodes(CCObject object) {
        ArrayList treeNodes = new ArrayList();

        Enumeration enumerator = ((DefaultMutableTreeNode) root).depthFirstEnumeration();
        while (enumerator.hasMoreElements()) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) enumerator.nextElement();
            Object userObject = treeNode.getUserObject();
            // Rows without an ObjectHolder are skipped here, unlike in getTreeNodesContaining.
            if (userObject instanceof ObjectHolder) {
                ObjectHolder holder = (ObjectHolder) userObject;
                if (holder.getObject() == object) { // We want absolute
                                                    // reference equality
                                                    // here. We do not want the
                                                    // full equals()
                                                    // check.
                    treeNodes.add(treeNode);
                }
            }
        }
        return (DefaultMutableTreeNode[]) treeNodes.toArray(NodeTree.EMPTY_DEFAULTMUTABLETREENODE_ARRAY);
    }

    public List<TreeNode> getTreeNodesContainingTitle(String title) {
        ArrayList<TreeNode> treeNodes = new ArrayList<TreeNode>();

        // Preorder matches top-to-bottom display order, which findValue relies on for next and
        // previous. The match is a case-insensitive substring of the row text. The root is
        // included, and an empty title matches every row.
        Enumeration enumerator = ((DefaultMutableTreeNode) root).preorderEnumeration();
        while (enumerator.hasMoreElements()) {
           DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) enumerator.nextElement();

              if (treeNode.toString().toLowerCase().contains(title.toLowerCase())) {
                treeNodes.add(treeNode);
           }
        }
        return treeNodes;
    }

    /**
     * Return the index to insert a new object into the given parent node. The
     * list of children is ordered by CCObject.compareById.
     * If the object already exists in the list the method will return -1.
     *
     * @param parent
     *            The node to add this object to
     * @param newObject
     *            The new object to add as child
     * @return The index where the object should be inserted or -1 if it
     *         already exists
     */
    protected int getInsertionIndex(DefaultMutableTreeNode parent, CCObject newObject) {
        assert (parent != null && newObject != null);
        // Children must already be sorted by compareById. With sibling ids A, C, E: D gives 2, F
        // gives 3, C gives -1, and an empty parent gives 0.
        int index = -1;
        CCObject[] childObjects = getChildrenObjects(parent);
        for (int i = 0; i < childObjects.length && index == -1; i++) {
            if (CCObject.compareById.compare(newObject, childObjects[i]) < 0) {
                index = i;
            } else if (CCObject.compareById.compare(newObject, childObjects[i]) == 0) {
                return -1; // this object already exists. Return -1
            }
        }
        if (index == -1) // object is larger than all siblings, add at the end
            index = childObjects.length;
        return index;
    }

    /**
     * Return the index of the child of the given parent node whose object has
     * the same key as the given object.
     *
     * @param parent
     *            The node to search
     * @param object
     *            The object to look for
     * @return The index of the matching child or -1 if there is none
     */
    protected int getChildIndex(DefaultMutableTreeNode parent, CCObject object) {
        assert (parent != null && object != null);
        int index = -1;
        CCObject[] childObjects = getChildrenObjects(parent);
        for (int i = 0; i < childObjects.length && index == -1; i++) {
            // The match is by getKey, which need not agree with the compareById order used for
            // insertion. The first match wins.
            if (childObjects[i].getKey().equals(object.getKey())) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Set the CCSearch filtering expression used for our filtering operations.
     *
     * @param search
     *            The CCSearch object to use
     */
    public void setCCSearch(CCSearch search) {
        this.search = search;
    }

    ////////////////////////////////
    // Support for Find and FindNext
    public TreeNode find(String title, TreeNode lastNode, int direction, Map parmMap) {
        // direction 2 searches backwards
        boolean next = (direction != 2);
        // Direction 2 searches backward; any other value searches forward.
        return findValue(title, lastNode, next, parmMap);
    }

    /**
     * Find the next or previous node in the tree model whose title contains
     * the given text. The matched position within the title is kept in
     * parmMap under "cellIndex".
     *
     * @param title
     * @return The TreeNode of the found object
     */
    public TreeNode findValue(String title, TreeNode lastNode, boolean next, Map parmMap) {
        TreeNode nextNode = lastNode;
        int cellIndex = 0;
        int origCellIndex = 0;
        // cellIndex is the match offset within lastNode's text from the previous call, or 0 when
        // absent or not an Integer. It is always written back before returning.
        Object cellIndexValue = parmMap.get("cellIndex");
        if (cellIndexValue instanceof Integer) {
            cellIndex = ((Integer) cellIndexValue).intValue();
            origCellIndex = cellIndex;
        }

        List<TreeNode> treeNodes = getTreeNodesContainingTitle(title);
        if (treeNodes.size() > 0) {
            // The first match is the default target. It is kept when lastNode is not among the
            // matches, or when no later offset or row exists.
            nextNode = treeNodes.get(0);

            int idx = treeNodes.indexOf(lastNode);
            if (idx != -1) {
                List<Integer> allMatchedIndexes = CCObjectFind.getAllMatchedIndexes(lastNode.toString(), title);
                // An offset that is not in the list gives -1. A forward step then starts at this
                // row's first offset, and a backward step moves to the previous row.
                int idxInList = allMatchedIndexes.indexOf(cellIndex);
                if (next == true) {
                    if (idxInList + 1 < allMatchedIndexes.size()) {
                        nextNode = lastNode;
                        cellIndex = allMatchedIndexes.get(idxInList + 1);
                    } else {
                        if (idx + 1 < treeNodes.size()) {
                            nextNode = treeNodes.get(idx + 1);
                            allMatchedIndexes = CCObjectFind.getAllMatchedIndexes(nextNode.toString(), title);
                            // get(0) needs getAllMatchedIndexes to find at least one offset in a
                            // row picked by the title test.
                            cellIndex = allMatchedIndexes.get(0);
                        }
                    }
                } else {
                    if (idxInList - 1 >= 0) {
                        nextNode = lastNode;
                        cellIndex = allMatchedIndexes.get(idxInList - 1);
                    } else {
                        if (idx - 1 >= 0) {
                            nextNode = treeNodes.get(idx - 1);
                            allMatchedIndexes = CCObjectFind.getAllMatchedIndexes(nextNode.toString(), title);
                            cellIndex = allMatchedIndexes.get(allMatchedIndexes.size() - 1);
                        } else {
                            // This wraps to the last match, but the check after the branch turns
                            // it back into lastNode.
                            nextNode = treeNodes.get(treeNodes.size() - 1);
                            allMatchedIndexes = CCObjectFind.getAllMatchedIndexes(nextNode.toString(), title);
                            cellIndex = allMatchedIndexes.get(allMatchedIndexes.size() - 1);
                        }
                    }
                }
            }

            int newIdx = treeNodes.indexOf(nextNode);

            // Matches are in preorder. A step that lands on an earlier row while searching
            // forward, or on a later row while searching backward, is undone, and lastNode comes
            // back with its old offset. So the search stops at either end instead of wrapping.
            // Example: matches [N1, N2], lastNode N2 at its last offset, searching forward.
            // nextNode is still N1 from the default below, newIdx 0 < idx 1, so N2 and its
            // original offset are returned.
            if (idx != newIdx) {

                if (next) {
                    if (newIdx < idx) {
                        nextNode = lastNode;
                        cellIndex = origCellIndex;
                    }
                } else {
                    if (idx != -1 && newIdx > idx) {
                        nextNode = lastNode;
                        cellIndex = origCellIndex;
                    }
                }

            }
        } else if (nextNode != null) {
            List<Integer> allMatchedIndexes = CCObjectFind.getAllMatchedIndexes(nextNode.toString(), title);
            if (allMatchedIndexes.size() > 0)
                cellIndex = allMatchedIndexes.get(0);
        }
        parmMap.put("cellIndex", cellIndex);
        return nextNode;
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Must be set before GIS or CD nodes are added or refreshed.
     */
    public void setTree(JTree tree) {
        this.tree = tree;
    }
}
