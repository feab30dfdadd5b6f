package com.obbenor.scc.client.gui.renderer;

import java.awt.Graphics;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A server row of the node tree: the server icon, then the server name with its activity icon.
 * The name is highlighted when the row is the one found by find/text.
 */
public class NodeTreeCellPanel extends JPanel {

    private final JLabel serverLabel = new JLabel();
    private final JLabel processLabel = new JLabel() {
        protected void paintComponent(Graphics g) {
            if (highlightText) {
                g = NodeTreeCellRenderer.setupGraphicsForFind(g, this, actualValue, findText, cellIndex);
            }
            super.paintComponent(g);
        }
    };
    private boolean highlightText;
    private String findText;
    private String actualValue;
    private int cellIndex = -1;

    public NodeTreeCellPanel() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(serverLabel);
        add(processLabel);
    }

    public JLabel getServerLabel() {
        return serverLabel;
    }

    public JLabel getProcessLabel() {
        return processLabel;
    }

    public void setHighlightText(boolean highlightText) {
        this.highlightText = highlightText;
    }

    public void setFindText(String findText) {
        this.findText = findText;
    }

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }

    public void setCellIndex(int cellIndex) {
        this.cellIndex = cellIndex;
    }
}
