package com.obbenor.component.common.gui.util.worker;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Worker bound to a window: doNonUILogic runs on a background thread while the component shows
 * the wait cursor, then doUIUpdateLogic runs on the event thread, the cursor is restored and the
 * component set with setAComponent, if any, gets the focus.
 */
public abstract class SwingWorkerVariant {

    private final Component component;
    private JComponent aComponent;
    private Thread thread;

    public SwingWorkerVariant(Component component) {
        this.component = component;
    }

    public abstract void doNonUILogic();

    public abstract void doUIUpdateLogic();

    /**
     * The component that gets the focus once doUIUpdateLogic has run.
     */
    public void setAComponent(JComponent aComponent) {
        this.aComponent = aComponent;
    }

    public synchronized void start() {
        if (component != null) {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        thread = new Thread(new Runnable() {
            public void run() {
                try {
                    doNonUILogic();
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                doUIUpdateLogic();
                            } finally {
                                if (component != null) {
                                    component.setCursor(Cursor.getDefaultCursor());
                                }
                                if (aComponent != null) {
                                    aComponent.requestFocusInWindow();
                                }
                            }
                        }
                    });
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * doNonUILogic must check the interrupted state itself to stop early.
     */
    public synchronized void interrupt() {
        if (thread != null) {
            thread.interrupt();
        }
    }
}
