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
 * Panel for configuring commpaths in a netmap node
 */
public class NetMapCommpathDetailsSubPanel extends SubPanel
{
	private CCJComboBox modeCombo, protocolCombo;
	
	/**
	 * Applied only to remote_address in validate, and the whole value must match because of the ^
	 * and $ anchors.
	 */
	private static final String VALID_ADAPTER_NUMBER_REGEX = "^[A-Fa-f0-9]+$";
	private static final String VALID_NETMAP_NAMES		 = "^[A-Za-z0-9._\\-@#$]+$"; 

	/**
	 * List of fields that are applicable only to APPC commpaths.
	 */
	private final static List<String> APPC_FIELDS = new ArrayList<String>();
	static {
		APPC_FIELDS.add("adapter_number");
		APPC_FIELDS.add("remote_address");
		APPC_FIELDS.add("local_sna_network");
		APPC_FIELDS.add("lu_name");
	}
	
	/**
	 * All fields applicable to any commpath type.
	 */
	private final static List<String> ALL_FIELDS = new ArrayList<String>();
	static {
		ALL_FIELDS.add("name");
		ALL_FIELDS.add("mode");
		ALL_FIELDS.add("protocol");
		// Static blocks run in textual order, so APPC_FIELDS is already filled here. The resulting
		// order is name, mode, protocol, then the four APPC fields.
		ALL_FIELDS.addAll(APPC_FIELDS);
	}
	
	/**
	 * Labels applicable to all commpath types, not including any applicable only to APPC.
	 */
	private final static String[] NON_APPC_TAGS = {"name", "mode", "protocol"};
	
