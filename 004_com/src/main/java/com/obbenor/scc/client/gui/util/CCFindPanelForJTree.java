/*
 * Provides the find bar for a JTree: typing restarts the search, while Enter and the next button
 * step forward and the previous button steps back. Every request goes through the two-argument
 * performFind. It asks the NodeTreeModel for a match, starting from the last found node, and
 * passes the match position in and out through a map. The found node and its position stay in
 * fields between calls. They are pushed to a NodeTreeCellRenderer for highlighting, and then the
 * tree expands and scrolls to the match, or the not-found icon is shown.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.renderer.NodeTreeCellRenderer;
import com.obbenor.scc.client.proxy.NodeTreeModel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CCFindPanelForJTree extends CCFindPanel {

    private static final Logger logger = Logger.Factory.getLogger(CCFindPanelForJTree.class);


    private NodeTreeModel nodeTreeModel;
    private JTree treeNodes;
    /**
     * Last match returned by the model; it is the starting point for the next FIND_NEXT or
     * FIND_PREV and is cleared by FIND.
     */
    private TreeNode foundNode;
    /**
     * Match position that the model reports back under the "cellIndex" key; it is also handed to
     * the renderer.
     */
    private int cellIndex;

    public CCFindPanelForJTree(NodeTreeModel nodeTreeModel, JTree treeNodes) {
        // The no-argument superclass constructor builds nothing, so table, model and renderer stay
        // unset here, and the panel is built below only after the tree fields are assigned.
        super();

        this.nodeTreeModel = nodeTreeModel;
        this.treeNodes = treeNodes;
        buildPanel();
    }


    @Override
    protected void buildPanel() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

        JPanel buttonPanelTop = new JPanel();
        JPanel buttonPanelBottom = new JPanel();

        // text describing the input area
        JLabel findLabel = new JLabel(rf.getString("find.label"));

        // text input area
        findText = new JTextField();
        findText.setColumns(TEXT_COL_SIZE);
        // The document listener and the key listener go to the two-argument performFind, because
        // the inherited four-argument version uses the table, model and renderer that this
        // subclass never sets.
        findText.getDocument().addDocumentListener(getFindDocumentListener(findText, FIND));
        findText.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
                // nothing needed here
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // nothing needed here
            }

            @Override
            public void keyReleased(KeyEvent e) {
                if(e.getKeyChar() == '\n') {
                    performFind(findText.getText(), FIND_NEXT);
                }

            }

        });

        // next button
        JButton nextButton = new JButton(im.getImageIcon("btn_next.gif"));
        nextButton.setToolTipText(rf.getString("find.next.label"));
        nextButton.addActionListener(getFindActionListener(findText, FIND_NEXT));

        // previous button
        JButton prevButton = new JButton(im.getImageIcon("btn_previous.gif"));
        prevButton.setToolTipText(rf.getString("find.previous.label"));
        prevButton.addActionListener(getFindActionListener(findText, FIND_PREV));

        // not found label
        notFoundLabel = new JLabel(im.getImageIcon("btn_notfound.gif"));
        notFoundLabel.setToolTipText(rf.getString("find.notFound.label"));
        notFoundLabel.setVisible(false);

        // Two rows: the label and field on top, and the buttons with the not-found icon
        // underneath; there is no close button here.
        BoxLayout topLayout = new BoxLayout(buttonPanelTop, BoxLayout.X_AXIS);
        buttonPanelTop.setLayout(topLayout);
        buttonPanelTop.add(Box.createHorizontalStrut(5));
        buttonPanelTop.add(findLabel);
        buttonPanelTop.add(Box.createHorizontalStrut(5));
        buttonPanelTop.add(findText);
        // Left alignment keeps both rows flush left once they are stacked in the vertical box
        // below.
        buttonPanelTop.setAlignmentX(Component.LEFT_ALIGNMENT);

        BoxLayout bottomLayout = new BoxLayout(buttonPanelBottom, BoxLayout.X_AXIS);
        buttonPanelBottom.setLayout(bottomLayout);
        buttonPanelBottom.add(Box.createHorizontalStrut(5));
        buttonPanelBottom.add(nextButton);
        buttonPanelBottom.add(Box.createHorizontalStrut(5));
        buttonPanelBottom.add(prevButton);
        buttonPanelBottom.add(Box.createHorizontalStrut(5));
        buttonPanelBottom.add(notFoundLabel);
        buttonPanelBottom.setAlignmentX(Component.LEFT_ALIGNMENT);

        // header panel
        JPanel buttonPanel = new JPanel();
        BoxLayout layout = new BoxLayout(buttonPanel, BoxLayout.Y_AXIS);

        buttonPanel.setLayout(layout);
        buttonPanel.add(buttonPanelTop);
        buttonPanel.add(buttonPanelBottom);

        // add the components to the main panel
        add(buttonPanel);
    }


    protected void performFind(String findText, int findType) {
        // An empty string is not treated specially and is passed on to the model's find.
        if(findText == null)
            return;

        // New text restarts the search, so the model gets a null start node and position 0.
        if(findType == FIND) {
            foundNode = null;
            cellIndex = 0;
        }

        // The map serves as an in/out parameter: it carries the current position into find and
        // holds the updated position afterwards.
        Map parmMap = new HashMap();
        parmMap.put("cellIndex", cellIndex);
        foundNode = nodeTreeModel.find(findText, foundNode, findType, parmMap);
        cellIndex = (Integer)parmMap.get("cellIndex");

        TreeCellRenderer cellRenderer = treeNodes.getCellRenderer();
        // Highlighting is updated only when the tree uses a NodeTreeCellRenderer; expansion and
        // the not-found icon still follow for any renderer.
        if(cellRenderer instanceof NodeTreeCellRenderer) {
            ((NodeTreeCellRenderer)cellRenderer).setFoundNode(foundNode);
            ((NodeTreeCellRenderer)cellRenderer).setFindText(findText);
            ((NodeTreeCellRenderer)cellRenderer).setCellIndex(cellIndex);
            treeNodes.repaint();
        }

        if(foundNode != null) {
            notFoundLabel.setVisible(false);
            // The cast requires that the model returns DefaultMutableTreeNode instances; getPath
            // gives the root-to-node path that is needed to expand and reveal the match.
            treeNodes.expandPath(new TreePath(((DefaultMutableTreeNode)foundNode).getPath()));
            treeNodes.scrollPathToVisible(new TreePath(((DefaultMutableTreeNode)foundNode).getPath()));

        } else {
            notFoundLabel.setVisible(true);
        }
    }


    @Override
    protected ActionListener getFindActionListener(final JTextField textField, final int findType) {
        // Reads the panel's findText field and sends the inherited FIND_NEXT and FIND_PREV
        // constants to the tree search.
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                performFind(findText.getText(), findType);
            }
        };
    }

    @Override
    protected DocumentListener getFindDocumentListener(final JTextField findText, final int findType) {
        // Each kind of document change runs a FIND, so every edit restarts the search from the
        // top.
        return new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                performFind(findText.getText(), findType);

            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                performFind(findText.getText(), findType);

            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                performFind(findText.getText(), findType);

            }

        };
    }


    /**
     * Only the model reference changes; foundNode and cellIndex keep their values until the next
     * FIND resets them.
     */
    public void setNodeTreeModel(NodeTreeModel nodeTreeModel) {
        this.nodeTreeModel = nodeTreeModel;
    }

}
