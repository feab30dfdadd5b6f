package com.obbenor.component.common.gui.util;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.util.worker.AWTFocusListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Base class of the console's dialogs: ESC and closing the window clean up (field help
 * observers, table column layouts, the panel manager) and close it.
 */
public class CCDialog extends JDialog {
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    private PanelManager manager;

    public CCDialog() {
        super();
        closeOnEscape();
    }

    public CCDialog(Frame owner) {
        super(owner);
        closeOnEscape();
    }

    public CCDialog(Frame owner, boolean modal) {
        super(owner, modal);
        closeOnEscape();
    }

    public CCDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        closeOnEscape();
    }

    public CCDialog(Dialog owner) {
        super(owner);
        closeOnEscape();
    }

    public CCDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        closeOnEscape();
    }

    public CCDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        closeOnEscape();
    }

    /** Escape closes the dialog. Not an init(): the subclasses' own init() runs when their callers have set their data. */
    private void closeOnEscape() {
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cleanup();
            }
        });
    }

    @Override
    public void dispose() {
        cleanup();
        super.dispose();
    }

    /**
     * Drops the field help observers of the manager, saves the column layouts of the tables and
     * lets the manager clean up.
     */
    public void cleanup() {
        if (manager != null) {
            AWTFocusListener.getInstance().deleteObservers(manager.getName());
        }
        saveTableColumnLayouts(this);
        if (manager != null) {
            manager.cleanUp();
        }
    }

    protected void saveTableColumnLayouts(Component comp) {
        if (comp instanceof CJTable) {
            ((CJTable) comp).saveColumnLayout();
        } else if (comp instanceof Container) {
            Component[] components = ((Container) comp).getComponents();
            for (int i = 0; i < components.length; i++) {
                saveTableColumnLayouts(components[i]);
            }
        }
    }

    public PanelManager getManager() {
        return manager;
    }

    public void setManager(PanelManager manager) {
        this.manager = manager;
    }
}
