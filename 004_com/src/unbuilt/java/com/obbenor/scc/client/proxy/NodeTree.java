/*
 * Builds a Swing tree model of the control center's groups. The root holds the ControlCenterProxy
 * singleton, and below it come groups, their subgroups and nodes, and under GIS or CD nodes the
 * node's own children (cluster nodes or file agents). Every tree node's user object is an
 * ObjectHolder wrapping the domain object, which getTreeNodesContaining, getChildrenObjects and
 * dump rely on when they cast. The constructors choose a buildTree variant, which replaces root;
 * addGroup and addNode later insert into that tree at positions chosen by getInsertionIndex, so
 * siblings stay ordered by CCObject.compareById.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class NodeTree {

  private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);

  /**
   * Passed to toArray only to fix the runtime array type; being zero-length, it makes toArray
   * allocate a correctly sized array.
   */
  public static final DefaultMutableTreeNode[] EMPTY_DEFAULTMUTABLETREENODE_ARRAY = new DefaultMutableTreeNode[0];
  /**
   * Sixty spaces; dump takes four per depth level, so this covers indentation for depths 0 through
   * 15.
   */
  public static final String BLANKS = "                                                            ";

  /**
   * Set by whichever buildTree variant ran last; every constructor runs one, so it is replaced
   * rather than updated on rebuild.
   */
  DefaultMutableTreeNode root;

  /**
   * Builds the full tree from the proxy's typed groups, copied by index into an array in their
   * list order.
   */
  public NodeTree()
  {
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    CCOrderedList typedGroups = cc.getTypedGroups();
    ArrayList groupsArray = new ArrayList();

    for (int i=0; i<typedGroups.getChildren().size(); i++) {
      groupsArray.add(typedGroups.get(i));
    }

    CCGroup[] groups = (CCGroup[]) groupsArray.toArray(CCGroup.EMPTY_GROUP_ARRAY);
    buildTree(groups);
  }

  public NodeTree(CCGroup[] groups)
  {
    assert(groups != null);
    buildTree(groups);
  }

  /**
   * Uses the same group source as the no-argument constructor, but only nodes contained in the
   * list (by equals) are placed under each group, and subgroups are left out.
   */
  public NodeTree(List list)
  {
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    CCOrderedList typedGroups = cc.getTypedGroups();
    ArrayList groupsArray = new ArrayList();

    for (int i=0; i<typedGroups.getChildren().size(); i++) {
      groupsArray.add(typedGroups.get(i));
    }

    CCGroup[] groups = (CCGroup[]) groupsArray.toArray(CCGroup.EMPTY_GROUP_ARRAY);
    buildTree(groups, list);
  }


  public DefaultMutableTreeNode getRoot()
  {
    return root;
  }


  /**
   * Walks the whole tree depth-first and matches by reference (==), not equals, so a distinct but
   * equal object is not found; returns an empty array when nothing matches.
   */
  public DefaultMutableTreeNode[] getTreeNodesContaining(Object object)
  {
    ArrayList treeNodes = new ArrayList();

    Enumeration enumerator = root.depthFirstEnumeration();
    while (enumerator.hasMoreElements())
    {
      DefaultMutableTreeNode curTreeNode = (DefaultMutableTreeNode) enumerator.nextElement();
      ObjectHolder holder = (ObjectHolder) curTreeNode.getUserObject();
      if (holder.getObject() == object)
        treeNodes.add(curTreeNode);
    }

    return (DefaultMutableTreeNode[]) treeNodes.toArray(EMPTY_DEFAULTMUTABLETREENODE_ARRAY);
  }


  /**
   * Adds a top-level group under the root in compareById order and returns its index, or -1 if the
   * same group object already appears anywhere in the tree, at any depth. Only the group node is
   * created; its nodes and subgroups are not added.
   */
  public int addGroup(CCGroup group)
  {
    assert(root != null && group != null);

    DefaultMutableTreeNode[] treeNodes = getTreeNodesContaining(group);
    if (treeNodes.length != 0)
      return -1;

    DefaultMutableTreeNode newTreeNode = new DefaultMutableTreeNode(new ObjectHolder(group));
    int index = getInsertionIndex(root, group);
    if (index >= 0)
    {
      root.insert(newTreeNode, index);
    }

    return index;
  }

  /**
   * Recursively mirrors a group's subgroups under parent. For each child group, the group node is
   * inserted in compareById order and its direct nodes are appended in array order with their
   * cluster or file agent children. Only then does recursion insert that group's own subgroups,
   * which are therefore ordered among the node entries already present.
   */
  public void addSubGroup(DefaultMutableTreeNode parent, CCGroup group) {

    ArrayList children = group.getChildren();
    for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
      CCGroup object = (CCGroup) iterator.next();
      DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(new ObjectHolder(object));
      parent.insert(groupNode, getInsertionIndex(parent, object));

      CCNode[] nodes = object.getImmediateDecendentNodes();
      for (int j=0; j<nodes.length; j++)
      {
        CCNode node = nodes[j];
        DefaultMutableTreeNode nodeNode = new DefaultMutableTreeNode(new ObjectHolder(node));
        groupNode.add(nodeNode);
        // A node's type decides which extra children it gets: GIS nodes list cluster nodes and CD
        // nodes list file agents, both taken from getNodes; a null or empty list adds nothing.
        if (node.getType().equals("GIS")) {
          CCOrderedList clusterNodes = node.getNodes();
          if(clusterNodes != null && clusterNodes.getChildren().size() > 0){
            ArrayList children1 = clusterNodes.getChildren();
            for (Iterator iter = children1.iterator(); iter.hasNext(); ) {
              CCObject clusterNode = (CCObject) iter.next();
              DefaultMutableTreeNode clusterTreeNode = new DefaultMutableTreeNode(new ObjectHolder(clusterNode));
              nodeNode.add(clusterTreeNode);
            }
          }
        }
        if (node.getType().equals("CD")) {
          CCOrderedList fileAgents = node.getNodes();
          if(fileAgents != null && fileAgents.getChildren().size() > 0){
            ArrayList children1 = fileAgents.getChildren();
            for (Iterator iter = children1.iterator(); iter.hasNext(); ) {
              CCObject fileAgent = (CCObject) iter.next();
              DefaultMutableTreeNode fileAgentTreeNode = new DefaultMutableTreeNode(new ObjectHolder(fileAgent));
              nodeNode.add(fileAgentTreeNode);
            }
          }
        }
      }
      addSubGroup(groupNode, object);
    }
  }

  /**
   * Inserts a node under the first tree node holding the group (reference match) at its
   * compareById position; returns -1 without changes when the group is not in the tree. The node's
   * cluster or file agent children are not added.
   */
  public int addNode(CCGroup group, CCNode node)
  {
    assert(root != null && group != null && node != null);

    DefaultMutableTreeNode[] treeNodes = getTreeNodesContaining(group);
    if (treeNodes.length == 0)
      return -1;

    DefaultMutableTreeNode groupTreeNode = treeNodes[0];
    DefaultMutableTreeNode newTreeNode = new DefaultMutableTreeNode(new ObjectHolder(node));
    int index = getInsertionIndex(groupTreeNode, node);
    if (index >= 0)
    {
      groupTreeNode.insert(newTreeNode, index);
    }

    return index;
  }


  /**
   * Unwraps each direct child's ObjectHolder in child order; every held object must be a CCObject
   * for the final array copy to succeed.
   */
  public CCObject[] getChildrenObjects(DefaultMutableTreeNode parent)
  {
    assert(parent != null);

    ArrayList childList = new ArrayList();

    Enumeration enumerator = parent.children();
    while (enumerator.hasMoreElements())
    {
      DefaultMutableTreeNode childTreeNode = (DefaultMutableTreeNode) enumerator.nextElement();
      ObjectHolder holder = (ObjectHolder) childTreeNode.getUserObject();
      childList.add(holder.getObject());
    }

    return (CCObject[]) childList.toArray(new CCObject[] {});
  }  


  /**
   * Replaces root with a fresh tree, discarding any earlier one. For each group, subgroups are
   * added first into the still-empty group node, so they come out sorted, and the group's own
   * nodes are appended after them in array order.
   */
  protected TreeNode buildTree(CCGroup[] groups)
  {
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    root = new DefaultMutableTreeNode(new ObjectHolder(cc));

    for (int i = 0; i < groups.length; i++)
    {
      CCGroup group = groups[i];
      DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(new ObjectHolder(group));
      root.add(groupNode);

      addSubGroup(groupNode, group);

      CCNode[] nodes = group.getImmediateDecendentNodes();
      for (int j=0; j<nodes.length; j++)
      {
        CCNode node = nodes[j];
        DefaultMutableTreeNode nodeNode = new DefaultMutableTreeNode(new ObjectHolder(node));
        groupNode.add(nodeNode);
        if (node.getType().equals("GIS")) {
          CCOrderedList clusterNodes = node.getNodes();
          if(clusterNodes != null && clusterNodes.getChildren().size() > 0){
            ArrayList children = clusterNodes.getChildren();
            for (Iterator iter = children.iterator(); iter.hasNext(); ) {
              CCObject clusterNode = (CCObject) iter.next();
              DefaultMutableTreeNode clusterTreeNode = new DefaultMutableTreeNode(new ObjectHolder(clusterNode));
              nodeNode.add(clusterTreeNode);
            }
          }
        } else if (node.getType().equals("CD")) {
          CCOrderedList fileAgents = node.getNodes();
          if(fileAgents != null && fileAgents.getChildren().size() > 0){
            ArrayList children = fileAgents.getChildren();
            for (Iterator iter = children.iterator(); iter.hasNext(); ) {
              CCObject fileAgent = (CCObject) iter.next();
              DefaultMutableTreeNode fileAgentTreeNode = new DefaultMutableTreeNode(new ObjectHolder(fileAgent));
              nodeNode.add(fileAgentTreeNode);
            }
          }
        }


      }
    }

    return root;
  }

      /**
       * Variant that puts a page level between each group and its nodes. Each page node is filled
       * with its nodes and then inserted at index j, so the pages occupy positions 0 to
       * pages.length-1, ahead of the subgroup nodes that addSubGroup already placed there.
       */
      protected TreeNode buildTree1(CCGroup[] groups)
  {
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    root = new DefaultMutableTreeNode(new ObjectHolder(cc));

    for (int i = 0; i < groups.length; i++)
    {
      CCGroup group = groups[i];
      DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(new ObjectHolder(group));
      root.add(groupNode);

      addSubGroup(groupNode, group);

      group.getImmediateDecendentNodes();
      CCGroupPage[] pages = group.getPages();
      for (int j=0; j<pages.length; j++)
      {
            CCGroupPage page = pages[j];
            DefaultMutableTreeNode groupPageNode = new DefaultMutableTreeNode(new ObjectHolder(page));
            ArrayList children = page.getChildren();
            for(int k=0; k<children.size(); k++)
            {
                CCNode n = (CCNode)children.get(k);
                DefaultMutableTreeNode nodeNode = new DefaultMutableTreeNode(new ObjectHolder(n));
                groupPageNode.add(nodeNode);
            }
            groupNode.insert(groupPageNode,j);
      }

    }

    return root;
  }


