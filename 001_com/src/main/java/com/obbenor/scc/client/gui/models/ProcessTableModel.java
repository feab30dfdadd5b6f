/*
 * Keeps a Swing table of process rows in step with Control Center proxy objects. init walks each
 * parent (node, group, file agent node, ordered list or the whole proxy) and registers this model
 * as a listener on whatever owns the processes. It then feeds every current process through
 * onChildAdded into onProcess, which adds, updates or deletes the row according to shouldAdd. Each
 * object listened to is recorded in listeningToList, so removeAllListeners can detach from all of
 * them and empty the table. A model built for completed processes gets a comparator, which sends
 * addRow down its sorting path instead of prepending.
 */
package com.obbenor.scc.client.gui.models;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.GUITask;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCFileAgentNode;
import com.obbenor.scc.client.proxy.CCFileAgentServerHealth;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.event.TableModelEvent;

public abstract class ProcessTableModel extends CCSortTableModel {
    private static final Logger logger    = Logger.Factory.getLogger(ProcessTableModel.class);
    private static final String FILTER_ROW_MESSAGE = factory.getMessageString("msg.filtering.filterOnRow");

    /**
     * Chooses the mode: true lists only processes whose status is "Complete" and reads each node's
     * completed-process list; false lists the rest and listens on the node itself.
     */
    boolean bCompletedProcesses;
    /**
     * Last non-null array passed to init, kept so reinit can rebuild from the same parents,
     * including after removeAllListeners.
     */
    CCObject[] parents;

    /**
     * Every object this model registered itself on as a listener; removeAllListeners walks it to
     * unregister and then clears it.
     */
    ArrayList listeningToList = new ArrayList();

    public ProcessTableModel(String tableName, boolean bCompletedProcesses) {
        super(tableName);

        this.bCompletedProcesses = bCompletedProcesses;

        // A non-null comparator makes addRow insert by sorting; here it orders rows by the
        // dateTime attribute.
        if (bCompletedProcesses)
            comparator = CCObject.getStringDescComparator("dateTime");
    }

    public void init(CCObject[] parents) {
        init(parents,null);
    }

    public void reinit()
    {
        init(parents,null);
    }

    /**
     * A null array returns at once and leaves the stored parents as they were. Existing rows and
     * listeners are not cleared first; removeAllListeners does that.
     */
    public void init(CCObject[] parents, GUITask task) {
        if(parents==null)
            return;
        this.parents = parents;
        for (int i=0; i < parents.length; i++) {
            CCObject object = parents[i];

            // Progress text is the filter message plus the zero-based parent index, e.g. the third
            // parent shows the message followed by " 2".
            if(task!=null)
                task.setMessage(FILTER_ROW_MESSAGE + " " + i);
                

            // The type checks are separate ifs, not else-if, so an object matching more than one
            // type is processed by each matching branch.
            if (object instanceof CCNode) {
                CCNode node = (CCNode) object;
                // For the completed file agent table, a node is expanded to the file agent nodes
                // whose "node" attribute equals the node's id. Their completed activities are
                // shown instead of the node's own processes.
                if(tableName.equals("table.completedFileAgent")) 
                {
                    String nodeId = node.getId();
                    CCOrderedList fileAgentList = ((CCFileAgentServerHealth) node.getFileAgentServerHealth()).getFileAgentList();

                    ArrayList<CCFileAgentNode> fileAgentArray = fileAgentList.getList();
                    for (CCFileAgentNode fileAgentNode : fileAgentArray) {
                        String parent = fileAgentNode.getAttribute("node");
                        if (parent != null && parent.equals(nodeId) ) 
                        {
                            addProcesses(fileAgentNode);
                        }
                    }
                }
                else
                {
                    addProcesses((CCNode) object);
                }
            }

            if (object instanceof CCFileAgentNode) {
                CCFileAgentNode fileAgentNode = (CCFileAgentNode) object;
                addProcesses(fileAgentNode);
            }

            if (object instanceof CCGroup) {
                addProcesses((CCGroup) object);
            }

            // Only ordered lists passed directly as parents get a listener here;
            // addProcesses(CCOrderedList) itself registers nothing.
            if (object instanceof CCOrderedList) {
                CCOrderedList olist = (CCOrderedList) object;
                olist.addListener(this);
                listeningToList.add(olist);
                addProcesses(olist);
            }

            if (object instanceof ControlCenterProxy) {
                addProcesses((ControlCenterProxy) object);
            }
        }
    }

    

