/*
 * Shows and validates the fields of a netmap commpath, adapting them to the chosen protocol.
 * Choosing a protocol writes it into the manager's values and shows or hides the four APPC-only
 * fields and their labels. It also switches addXmltags between the full and non-APPC tag sets, and
 * rebuilds the mode combo from modes matching that protocol, taken from the first Windows target
 * node or from the mode templates. getValues reads only the current addXmltags, so the protocol
 * must be settled before values are collected.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCCommPath;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.NetmapCommpath;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * This panel will display the properties for a netmap commpath
 *
 *
 */
public class NetMapCommpathDetailsSubPanel extends SubPanel {
	/**
	 * Anchored hex pattern used for remote_address together with an exact 12-character length, so
	 * "0A1B2C3D4E5F" passes while "0A1B2C" and "0A1B2C3D4EXY" fail.
	 */
	private static final String VALID_ADAPTER_NUMBER_REGEX = "^[A-Fa-f0-9]+$";
	private static final String VALID_NETMAP_NAMES = "^[A-Za-z0-9._\\-@#$]+$";
	/**
	 * Mode remembered in crud mode 3 when the config node list is empty; it is reapplied when the
	 * mode combo is later rebuilt.
	 */
	private String mode = null;

	/**
	 * Fields shown only for the APPC protocol; each one's "<field>_label" component is toggled
	 * along with it.
	 */
	private static final List<String> APPC_FIELDS = new ArrayList<String>();
	static {
		APPC_FIELDS.add("adapter_number");
		APPC_FIELDS.add("remote_address");
		APPC_FIELDS.add("local_sna_network");
		APPC_FIELDS.add("lu_name");
	}
	
	/**
	 * Static blocks run in textual order, so APPC_FIELDS is filled before being appended here, and
	 * ALL_TAGS below captures name, mode, protocol and then the four APPC fields.
	 */
	private static final List<String> ALL_FIELDS = new ArrayList<String>();
	static {
		ALL_FIELDS.add("name");
		ALL_FIELDS.add("mode");
		ALL_FIELDS.add("protocol");
		ALL_FIELDS.addAll(APPC_FIELDS);
	}
	
	/**
	 * Tag set used for non-APPC protocols, so getValues skips the hidden APPC fields.
	 */
	private static final String[] NON_APPC_TAGS = {"name","mode","protocol"};
	private static final String[] ALL_TAGS = ALL_FIELDS.toArray(new String[0]);

	private CCJComboBox modeCombo;
	private CCJComboBox protocolCombo;
		
    public NetMapCommpathDetailsSubPanel(PanelManager manager) {
        super(manager, "commpathdetails");
        addXmltags = ALL_TAGS;

    }
	