/**
 * Builds one level of groups holding filtered nodes only; a group whose nodes are all outside the
 * list still gets an empty tree node.
 */
protected TreeNode buildTree(CCGroup[] groups, List list)
  {
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    root = new DefaultMutableTreeNode(new ObjectHolder(cc));

    for (int i = 0; i < groups.length; i++)
    {
      CCGroup group = groups[i];
      DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(new ObjectHolder(group));
      root.add(groupNode);

      CCNode[] nodes = group.getImmediateDecendentNodes();
      for (int j=0; j<nodes.length; j++)
      {
        CCNode node = nodes[j];
        if (list.contains(node)) {
            DefaultMutableTreeNode nodeNode = new DefaultMutableTreeNode(new ObjectHolder(node));
            groupNode.add(nodeNode);
            if (node.getType().equals("GIS")) {
                CCOrderedList clusterNodes = node.getNodes();
                if(clusterNodes != null && clusterNodes.getChildren().size() > 0){
                    ArrayList children = clusterNodes.getChildren();
                    for (Iterator iter = children.iterator(); iter.hasNext(); ) {
                        CCObject clusterNode = (CCObject) iter.next();
                        DefaultMutableTreeNode clusterTreeNode = new DefaultMutableTreeNode(new ObjectHolder(clusterNode));
                        nodeNode.add(clusterTreeNode);
                    }
                }
            }
            else if (node.getType().equals("CD")) {
                CCOrderedList fileAgents = node.getNodes();
                if(fileAgents != null && fileAgents.getChildren().size() > 0){
                    ArrayList children = fileAgents.getChildren();
                    for (Iterator iter = children.iterator(); iter.hasNext(); ) {
                        CCObject fileAgent = (CCObject) iter.next();
                        DefaultMutableTreeNode fileAgentTreeNode = new DefaultMutableTreeNode(new ObjectHolder(fileAgent));
                        nodeNode.add(fileAgentTreeNode);
                    }
                }
            }
        }
      }
    }

    return root;
  }

  /**
   * Returns the position of the first child that compareById orders after newObject, or the child
   * count if none does. Example: with children ordered a, c, e and a new c, the compare is not
   * negative for a or c but is for e, giving 2, so an equal key lands after its existing peers.
   */
  protected int getInsertionIndex(DefaultMutableTreeNode parent, CCObject newObject)
  {
    assert(parent != null && newObject != null);

    int index = -1;

    CCObject[] childObjects = getChildrenObjects(parent);
    for (int i=0; i<childObjects.length && index == -1; i++)
    {
      if (CCObject.compareById.compare(newObject, childObjects[i]) < 0)
        index = i;
    }

    if (index == -1)
      index = childObjects.length;

    return index;
  }


  /**
   * Logs the tree in preorder at debug level, one line per node. The indent is recomputed only
   * when the parent changes: a node whose path has three entries is at depth 2 and gets 8 spaces,
   * and consecutive leaf siblings reuse that indent.
   */
  public void dump()
  {
    if (root == null)
      return;

    int level = 0;
    String indent = "";
    TreeNode parent = null;
    Enumeration enumerator = root.preorderEnumeration();

    while (enumerator.hasMoreElements())
    {
      DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) enumerator.nextElement();
      if (curNode.getParent() != parent)
      {
        level = curNode.getPath().length-1;
        indent = BLANKS.substring(0, 4*(level));
      }

      CCObject ccObject = (CCObject)((ObjectHolder)curNode.getUserObject()).getObject();
      logger.debug(indent + ccObject.toString());

      parent = curNode.getParent();
    }
  }

}