    /**
     * Hands this model and the parents to GUITaskManager as a progress-bar task. The filtered flag
     * picks the title key: guifilter when true, guifilterClearing when false.
     */
    public void initInBackGround(CCObject[] parents, boolean filtered)
    {
        HashMap param = new HashMap();
        param.put("model",this);
        param.put("parents",parents);
        String title = filtered?"guifilter" :"guifilterClearing";
        new GUITask();
        GUITaskManager m = new GUITaskManager(0);
        m.runProgressBarTask(ControlCenterMain.getMainApp(), 17 , param, title);
    }

    protected void addProcesses(CCGroup[] groups) {
        if(groups==null)
            return;
        for (int i=0; i < groups.length; i++)
            addProcesses(groups[i]);
    }

    protected void addProcesses(CCGroup group) {
        if(group==null)
            return;
        CCNode[] nodes = group.getNodes();
        for (int i=0; i < nodes.length; i++)
        {
            // Same file agent expansion as in init, so nodes reached through a group follow the
            // completed file agent table rule too.
            if(tableName.equals("table.completedFileAgent")) 
            {
                String nodeId = nodes[i].getId();
                CCOrderedList fileAgentList = ((CCFileAgentServerHealth) nodes[i].getFileAgentServerHealth()).getFileAgentList();

                ArrayList<CCFileAgentNode> fileAgentArray = fileAgentList.getList();
                for (CCFileAgentNode fileAgentNode : fileAgentArray) 
                {
                    String parent = fileAgentNode.getAttribute("node");
                    if (parent != null && parent.equals(nodeId) ) 
                    {
                        addProcesses(fileAgentNode);
                    }
                }
            }
            else
            {
                addProcesses(nodes[i]);
            }
        }
    }

    /**
     * Unlike the group path, nodes reached through the proxy always go to addProcesses(CCNode),
     * with no file agent expansion.
     */
    protected void addProcesses(ControlCenterProxy proxy) {
        if(proxy==null)
            return;
        CCNode[] nodes = proxy.getNodes();
        for (int i=0; i < nodes.length; i++)
            addProcesses(nodes[i]);
    }

    protected void addProcesses(CCNode node) {
        if(node==null)
            return;
        CCObject parent = null;
        CCProcess[] processes = null;
        // The listener goes on the completed-process list when bCompletedProcesses is set,
        // otherwise on the node; that same object is passed as parent for each replayed process.
        if (bCompletedProcesses) {
            parent = node.getCompletedProcessList();
            processes = node.getCompletedProcesses();
            parent.addListener(this);
            listeningToList.add(parent);
        }
        else {
            parent = node;
            processes = node.getProcesses();
            parent.addListener(this);
            listeningToList.add(parent);
        }
        for (int i=0; i < processes.length; i++)
            onChildAdded(parent,processes[i]);
    }

    protected void addProcesses(CCFileAgentNode fileAgentNode) 
    {
        if(fileAgentNode==null)
            return;
        CCObject parent = null;
        CCProcess[] activities = null;
        // The activity cache is initialised before the completed activity list and activities are
        // read. This path always uses completed activities, whatever bCompletedProcesses says.
        fileAgentNode.initActivityListWithCache();

        parent = fileAgentNode.getCompletedActivityList();
        parent.addListener(this);
        listeningToList.add(parent);
        activities = fileAgentNode.getCompletedActivities();
        for (int i=0; i < activities.length; i++)
            onChildAdded(parent,activities[i]);
    }

    protected void addProcesses(CCOrderedList olist) {
        if(olist==null)
            return;
        // Each element is cast to CCProcess, so the list must hold only processes.
        ArrayList processes = olist.getList();
        for (int i=0; i < processes.size(); i++)
            onChildAdded(olist,(CCProcess)processes.get(i));
    }

    public CCProcess getProcess(int rowNum) {
        return (CCProcess) getObject(rowNum);
    }

    public boolean shouldAdd(CCObject object) {
        boolean bAddProcess = false;

        if (object instanceof CCProcess) {
            CCProcess process = (CCProcess) object;
            // The match is exact and case-sensitive: only a status equal to "Complete" counts as
            // completed. Objects that are not processes are never added.
            boolean bCompleted = process.getStatus().equals( "Complete");
            if (bCompletedProcesses && bCompleted)
                bAddProcess = true;
            if (!bCompletedProcesses && !bCompleted)
                bAddProcess = true;
        }
        return bAddProcess;
    }

    public boolean shouldDelete(CCObject object) {
        return true;
    }

    /**
     * The returned row is the row of parent, not of child.
     */
    public int onChanged(CCObject parent, CCObject child) {
        onProcess(parent,child);
        return getRowNumber(parent);
    }

    public void onChildAdded(CCObject parent, CCObject child) {
        onProcess(parent, child);
    }

