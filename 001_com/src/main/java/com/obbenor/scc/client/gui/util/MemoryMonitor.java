package com.obbenor.scc.client.gui.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the console's own memory use as a row of coloured blocks, read from the runtime once a
 * second; EngineMemoryMonitor does the same for the engine.
 */
public class MemoryMonitor extends JPanel {

    public Surface surf;

    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    public MemoryMonitor() {
        setBackground(Color.black);
        setLayout(new BorderLayout());
        JLabel l = new JLabel(rf.getString("memorymonitor.label"));
        l.setFont(new Font(null, Font.PLAIN, 10));
        add(l, BorderLayout.WEST);
        add(surf = new Surface(), BorderLayout.CENTER);
        surf.start();
    }

    public class Surface extends JPanel implements Runnable {

        public Thread thread;

        public long sleepAmount = 1000;

        private final Runtime r = Runtime.getRuntime();

        private final float blockWidth = 20;

        public Surface() {
            setBackground(Color.black);
            setPreferredSize(new Dimension(200, 4));
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            float totalMemory = r.totalMemory();
            float freeMemory = r.freeMemory();
            int pu = (int) (((totalMemory - freeMemory) / totalMemory) * 100);
            setToolTipText(rf.getString("tooltip.memory") + " " + pu + "% of "
                    + (int) (totalMemory / (1024 * 1024)) + " MB");

            int noofblocks = (int) ((getWidth() - 10.5f) / blockWidth);
            // Used blocks are coloured by their position, as in EngineMemoryMonitor.
            int used = noofblocks - (int) ((freeMemory / totalMemory) * noofblocks);
            for (int i = 0; i < noofblocks; i++) {
                float p = (i * 100) / noofblocks;
                g.setColor(i >= used ? Color.GRAY : p > 85 ? Color.RED : p > 75 ? Color.ORANGE
                        : p > 50 ? Color.YELLOW : Color.GREEN);
                g.fillRect((int) (5 + i * blockWidth), 6, (int) blockWidth - 1, 3);
            }
        }

        /**
         * Starts the refresh thread unless it is running.
         */
        public synchronized void start() {
            if (thread == null) {
                thread = new Thread(this, "MemoryMonitor");
                thread.setDaemon(true);
                thread.start();
            }
        }

        public synchronized void stop() {
            thread = null;
            notify();
        }

        public void run() {
            Thread me = Thread.currentThread();
            while (thread == me) {
                repaint();
                synchronized (this) {
                    try {
                        wait(sleepAmount);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}