	public void init() {
		super.init();
		
		//this screen can be used for both adding or updating a commpath. this code handles the update.
		boolean inUpdateMode = (manager.values.get("_crudMode") instanceof Integer && ((Integer)manager.values.get("_crudMode")).intValue() == 1);
		if(inUpdateMode){
			//in update mode the name is not editable
			JTextField textField = (JTextField)panel.getComponentByName("name");
			textField.setEditable(false);
		}
		
		//default the protocol to TCP/IP when none is set
		String prot = (String)manager.getValues().get("protocol");
		// Defaulting the protocol before the combos are built means the mode and field logic sees
		// a protocol on first display.
		if(prot==null){
			manager.getValues().put("protocol","TCP/IP");
		}

        //add dynamic values the protocol combo
		final CCJComboBox protocolCombo = (CCJComboBox)panel.getComponentByName("protocol");
		String[] ids = (String[])NetmapCommpath.getProtocolValues().toArray(new String[0]);
		protocolCombo.setIds(ids);
		protocolCombo.setModel(new DefaultComboBoxModel<String>(ids));
		protocolCombo.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				// The selection is written into the shared values first because
				// setModesAndFieldsByProtocol reads the protocol from there, not from the combo.
				manager.getValues().put("protocol", protocolCombo.getSelectedItem());
				setModesAndFieldsByProtocol();
			}
			
		});
		

        //add dynamic values the adapter number combo
		CCJComboBox adapterCombo = (CCJComboBox)panel.getComponentByName("adapter_number");
		ids = (String[])NetmapCommpath.getAdapterNumberValues().toArray(new String[0]);
		adapterCombo.setIds(ids);
		adapterCombo.setModel(new DefaultComboBoxModel<String>(ids));
		
		//disable required fields if this is a template
		if(manager.getValues().get("_isTemplate")!=null){
			disableRequiredElements("name_label");
		}

	}
	
    /**
     * Set the values into the GUI
     * @param values
     */
	public void setValues(Map values) {
		// Rebuilding the mode model and choosing the tag set first means the values below land in
		// a combo that already holds matching modes.
		setModesAndFieldsByProtocol();
		
		// ALL_TAGS is used rather than addXmltags, so the hidden APPC fields are filled too.
		for(int i=0;i< ALL_TAGS.length;i++){
			setComponentValueNullSafe(ALL_TAGS[i], values);
		}
		// Protocol comes after mode in ALL_TAGS, and setting it can fire the protocol listener
		// that replaces the mode model, so mode is applied once more afterwards.
		setComponentValueNullSafe("mode", values);		//this is really setting the selected index because it has dynamic values

		//this screen can be used for both adding or updating a commpath. this code handles the update.
		if(manager instanceof AddNetMapCommpathWizard && ((AddNetMapCommpathWizard)manager).getCrudMode()== 1){
			//in update mode the name is not editable
			JTextField textfield = (JTextField)getComponentByName("name");
			textfield.setEditable(false);
		}
		
        setIconAndLabel((String)values.get("name"), null);
	}

    /**
     * Gets the values from the GUI into the PropertiesManager HashMap so it can be actually used to create or update the commpath
     * @param values
     */
	public void getValues(Map values) {
		for(int i=0;i< addXmltags.length;i++){
			getComponentValue(addXmltags[i],values);
		}
	}

	/**
	 * Validate the values 
	 */
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		
		boolean isTemplate = false;
		if(values.get("_isTemplate")!=null) isTemplate = true;

		// The name may be at most 49 characters, with no whitespace and only the characters in
		// VALID_NETMAP_NAMES.
		validator.setNameReplacement("netmapCommPath_name");
		validator.checkRequired("name");
		validator.checkString("name", 49);
		validator.checkStringDoesNotContainWhitespace("name");
		validator.checkStringContainsChars("name", VALID_NETMAP_NAMES, "msg.validCommpathName");
		validator.clearNameReplacement();

		// Templates may leave mode, protocol and the APPC fields empty, but any APPC values they
		// do give still go through the format checks.
		if (!isTemplate)
		{
			validator.checkRequired("mode");
			validator.checkRequired("protocol");
		}
		
		String prot = (String)values.get("protocol");
		if(prot!=null && prot.equals("APPC")){
			if(!isTemplate)
				validator.checkRequired("adapter_number");
			
			if (!isTemplate)
				validator.checkRequired("remote_address");
			// remote_address must be exactly 12 hex digits, while local_sna_network and lu_name
			// may have at most 8 characters and no whitespace.
			validator.checkStringMustHaveNumberOfChars("remote_address", 12);
			validator.checkStringContainsChars("remote_address", VALID_ADAPTER_NUMBER_REGEX, "msg.validAdapterNumberValues");
			
			if (!isTemplate)
				validator.checkRequired("local_sna_network");
			validator.checkString("local_sna_network", 8);
			validator.checkStringDoesNotContainWhitespace("local_sna_network");
			
			if (!isTemplate)
				validator.checkRequired("lu_name");
			validator.checkString("lu_name", 8);
			validator.checkStringDoesNotContainWhitespace("lu_name");
		}	

        if(manager instanceof AddNetMapCommpathWizard){
            int crudMode = ((AddNetMapCommpathWizard)manager).getCrudMode();
   
            // In crud mode 2 for a non-template commpath, the name is looked up in the commpath
            // list of each target server. A single target given as a String is wrapped into a
            // one-element array, and unknown nodes are skipped.
            if(crudMode==2 && !isTemplate){
                Object o = values.get("servers");
                if(o==null) o = values.get("config_nodes");
                if(o instanceof String) o = new String[]{(String)o};
                if(o instanceof String[]){
                    String[] servers = (String[])o;
                    for(int i=0;i<servers.length;i++){
                        CCNode node = cc.getNode(servers[i]);
                        CCCommPath commpath = node==null ? null : (CCCommPath)node.getNetmap_commpath();
                        if(commpath!=null){
                            CCOrderedList commPaths = commpath.getNodeCommpaths();
                            Object commpathVal = commPaths.get(values.get("name").toString());
                            if(commpathVal!=null){
                                // duplicate name
                                CCException ccex = new CCException("msg.duplicateCommpathName", values.get("name").toString());
                                ccex.setTagName("name");
                                throw ccex;
                            }
                        }
                    }        
                }
            }else if(isTemplate && crudMode!=1){
                // Outside crud mode 1, template ids are checked against existing commpath
                // templates using the manager's current name value.
                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                String templateId = (String)manager.getValue("name");
                if(cc.getNetmapCommpathTemplate(templateId)!=null){
                    CCException ccex = new CCException("msg.duplicateTemplateNetmapNodeCommPathName", templateId);
                    ccex.setTagName("name");
                    throw ccex;
                }
            }
        }
	}
	

	/**
	 * This method populates the modes combo. Most of the work is filtering out the modes that are not for 
	 * the protocol that is selected.
	 */
	private void setModesAndFieldsByProtocol(){
		showFieldsBasedOnProtocol();
		
		String prot = (String)manager.getValues().get("protocol");
		CCJComboBox modeCombo = (CCJComboBox)panel.getComponentByName("mode");
		if(modeCombo instanceof CCJComboBox){

			boolean isTemplate = false;
			if(manager.getValues().get("_isTemplate")!=null) isTemplate = true;

			Object so = manager.values.get("config_nodes");
			if(so instanceof String) so = new String[]{(String)so};			
			// The value is unboxed directly, so "_crudMode" must be present in the values when
			// this runs.
			int crudMode = (Integer)manager.getValues().get("_crudMode");
			// In crud mode 3 with an empty config node list, the current mode is kept in the field
			// for later rebuilds.
			if (crudMode == 3 && so instanceof String[] && ((String[])so).length == 0)
			{
				mode = (String)manager.getValues().get("mode");
			}
			
			// Only the first Windows target with a netmap mode object supplies the modes; the loop
			// breaks after building its combo.
			if(!isTemplate && so instanceof String[] && ((String[])so).length>0){
				String[] servers = (String[])so;
				for(int i=0;i<servers.length;i++){
					CCNode node = cc.getNode(servers[i]);
					if(node!=null && node.isWindows()){
						node.getId();
						if(node.getNetmap_mode()!=null){
							CCOrderedList modesList = (CCOrderedList)node.getNetmap_mode().getNodeModes();
							
							// An empty mode list triggers getConfigObjectsFromEngine for the node
							// before its children are read.
							if(modesList.getList().size()==0){
								NodeConfigUtils.getConfigObjectsFromEngine(node,1);
							}
							
							CCNetmapMode[] modes = (CCNetmapMode[])modesList.getChildren().toArray(new CCNetmapMode[0]);
							ArrayList modeNames = new ArrayList();
							ArrayList modeIds = new ArrayList();
							// Index 0 is a blank entry in both lists so an empty choice exists,
							// and names and ids stay aligned; for example, mode "M1" with protocol
							// TCP/IP is shown as "M1 <TCP/IP>" with id "M1".
							modeNames.add("");
							modeIds.add("");
					        for (int j=0;j<modes.length;j++){
					            CCNetmapMode m = modes[j];
					            String protocol = m.getAttribute("protocol");
					            // Modes for other protocols are dropped; with no protocol set,
					            // every mode is dropped and only the blank entry remains.
					            if(protocol.equals(prot)){
				            		modeNames.add(m.getId() + " <" + protocol + ">");
				            		modeIds.add(m.getId());
    		            			// Once the remembered mode appears among the ids, it is
    		            			// written back into the values.
    		            			if (modeIds.contains(mode))
									{
    		            				manager.getValues().put("mode", mode);
									}
					            }
					        }
							DefaultComboBoxModel model = new DefaultComboBoxModel((String[])modeNames.toArray(new String[0]));
					        modeCombo.setIds((String[])modeIds.toArray(new String[0]));
					        modeCombo.setModel(model);
							
					        if (mode != null)
					        {
					        	// If the remembered mode is not among this node's matching modes,
					        	// indexOf gives -1 and the selection is cleared.
					        	modeCombo.setSelectedIndex(modeIds.indexOf(mode));
							}
					        break;
						}		
					}
				}
				
			}else if(isTemplate){
				// Templates take their modes from the netmap mode template list, using the same
				// filter and blank first entry but without reselecting a remembered mode.
				CCNetmapMode[] modes = (CCNetmapMode[])cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
				ArrayList modeNames = new ArrayList();
				ArrayList modeIds = new ArrayList();
				modeNames.add("");
				modeIds.add("");
		        for (int j=0;j<modes.length;j++){
		            CCNetmapMode m = modes[j];
		            String protocol = m.getAttribute("protocol");
		            if(protocol.equals(prot)){
	            		modeNames.add(m.getId() + " <" + protocol + ">");
	            		modeIds.add(m.getId());
			        }
		        }
				DefaultComboBoxModel model = new DefaultComboBoxModel((String[])modeNames.toArray(new String[0]));
		        modeCombo.setIds((String[])modeIds.toArray(new String[0]));
		        modeCombo.setModel(model);
			}
	  }
	}
	
	private void showFieldsBasedOnProtocol(){
		String prot = (String)manager.getValues().get("protocol");

		//set the visible flag for all of the APPC only fields
		if(prot!=null){
			// A null protocol leaves visibility and addXmltags untouched; otherwise the APPC
			// fields and their labels are visible only for APPC.
			boolean showAppcFields = prot.equals("APPC");

			Iterator<String> iterator = APPC_FIELDS.iterator();
			while(iterator.hasNext()){
				String fieldName = iterator.next();
				Object field = panel.getComponentByName(fieldName);
				Object  fieldLabel = panel.getComponentByName(fieldName+"_label");
				if(field instanceof JComponent){
					((JComponent)field).setVisible(showAppcFields);
				}
				if(fieldLabel instanceof JComponent){
					((JComponent)fieldLabel).setVisible(showAppcFields);
				}
			}
			
			//determine what fields from the panel should be used when getting / setting values
			if(showAppcFields){
				addXmltags = ALL_TAGS;					//includes APPC fields
			}else{
				addXmltags = NON_APPC_TAGS;				//no APPC fields
			}
		}
	
	}

}
