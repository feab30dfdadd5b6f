/*
 * Internal desktop window that keeps a root title and a subtitle, builds its title bar from them,
 * and reports its own lifecycle to EAGUIMainApp. The frame listens to its own internal-frame
 * events. Opening, activating or deiconifying it makes it the app's current desktop window, and
 * closing clears that only while it is still current. The closed event lowers the shared
 * open-frame count, removes the frame from the app and saves the column layout of each CJTable in
 * its component tree. Static helpers sort a GUIObject selection by id and join the ids or keys
 * into title and key strings.
 */
package com.obbenor.hadrian.client.gui;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CJTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Arrays;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class EAInternalFrame extends JInternalFrame implements InternalFrameListener, ComponentListener {
    /**
     * Shared by all frames and decremented each time any frame is closed.
     */
    static int openFrameCount = 0;
    public static int maxFrameCount = 7;
    static final int xOffset = 30, yOffset = 30;
    public boolean maxFrames = false;
    public String frameName;
    protected String monitorPrefix = "";
    protected Object lock = new Object();
    String rootTitle;
    String subTitle;

    public EAInternalFrame() {
        this("", true, true, true,
             true);

        // The visible title stays empty from the constructor call above until setTitles replaces
        // it.
        rootTitle = "call setTitles() method";
        subTitle = "call setTitles() method";
    }

    public EAInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable,
                           boolean iconifiable) {

        super(title, resizable, closable, maximizable, iconifiable);
        rootTitle = title;
        subTitle = "";

        // Registering itself is what makes the internalFrame callbacks below run; without it no
        // current-window tracking or cleanup would happen.
        addInternalFrameListener(this);
    }

    public EAInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable,
                           boolean iconifiable, String _frameName) {

        this(title, resizable, closable, maximizable, iconifiable);
        frameName = _frameName;
    }

    /**
     * Sorts the caller's array in place by id, then joins the ids with ", ". For example, objects
     * with ids B and A give "A, B", and an empty array gives "".
     */
    public static String getSubtitleString(GUIObject[] eObjects) {
        if (eObjects.length == 0) {
            return "";
        }

        // Need to make sure the object array is sorted
        Arrays.sort(eObjects, GUIObject.compareById);

        StringBuffer buff = new StringBuffer();

        for (int i = 0; i < eObjects.length; i++) {
            String name = eObjects[i].getId();
            buff.append(name); // only put object names in the titlebar
            // The separator goes only between elements, so there is no trailing comma.
            if ((i + 1) < eObjects.length) {
                buff.append(", ");
            }
        }
        return buff.toString();
    }

    /**
     * Uses the same id order as getSubtitleString but joins getKey values with a bare comma, so
     * the same set of objects yields the same key whatever order they were selected in.
     */
    public static String getSelectionKey(GUIObject[] eObjects) {
        if (eObjects.length == 0) {
            return "";
        }

        // Need to make sure the object array is sorted
        Arrays.sort(eObjects, GUIObject.compareById);

        StringBuffer buff = new StringBuffer();

        for (int i = 0; i < eObjects.length; i++) {
            buff.append(eObjects[i].getKey());
            if ((i + 1) < eObjects.length) {
                buff.append(",");
            }
        }
        return buff.toString();
    }

    /**
     * Both parts are stored for the iconify and deiconify handlers. The title shows "root - sub",
     * or just root when sub is null or empty; for example, ("Alerts", "A, B") shows "Alerts - A,
     * B".
     */
    public void setTitles(String rootTitle, String subTitle) {
        this.rootTitle = rootTitle;
        this.subTitle = subTitle;
        StringBuffer tmpTitle = new StringBuffer(rootTitle);
        if (subTitle!=null && !(subTitle.equals(""))) {
            tmpTitle.append(" - ");
            tmpTitle.append(subTitle);
        }

        this.setTitle(tmpTitle.toString());
    }

    public void internalFrameOpened(InternalFrameEvent e) {
        EAGUIMainApp.setCurrentDesktopWin(this);
    }

    public void internalFrameClosing(InternalFrameEvent e) {

        // Clearing only when this frame is still current keeps a closing background frame from
        // dropping another frame's current status.
        if (EAGUIMainApp.getCurrentDesktopWin() == this) {
            EAGUIMainApp.setCurrentDesktopWin(null);
        }

    }

    public void internalFrameClosed(InternalFrameEvent e) {
        EAInternalFrame.openFrameCount--;

        EAGUIMainApp.removeFrame(this);
        cleanup();
    }

    public GUIObject[] getSelectedDesktopObjects() {
        return new GUIObject[0];
    }

    public void cleanup() {
        // Need to walk the component tree and save the table column layouts
        saveTableColumnLayouts(this);
    }

    /**
     * A CJTable saves its layout and is not searched further, any other Container is searched
     * child by child, and plain components are ignored.
     */
    protected void saveTableColumnLayouts(Component comp) {
        if (comp instanceof CJTable) {
            CJTable table = (CJTable) comp;
            table.saveColumnLayout();
        } else if (comp instanceof Container) {
            Container container = (Container) comp;
            Component[] complist = container.getComponents();
            for (int i = 0; i < complist.length; i++) {
                saveTableColumnLayouts(complist[i]);
            }
        }
    }

    public void internalFrameIconified(InternalFrameEvent e) {
        // An iconified frame shows the subtitle alone, falling back to the root title when there
        // is none.
        String tmpTitle = rootTitle;
        if (subTitle!=null && !subTitle.equals("")) {
            tmpTitle = subTitle;
        }
        this.setTitle(tmpTitle);

    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
        // Rebuilds the same "root - sub" text that setTitles produces and makes this frame current
        // again.
        String tmpTitle = rootTitle;
        if (subTitle!=null && !subTitle.equals("")) {
            tmpTitle += " - ";
            tmpTitle += subTitle;
        }
        this.setTitle(tmpTitle);
        EAGUIMainApp.setCurrentDesktopWin(this);
    }

    public void internalFrameActivated(InternalFrameEvent e) {
        EAGUIMainApp.setCurrentDesktopWin(this);
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }

    public void componentResized(ComponentEvent e) {
        if (frameName != null) {
        }
    }

    public void componentMoved(ComponentEvent e) {

    }

    public void componentShown(ComponentEvent e) {

    }

    public void componentHidden(ComponentEvent e) {
    }
}
