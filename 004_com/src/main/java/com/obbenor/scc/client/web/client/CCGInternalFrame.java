package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;

import org.gwm.client.GFrame;
import org.gwm.client.event.GFrameEvent;
import org.gwm.client.event.GFrameListener;
import org.gwm.client.impl.DefaultGInternalFrame;

/**
 * The frame listens to its own events to keep rows per page and the scroll panel sized. Closing it
 * removes it from the main panel.
 */
public class CCGInternalFrame extends DefaultGInternalFrame implements GFrameListener  {

	/** 
	 * The table widget 
	 */
	HTMLTable table; 
	
	/**
	 * Added as a new parent layer to table 
	 * for scrollbars automatically added when needed
	 */
	ScrollPanel tableScroll;
	
	/**
	 * The data source for the table data
	 */
	protected CCWObjectCriteria criteria = new CCWObjectCriteria();
	
	/**
	 * True only while restore() brings the frame back from minimized. During that time
	 * getOffsetHeight() reports 82 px less.
	 */
	boolean min=false;

	/**
	 * Builds an empty frame.
	 */
	public CCGInternalFrame(){
		init();
	}

	public CCGInternalFrame(String title){
		try{
			init();
			// Titles over 100 characters are cut: a 150-character title becomes 103 characters. A
			// null title throws after init() has run, and the error is only printed.
			if(title.length() > 100){
				title = title.substring(0, 100) + "...";
			}
			setCaption(title);
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	public int getOffsetHeight(){
		int ht = super.getOffsetHeight();
		if(min){
			ht=(super.getOffsetHeight()-82);
		}
		return ht;
	}
	public int getOffsetWidth(){
		int w = super.getOffsetWidth();
		return w;
	}
	
	/**
	 * Returns the actual height when the frame is rendered, otherwise the
	 * height set in the style of the content table.
	 * @return
	 */
	public int getHeight() { 
		// When rendered, this is the overridden offset height minus 82 px. Otherwise it parses the
		// content table's style height: "400px" gives 400. Parse failure, or content that is not a
		// FlexTable, returns 0.
		if (getOffsetHeight()>0) {
			return getOffsetHeight()-82;
		} else {
			try {
				FlexTable ui = (FlexTable)this.getWidget();
				String heightStr = DOM.getStyleAttribute(ui.getElement(),"height");
				heightStr = heightStr.replaceAll("px","");
				int height = Integer.parseInt(heightStr);
				return height;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public void init(){
		addListeners();
		setOutlineDragMode(false);
		setResizable(false);
	}
	
	/**
	 * This should start the monitoring of the items in the table
	 */
	public void setMonitor(){
		_show();
	}
	
	protected void addListeners(){
		this.addFrameListener(this);
	}

	protected void cleanUp(){
		removeGFrameListener(this);
	}

	public void frameClosed(GFrameEvent evt) {
		this.cleanUp();
		SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
		panel.removeFrame(this.toString());
	}
	
	public void frameGhostMoved(int top, int left, GFrameEvent event){}

	public void frameGhostMoving(int top, int left, GFrameEvent event){}
	
	public void frameIconified(GFrameEvent evt){
		
	}

	public void frameMaximized(GFrameEvent evt){
		int w = width;
		int h = height;
		// The scroll panel height is capped at 620 px even when the frame is taller.
		h =Math.min(h,	620);
		criteria.setRowsPerPage(rows());
        if(tableScroll!=null) {
        	tableScroll.setWidth(""+w+"px");
        	tableScroll.setHeight(""+h+"px");
        }
        setMinimizable(true);
	}
	
	public void frameMinimized(GFrameEvent evt){
		int w=width;
		// This shrinks the stored height by 82 px. restore() later sizes the frame with this
		// reduced height, and rows() uses it.
		height-=82;
	}
	
	//Prevents window from "hiding" off to the right.
	public void frameMoved(GFrameEvent evt){
		GFrame src = evt.getGFrame();
		// This local width is the browser client width and hides the frame's width field.
		int width = Window.getClientWidth();
		// Example: client width 1000, frame left 800, frame width 300 resets left to 700.
		if (src.getLeft() + src.getWidth() > width) {
			src.setLeft(width - src.getWidth());
		}
	}
	
	public void frameMoving(GFrameEvent event){}
	
	public void frameOpened(GFrameEvent evt){}

	public void frameResized(GFrameEvent evt){
		int w = width;
		int h = height;
		
		criteria.setRowsPerPage(rows());

        if(tableScroll!=null) {
        	tableScroll.setWidth(""+w+"px");
        	tableScroll.setHeight(""+h+"px");
        }
	}

	public void frameRestored(GFrameEvent evt){
		int w = width;
		int h = height;

		criteria.setRowsPerPage(rows());

		tableScroll.setWidth(""+w+"px");
		tableScroll.setHeight(""+h+"px");
	}

	public void frameSelected(GFrameEvent event){}
	
	/**
	 * There are 10 base rows plus one per full 22 px of height beyond 300. Height 520 gives delta
	 * 220, so 10 extra rows and 20 in total. A height of 300 or less gives 10.
	 */
	protected int rows(){
		int extrarows = 0;
		int w = width;
		int h = height;
		
		int delta = height - 300; // TOP bar, bottom area, etc.
		
		if(delta > 0) { // one extra row per 22 px
			extrarows = delta/22;
		}
		
		return 10 + extrarows;
	}
	
	public int getMaximumWidth(){
		return this.maxWidth;
	}
	
	public int getMaximumHeight(){
		return this.maxHeight;
	}
	
    public void minimize() {
		super.minimize();
	}

	public void restore() {
		// min is raised only for the minimized path so that offset height shrinks by 82 px while
		// restoring, then it is cleared again.
		if(minimized){
			min=true;
		}
		if(!minimized) {
			super.restore();
		} else {
			minimized=false;
			topBar.setRestored();
			setVisible(true);
			fireFrameRestored();
			setSize(width, height);
			min=false;
		}
	}
	
    /**
     * A max of 0 means no limit. Width becomes client width minus 50 and height client height
     * minus 250. The previous bounds are saved, the place relative to the desktop, before the frame moves to 0,0.
     */
    public void maximize() {
    	if(maxWidth==0)
    	{
    		width = Window.getClientWidth()-50;
    	}
    	else width = maxWidth;
    	if(maxHeight==0)
    		height = Window.getClientHeight()-250;
    	else height = maxHeight;
    	
	    previousTop = this.getAbsoluteTop() - getParent().getAbsoluteTop();
		previousLeft = this.getAbsoluteLeft() - getParent().getAbsoluteLeft();
		previousWidth = getWidth() - 6;
		previousHeight = getHeight();
		this.setLocation(0,0);
		setSize(width, height);
		this.maximized = true;
		this.fireFrameMaximized();
		this.setMinimizable(true);
	}

	/**
	 * Replays a mouse down, move and up on the top bar at x,y, as if the user clicked it.
	 */
	public void frameFocus(int x, int y) {
		topBar.onMouseDown(null, x, y);
		topBar.onMouseMove(null, x, y);
		topBar.onMouseUp(null, x, y);
	}
	
	/**
	 * The blocker is hidden before the frame is detached and removed after it. frameClosed gets a
	 * null event, which it does not read.
	 */
	public void close() {
        selectBoxManager.setBlockerVisible(false);
        setVisible(false);
        removeFromParent();
        selectBoxManager.removeBlocker();
		frameClosed(null);
	}
	
}