	/**
	 * This must stay below the static block that fills ALL_FIELDS, or the array would be built
	 * from an empty list.
	 */
	private final static String[] ALL_TAGS = ALL_FIELDS.toArray(new String[0]);


	
	/**
	 * Constructor. 
	 * @param manager
	 */
	public NetMapCommpathDetailsSubPanel(PanelManager manager)
	{
		super(manager, "commpathdetails");
		// Starts with every tag. showFieldsBasedOnProtocol narrows this to NON_APPC_TAGS when the
		// protocol is not APPC, so getValues then skips the APPC fields.
		addXmltags = ALL_TAGS;
	}

	
	/**
	 * Initialization
	 */
	@Override
	public void init()
	{
		super.init();
	
		// If we are editing an existing commpath, don't allow changes to the name of the commpath.
		boolean inUpdateMode = manager.values.get("_crudMode") instanceof Integer &&  ((Integer) manager.values.get("_crudMode")) == 1;
		if (inUpdateMode)
		{
			JTextField textField = (JTextField) panel.getComponentByName("name");
			textField.setEditable(false);
		}
		// Default the protocol value in the hash to TCP/IP.
		String prot = (String) manager.getValues().get("protocol");
		// The default must be in place before the mode list is built, so a new commpath shows the
		// TCP/IP modes.
		if (prot == null)
			manager.getValues().put("protocol", "TCP/IP");
			
		
		// Set the list elements of the protocol drop down box.
		CCJComboBox protocolCombo = (CCJComboBox) panel.getComponentByName("protocol");
		String[] ids = NetmapCommpath.getProtocolValues().toArray(new String[0]);  
		// Ids and display items share one array, so the selected index maps straight to the stored
		// id.
		protocolCombo.setIds(ids);  
		protocolCombo.setModel(new DefaultComboBoxModel(ids));	
		protocolCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Set the protocol value in the hash to the item selected in the dropdown
				manager.getValues().put("protocol", protocolCombo.getSelectedItem());
				// The mode drop down, and fields related to APPC protocol need to be populated or shown appropriately.
				setModesAndFieldsByProtocol();
			}		
		});
		
		CCJComboBox adapterCombo = (CCJComboBox) panel.getComponentByName("adapter_number");
		ids = NetmapCommpath.getAdapterNumberValues().toArray(new String[0]);
		adapterCombo.setIds(ids);
		adapterCombo.setModel(new DefaultComboBoxModel(ids));
		
		if(manager.getValues().get("_isTemplate") != null) {
			this.disableRequiredElements("name_label");
		}
	}


	/**
	 * Sets the GUI values based on configuration data.
	 * @param values
	 */
	@Override
	public void setValues(Map values)
	{
		// This builds the mode list for the stored protocol before any mode value is applied.
		setModesAndFieldsByProtocol();
		for (int i=0; i<ALL_TAGS.length; i++)
		{
			setComponentValueNullSafe(ALL_TAGS[i], values);
		}
		// Set the mode last, after the protocol has been set
		setComponentValueNullSafe("mode", values);
		
		if (manager instanceof AddNetMapCommpathWizard && ((AddNetMapCommpathWizard) manager).getCrudMode() == 1) {
			// If we are editing an existing commpath, do not allow user to modify the name of the commpath.
			JTextField textfield = (JTextField) this.getComponentByName("name");
			textfield.setEditable(false);
		}
		
		setIconAndLabel((String) values.get("name"), null);
	}


	/**
	 * Gets the GUI values and saves them back to the config data
	 * @param values
	 */
	public void getValues(Map values)
	{
		// Only the tags currently in addXmltags are written back, so hidden APPC fields are not
		// saved for non-APPC protocols.
		for (int i=0; i<addXmltags.length; i++)
		{
			getComponentValue(addXmltags[i], values);
		}
	}


	/**
	 * Validates the user's input
	 * @param values
	 * @throws CCException
	 */
	public void validate(Map values) throws CCException
	{
		Validator validator = new Validator(values);

		// Only the presence of the key matters, not its value.
		boolean isTemplate = false;	// whether editing node or template
		if(values.get("_isTemplate") != null) {
			isTemplate = true;
		}

		// Validate the field 'name'.
		// It must be at most 49 characters long
		// It cannot contain whitespace.
		// It must contain only the following characters:
		//	 A to Z (case insensitive)
		//	 0 to 9
		//	 . _ - @ $ #
		validator.setNameReplacement("netmapCommPath_name");
		validator.checkRequired("name");
		validator.checkString("name", 49);
		validator.checkStringDoesNotContainWhitespace("name");
		validator.checkStringContainsChars("name", VALID_NETMAP_NAMES, "msg.validCommpathName");
		validator.clearNameReplacement();
		
		// The APPC fields are only validated when the protocol is APPC.
		if (!isTemplate)
			validator.checkRequired("mode");
		if (!isTemplate) {
			validator.checkRequired("protocol");
		}
		String prot = (String) values.get("protocol");
		if (prot != null && prot.equals("APPC")) {
			if (!isTemplate) {
				validator.checkRequired("adapter_number");
				validator.checkRequired("remote_address");
			}
			// remote_address must be exactly 12 characters from the pattern above, for templates
			// as well.
			validator.checkStringMustHaveNumberOfChars("remote_address", 12);
			validator.checkStringContainsChars("remote_address", VALID_ADAPTER_NUMBER_REGEX, "msg.validAdapterNumberValues");
			
			if (!isTemplate) {
				validator.checkRequired("local_sna_network");
			}
			validator.checkString("local_sna_network", 8);
			validator.checkStringDoesNotContainWhitespace("local_sna_network");

			if (!isTemplate) {
				validator.checkRequired("lu_name");
			}
			validator.checkString("lu_name", 8);
			validator.checkStringDoesNotContainWhitespace("lu_name");
		}

		
		if(manager instanceof AddNetMapCommpathWizard) {	// instanceof covers null cases
			int crudMode = ((AddNetMapCommpathWizard) manager).getCrudMode();
			if(crudMode == 2 && !isTemplate) {
				// 'servers' takes precedence over 'config_nodes'. A single String is wrapped
				// so it is checked like a String[] value.
				Object o = values.get("servers");
				if (o == null) {
					o = values.get("config_nodes");
				}
				if (o instanceof String) {
					o = new String[] {(String) o};
				}
				
				if (o instanceof String[]) {
					String[] servers = (String[])o;
					for (int i = 0; i < servers.length; i++) {
						CCNode node = cc.getNode(servers[i]);
						CCCommPath commpath = node == null ? null : node.getNetmap_commpath(); 
						if(commpath != null) {
							CCOrderedList commPaths = commpath.getNodeCommpaths();
							// The name must not already be a key in the commpath list of any
							// selected server.
							Object commpathVal = commPaths.get(values.get("name").toString());
							if(commpathVal != null) {
								CCException ccex = new CCException("msg.duplicateCommpathName",values.get("name").toString());
								ccex.setTagName("name");
								throw ccex;
							}
						}
					}
				}
			}
			else {	// check template duplicates while creating/cloning (NOT editing that template)
				if(isTemplate && crudMode != 1) {
					ControlCenterProxy cc = ControlCenterProxy.getInstance();
					// The template id is the name entered on this panel, read from the manager.
					String templateId = manager.getValue("name");
					
					if( cc.getNetmapCommpathTemplate(templateId) != null ) {
						CCException ccex = new CCException("msg.duplicateTemplateNetmapNodeCommPathName",templateId);
						ccex.setTagName("name");
						throw ccex;
					}					
				}
			}
		}
	}

	
	/**
	 * Populates the mode drop down and configures dependent fields based on the currently selected protocol.
	 */
	private void setModesAndFieldsByProtocol()
	{
		showFieldsBasedOnProtocol();
		
		// -1 means no crud mode was supplied.
		int crudMode = -1;
		
		// Populate the mode drop down
		String prot = (String) manager.getValues().get("protocol");
		
		CCJComboBox modeCombo = (CCJComboBox) panel.getComponentByName("mode");
		if (modeCombo instanceof CCJComboBox)
		{
			boolean isTemplate = false;
			if(manager.getValues().get("_isTemplate") != null) {
				isTemplate = true;
			}
				
			Object so = manager.values.get("config_nodes");
			// A single node id is wrapped so both forms take the array path below.
			if (so instanceof String) {
				so = new String[] {(String) so};
			}
			if (!isTemplate && so instanceof String[] && ((String[]) so).length > 0) {
				String[] servers = (String[]) so;

				// This cast assumes _crudMode holds an Integer when present.
				if(manager != null && manager.getValues().get("_crudMode")!=null)
					crudMode = ((Integer)manager.getValues().get("_crudMode")).intValue();
					
				// Mode 3 merges modes from all servers, with no blank entry and labels formatted
				// as "id<protocol>".
				if(crudMode!=-1 && crudMode == 3)
				{
					CCNetmapMode[] netmapModes = NodeConfigUtils.getModes(servers);
					ArrayList<String> modeNames = new ArrayList<String>();
					ArrayList<String> modeIds = new ArrayList<String>();
					
					for ( int i=0 ; i < netmapModes.length ; i++ ) 
					{
						CCNetmapMode mode = netmapModes[i]; 
						String protocol = mode.getAttribute("protocol");
						// Only modes of the current protocol are listed. A null protocol in the
						// values lists none.
						if(protocol.equals(prot)) {
							modeNames.add( mode.getId() + "<" + protocol + ">" );	
							modeIds.add(mode.getId());
						}
					}
					DefaultComboBoxModel model = new DefaultComboBoxModel(modeNames.toArray(new String[0]));
					modeCombo.setIds(modeIds.toArray(new String[0]));
					modeCombo.setModel(model);
				}
				else
				{
					for (int i = 0; i < servers.length; i++) {
						String id = servers[i];
						CCNode node = cc.getNode(id);
						// Only the first Windows node with a netmap mode supplies the list (see
						// the break below). If none qualifies, the previous mode model stays.
						if (node != null && node.isWindows()) {
							id = node.getId();
							if (node.getNetmap_mode() != null) {
								
								// Load the modes from the engine if none are known yet.
								
								CCOrderedList modesList = node.getNetmap_mode().getNodeModes();
								if(modesList.getList().size() == 0) {
									// Modes are fetched from the engine only when this node has
									// none cached.
									NodeConfigUtils.getConfigObjectsFromEngine(node, 1);
								}

								CCNetmapMode[] modes = (CCNetmapMode[]) modesList.getChildren().toArray(new CCNetmapMode[0]);
								ArrayList<String> modeNames = new ArrayList<String>();
								ArrayList<String> modeIds = new ArrayList<String>();
								// Start with a blank entry, then fill in the rest
								
								modeNames.add( "" );
								modeIds.add("");
								
								for ( int j=0 ; j < modes.length ; j++ ) 
								{
									CCNetmapMode m = modes[j]; 
									String protocol = m.getAttribute("protocol");
									if(protocol.equals(prot)) {
										modeNames.add( m.getId() + " <" + protocol + ">" );	
										modeIds.add(m.getId());
									}
								}
								DefaultComboBoxModel model = new DefaultComboBoxModel(modeNames.toArray(new String[0]));
								modeCombo.setIds(modeIds.toArray(new String[0]));
								modeCombo.setModel(model);
								break;
							}
						}
					}
				}
			}
			else if(isTemplate)
			{
				// Templates draw their modes from the mode template list instead of any node.
				CCNetmapMode[] modes = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
				ArrayList<String> modeNames = new ArrayList<String>();
				ArrayList<String> modeIds = new ArrayList<String>();
				
				modeNames.add( "" );
				modeIds.add("");
				
				for ( int j=0 ; j < modes.length ; j++ ) 
				{
					CCNetmapMode m = modes[j]; 
					String protocol = m.getAttribute("protocol");
					if(protocol.equals(prot)) {
						modeNames.add( m.getId() + " <" + protocol + ">" );	
						modeIds.add(m.getId());
					}
				}
				DefaultComboBoxModel model = new DefaultComboBoxModel(modeNames.toArray(new String[0]));
				modeCombo.setIds(modeIds.toArray(new String[0]));
				modeCombo.setModel(model);
			}
		}
	}

	
	
	/**
	 * Hides the text fields that are not applicable to the currently selected protocol.
	 */
	private void showFieldsBasedOnProtocol()
	{
		String prot = (String) manager.getValues().get("protocol");
		// A null protocol leaves field visibility and addXmltags unchanged.
		if (prot != null)
		{
			// Display all APPC fields together if the user selects APPC.
			boolean showAppcFields = prot.equals("APPC");
			Iterator<String> iterator = APPC_FIELDS.iterator();
			while (iterator.hasNext()) {
				String fieldName = iterator.next();
				Object field = panel.getComponentByName(fieldName);
				// Each field's label is found by appending "_label" and is hidden together with
				// its field.
				Object fieldLabel = panel.getComponentByName(fieldName + "_label");
				if (field instanceof JComponent)
					((JComponent) field).setVisible(showAppcFields);
				if (fieldLabel instanceof JComponent)
					((JComponent) fieldLabel).setVisible(showAppcFields);
			}
			
			if(showAppcFields)
				this.addXmltags = ALL_TAGS;
			else
				this.addXmltags = NON_APPC_TAGS;
		}
	}
}
