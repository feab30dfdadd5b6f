/*
 * Swing panel holding a JDesktopPane in which internal frames are placed, tiled and cascaded,
 * together with a node tree whose right-click popups act on selections of one object class. The
 * constructor builds the desktop and layout through setupPanel. It then starts a daemon thread
 * that writes UTC and local time attributes into the shared GUIStatus once a minute. addFrame
 * steps each new frame from the x and y position kept between calls. setupTabbedPane and
 * setupNodeTree build the tree, its model, renderer and TreeMouseAdapter, while RootNotCollapsable
 * asks getDisplayedTree for the tree whose first row it keeps from collapsing.
 */
package com.obbenor.hadrian.client.gui;

import com.obbenor.component.common.gui.constants.GUIConstants;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCFormatUtil;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.client.gui.proxy.GUIStatus;
import com.obbenor.hadrian.client.gui.renderer.NodeTreeCellRenderer;
import com.obbenor.scc.client.gui.util.DesktopUtils;
import com.obbenor.hadrian.client.gui.util.ObjectHolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.DesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class GUIPanel extends JPanel {

    private final static Logger logger = Logger.Factory.getLogger(GUIPanel.class);
    // instance variables
    TreePath [] EMPTY_TREEPATH_ARRAY = new TreePath[0];
    private ResourcesFactory resources;
    private JSplitPane splitPane;
    private JPanel tabbedPane;
    private JPanel nodePanel;
    private JPanel detailPanel;
    private JLabel utc = new JLabel("UTC<<<<<");
    private JLabel utcCC = new JLabel();
    private JLabel utcLocal = new JLabel();
    private JScrollPane allNodes;
    private JTree treeNodes;
    private TreeMouseAdapter treeNodesMouseAdapter;
    private TreeMouseAdapter treeGroupsMouseAdapter;
    private JPopupMenu popUp = null;
    private ArrayList alertMonitorCol = new ArrayList();
    private NodeTreeModel modelNodeTree;
    private NodeTreeModel modelGroupTree;
    /**
     * Shared status object that receives the clock attributes written by the timer thread.
     */
    private GUIStatus status = GUIStatus.getCCStatus();

    private JDesktopPane desktop;
    /**
     * Top-left position of the last frame placed by addFrame, kept across calls so each new frame
     * is stepped down and right.
     */
    private int x = 0;
    private int y = 0;
    /**
     * Step in pixels between consecutive frames.
     */
    private final int off = 100;

    // constructors
    public GUIPanel() {
        resources = ResourcesFactory.getInstance();

        desktop = new JDesktopPane();
        // Live drag moves the frame contents while dragging instead of an outline.
        desktop.setDragMode(JDesktopPane.LIVE_DRAG_MODE);

        setupPanel();

        this.setName("GUIPanel");

        // Updates the UTC and local time attributes at the start of every minute
        Thread timethread = new Thread() {
            @Override
            public void run() {
                // The loop never ends; it runs once per minute boundary until the JVM exits.
                while (true) {
                    long now = System.currentTimeMillis();
                    // A failure formatting UTC is swallowed so the local time is still updated.
                    try {
                        status.setAttribute("_utc", CCFormatUtil.getUTCTime(now));

                    } catch (Exception e) {

                    }
                    status.setAttribute("_localtime", CCFormatUtil.getTime(now));

                    try {
                        // Sleeps until the next whole minute. At now = 125,000 ms, now % 60000 is
                        // 5,000 and rest is 55,000, so the thread wakes at 180,000.
                        long rest = 60000 - (now % 60000);
                        Thread.currentThread().sleep(rest);
                    } catch (InterruptedException x) {
                        // An interrupt is only logged, and the loop goes on.
                        logger.error(x);
                    }

                }
            }

        };

        // As a daemon the clock thread does not keep the JVM alive after the UI exits.
        timethread.setDaemon(true);
        timethread.start();

    }

    public int getDisplayedTreeIndex() {
        return 0;
    }

    public JTree getDisplayedTree() {
        return treeNodes;
    }

    /**
     * Each frame is sized to 75% of the desktop width and 60% of its height. The wrap test uses
     * the previous position before stepping. On a 1000x800 desktop the size is 750x480, and
     * successive frames land at 0, 100, 200 and 300. The next test sees 300+750 > 985 and returns
     * to 0.
     */
    public final void addFrame(JInternalFrame frame) {
        Dimension aSize = desktop.getSize();
        int prefWidth = (int) (aSize.width * .75);
        int prefHeight = (int) (aSize.height * .60);
        if ((x + prefWidth > aSize.width - 15) || (y + prefHeight > aSize.height - 15)) {
            x = 0;
            y = 0;
        } else {
            // An empty desktop restarts at the corner even if the position had advanced.
            if (desktop.getAllFrames().length < 1) {
                x = 0;
                y = 0;
            } else {
                x += off;
                y += off;
            }
        }
        frame.setLocation(x, y);
        frame.setSize(prefWidth, prefHeight);
        frame.setVisible(true);
        desktop.add(frame);

        // Activating through the desktop manager and then selecting brings the new frame to the
        // front; a veto of the selection is ignored.
        DesktopManager manager = desktop.getDesktopManager();
        manager.activateFrame(frame);
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException x) {
        }
    }

    public void removeFrame(JInternalFrame frame) {
        // Closing goes through the desktop manager rather than removing the component directly.
        desktop.getDesktopManager().closeFrame(frame);
    }

    public void activateFrame(JInternalFrame frame) {
        DesktopManager manager = desktop.getDesktopManager();
        manager.activateFrame(frame);
    }

    /**
     * Unlike addFrame, this sets no size, position or activation, so the caller must size and
     * place the viewer first.
     */
    public final void showProcessViewer(JInternalFrame processViewer) {
        processViewer.setVisible(true);
        desktop.add(processViewer);
    }

    private final void setupSplitPane() {
        // tabbedPane must exist before it becomes the left component below; in a horizontal split
        // the top component is the left one.
        setupTabbedPane();

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setTopComponent(tabbedPane);

        detailPanel = new JPanel();
        detailPanel.setLayout(new BorderLayout());

        detailPanel.add(desktop, BorderLayout.CENTER);
        detailPanel.setBackground(GUIConstants.STERLING_THEME);

        splitPane.setBottomComponent(detailPanel);

        // Set the SplitPane attributes
        splitPane.setDividerSize(10);
        splitPane.setOneTouchExpandable(true);

    }

    private final void setupTabbedPane() {
        tabbedPane = new JPanel(new BorderLayout());
        // setupNodeTree creates treeNodes, so it must run before the renderer and mouse listener
        // are attached.
        allNodes = setupNodeTree();

        NodeTreeCellRenderer treeCellRender = new NodeTreeCellRenderer();

        treeNodes.setCellRenderer(treeCellRender);

        treeNodesMouseAdapter = new TreeMouseAdapter(treeNodes);
        treeNodes.addMouseListener(treeNodesMouseAdapter);
        tabbedPane.add(allNodes, BorderLayout.CENTER);
    }

    private JScrollPane setupNodeTree() {
        NodeTree tree = new NodeTree();
        modelNodeTree = new NodeTreeModel(tree.getRoot(), false);
        treeNodes = new JTree() {
            @Override
            public String getToolTipText(MouseEvent event) {
                String toolTip = null;
                // The tooltip is the GUIObject message of the row under the pointer. Off any row
                // it is null, which shows no tooltip. Each node's user object must be an
                // ObjectHolder wrapping a GUIObject, or the casts fail.
                int row = getRowForLocation(event.getX(), event.getY());
                Component comp = getComponentAt(event.getX(), event.getY());
                if (row >= 0 && comp instanceof JTree) {
                    JTree tree = (JTree) comp;
                    TreePath treePath = tree.getPathForRow(row);
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
                    ObjectHolder holder = (ObjectHolder) node.getUserObject();
                    GUIObject guiObject = (GUIObject) holder.getObject();
                    if (toolTip == null) {
                        toolTip = guiObject.getMessage();
                    }
                }
                return toolTip;
            }
        };
        treeNodes.setName("treeNodes");
        treeNodes.setRowHeight(18);
        // Without registration the ToolTipManager never asks the overridden getToolTipText.
        ToolTipManager.sharedInstance().registerComponent(treeNodes);
        treeNodes.addTreeWillExpandListener(new RootNotCollapsable());
        treeNodes.setModel(modelNodeTree);
        // The second argument makes the wrapper panel double-buffered; the tree sits in its
        // BorderLayout center.
        JPanel bufferedPanel = new JPanel(new BorderLayout(), true);
        bufferedPanel.add(treeNodes);
        JScrollPane pane = new JScrollPane(bufferedPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pane.setBackground(Color.white);
        return pane;
    }

    // instance methods
    public void setupPanel() {


        // Setup detailpanel
        detailPanel = new JPanel();
        // Only the detail panel wrapping the desktop is placed in this panel's layout.
        detailPanel.setLayout(new BorderLayout());

        detailPanel.add(desktop, BorderLayout.CENTER);
        detailPanel.setBackground(GUIConstants.STERLING_THEME);

        // Setup layout for GUIPanel
        this.setLayout(new BorderLayout());
        this.add(detailPanel, BorderLayout.CENTER);
    }

    public final void tileHorizontally() {
        DesktopUtils.tileHorizontal(desktop);

    }

    public final void tileVertically() {
        DesktopUtils.tileVertical(desktop);

    }

    public final void cascade() {
        DesktopUtils.cascadeAll(desktop);
    }

    public void preChange() {

    }

    public void postChange() {

    }

    ///////////////// ----------Inner Classes
    public class TreeMouseAdapter extends MouseAdapter {

        JTree tree;
        int[] selectedRows = null;
        /**
         * Time of the previous click, used to spot a second button-1 click within 300 ms.
         */
        long lastClickTime;
        int clickedRow;

        public TreeMouseAdapter(JTree tree) {
            super();
            this.tree = tree;
            lastClickTime = 0;
            clickedRow = -1;
        }

        @Override
        public void mouseReleased(MouseEvent e) {

            // A right click on an unselected row makes that row the only selection, so the menu
            // acts on what was clicked. A right click on an already selected row keeps the whole
            // multi-selection. selectItem then trims the selection to one class, and getObjects
            // reads the trimmed set.
            if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                clickedRow = tree.getRowForLocation(e.getX(), e.getY());

                if (clickedRow >= 0) {
                    if (!tree.isRowSelected(clickedRow)) {
                        tree.clearSelection();
                        tree.setSelectionRow(clickedRow);
                    }
                }

                // Off any row clickedRow is -1, so the path is null, selectItem returns an empty
                // array without touching the selection, and the popup opens on the objects still
                // selected.
                TreePath selected = tree.getPathForRow(clickedRow);
                TreePath[] treePaths = selectItem(tree, selected);
                popUp = new TreePopupMenu(tree, treePaths, getObjects());
                popUp.show(tree, e.getX(), e.getY());
            }

        }

        public void mouseDoubleClicked(MouseEvent e) {
        }

        @Override
        public void mouseClicked(MouseEvent e) {

            // Two button-1 clicks less than 300 ms apart count as a double click. At 1,000 and
            // 1,250 ms the gap is 250, so mouseDoubleClicked runs and the single-click handling is
            // skipped.
            if (e.getButton() == MouseEvent.BUTTON1 && (System.currentTimeMillis() - lastClickTime < 300)) {
                mouseDoubleClicked(e);
                lastClickTime = System.currentTimeMillis();
                return;
            }

            lastClickTime = System.currentTimeMillis();

            clickedRow = tree.getRowForLocation(e.getX(), e.getY());

            if (clickedRow < 0) {
                return;
            }

            // A click on a selected row trims the selection to objects of that row's class.
            if (tree.isRowSelected(clickedRow)) {
                TreePath selected = tree.getPathForRow(clickedRow);
                selectItem(tree, selected);
            }
        }

        /**
         * Overwrites selectedRow with -1 in the remembered rows, then replaces the tree selection
         * with those remembered rows.
         */
        public void unselectRow(int selectedRow) {
            for (int i = 0; selectedRows != null && i < selectedRows.length; i++) {
                if (selectedRows[i] == selectedRow)
                    selectedRows[i] = -1;
            }

            tree.clearSelection();
            tree.setSelectionRows(selectedRows);
        }

        /**
         * Keeps only selected paths whose GUIObject has exactly the runtime class of treepath's
         * object, then makes them the whole selection. For example, with two A nodes and one B
         * node selected, a click on an A node leaves the two A paths. The given path is kept only
         * if it was already selected.
         */
        public TreePath[] selectItem(JTree treeControl, TreePath treepath) {
            if (treepath == null || treepath.getPathCount() == 0) {
                return EMPTY_TREEPATH_ARRAY;
            }

            ArrayList treePathList = new ArrayList();

            // Find the object of the selected treepath
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treepath.getLastPathComponent();
            ObjectHolder selectedHolder = (ObjectHolder) selectedNode.getUserObject();
            GUIObject selectedGUIObject = (GUIObject) selectedHolder.getObject();

            // Keep only the selected paths whose objects are of the same class
            TreePath[] treePaths = treeControl.getSelectionPaths();
            for (int i = 0; treePaths != null && i < treePaths.length; i++) {
                selectedNode = (DefaultMutableTreeNode) treePaths[i].getLastPathComponent();
                selectedHolder = (ObjectHolder) selectedNode.getUserObject();
                GUIObject guiObject = (GUIObject) selectedHolder.getObject();

                // Class equality rather than instanceof, so subclasses of the clicked object's
                // class are dropped.
                if (guiObject.getClass() == selectedGUIObject.getClass()) {
                    treePathList.add(treePaths[i]);
                }
            }

            // Now covert the List to an Array
            treePaths = (TreePath[]) treePathList.toArray(EMPTY_TREEPATH_ARRAY);

            treeControl.clearSelection();
            treeControl.setSelectionPaths(treePaths);

            return treePaths;
        }

        /**
         * Reads the tree's live selection, so the popup sees the trimmed set only because
         * selectItem runs first. An empty selection yields an empty array.
         */
        public GUIObject[] getObjects() {

            ArrayList objList = new ArrayList();

            TreePath[] treePaths = tree.getSelectionPaths();
            for (int i = 0; treePaths != null && i < treePaths.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treePaths[i].getLastPathComponent();
                ObjectHolder selectedHolder = (ObjectHolder) selectedNode.getUserObject();
                GUIObject guiObject = (GUIObject) selectedHolder.getObject();
                objList.add(guiObject);
            }

            return (GUIObject[]) objList.toArray(GUIObject.EMPTY_OBJECT_ARRAY);
        }
    } //End of Inner class TreeMouseAdapter

    /**
     * Expansion is always allowed; only collapsing the tree's first visible row is vetoed.
     */
    public class RootNotCollapsable implements javax.swing.event.TreeWillExpandListener {
        public void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {
        }

        public void treeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException {
            JTree tree = getDisplayedTree();
            // Row 0 is the root when it is shown, or else the first top-level node.
            int clickedRow = tree.getRowForPath(evt.getPath());
            if (clickedRow == 0) {
                throw new ExpandVetoException(evt);
            }
        }
    }
}
