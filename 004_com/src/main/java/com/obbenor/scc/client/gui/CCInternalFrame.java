/*
 * Base internal window for the client desktop: it tracks which window is current, keeps a root
 * title and a subtitle, and rebuilds its contents when it receives CCEvents as a CCListener.
 * Opening, activating or deiconifying a frame makes it the current desktop window. Closing it
 * clears that mark, removes it from the main app, detaches it from the proxy's two group lists and
 * saves the column layout of every table inside it. eventNotify compares each event with the
 * objects from getObjects and then calls replaceModel with the same or a reduced list, either
 * directly or on the AWT thread, or disposes the frame when no object is left. Static helpers
 * build the sorted id strings used in titles and window keys, and addFindPanel and
 * buildFilterTitle add the search bar and the filter text.
 */
package com.obbenor.scc.client.gui;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.util.CCFindPanel;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCMetadataFieldMap;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCServerMetadataFieldMap;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class CCInternalFrame extends JInternalFrame implements
        CCListener, InternalFrameListener, ComponentListener {
	/**
	 * Shared by every frame; internalFrameClosed lowers it by one for each frame that closes.
	 */
	protected static int openFrameCount = 0;
	public static int maxFrameCount = 7;
	static final int xOffset = 30, yOffset = 30;
	public boolean maxFrames = false;
    public String frameName;
    
    /**
     * Fetched from the proxy singleton when the frame is built; cleanup removes this frame as a
     * listener from this list and from typedGroups.
     */
    protected CCOrderedList groups = ControlCenterProxy.getInstance().
            getGroupsList();
    protected CCOrderedList typedGroups = ControlCenterProxy.getInstance().
            getTypedGroups();
    
    protected boolean ccc = false;
    protected boolean isGroupMonitor = false;
    protected boolean isTypedGroupMonitor = false;
    /**
     * Joined to a selection key with "." to form the frames-map key in replaceModelOnAWTThread;
     * prefix "P" with key "k1,k2" gives "P.k1,k2".
     */
    protected String monitorPrefix = "";
    
    /**
     * Monitor held by eventNotify and by the deferred replaceModel task; the task calls notifyAll
     * on it after it replaces the model.
     */
    protected Object lock = new Object();

    private static final Logger logger = Logger.Factory
            .getLogger(CCInternalFrame.class);

    /**
     * Kept apart so that iconify can show the subtitle alone while setTitles and deiconify show
     * "root - sub".
     */
    String rootTitle;
    String subTitle;
    
    protected CCFindPanel findPanel;    

    /**
     * Holds placeholder titles until setTitles is called; this constructor sets no frameName.
     */
    public CCInternalFrame() {
        super();
        this.addInternalFrameListener(this);
        rootTitle = "call setTitles() method";
        subTitle = "call setTitles() method";
    }
    
    public CCInternalFrame(String title, boolean resizable,
            boolean closable, boolean maximizable, boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);
        // initialize the two titles
        rootTitle = title;
        subTitle = "";
        this.addInternalFrameListener(this);
    }
    
    /**
     * Same as the five-argument constructor, and also records frameName.
     */
    public CCInternalFrame(String title, boolean resizable,
            boolean closable, boolean maximizable, boolean iconifiable,
            String _frameName){
    	this(title, resizable, closable, maximizable, iconifiable);
        this.frameName = _frameName;
    }
    
    /**
     * Get a comma separated string of the ids. Used in window titles.
     */
    public static String getSubtitleString(CCObject[] objects){
        // Sorts the caller's array in place by id before it joins the entries. A group with a
        // non-empty name shows that name, a ControlCenterProxy shows its type name, and every
        // other object shows its id; objects with ids "b" and "a" give "a, b". An empty array
        // gives "".
        if (objects.length == 0)
            return "";
        Arrays.sort(objects, CCObject.compareById);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < objects.length; ++i) {
        	String name = objects[i].getId();
        	if(objects[i] instanceof CCGroup){
        		CCGroup group = (CCGroup)objects[i];
        		if(!group.getName().equals(""))
        			name = group.getName();
        	}
        	else if(objects[i] instanceof ControlCenterProxy)
        		name = objects[i].getTypeName();
        	b.append(name);
            if (i + 1 < objects.length)
                b.append(", ");
        }
        return b.toString();
    }

    /**
     * Get a string of ids for SelectionKey for setting map, etc
     * @param objects the objects to be in selection
     * @return string of selection key - don't return null
     */
    public static String getSelectionKey(CCObject[] objects) {
        // Sorts the caller's array in place by id, then joins each object's key with "," and no
        // spaces, so the same set of objects gives the same key whatever its order; objects with
        // ids b and a give "keyA,keyB".
        if (objects.length == 0)
            return "";
        Arrays.sort(objects, CCObject.compareById);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < objects.length; ++i) {
            b.append(objects[i].getKey());
            if (i + 1 < objects.length)
                b.append(",");
        }
        return b.toString();
    }

    /** Set the title and subtitle. Final title is title + " - " + subtitle. */
    public void setTitles(String rTitle, String sTitle) {
        // A null or empty subtitle leaves the root title alone; ("Nodes", "a, b") gives "Nodes -
        // a, b".
        this.rootTitle = rTitle;
        this.subTitle = sTitle;
        StringBuffer withSub = new StringBuffer(rootTitle);
        if (sTitle != null && !sTitle.equals("")) {
        	withSub.append(" - ");
        	withSub.append(subTitle);
        }
        this.setTitle(withSub.toString());
    }


    // interface InternalFrameListener
    public void internalFrameOpened(InternalFrameEvent e) {
    	ControlCenterMainApp.setCurrentDesktopWin(this);
    }
    
    public void internalFrameClosing(InternalFrameEvent e) {
    	// Clears the current window only when it is still this frame, so closing a frame in the
    	// background leaves the mark on another frame untouched.
    	if(ControlCenterMainApp.getCurrentDesktopWin() == this)
    		ControlCenterMainApp.setCurrentDesktopWin(null);
    }

    public void internalFrameClosed(InternalFrameEvent e) {
        // update openFrameCount
        --openFrameCount;
        ControlCenterMainApp.removeFrame(this);
        this.cleanup();
    }

    /**
     * Clean up and remove listeners
     */
    public void cleanup(){
    	// remove listeners
    	groups.removeListener(this);
    	typedGroups.removeListener(this);
    	
    	// save out column layouts before each table is disposed
    	saveTableColumnLayouts(this);
    }

    /**
     * saveTableColumnLayouts - save the current layout of every table inside
     * this frame.
     * @param target the component or Container you think might contain a table.
     * you'll normally just pass a reference to this frame in
     */
    protected void saveTableColumnLayouts(Component target) {
    	// Depth-first walk. A CCJTable saves its layout and its children are not searched; any
    	// other Container is searched child by child.
    	if (target instanceof CCJTable) {
    		((CCJTable) target).saveColumnLayout();
    		return;
    	}
    	if (target instanceof Container) {
    		Container planB = (Container) target;
    		Component[] cp = planB.getComponents();
    		for (int i = 0; i < cp.length; ++i)
    			saveTableColumnLayouts(cp[i]);
    	}
    }    
    
    public void internalFrameIconified(InternalFrameEvent e){
    	// An iconified frame shows the subtitle alone when it has one, and otherwise the root
    	// title.
    	String iconifiedTitle = rootTitle;
        if (subTitle != null && !subTitle.equals("")) {
        	iconifiedTitle = subTitle;
        }
        this.setTitle(iconifiedTitle);
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    	// Rebuilds the same "root - sub" title that setTitles makes, then marks this frame as
    	// current.
    	String deiconifiedTitle = rootTitle;
        if (subTitle != null && !subTitle.equals("")) {
        	deiconifiedTitle += " - ";
        	deiconifiedTitle += subTitle;
        }
        this.setTitle(deiconifiedTitle);
        ControlCenterMainApp.setCurrentDesktopWin(this);
    }

    public void internalFrameActivated(InternalFrameEvent e) {
    	ControlCenterMainApp.setCurrentDesktopWin(this);
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }
    
    public void componentResized(ComponentEvent e){
    	this.getSize();
    	
    	if(frameName != null) {}
    }
    
    public void componentMoved(ComponentEvent e){}
    public void componentShown(ComponentEvent e){}
    public void componentHidden(ComponentEvent e){}

    /**
     * These defaults show nothing and do nothing, so eventNotify finds no objects and takes no
     * action unless these are overridden.
     */
    public CCObject[] getSelectedDesktopObjects(){return new CCObject[0];}
    public CCObject[] getObjects(){return new CCObject[0];}
    public void replaceModel(CCObject[] objects){}
    
    public void eventNotify(CCEvent event) {
    	// Type-1 events from either metadata field map only trigger a repaint, and every type-1
    	// event stops at the return below.
    	if(event.getType() == 1 &&
    			(event.getSource() instanceof CCMetadataFieldMap ||
    					event.getSource() instanceof CCServerMetadataFieldMap))
    		this.repaint();
    	
    	// property events are not handled any further here
    	if(event.getType() == 1)
    		return;
    	
    	try {
    		synchronized (lock) {
    			// This flag picks the path: replaceModel runs now on the dispatch thread, and
    			// otherwise it goes through replaceModelOnAWTThread.
    			boolean isAWT = false;
    			if (EventQueue.isDispatchThread()) {
    				isAWT = true;
    			}
    			CCObject source = (CCObject)event.getSource();
    			CCObject child = (CCObject)event.getChild();
    			CCObject[] currentObjects = getObjects();

    			//special cases
    			boolean ccc = false;
    			boolean isGroupMonitor = false;
    			boolean hasSourceGroup = false;

    			boolean deleteFlag = false;
    			
    			// A group anywhere in the list sets isGroupMonitor and ends the scan, so a proxy
    			// that comes after the first group does not set ccc; for [proxy, group] both flags
    			// are true, and for [group, proxy] only isGroupMonitor is true.
    			for(int i = 0; i < currentObjects.length; i++){
    				if(currentObjects[i] instanceof CCGroup){
    					isGroupMonitor = true;
    					break;
    				}
    				else if(currentObjects[i] instanceof ControlCenterProxy)
    					ccc = true;
    			}
    			switch (event.getType()) {
    			// When this frame shows a proxy and the proxy is the source, the same objects are
    			// loaded again and the other checks in this case are skipped.
    			case 3:
    				if(ccc && source instanceof ControlCenterProxy){
    					if(!isAWT)
    						replaceModelOnAWTThread(currentObjects, deleteFlag);
    					else
    						replaceModel(currentObjects);
    					break;
    				}
    				// Node view: every shown object is cast to CCNode, so a non-node throws and is
    				// caught and logged below. Keys a, b, c with child key b leave a, c and set
    				// deleteFlag.
    				if(source instanceof CCGroup && !isGroupMonitor && child instanceof CCNode)
    				{
						CCNode changedNode = (CCNode)child;
						boolean changedFlag = false;
						ArrayList updatedObjectList = new ArrayList();
						for(int i = 0; i < currentObjects.length; i++){
							CCNode existingNode = ((CCNode)currentObjects[i]);
							String existingKey = existingNode.getKey();
							if(existingKey.equals(changedNode.getKey())){
    							changedFlag = true;
    							deleteFlag = true;
							}
    						else
    							updatedObjectList.add(currentObjects[i]);
						}
						if(changedFlag){
							// the node was deleted: replace the model with the remaining nodes
							currentObjects = (CCNode[])updatedObjectList.toArray(CCNode.EMPTY_NODE_ARRAY);
							
							if(currentObjects.length == 0){
        						// no objects - bye
        						dispose();
            					return;
							}
				            if(!isAWT){
            					replaceModelOnAWTThread(currentObjects, deleteFlag);
            				}
            				else
            					replaceModel(currentObjects);
						}
    				}
    				// Group view: each shown group whose id equals the source group's id causes
    				// one rebuild with the unchanged list.
    				if(source instanceof CCGroup && isGroupMonitor){
    					CCGroup changedNode = (CCGroup)source;
    					String changedKey = changedNode.getId();
    					for(int i = 0; i < currentObjects.length; i++){
    						CCGroup existingNode = ((CCGroup)currentObjects[i]);
    	    				String existingKey = existingNode.getId();
    	    				if(existingKey.equals(changedKey)){
					            if(!isAWT){
				            		replaceModelOnAWTThread(currentObjects, deleteFlag);
				            	}
				            	else
				            		replaceModel(currentObjects);
    	    				}
    					}
    				}
    				if(source instanceof CCOrderedList && isGroupMonitor && child instanceof CCGroup){
    					//check that the deleted group wasn't one of the ones in currentObjects.
    					//if so, update and refresh the window.
    					CCGroup changedNode = (CCGroup)child;
    					// Matching is by id, and every shown group with that id is dropped; ids
    					// g1, g2 with child id g2 leave g1.
    					String changedKey = changedNode.getId();
    					boolean changedFlag = false;
    					for(int i = 0; i < currentObjects.length; i++){
    						CCGroup existingNode = ((CCGroup)currentObjects[i]);
    	    				String existingKey = existingNode.getId();
    	    				if(existingKey.equals(changedKey)){
        						changedFlag = true;
        						deleteFlag = true;
					        }
    	    			}
    	    			if(changedFlag){
    	    				ArrayList updatedObjectList = new ArrayList();
    	    				for(int i = 0; i < currentObjects.length; i++){
    	    					String nodeKey = currentObjects[i].getId();
    	    					if(!nodeKey.equals(changedKey))
    	    						updatedObjectList.add(currentObjects[i]);
    	    				}
							// The typed empty array makes toArray return a CCGroup[], so the cast
							// works.
							currentObjects = (CCGroup[])updatedObjectList.toArray(CCGroup.EMPTY_GROUP_ARRAY);
							if(currentObjects.length == 0){
        						dispose();
            					return;
							}
				            else if(!isAWT)
	            				replaceModelOnAWTThread(currentObjects, deleteFlag);
				            else
				            	replaceModel(currentObjects);
    	    			}
    				}
        			break;
    			// Type 2 reloads the proxy view and matching group views the same way as type 3,
    			// but never removes objects. A group source in a node view does nothing.
    			case 2:
    				if (ccc && source instanceof ControlCenterProxy){
		            	if(!isAWT)
		            		replaceModelOnAWTThread(currentObjects, deleteFlag);
    					else
    						replaceModel(currentObjects);
            			break;
    				}
    				if(source instanceof CCGroup && !isGroupMonitor){
    				}
    				if(source instanceof CCGroup && isGroupMonitor){
    					CCGroup changedNode = (CCGroup)source;
    					String changedKey = changedNode.getId();
    					for(int i = 0; i < currentObjects.length; i++){
    						CCGroup existingNode = ((CCGroup)currentObjects[i]);
    	    				String existingKey = existingNode.getId();
    	    				if(existingKey.equals(changedKey)){
								if(!isAWT)
									replaceModelOnAWTThread(currentObjects, deleteFlag);
								else
									replaceModel(currentObjects);
    	    				}
    					}
    				}
        			break;
    			default:
    				break;
    			}
    		}
    		
    	}catch (Exception ex) {
    		// Every exception, cast failures included, is logged and not rethrown; leaving the
    		// synchronized block releases lock.
    		logger.error(ex);
    	}
    }
    
	/**
	 * With deleteFlag set, the remaining objects give a window key. If another frame is already
	 * registered under that key, this frame is disposed, that frame is put back under the key, and
	 * no rebuild is queued. Otherwise replaceModel is queued for the event thread.
	 */
	private void replaceModelOnAWTThread(final CCObject[] objects, boolean deleteFlag){
		if(deleteFlag){
			String selectionKey = getSelectionKey(objects);
			String windowKey = monitorPrefix + "." + selectionKey;
			
			if(ControlCenterMainApp.getMainApp().getFramesMap().containsKey(windowKey)){
				Object o = ControlCenterMainApp.getMainApp().getFramesMap().get(windowKey);
				this.dispose();
				ControlCenterMainApp.putFrame((JInternalFrame)o, windowKey);
				return;
			}
		}
		// The task needs lock, which the calling eventNotify still holds, so it can start only
		// after eventNotify has returned.
		SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
	        	// replace the model under the frame lock and wake any waiting threads
	        	synchronized (lock) {
    	        	replaceModel(objects);
    	        	lock.notifyAll();
	        	}
            }});	
	}
	
    /**
     * Holds the find panel in row 0 and the moved "east" and "south" panels in row 1.
     */
    protected JPanel southMain = new JPanel();
	protected void addFindPanel(CCJTable table){
        // Columns are a 10-pixel gap, a preferred column, a fill column and a preferred column,
        // over two preferred rows. The constraint "1,1,2,1" spans columns 1 to 2 of row 1, and
        // "1,0" is column 1 of row 0.
        double P = TableLayout.PREFERRED;
        double F = TableLayout.FILL;
        double sizes[][] = {{10, P, F, P}, {P, P}};
		TableLayout tl = new TableLayout(sizes);
        southMain.setLayout(tl);
		

		//search
		findPanel = new CCFindPanel(table);
		// Only direct children of the content pane are scanned. A named child is cast to JPanel
		// and moved when its name is "east" or "south", and an unnamed container is searched in
		// depth through findPanel.
		Component[] comps = getContentPane().getComponents();
		for(int i=0; i<comps.length; i++){
			Component c = comps[i];
				if(c!=null && c.getName()!=null){
					if(c.getName().equals("east")){
						getContentPane().remove(c);
						southMain.add((JPanel)c, "1,1,2,1");
					}
					if(c.getName().equals("south")){
						getContentPane().remove(c);
						southMain.add((JPanel)c, "1,1,2,1");
					}
					
				}
				
				else if(c instanceof Container){
					//Some widgets are embedded inside JPanels within the content pane;
					// look at any panels contained in the content pane and try to find east and south...
					compFound = null;
					JPanel eastComp = findPanel((Container)c, "east");
					if(eastComp instanceof JPanel){
						getContentPane().remove(eastComp);
						southMain.add(eastComp, "1,1,2,1");
					}
					// findPanel returns the cached hit while compFound is set, so it must be
					// cleared here; otherwise the "south" search would return the "east" panel
					// again.
					compFound = null;
					JPanel southComp = findPanel((Container)c, "south");
					if(southComp instanceof JPanel){
						getContentPane().remove(southComp);
						southMain.add(southComp, "1,1,2,1");
					}
				}
		}
		
		// Adds the search bar, then binds Ctrl+F to the "showFind" action whenever the window has
		// focus.
		southMain.add(findPanel, "1,0");
		getContentPane().add(southMain, BorderLayout.SOUTH);
		repaint();
		KeyStroke ctrlfKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
		registerKeyboardAction(ActionFactory.getInstance().getAction("showFind"), ctrlfKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	

    /**
     * Keeps the first match between recursive calls; callers must reset it to null before each new
     * search.
     */
    protected Object compFound = null;
    /**
     * Depth-first search for a JPanel with the given name. Once a match is found, later calls only
     * return it, and null means nothing matched; a matching panel is not searched into.
     */
    protected JPanel findPanel(Container p, String loc){
    	if(compFound == null){
    		Component[] comps = p.getComponents();
    		for(int i=0; i<comps.length; i++){
    			Component c = comps[i];
    			if(c!=null && c instanceof Container){
    				if(c.getName()!=null && c.getName().equals(loc) && c instanceof JPanel)
    					compFound = c;
    				else
    					findPanel((Container)c, loc);
    			}
    		}
    	}
    	return (JPanel)compFound;
    }

    
    /**
     * Does nothing until addFindPanel has created the panel.
     */
    public void showFindPanel(){
		if(findPanel != null){
			findPanel.setVisible(true);
			findPanel.setFocusToFindTextField();
			repaint();
		}
    }
    
    /**
     * Build the filter description text, either for a frame title or for the filter label
     * @param search the CCSearch
     */
    public String buildFilterTitle(CCSearch search, String type, String paneType, boolean populateLabel, CCObject[] curObjects){
    	// A null search gives null rather than text.
    	if (search == null){
	    	return null;
    	}
    	// need to get the correct resource bundles
    	ResourcesFactory rf = ResourcesFactory.getInstance();

        String filterText = "";
        	// parse out all the filter criteria
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	Map labelMap = cc.getFilterLabelMapByType(type);
        List criteria = search.getCriteria();
        Iterator itr = criteria.iterator();
        int count = 0;
        // The criteria are read by the index count, and the iterator only sets how many passes
        // run. Names that start with "userData" or "serverMetaData" take their label from the
        // metadata maps under the name plus "Title". A criterion with no label or no value is
        // skipped.
        while (itr.hasNext()){
        	itr.next();
	    	String critName = (String)labelMap.get(search.getCriteriaParameterName(count));
	    	if(search.getCriteriaParameterName(count) != null && search.getCriteriaParameterName(count).startsWith("userData"))
	    		critName = cc.getMetadataFieldMap().getAttribute(search.getCriteriaParameterName(count)+"Title");
	    	if(search.getCriteriaParameterName(count) != null && search.getCriteriaParameterName(count).startsWith("serverMetaData"))
	    		critName = cc.getServerMetadataFieldMap().getAttribute(search.getCriteriaParameterName(count)+"Title");
	    	String op = ListingFilterView.getLabelFromOperation(search.getCriteriaOperator(count));
	    	Object o = search.getCriteriaValue(count);
	    	if(critName != null && o != null){
	    		// special case for multicritera
	    		if(filterText.length() != 0)
	    			filterText += " and ";
	    		String values = "";
	    		// Only array values are listed, joined with " or ", and criteria are joined with "
	    		// and ". Label "Name", operator text OP and values {x, y} give "Name OP x or y",
	    		// while a non-array value shows the "label.filterNothing" text.
	    		if(o instanceof Object[]){
	    			Object[] objs = (Object[])o;
	    			for(int i = 0; i<objs.length; i++){
	    				if(i != 0)
	    					values += " or ";
	    				values += objs[i];
	    			}
	    		}
	    		
	    		if(values == null || values.length() == 0)
	    			values = rf.getString("label.filterNothing");
	    		filterText += critName + " " + op + " " + values;
	    	}
	    	++count;
        }
		
		// Label form is "paneType - subtitle - [criteria]", and the subtitle call sorts curObjects
		// in place. The other form puts "label.filter2" text before the criteria and adds a
		// leading space; with no criteria, each form uses its own "none" resource instead.
		if(populateLabel){
			String sub = CCInternalFrame.getSubtitleString(curObjects);
			if(filterText.length() == 0)
				filterText = paneType + " - " + sub + " - " + rf.getString("label.filterNoneBrackets");
			else
				filterText = paneType + " - " + sub + " - [" + filterText + "]";
		}
		else{
        	if(filterText.length() == 0)
        		filterText = filterText + rf.getString("label.filterNoneFull");
        	else
        		filterText = rf.getString("label.filter2") + " " + filterText;

        	filterText = " " + filterText;
		}
		
		return filterText;
    }
}
