/*
 * Shows the engine's memory use as a row of coloured blocks beside a label, fed by CCStatus events
 * rather than by the local JVM. eventNotify copies the freeMemory and totalMemory attributes into
 * the outer panel and calls Surface.run. run sizes the off-screen image to the panel and requests
 * a repaint. paint then reads the outer values and draws used blocks followed by free ones.
 * Nothing is drawn until run has created the image.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EngineMemoryMonitor extends JPanel implements CCListener {

	/**
	 * Memory values in bytes from the latest status event; the tooltip divides the total by
	 * 1024*1024 to show megabytes.
	 */
	private float freeMemory;

	private float totalMemory;

	public Surface surf;

	protected ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * The constructor registers this panel as a listener here.
	 */
	CCStatus status = CCStatus.getCCStatus();

	public EngineMemoryMonitor() {
		setBackground(Color.black);
		setLayout(new BorderLayout());
		String htmlText = rf.getString("enginemonitor.label");
		JLabel l = new JLabel(htmlText);
		l.setFont(new Font(null, Font.PLAIN, 10));
		l.setMaximumSize(new Dimension(5, 5));
		add(l, BorderLayout.WEST);
		add(surf = new Surface(), BorderLayout.CENTER);
		status.addListener(this);
	}

	/**
	 * Draws into a BufferedImage sized by run and copies that image to the screen in paint.
	 */
	public class Surface extends JPanel {

		int noofblocks = 20;

		public Thread thread;

		public long sleepAmount = 1000;

		private int w;

		private int h;

		private BufferedImage bimg;

		private Graphics2D big;

		private Runtime r;

		private int columnInc;

		private int[] pts;

		private int ptNum;

		private int ascent, descent;

		private float freeMemory;

		private float totalMemory;

		private Rectangle graphOutlineRect = new Rectangle();

		private Rectangle2D mfRect = new Rectangle2D.Float();

		private Rectangle2D muRect = new Rectangle2D.Float();
		
		private Line2D graphLine = new Line2D.Float();

		private Color graphColor = new Color(46, 139, 87); // sea green

		private Color mfColor = Color.GRAY;

		private int pu;

		private String tip = "";
		private String percent = "%";
		private String space = " ";

		float blockHeight = 3;
		float blockWidth = 20;
		
		// Lets start GC at hourly basis
		int hourinms = 60 * 60 * 1000;
		long millis = System.currentTimeMillis();

		public Surface() {

			setBackground(Color.black);
			setPreferredSize(new Dimension(200, 4
					));
			r = Runtime.getRuntime();
			String t = rf.getString("tooltip.memory");
			tip = t + space;
		}
		
		/**
		 * Example: width 200 gives (200 - 10.5) / 20 = 9 blocks; with 25% free, fMem = 2, so 7
		 * used blocks are drawn in colours chosen by position, then 2 grey free blocks.
		 */
		@Override
		public void paint(Graphics g) {
			if (big == null) {
				return;
			}

			big.setBackground(getBackground());
			big.clearRect(0, 0, w, h);

			float freeMemory = getFreeMemory();
			float totalMemory = getTotalMemory();

			// Lets still start GC at hourly basis
			long cmillis = System.currentTimeMillis();
			long diff = cmillis - millis;

			if (diff >= hourinms){
				r.gc();
				millis = cmillis;	
			}
			
			pu = (int) (((totalMemory - freeMemory) / totalMemory) * 100);

			setToolTipText(tip + pu + percent + " of " + (int) (totalMemory/(1024 * 1024)) + " MB");

			float ssH = 5;
			float remainingWidth = w - ssH*2 - 0.5f;
			noofblocks = (int) (remainingWidth/blockWidth);
			big.setColor(Color.GREEN);

			int i = 0;
			int fMem = (int) ((freeMemory / totalMemory) * noofblocks);
			int n = noofblocks - fMem;

			for (; i < (n); i++) {
				float x = ssH + (i * blockWidth);
				muRect.setRect(x, 6, (blockWidth - 1), blockHeight);
				// The integer division happens before conversion, so 9 blocks give positions 0,
				// 11, 22, ... 88; yellow starts above 50, orange above 75 and red above 85.
				float p = (i*100)/noofblocks;

				if (p > 50){
					big.setColor(Color.YELLOW);
				}
				if (p > 75){
					big.setColor(Color.ORANGE);
				}
				if (p > 85){
					big.setColor(Color.RED);
				}
				big.fill(muRect);
			}
			big.setColor(mfColor);

			for (; i < (noofblocks); i++) {
				float x = ssH + (i * blockWidth);
				mfRect.setRect(x, 6, (blockWidth - 1), blockHeight);
				big.fill(mfRect);
			}
			g.drawImage(bimg, 0, 0, this);
		}

		/**
		 * Clears thread and wakes one thread waiting on this Surface's monitor.
		 */
		public synchronized void stop() {
			thread = null;
			notify();
		}

		/**
		 * eventNotify calls this directly; it rebuilds the image and its Graphics only when the
		 * size changed, then schedules a repaint.
		 */
		public void run() {
			Dimension d = getSize();
			if (d.width != w || d.height != h) {
				w = d.width;
				h = d.height;
				bimg = (BufferedImage) createImage(w, h);
				big = bimg.createGraphics();
			}
			repaint();
		}
	}

	public static void main(String[] s) {
		final MemoryMonitor demo = new MemoryMonitor();
		WindowListener l = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the demo window ends the whole JVM.
				System.exit(0);
			}

			public void windowDeiconified(WindowEvent e) {
				demo.surf.start();
			}

			public void windowIconified(WindowEvent e) {
				demo.surf.stop();
			}
		};
		JFrame f = new JFrame("MM");
		f.addWindowListener(l);
		f.getContentPane().add("Center", demo);
		f.pack();
		f.setVisible(true);
		demo.surf.start();
	}

	public float getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(float freeMemory) {
		this.freeMemory = freeMemory;
	}

	public float getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(float totalMemory) {
		this.totalMemory = totalMemory;
	}

	/**
	 * Only events from a CCStatus update the values, and each attribute only when present;
	 * parseFloat throws on non-numeric text. The surface is refreshed only when at least one value
	 * was read.
	 */
	@Override
	public void eventNotify(CCEvent event) {
		Object source = event.getSource();
		boolean data = false;

		if (source instanceof CCStatus) {
			String fm = status.getAttribute("freeMemory");
			String tm = status.getAttribute("totalMemory");
			if (fm != null) {
				freeMemory = Float.parseFloat(fm);
				data = true;
			}
			if (tm != null) {
				totalMemory = Float.parseFloat(tm);
				data = true;
			}
		}

		if (data) {
			surf.run();
		}

	}
}
