/*
 * Hosts the main desktop, with a menu bar above a window pane. The left side of the pane holds a
 * fixed side frame with the server and group tabs, and monitor frames are added to its right. init
 * must run first to build the pane; setNodeTab then builds the side frame and starts resize
 * handling. Each added frame is stored in monitorMap under a key and counted in frameCounter,
 * which drives the cascade offsets in addInternalFrame and the row split in tileHorz. Window
 * resizes are handled by an inner listener that detaches itself and reattaches after a delay.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.WindowResizeListener;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.gwm.client.impl.DefaultGDesktopPane;
import org.gwm.client.impl.DefaultGInternalFrame;
import org.gwm.client.util.Gwm;

public class SCCWebMainPanel extends SCCWebComponent{

	protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
	
	/**
	 * Shared instance set through setPanelInstance; the resize listener does nothing while it is
	 * null.
	 */
	static SCCWebMainPanel mainPanel;
	DockPanel dock;
	ScrollPanel widgetScroll;

	DockPanel dp1;
	DefaultGDesktopPane pane;
	HashMap monitorMap = new HashMap();

	DefaultGInternalFrame nodeFrame;
	/**
	 * Frames added minus frames removed; at 0 the next frame starts a new cascade and tileHorz
	 * returns at once.
	 */
	int frameCounter = 0;
	int top;
	int left;
	int frameLocationPadding = 30;
	
	/**
	 * Starting frame height: the browser client height less 180 pixels, raised to 400 in
	 * setNodeTab if smaller.
	 */
	int ht = getClientHeight() - 180;
	WindowResizeListener wrl = new SCCWindowResizeListener();
	Timer windowResize;
	
	SCCWebNodeTabPanel tabPanel;
	
	public SCCWebMainPanel() {
		
		super();
		
	}
	
	public static void setPanelInstance(SCCWebMainPanel _mainPanel) {
		mainPanel = _mainPanel;
	}
	
	public static SCCWebMainPanel getPanelInstance() {
		return mainPanel;
	}
	
	public void init() {
		
		Gwm.setOverlayLayerDisplayOnDragAction(false);
		pane = new DefaultGDesktopPane();
		
		pane.setTheme("sterling");

		pane.setSize("100%", "800px");
		
		dock = new DockPanel();
		
		SCCWebMenu menu = new SCCWebMenu();
		menu.setWidth("100%");
		
		dock.setHorizontalAlignment(DockPanel.ALIGN_CENTER);
		dock.add(menu, DockPanel.NORTH);
		dock.add(pane, DockPanel.CENTER);

		initWidget(dock);
		
		// Reattaches the resize listener when it fires; it is scheduled only by the resize
		// handler, so resizes during that second are not handled.
		windowResize = new Timer() {
			public void run() {
				Window.addWindowResizeListener(wrl);
			}
		};
	}

	public void setNodeTab(Widget comp) {
		
		// Throws ClassCastException unless comp is an SCCWebNodeTabPanel.
		tabPanel = (SCCWebNodeTabPanel)comp;
		if (ht < 400) {
			ht = 400;
		}
		
		widgetScroll = new ScrollPanel(comp);
		widgetScroll.setAlwaysShowScrollBars(true);

		widgetScroll.setHeight(ht + "px");
		DOM.setStyleAttribute(widgetScroll.getElement(), "position", "relative");
		nodeFrame = new DefaultGInternalFrame(cp.getLabel("SERVERS_AND_GROUPS"));
		nodeFrame.setTheme("default");
		nodeFrame.setContent(widgetScroll);
		nodeFrame.setClosable(false);
		nodeFrame.setMaximizable(false);
		nodeFrame.setResizable(false);
		nodeFrame.setDraggable(false);
		nodeFrame.setWidth("250px");
		nodeFrame.setHeight(ht + "px");
        pane.addFrame(nodeFrame);
        nodeFrame.setVisible(true);
        nodeFrame.setLocation(0, 0);
        pane.setSize("100%",ht + "px" );
        
        // Relies on the frame's widget being a FlexTable whose cell (1,0) is another FlexTable;
        // the casts fail otherwise.
        FlexTable ui = (FlexTable)nodeFrame.getWidget();
        FlexTable centerTable = (FlexTable)ui.getWidget(1,0);
        centerTable.getCellFormatter().setAlignment(0, 1, HasHorizontalAlignment.ALIGN_LEFT, HasVerticalAlignment.ALIGN_TOP);
        
        // The listener is first added only here, so widgetScroll and pane exist whenever the
        // resize handler runs.
        Window.addWindowResizeListener(wrl);
		
	}

	public boolean checkFrameAndShow(String key) {
		
		// Returns true only for a non-null key mapped to a non-null frame, after calling that
		// frame's setMonitor; otherwise false.
		if (null != key)
		{
		if(monitorMap.containsKey(key))
		{
		      CCGInternalFrame f =(CCGInternalFrame)monitorMap.get(key);
		      if(f !=null)
		      {
		    	
		          f.setMonitor();
    	          
            	  return true;
            	
		      }
		}
		}
        return false;
	}
	
    public void addInternalFrame(CCGInternalFrame frame) {

		int h = pane.getOffsetHeight();
		int w = Window.getClientWidth();
		int fh = frame.getHeight();
		int fw = 708;
		
		// The first frame starts at top 0 beside the side frame; later ones move 30 pixels down
		// and right, and restart when the previous spot plus the frame height passes the pane
		// height, or plus 708 passes the window width. Example with a 250-pixel side frame and a
		// 1000-pixel window: left goes 250, 280, 310, then 310+708=1018 exceeds 1000, so the
		// fourth frame returns to left 250.
		if (frameCounter < 1) {
			top = 0;
			if (null != nodeFrame) {
				left = nodeFrame.getWidth();
			}
		} else if (((fh + top) > h) || ((fw + left) > w)) {
			top = 0;
			if (null != nodeFrame) {
				left = nodeFrame.getWidth();
			}
		} else {
			top = top + frameLocationPadding;
			left = left + frameLocationPadding;
		}

        pane.addFrame(frame);
        frame.setVisible(true);
        frame.setLocation(top, left);

        frame.frameFocus(left, top);
         
        // Keyed by frame.toString(); an equal key replaces the earlier entry while frameCounter
        // still rises.
        monitorMap.put(frame.toString(), frame);
        
        frame.setVisible(true);
        
            frame.setLocation(top, left);
            
        frameCounter++;
        
	}
	
    /**
     * Same placement as the one-argument form, but stores the frame under the caller's key so
     * checkFrameAndShow and the remove methods can find it.
     */
    public void addInternalFrame(CCGInternalFrame frame, String key) {

		int h = pane.getOffsetHeight();
		int w = Window.getClientWidth();
		int fh = frame.getHeight();
		int fw = 708;
		
		if (frameCounter < 1) {
			top = 0;
			if (null != nodeFrame) {
				left = nodeFrame.getWidth();
			}
		} else if (((fh + top) > h) || ((fw + left) > w)) {
			top = 0;
			if (null != nodeFrame) {
				left = nodeFrame.getWidth();
			}
		} else {
			top = top + frameLocationPadding;
			left = left + frameLocationPadding;
		}

        pane.addFrame(frame);
        frame.setVisible(true);
        frame.setLocation(top, left);

        frame.frameFocus(left, top);
         
        monitorMap.put(key, frame);
        
        frame.setVisible(true);
        
            frame.setLocation(top, left);
            
        frameCounter++;
        
	}
	
    /**
     * Drops the map entry and lowers the count without closing the frame; removeFrameAndClose also
     * closes a frame found under the key.
     */
    public void removeFrame(String key) {

		monitorMap.remove(key);
	       frameCounter--;

    }

    public void removeFrameAndClose(String key) {
    	
	      CCGInternalFrame f =(CCGInternalFrame)monitorMap.get(key);
	      if(f !=null)
	      {
	    	  f.close();
	      }
		monitorMap.remove(key);
	       frameCounter--;
}

     public void cascade() {
		
	}
	
	/**
	 * Stacks all mapped frames in rows right of the side frame. Example: client height 880 gives
	 * 700 usable; two frames give rows of 700/2-75=275 pixels placed 350 apart; a 1250-pixel
	 * window with a 250-pixel side frame gives widths of 1250-250-50=950.
	 */
	public void tileHorz() {
		if (frameCounter == 0) {
			return;
		}
		
		int ww = Window.getClientWidth();
		int wh = getClientHeight() - 180;
		
		int fw = 0;
		// A minimized side frame takes no width, so the rows start at the left edge.
		if ((null != nodeFrame) && (!nodeFrame.isMinimized())) {
			fw = nodeFrame.getWidth();
		}
		
		int aw = ww - fw;
		int ah = wh;
		
		int frameht = (ah / frameCounter) - 75;
		int framewd = aw - 50;
		
		Collection c = monitorMap.values();
		ArrayList l = new ArrayList(c);
		for (int i = 0; i < l.size(); i++) {
			Object o = l.get(i);
			if (o instanceof CCGInternalFrame) {
				CCGInternalFrame f = (CCGInternalFrame)o;
				f.setSize(framewd, frameht);
				f.frameResized(null);
				f.setLocation((i * (frameht + 75)), fw);
			}
		}		
	}

    public HashMap getMonitorMap()
    {
    	return monitorMap;
    }
	
	/**
	 * Uses window.innerHeight, falling back to the document body's clientHeight when that is 0 or
	 * undefined.
	 */
	public static native int getClientHeight() /*-{ 
	    var height = $wnd.innerHeight || $doc.body.clientHeight; 
	    return height;   
	}-*/; 
	
	
	class SCCWindowResizeListener implements WindowResizeListener {
		public void onWindowResized(int width, int height) {
			if (null != getPanelInstance()) {
				// Deferred so sizing runs after the current event; the listener is removed first,
				// so no further resize is handled until the timer reattaches it 1000 ms later.
				DeferredCommand.add (new Command() {
					public void execute() {
						Window.removeWindowResizeListener(wrl);
						int  ht = getClientHeight() - 180;
						// Same 400-pixel floor as setNodeTab; the side frame and scroll area get
						// 40 pixels less than the pane.
						if (ht < 400) {
							ht = 400;
						}

		    			pane.setHeight("" + ht + "px");
		    			if (null != nodeFrame) {
		    				nodeFrame.setHeight("" + (ht-40) + "px");
		    			}

		    			widgetScroll.setHeight("" + (ht-40) + "px");

		    			
		    			windowResize.schedule(1000);
					}
				});

			}
		}
	};
	
	public ScrollPanel getWidgetScroll() {
		return widgetScroll;
	}

	public DefaultGDesktopPane getPane() {
		return pane;
	}

	public SCCWebNodeTabPanel getTabPanel() {
		return tabPanel;
	}
}