    /**
     * child is used when it is a process, otherwise parent; if neither is one, nothing happens.
     * Example: in an active table, a process whose status changes to Complete fails shouldAdd and
     * its row is deleted, while the completed table adds it.
     */
    public void onProcess(CCObject parent, CCObject child) {
        CCProcess process = null;
        if (child != null && child instanceof CCProcess)
            process = (CCProcess) child;
        if (process == null && parent instanceof CCProcess)
            process = (CCProcess) parent;
        if (process == null)
            return;
        if (shouldAdd(process)) {
            int rowNum = getRowNumber(process.getKey());
            if (rowNum == -1) {
                addRow(process);
                // The listener is added only when indexOf finds no equal entry, so repeated add
                // and delete cycles do not register it twice.
                if (listeningToList.indexOf(process) == -1) {
                    process.addListener(this);
                    listeningToList.add(process);
                }
            }
            else {                
                //update the attributes with new ones
                CCProcess curProcess = (CCProcess)getObject(rowNum);
                // When a different instance arrives with the same key, its attributes and alerts
                // are copied into the object already in the row. The row therefore keeps the
                // instance this model listens to; the same instance needs no copy.
                if(curProcess != process)
                {
                    curProcess.replaceAttributes(process.getAttributes());
                    CCAlert[] alerts = process.getAlerts();
                    curProcess.setAlerts(alerts);
                    
                }
            }
        }
        else {
            int rowNum = getRowNumber(process.getKey());
            if (rowNum != -1)
                deleteRow(process);
        }
    }

    public void addRow(CCObject object) {
        assert object != null;
        if(logger.isTrace()) logger.trace(getClass()+": >>>>> Adding "+object.getKey()+"  hashCode="+object.hashCode());
        // Makes room by dropping the last row when the table already holds maxRows rows.
        if (objects.length >= maxRows)
            deleteRow(objects.length - 1);

        // Unsorted tables put the new row at index 0 and fire a single-row insert event for row 0.
        if (comparator == null) {
            CCObject[] newObjects = new CCObject[objects.length + 1];
            newObjects[0] = object;
            for (int i = 1; i < newObjects.length; i++)
                newObjects[i] = objects[i - 1];
            objects = newObjects;
            if (bNotifications) {
                TableModelEvent tme = new TableModelEvent(this, 0, 0, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
                fireTableChanged(tme);
            }
        }
        else {
            ArrayList list = new ArrayList();
            for (int i = 0; i < objects.length; i++)
                list.add(objects[i]);
            // contains uses equals, so an object already present is not added twice. The list is
            // then sorted and cut to its first 2000 entries, which can drop the object just added
            // if it sorts past that point, and a whole-table change event is fired.
            if (!list.contains(object))
                list.add(object);
            Collections.sort(list.subList(0,list.size()),comparator);
            objects = (CCObject[]) list.subList(0,(list.size()>2000?2000:list.size())).toArray(CCObject.EMPTY_OBJECT_ARRAY);
            if (bNotifications)
                fireTableChanged(new TableModelEvent(this));
        }
    }

    public void changeRow(CCObject object)
    {
        if(object == null)
            return;
        // Rows are looked up by object; when getObject yields nothing for that row, the update is
        // skipped.
        CCObject curObject = getObject(getRowNumber(object));
        if(curObject== null)
            return;
        if(logger.isTrace()) logger.trace(getClass()+": >>>>> Updating "+object.getKey()+"  hashCode="+object.hashCode());
        super.changeRow(object);
    }

    public void deleteRow(int row) {
        CCObject object = getObject(row);
        if(object==null)
            return;
        if(logger.isTrace()) logger.trace(getClass()+": >>>>> Deleting "+object.getKey()+"  hashCode="+object.hashCode());
        super.deleteRow(row);
    }

    /**
     * Notifications stay off while detaching, so no table events fire during teardown, and none is
     * fired afterwards either.
     */
    public void removeAllListeners()
    {
        bNotifications = false;
        // This local array shadows the objects field, which is why the table is emptied through
        // this.objects below.
        CCObject[] objects = (CCObject[])listeningToList.toArray(CCObject.EMPTY_OBJECT_ARRAY);
        for(int i=0;i<objects.length;i++){
            CCObject object = objects[i];
            object.removeListener(this);
        }
        int rowCnt = getRowCount();
        // Each row's object is detached too, on top of the objects recorded in listeningToList.
        for(int rowNum =0;rowNum<rowCnt;rowNum++)
        {
            CCObject object = getObject(rowNum);
            object.removeListener(this);
        }
        listeningToList.clear();
        this.objects = CCObject.EMPTY_OBJECT_ARRAY;
        bNotifications = true;
    }
}
