package com.obbenor.scc.client.gui.util;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Arranges the open (visible, not iconified) internal frames of a desktop: side by side, one
 * above the other, or cascaded from the top left corner.
 */
public class DesktopUtils {

    private static final int CASCADE_OFFSET = 25;

    private DesktopUtils() {
    }

    /** Frames stacked from top to bottom, each the full desktop width. */
    public static void tileHorizontal(JDesktopPane desktop) {
        List frames = getOpenFrames(desktop);
        if (frames.isEmpty())
            return;
        Dimension size = desktop.getSize();
        int height = size.height / frames.size();
        for (int i = 0; i < frames.size(); i++) {
            JInternalFrame frame = (JInternalFrame) frames.get(i);
            restore(frame);
            frame.setBounds(0, i * height, size.width, height);
        }
    }

    /** Frames side by side from left to right, each the full desktop height. */
    public static void tileVertical(JDesktopPane desktop) {
        List frames = getOpenFrames(desktop);
        if (frames.isEmpty())
            return;
        Dimension size = desktop.getSize();
        int width = size.width / frames.size();
        for (int i = 0; i < frames.size(); i++) {
            JInternalFrame frame = (JInternalFrame) frames.get(i);
            restore(frame);
            frame.setBounds(i * width, 0, width, size.height);
        }
    }

    /**
     * Each frame is placed one step right and down from the one before, at two thirds of the
     * desktop size; the last one placed is brought to the front.
     */
    public static void cascadeAll(JDesktopPane desktop) {
        List frames = getOpenFrames(desktop);
        Dimension size = desktop.getSize();
        int width = size.width * 2 / 3;
        int height = size.height * 2 / 3;
        for (int i = 0; i < frames.size(); i++) {
            JInternalFrame frame = (JInternalFrame) frames.get(i);
            restore(frame);
            frame.setBounds(i * CASCADE_OFFSET, i * CASCADE_OFFSET, width, height);
            frame.toFront();
        }
    }

    private static List getOpenFrames(JDesktopPane desktop) {
        List frames = new ArrayList();
        JInternalFrame[] all = desktop.getAllFrames();
        // getAllFrames lists the frontmost first; arrange from the back so the front one stays on top.
        for (int i = all.length - 1; i >= 0; i--) {
            if (all[i].isVisible() && !all[i].isIcon())
                frames.add(all[i]);
        }
        return frames;
    }

    private static void restore(JInternalFrame frame) {
        if (frame.isMaximum()) {
            try {
                frame.setMaximum(false);
            } catch (java.beans.PropertyVetoException e) {
                // a frame that refuses keeps its place
            }
        }
    }
}
