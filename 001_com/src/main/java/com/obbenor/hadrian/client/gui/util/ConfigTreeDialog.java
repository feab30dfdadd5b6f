package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.gui.util.ResourcesFactory;

import info.clearthought.layout.TableLayout;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Super class for all Choose Dialogue Components.  This Dialog class provides a generic
 * Tree display, select node Listener and setup of Controls (Ok, Cancel, Help).  Concrete
 * implementations of this class add functionality beyond tree selection (ie onHelp).
 *
 */
public class ConfigTreeDialog extends JDialog implements TreeSelectionListener
{
    // some helper classes.
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    ImageLoader im = ImageLoader.getInstance();

    // The root node or other Object from witch we create nodes.
    protected Object treeData;

    // Node/Object information for selected Node
    protected Object selectedNode;
    protected Object selectedNodeParent;

    // nav Buttons
    protected JButton ok = new JButton(rf.getString("button.ok"));
    protected JButton cancel = new JButton(rf.getString("button.cancel"));
    protected JButton help = new JButton(rf.getString("button.help"));

    // private variables
    private ConfigTree tree;

    // Constructots
    public ConfigTreeDialog() throws HeadlessException {}
    public ConfigTreeDialog(Dialog owner) throws HeadlessException { super(owner); }
    public ConfigTreeDialog(Dialog owner, boolean modal) throws HeadlessException { super(owner, modal); }
    public ConfigTreeDialog(Frame owner) throws HeadlessException { super(owner); }
    public ConfigTreeDialog(Frame owner, boolean modal) throws HeadlessException { super(owner, modal); }
    public ConfigTreeDialog(Dialog owner, String title) throws HeadlessException { super(owner, title); }
    public ConfigTreeDialog(Dialog owner, String title, boolean modal) throws HeadlessException { super(owner, title, modal);}
    public ConfigTreeDialog(Frame owner, String title) throws HeadlessException { super(owner, title); }
    public ConfigTreeDialog(Frame owner, String title, boolean modal) throws HeadlessException { super(owner, title, modal); }
    public ConfigTreeDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) throws HeadlessException { super(owner, title, modal, gc);}
    public ConfigTreeDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) { super(owner, title, modal, gc); }

    /**
     * Call once, after setTreeData. Builds the tree from treeData, lays out the dialog and wires
     * the buttons. Any earlier selection is reset.
     */
    public void init()
    {
        selectedNode = null;
        selectedNodeParent = null;
        // Data that is not already a node goes through createNodes. That returns null, so such
        // data ends in the empty-tree branch below.
        if(!(treeData instanceof DefaultMutableTreeNode))
            treeData = createNodes(treeData);
        if( treeData != null && treeData instanceof DefaultMutableTreeNode )
            tree = new ConfigTree( (DefaultMutableTreeNode)treeData);
        else // build an empty tree.
            tree = new ConfigTree();

        tree.addTreeSelectionListener(this);
        // The constructor has already run initTree. Running it again only reapplies single
        // selection.
        tree.initTree();
        JPanel c = new JPanel();
     	double p = TableLayout.PREFERRED;
	    double f = TableLayout.FILL;
	    // TableLayout grid with 10-pixel margins. The tree spans columns 1-4 of row 1. The buttons
	    // span columns 1-5 of row 5, with a 17-pixel gap above them.
	    double[] rows = {10,p,10,p,17,p,10};
	    double[] cols = {10,p,10,p,f,10};
	    TableLayout layout = new TableLayout( new double[][] {cols,rows} );
  	    c.setLayout( layout );
  	    c.add( new JScrollPane(tree), "1,1,4,1");
  	    c.add( getButtonBar(), "1,5,5,5");
        getContentPane().add(c,"Center");
        pack();
        // OK keeps the last leaf selection for the getters. Cancel below clears it, so both
        // getters then return null.
        ok.addActionListener(new ActionListener(){
        		public void actionPerformed(ActionEvent e) {
                		dispose();
                	}
                	
        });
        
        cancel.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e) {
    			// clear the selection
    			selectedNode = null;
         		selectedNodeParent = null;
            	dispose();
         	}
         	
        });
        
        help.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e) {
         		onHelp(e);
         	}
        });
    }

    // assume this wil be implemented in the concrete class used at GUI level.
    /**
     *  override in concrete subclasses
     */
    public void onHelp(ActionEvent e){}

    /**
     * Creates the button controls for the dialog.
     *
     * @return - the initilized JPanel Controls
     */
    public JPanel getButtonBar()
    {
        JPanel b = new JPanel();
        BoxLayout bl = new BoxLayout(b,BoxLayout.X_AXIS);
        b.setLayout(bl);
        b.add(Box.createHorizontalGlue());
        b.add(ok);
        b.add(Box.createHorizontalStrut(10));
        b.add(cancel);
        b.add(Box.createHorizontalStrut(10));
        b.add(help);
        b.add(Box.createHorizontalStrut(10));
        return b;
    }

    /**
     * Listener for node selsection.  Sets selected Object and Parent of selected Objext
     * @param e - Event trigerd by node selection.
     */
    public void valueChanged(TreeSelectionEvent e) {
        // Only leaf selections are recorded. Selecting an inner node, or clearing the selection,
        // keeps the previous values.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null) return;
        Object nodeInfo = node.getUserObject();
        if (node.isLeaf()) {
            selectedNode = nodeInfo;
            selectedNodeParent = (node.getParent() != null)? ((DefaultMutableTreeNode)node.getParent()).getUserObject() : null;
        } 
    }

    /**
     *  Creates the tree node structure from the Object.  Currently builds no nodes.
     * @param root - the Object to build nodes from
     * @return - the root Tree node, always null here.
     */
    private DefaultMutableTreeNode createNodes( Object root ) {
        DefaultMutableTreeNode category = null;
        DefaultMutableTreeNode book = null;
        return null;
    }

    /**
     * This method must be called before init();
     * @param treeData the data used to build the tree
     */
    public void setTreeData(Object treeData)
    {
        // Has effect only if called before init(), which reads treeData once.
        this.treeData = treeData;
    }

    /**
     *
     * @return the seleted Node in the tree (leaf?), null if none selected.
     */
    public Object getSelectionNode() {
        // Returns the user object's toString(), not the object itself.
        return (selectedNode != null)? selectedNode.toString() : null;
    }

    /**
     *
     * @return the parent of the seleted Node in the tree, null if none selected.
     */
    public Object getSelectionNodeParent() {
        return (selectedNodeParent != null)? selectedNodeParent.toString() : null;
    }


 }
