/*
 * Builds a sub-panel for adding or editing one OS/400 node entry and moves its data between a
 * Node, the shared `values` map and the panel components. The Node bean is introspected once in
 * `init`; `initValues` copies the Node's getters into `values` and `getNode` copies `values` back
 * through the setters. `getValues` and `setValues` move the same entries between `values` and the
 * components whose names match the property names. The test button reads and validates the input,
 * then runs `testConnection` on a new thread. When the test returns a Node, that Node replaces
 * `node`, and both `values` and the components are refreshed from it.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ExplorerListUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class AddExplorerListServerInfo400 extends SubPanel {
    protected CCJPanel main = new CCJPanel();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    protected JButton ok = new JButton(rf.getString("button.ok"));
    protected JButton close = new JButton(rf.getString("button.close"));
    protected JButton help = new JButton(rf.getString("button.help"));
    /**
     * Used as the row and column size in `init`, so those cells take their content's preferred
     * size.
     */
    protected double p = TableLayout.PREFERRED;
    protected BeanInfo bean;
    
    protected PropertyDescriptor [] properties;
    protected MethodDescriptor [] methods;

    /**
     * The first two constructors replace this with `manager.values`, so the panel and its manager
     * read and write the same map; the edit constructor keeps this private map.
     */
    protected Map values = new HashMap();

    protected Node node;
    protected JDialog dialog;
    /**
     * `oT` and `oL` hold the test button and the result label, looked up by name in `init`; either
     * may be null or of another type, which is why each use checks first.
     */
    protected Object oT;
	protected Object oL;
	/**
	 * Only the edit constructor sets this to false; `validate` then allows the entry to keep its
	 * own key.
	 */
	protected boolean isNew = true;
	protected String origKey;
    protected Thread run;
	
	public AddExplorerListServerInfo400(final PanelManager manager){
		super(manager, "node400");
		this.values = manager.values;
	     // The second constructor's list also carries "serviceId".
	     addXmltags = new String[] {"hostName", "dbLibrary", "nodeName", "dtfAddress", "dtfPort", "userId", "password", "comments"
	     		, "connResult"
	    		 };
		// `init` has to run before `initValues`, because `initValues` loops over the `properties`
		// and `methods` arrays that `init` fills; the fresh Node seeds `values` with its defaults.
		init();
		node = new Node();
		initValues();
	}
	
	public AddExplorerListServerInfo400(final PanelManager manager, JDialog dialog){
		super(manager, "node400");
		this.values = manager.values;
	     addXmltags = new String[] {"serviceId", "hostName", "dbLibrary", "nodeName", "dtfAddress", "dtfPort", "userId", "password", "comments"
	     		, "connResult"
	    		 };
	     this.dialog = dialog;
		init();
		node = new Node();
		initValues();
	}
    
	/**
	 * Edits an existing server
	 * @param node
	 * @param dialog
	 */
	public AddExplorerListServerInfo400(Node node, JDialog dialog) {
		this.node = node;
		this.dialog = dialog;
		// Built the same way as the key in `validate`, so an unchanged host and library match it.
		origKey = node.getHostName() + "_" + node.getDbLibrary();
		init();
		initValues();
		isNew = false;
	}

	public void init(){
    	// One column and four rows: preferred height, 20 pixels, preferred height and 10 pixels;
    	// only cell 0,0 is filled.
    	double[][] size = { { p },
				{    p, 20, p, 10 },
		};

		TableLayout layout = new TableLayout(size);
		
		main.setLayout(layout);
		CCJPanel center = CCPanelBuilder.buildCustomPanel("explorer.node400",true);
	    main.add(center, "0,0", "center");
	    // The lookups below and in `getValues` and `setValues` go through `panel`, which now
	    // points at `main` and the built panel inside it.
	    panel = main;
	    oT = panel.getComponentByName("connTest");
	    oL = panel.getComponentByName("connResult");
	    
	    try{
            // If introspection fails, `properties` and `methods` stay null; `getValues` and
            // `setValues` then skip their property loops.
            bean = Introspector.getBeanInfo(Node.class);
            properties = bean.getPropertyDescriptors();
            methods = bean.getMethodDescriptors();
        }catch(java.beans.IntrospectionException ex){}
		
        //@@default cosType to be OS400
        Object ostypeObj = panel.getComponentByName("cdostype");
        if(ostypeObj instanceof JComboBox){
        	JComboBox ostype = (JComboBox)ostypeObj;
        	// The OS type is fixed at entry 1 and locked, so the user cannot change it.
        	ostype.setSelectedIndex(1);
        	ostype.setEnabled(false);
        }

        //default size
        if(oL!=null){
        	// The label's preferred size is taken from its original text before the text is
        	// blanked, so the label keeps that width when a result message is shown later.
        	Dimension d = ((JLabel)oL).getPreferredSize();
        	((JLabel)oL).setText("                     ");
        	((JLabel)oL).setPreferredSize(d);
        }
        
        //connTest button
        if(oT instanceof JButton){
	        final JButton test = (JButton)oT;
		    
	        test.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e){
	            	
	        		// The components are read into the shared map first, so `validate` and then
	        		// `getNode` see the current input.
	        		getValues(values);
	            	//do simple validation on panel in order to get the node for connection test
	                try{
	                    validate(values);
	                }catch(CCException ex){
	                        CCJOptionPane.showMessageDialog(dialog,rf.getMessageString(ex.getMessage()),
	                          ex.getFullMsg(),rf.getString("error.title"),JOptionPane.ERROR_MESSAGE);
	                    // On a validation error, the message is shown and no test thread is
	                    // started.
	                    return;
	                }
	            	
           		 // The test runs off the event thread because `testConnection` blocks and polls
           		 // once a second until the task finishes; its CCException is dropped here, since
           		 // the result label already shows the failure.
           		 run = new Thread(){            	
           			 public void run(){
           				 try {
           					 testConnection(getNode());
           				 } catch (CCException ex) {
           				 }
           			 }
           		 };	            		     
          		 run.start();		            	
	            }
		    });
        }

	}

    /**
     * For each bean property, the first method named "get" or "is" plus the property name
     * (ignoring case) is called on `node`, and its result is stored under the property name. For
     * example, "hostName" matches getHostName, and the inherited "class" property stores the
     * result of getClass. A failing getter is printed and skipped, so the loop goes on.
     */
    protected void initValues(){
    	//For Add Panel, initialize values for components
    	if(node != null){
			try{
	         Method method = null;
	         for(int i=0; i<properties.length; i++){
	             for(int j2=0; j2<methods.length; j2++){
	                 if(methods[j2].getName().equalsIgnoreCase("get"+properties[i].getName())){
	                    method = methods[j2].getMethod();
	                    break;
	                 }else if(methods[j2].getName().equalsIgnoreCase("is"+properties[i].getName())){
		                    method = methods[j2].getMethod();
		                    break;
		             }
	             }

	             try{
					if (method != null)
							values.put(properties[i].getName(), method
									.invoke(node, (Object[])null));
	             }catch(java.lang.reflect.InvocationTargetException ex1){ex1.printStackTrace();}
	             catch(IllegalArgumentException ex1){ex1.printStackTrace();}
	             catch(IllegalAccessException ex1){ex1.printStackTrace();}
	
	             // Reset so that a property with no getter does not reuse the previous property's
	             // method.
	             method = null;
	         }
			}catch(SecurityException ex){ex.printStackTrace();}
    	}
    }
    
    public CCJPanel getPanel(){return main;}

    /**
     * Only properties that have a same-named component are read; the component's text is converted
     * by property type. For example, an int property reads "1446" as Integer 1446, while
     * non-numeric text makes the Integer constructor throw NumberFormatException. A boolean is
     * true only for "true" in any case, and a char[] property gets the text's characters.
     */
    public void getValues(Map values){
    	
         if(properties!=null){
         
         for(int i=0; i<properties.length; i++){
             if(panel.getComponentByName(properties[i].getName()) != null){
                 Object o = getComponentValue(properties[i].getName());

                 //type needs to be int
                 if(properties[i].getPropertyType() == int.class){
                     values.put(properties[i].getName(),new Integer(o.toString()));
                 }else if(properties[i].getPropertyType() == boolean.class){
                 	   values.put(properties[i].getName(),new Boolean(o.toString()));
                 }else if(properties[i].getPropertyType() == long.class){
                     values.put(properties[i].getName(),new Long(o.toString()));
                 }else if(properties[i].getPropertyType() == char[].class){
                      values.put(properties[i].getName(),o.toString().toCharArray());
                 }else{
                     values.put(properties[i].getName(),o.toString());
                 }
             }
         }
         // Set on every read, as long as introspection succeeded.
         values.put("anOS400", new Boolean(true));
         }
         // Read even when `properties` is null.
         getComponentValue("connResult",values);
    }

    public void setValues(Map values){
    	
    	if(values != null){
    		// A "cattype" entry removes "id" from the caller's map and sets the icon label; a
    		// value other than "manserver" or "unmanserver" gives an empty label.
    		String catType = (String)values.get("cattype");
    		if(catType != null){
    			values.remove("id");
    			String icon = "";
    			if(catType.equals("manserver")){
    				icon = rf.getString("explorer.managed.label");
    			}else if(catType.equals("unmanserver")){
    				icon = rf.getString("explorer.unmanaged.label");
    			}
    			setIconAndLabel(icon, null);
    		}
    	}

         if(properties!=null){
         
         for(int i=0; i<properties.length; i++){
             if(panel.getComponentByName(properties[i].getName()) != null){
	             //set the value, or clear the component if there is none
            	 if(values.get(properties[i].getName())!= null){
	                 setComponentValue(properties[i].getName(),values);
            	 }else{
            		 // A component whose value is missing is cleared, so no text from an earlier
            		 // node stays shown.
            		 setComponentValue(properties[i].getName(),"");
            	 }

             }
         }
         }
         setComponentValue("connResult",values);
    }

     public void validate(Map values) throws CCException{
         // The cast requires the caller's map to be a HashMap. The checks run in order, and the
         // first one that fails throws.
         Validator validator = new Validator((HashMap)values);
         validator.checkRequired("dbLibrary");
         validator.checkRequired("hostName");
	        validator.checkHostName("hostName");
	        validator.checkRequired("userId");
	        validator.checkRequiredCharPassword("password");
	        
	//check for dup node
	        CCObject[] expList = null;
		 	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	         try{
	       	  // Any failure to fetch the explorer list is swallowed, and `expList` stays null for
	       	  // the duplicate check.
	       	  CCOrderedList ordList = cc.getExplorerNodeList();;
	       	  if(ordList != null)
	       		  expList = ordList.getObjectArray();	 
	         }catch(Exception ex){};
	       	 
	       String hostName = (String)values.get("hostName");
	       String dbLibrary = (String)values.get("dbLibrary");
	       // The key joins host and library with an underscore; for example, "host1" and "LIB1"
	       // give "host1_LIB1". An edit that keeps the node's own key is no duplicate.
	       boolean found = ExplorerListUtil.checkForExplorerDups(hostName+"_"+dbLibrary, expList);
	       // The key comparison ignores case: an edit that began as "host1_LIB1" and now reads
	       // "HOST1_lib1" counts as its own key and passes.
	       if(found && (isNew || !(hostName+"_"+dbLibrary).equalsIgnoreCase(origKey))){
	       	 CCException ex = new CCException("msg.duplicateExplorerNode","explorer.node");
	       	 throw ex;       	 
	      }
     }

    /**
     * Reverse of `initValues`: each property's "set" method (matched ignoring case) is called on
     * `node` with the map value. Null values leave the field as it is, and a value of the wrong
     * type is printed as an IllegalArgumentException. The same, now changed, `node` instance is
     * returned.
     */
    public Node getNode(){
    	
    	if(node != null){
    		
    		try{
    			Method method = null;
    			for(int i=0; i<properties.length; i++){
    				for(int j2=0; j2<methods.length; j2++){
    					if(methods[j2].getName().equalsIgnoreCase("set"+properties[i].getName())){
    						method = methods[j2].getMethod();
                    		break;
                 		}
             		}
             
    				if(method != null){
    					if(values.get(properties[i].getName())!= null){
    						try{
    							Object o = values.get(properties[i].getName());
    							method.invoke(node,new Object[]{o});
                       		} catch(java.lang.reflect.InvocationTargetException ex1){
                       			ex1.printStackTrace();
                       		} catch(IllegalArgumentException ex1){
                       			ex1.printStackTrace();
                       		} catch(IllegalAccessException ex1){
                       			ex1.printStackTrace();
                       		}
                       }
                    }
                method = null;
             }
    		}catch(SecurityException ex){ex.printStackTrace();}
    	   	catch(IllegalArgumentException ex){ex.printStackTrace();}
    	
    	}
    	
    	return node;
    }
   
    
    public void testConnection(Node node) throws CCException {
 	
	HashMap param = new HashMap();
	param.put("node", node);
	
	GUITaskManager taskManager = new GUITaskManager(0);
	
	Object o = null;
	// The task is started with the node in `param`; its result is read again below, once the task
	// reports done.
	o = taskManager.runProgressBarTask(dialog, 3, param, rf.getString("explorer.test.title"));
	
	// Polls once a second until the task is done; an interrupt is ignored and the polling goes on.
	while (taskManager == null || !taskManager.getTask().done()){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e){
            }
        	    
	}   
        	
	 if (taskManager.getTask().done()) {
		 o = taskManager.getO();
	 }
	
	// The label and the values change only when the task returned a Node and the result label
	// exists; any other result leaves everything as it was.
	if(o instanceof Node && oL != null){
		Node n = (Node) o;
		int rc = n.getReturnCode();
	    	
		if(rc != 0){
			((JLabel)oL).setText(rf.getMessageString("msg.nodeDiscovery.conn.failure"));
			((JLabel)oL).invalidate();
			dialog.repaint();
			this.node = (Node) o;
			// Reloads `values` from the Node the test returned, then writes them to the
			// components, so the panel shows what the test found.
			initValues();
			values.put("connResult", rf.getMessageString("msg.nodeDiscovery.conn.failure"));
			setValues(values);
	    		  
			// The failure message comes from the returned Node. The thread started in `init`
			// catches and drops this exception.
			throw CCException.create(n.getMsgText());
		}else{
			((JLabel)oL).setText(rf.getMessageString("msg.nodeDiscovery.conn.success"));
			dialog.repaint();
			this.node = (Node) o;
			initValues();
			values.put("connResult", rf.getMessageString("msg.nodeDiscovery.conn.success"));
			setValues(values);
		}
		
	}	
	
		
	 }
}
