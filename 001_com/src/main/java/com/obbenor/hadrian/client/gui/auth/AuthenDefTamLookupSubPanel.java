/*
 * Swing sub panel that edits the login-credential part of a TAM authentication definition, which
 * lives in the manager's shared values under "authtypedef". init finds the named widgets, sorts
 * them into four lists and attaches listeners to the checkbox and the four radio buttons. Each
 * radio button writes its choice into the definition's "loginCredentials" attribute and enables
 * the fields that choice needs. setValues copies the attribute map into the widgets, getValues
 * copies the widgets back into that map and into "_"-prefixed output keys, and validate checks the
 * map for the chosen type. Each of these methods fetches "authtypedef" again, and init creates it
 * if it is missing.
 */
package com.obbenor.hadrian.client.gui.auth;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUITamAuthenDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.GUICommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The view component for TAM lookup credentials sub panel in authentication type with leaf panel type.
 */

public class AuthenDefTamLookupSubPanel extends EASubPanel implements Constants
{

	/**
	 * Written into "resourceName" when the GSO option is clicked, and when setValues finds an
	 * empty resource name for "gso". It is stored exactly as written, braces included.
	 */
	public static final String DEFAULT_RESOURCE_NAME  = "{destinationService}";

	/**
	 * Every credential widget, including the four radio buttons, switched together by the
	 * loginCredentials checkbox. An entry is null when its name is not found, and setList skips
	 * nulls.
	 */
	private final List credFields = new ArrayList();

	/**
	 * Holds only resourceName, which is enabled only for the "gso" choice.
	 */
	private final List gsoFields = new ArrayList();

	/**
	 * Holds mappedUid, mappedPwd and mappedRoutingKeyName, which are enabled only for the "other"
	 * choice.
	 */
	private final List otherFields = new ArrayList();

	/**
	 * Holds only returnPassword, which is enabled only for "uidReturnPwd".
	 */
	private final List retFields = new ArrayList();
	/**
	 * Same strings as the keys of the applicationOutputs Properties that getValues builds and
	 * setValues reads.
	 */
	public static final String OUTPUTUID = "mappedUid";
	public static final String OUTPUTPWD = "mappedPwd";
	public static final String OUTPUTSSHKEY = "mappedRoutingKeyName";

	public AuthenDefTamLookupSubPanel(PanelManager manager)
	{
		super(manager, "tamlookup");

		// Each tag matches a key that getValues may put into the values map.
		addXmltags = new String[] {"_resourceName", "_returnPassword", "_mappedUid", "_mappedPwd", "_mappedRoutingKeyName", "_tamCredentials", "_loginCredentials", "_applicationOutputs"};
	}
	/**
	 * Enables or disables each JComponent in the list and skips null or non-component entries, so
	 * a widget name that init fails to find causes no error here.
	 */
	private void setList(List list, boolean enabled)
	{
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Object element = iter.next();
			if ((element != null) && (element instanceof javax.swing.JComponent))
			{
				((JComponent) element).setEnabled(enabled);
			}
		}
	}

	/**
	 * Returns null when the widget is absent or is not a JTextField. getValues then treats that
	 * field as empty when it builds applicationOutputs.
	 */
	private String getComponentText(String compName)
	{
		String text =null;
			Object o = panel.getComponentByName(compName);
			if ((o != null) && (o instanceof javax.swing.JTextField))
			{
				text = ((JTextField)o).getText();
			}
		return text;
	}
	/**
	 * Does nothing for a widget that is not a JTextField. A null value clears the text, since
	 * JTextField.setText treats null as empty.
	 */
	private void setComponentText(String compName, String tValue)
	{
			Object o = panel.getComponentByName(compName);
			if ((o != null) && (o instanceof javax.swing.JTextField))
			{
				((JTextField)o).setText(tValue);
			}
		return;
	}

	@Override
	public void init()
	{
		super.init();

		// Creating the definition here means the listeners below, and later calls, find an object
		// under "authtypedef".
		Object lo = manager.values.get("authtypedef");
		if (lo == null)
		{
			lo =  new GUITamAuthenDefObject("");
			manager.values.put("authtypedef", lo);
		}

		Object comp = null;

		// A widget can sit in credFields and in one narrower list, so both the checkbox and a
		// radio button can switch it. The radio buttons themselves are only in credFields.
		comp = panel.getComponentByName("GSOResource");
		credFields.add(comp);

		comp = panel.getComponentByName("resourceName");
		credFields.add(comp);
		gsoFields.add(comp);

		comp = panel.getComponentByName("uidRequestPwd");
		credFields.add(comp);

		comp = panel.getComponentByName("uidReturnPwd");
		credFields.add(comp);

		comp = panel.getComponentByName("returnPassword");
		credFields.add(comp);
		retFields.add(comp);

		comp = panel.getComponentByName("other");
		credFields.add(comp);

		comp = panel.getComponentByName("mappedUid");
		credFields.add(comp);
		otherFields.add(comp);

		comp = panel.getComponentByName("mappedPwd");
		credFields.add(comp);
		otherFields.add(comp);

		comp = panel.getComponentByName("mappedRoutingKeyName");
		credFields.add(comp);
		otherFields.add(comp);

			// Each of the listeners below reads the attribute map at event time rather than
			// holding its own copy.
			comp = panel.getComponentByName("loginCredentials");
			if ((comp != null) && (comp instanceof JCheckBox))
			{
				JCheckBox cb =  (JCheckBox) comp;
				cb.addActionListener(new ActionListener()
  				{
					public void actionPerformed(ActionEvent e)
			      	{
					  Map loAttribs = null;

					  Object lo = manager.values.get("authtypedef");
					  if (lo != null)
					  {
	 					if (lo instanceof GUITamAuthenDefObject)
						{
						  loAttribs = ((GUITamAuthenDefObject)lo).getAttributes();
					  	}
					  }

					  // set lists light on/off
					  JCheckBox cb = (JCheckBox) e.getSource();

					  // Re-ticking uses the stored choice, not the radio buttons, to decide which
					  // narrower list stays on. For example, with "other" stored, all credFields
					  // are enabled, then resourceName and returnPassword are switched off again.
					  String cred = (String)loAttribs.get("loginCredentials");

		        	  	if (cb.isSelected())
		        	  	{

						  setList(AuthenDefTamLookupSubPanel.this.credFields, true);

		      			  if (cred != null && cred.equals("gso"))
						  {
							  Object o = panel.getComponentByName("GSOResource");
							  if ((o != null) && (o instanceof JRadioButton))
							  {
								((JRadioButton) o).setSelected(true);
							  }

							  setList(AuthenDefTamLookupSubPanel.this.otherFields, false);
							  setList(AuthenDefTamLookupSubPanel.this.gsoFields, true);
							  setList(AuthenDefTamLookupSubPanel.this.retFields, false);
						  }
						  else if (cred != null && cred.equals("uidRequestPwd"))
						  {
							  Object o = panel.getComponentByName("uidRequestPwd");
							  if ((o != null) && (o instanceof JRadioButton))
							  {
								  ((JRadioButton) o).setSelected(true);
							  }
							  setList(AuthenDefTamLookupSubPanel.this.otherFields, false);
							  setList(AuthenDefTamLookupSubPanel.this.gsoFields, false);
							  setList(AuthenDefTamLookupSubPanel.this.retFields, false);
						  }
						  else if (cred != null && cred.equals("uidReturnPwd"))
						  {
							  Object o = panel.getComponentByName("uidReturnPwd");
							  if ((o != null) && (o instanceof JRadioButton))
							  {
							  	((JRadioButton) o).setSelected(true);
							  }
							  setList(AuthenDefTamLookupSubPanel.this.otherFields, false);
							  setList(AuthenDefTamLookupSubPanel.this.gsoFields, false);
							  setList(AuthenDefTamLookupSubPanel.this.retFields, true);
						  }
						  else if (cred != null && cred.equals("other"))
						  {
							  Object o = panel.getComponentByName("other");
							  if ((o != null) && (o instanceof JRadioButton))
							  {
								((JRadioButton) o).setSelected(true);
							  }
							  setList(AuthenDefTamLookupSubPanel.this.otherFields, true);
							  setList(AuthenDefTamLookupSubPanel.this.gsoFields, false);
							  setList(AuthenDefTamLookupSubPanel.this.retFields, false);
		                }
		                else
		                {
							// With no stored or known type, only the radio buttons and other
							// ungrouped widgets stay enabled.
							setList(AuthenDefTamLookupSubPanel.this.otherFields, false);
							setList(AuthenDefTamLookupSubPanel.this.gsoFields, false);
							setList(AuthenDefTamLookupSubPanel.this.retFields, false);
		                }
					  }
		        	  else
		        	  {
						// Unticking disables every credential widget. The stored loginCredentials
						// stays in the map here and is removed only in getValues.
						setList(AuthenDefTamLookupSubPanel.this.credFields, false);
					  }
		 		  }
				});
			}

			// GSO choice: records "gso" and forces the resource name to the default.
			comp = panel.getComponentByName("GSOResource");
			if ((comp != null) && (comp instanceof JRadioButton))
			{
				JRadioButton r1 =  (JRadioButton) comp;
				r1.addActionListener(new ActionListener()
  				{
				  	public void actionPerformed(ActionEvent e)
	              	{
				  		Map loAttribs = null;

					  	Object lo = manager.values.get("authtypedef");
					   	if (lo != null)
	 				   	{
		 					if (lo instanceof GUITamAuthenDefObject)
							{
						  		loAttribs = ((GUITamAuthenDefObject)lo).getAttributes();

						  	}
					  }

		        	  JRadioButton jr = (JRadioButton) e.getSource();
		        	  if (jr.isSelected())
		        	  {
		        		loAttribs.put("loginCredentials", "gso");
		              }
					  // make sure the destinationService is set
					  loAttribs.put("resourceName", DEFAULT_RESOURCE_NAME);
					  // Runs whether or not the button ended up selected, so any name typed
					  // earlier is replaced by the default on each click. The map is then passed
					  // to setComponentValue for the resourceName field.
					  setComponentValue("resourceName", loAttribs);

					  setList(AuthenDefTamLookupSubPanel.this.otherFields, false);
					  setList(AuthenDefTamLookupSubPanel.this.gsoFields, true);
					  setList(AuthenDefTamLookupSubPanel.this.retFields, false);

		 		  }
				});
			}

			// The request-password choice needs no extra input, so all three narrower lists are
			// switched off. validate has no check for this type either.
			comp = panel.getComponentByName("uidRequestPwd");
			if ((comp != null) && (comp instanceof JRadioButton))
			{
				JRadioButton r1 =  (JRadioButton) comp;
				r1.addActionListener(new ActionListener()
  				{
				  	public void actionPerformed(ActionEvent e)
	              	{
				  		Map loAttribs = null;

					  	Object lo = manager.values.get("authtypedef");
					   	if (lo != null)
	 				   	{
		 					if (lo instanceof GUITamAuthenDefObject)
							{
						  		loAttribs = ((GUITamAuthenDefObject)lo).getAttributes();

						  	}
					  }

		        	  JRadioButton jr = (JRadioButton) e.getSource();
		        	  if (jr.isSelected())
		        	  {
		        		loAttribs.put("loginCredentials", "uidRequestPwd");
		              }
					  setList(AuthenDefTamLookupSubPanel.this.otherFields, false);
					  setList(AuthenDefTamLookupSubPanel.this.gsoFields, false);
					  setList(AuthenDefTamLookupSubPanel.this.retFields, false);

		 		  }
				});
			}

			// The return-password choice enables only the returnPassword field.
			comp = panel.getComponentByName("uidReturnPwd");
			if ((comp != null) && (comp instanceof JRadioButton))
			{
				JRadioButton r1 =  (JRadioButton) comp;
				r1.addActionListener(new ActionListener()
  				{
				  	public void actionPerformed(ActionEvent e)
	              	{
				  		Map loAttribs = null;

					  	Object lo = manager.values.get("authtypedef");
					   	if (lo != null)
	 				   	{
		 					if (lo instanceof GUITamAuthenDefObject)
							{
						  		loAttribs = ((GUITamAuthenDefObject)lo).getAttributes();

						  	}
					  }

		        	  JRadioButton jr = (JRadioButton) e.getSource();
		        	  if (jr.isSelected())
		        	  {
		        		loAttribs.put("loginCredentials", "uidReturnPwd");
		              }
					  setList(AuthenDefTamLookupSubPanel.this.otherFields, false);
					  setList(AuthenDefTamLookupSubPanel.this.gsoFields, false);
					  setList(AuthenDefTamLookupSubPanel.this.retFields, true);
					}
				});
			}

			// The "other" choice enables the three mapped output fields and disables the rest.
			comp = panel.getComponentByName("other");
			if ((comp != null) && (comp instanceof JRadioButton))
			{
				JRadioButton r1 =  (JRadioButton) comp;
				r1.addActionListener(new ActionListener()
  				{
				  	public void actionPerformed(ActionEvent e)
	              	{
				  		Map loAttribs = null;

					  	Object lo = manager.values.get("authtypedef");
					   	if (lo != null)
	 				   	{
		 					if (lo instanceof GUITamAuthenDefObject)
							{
						  		loAttribs = ((GUITamAuthenDefObject)lo).getAttributes();

						  	}
					  }

		        	  JRadioButton jr = (JRadioButton) e.getSource();
		        	  if (jr.isSelected())
		        	  {
		        		loAttribs.put("loginCredentials", "other");
		              }

					  setList(AuthenDefTamLookupSubPanel.this.otherFields, true);
					  setList(AuthenDefTamLookupSubPanel.this.gsoFields, false);
					  setList(AuthenDefTamLookupSubPanel.this.retFields, false);

		 		  }
				});
			}
	}


    @Override
    public void setValues(Map values)
    {
	 	// Sets the checkbox, the radio button and the enabled state from the stored attributes.
	 	// The values map is used only for the label id.
	 	Map	loAttribs = null;
		Object bt = null;
		Object o = null;
		Object lo = null;

	  	lo = manager.values.get("authtypedef");
	  	if (lo != null)
	   	{
 		 	if (lo instanceof GUITamAuthenDefObject)
			{
		  		loAttribs = ((GUITamAuthenDefObject)lo).getAttributes();
		  	}
	  }

		// The tamCredentials field is filled from the attributes whatever the credential type is.
		setComponentValue("tamCredentials", loAttribs);

		String cred = (String)(loAttribs.get("loginCredentials"));
		o = panel.getComponentByName("loginCredentials");
		if ((o != null) && (o instanceof JCheckBox))
		{
   		  JCheckBox cb = (JCheckBox) o;

   		  // A null or empty credential type unticks the checkbox and disables every credential
   		  // widget. The type-specific branches below can then enable a narrower list again.
   		  if (cred != null && cred.length() > 0)
          {
	   		  cb.setSelected(true);
   			  // set lists light on/off
   			  setList(AuthenDefTamLookupSubPanel.this.credFields, true);
          }
          else
          {
	   		  cb.setSelected(false);
			  setList(AuthenDefTamLookupSubPanel.this.credFields, false);
          }
		}

		String resourceName = null;

		// For "gso" an empty stored name is replaced by the default and written back into the map,
		// so validate's resourceName check passes afterwards.
		if (cred != null && cred.equals("gso"))
		{
            o = panel.getComponentByName("GSOResource");
			if ((o != null) && (o instanceof JRadioButton))
			{
				((JRadioButton) o).setSelected(true);
			}

			resourceName = (String)loAttribs.get("resourceName");
			if ((resourceName == null) || (resourceName != null && resourceName.length() <= 0))
			{
				resourceName = DEFAULT_RESOURCE_NAME;
				loAttribs.put ("resourceName", resourceName);
			}
  			setComponentValue("resourceName", loAttribs);

			setList(AuthenDefTamLookupSubPanel.this.otherFields, false);
			setList(AuthenDefTamLookupSubPanel.this.gsoFields, true);
			setList(AuthenDefTamLookupSubPanel.this.retFields, false);

			// Fields that belong to other credential types are blanked so that stale text is not
			// shown.
			bt = panel.getComponentByName("returnPassword");
			((JTextField) bt).setText("");
			bt = panel.getComponentByName("mappedUid");
			((JTextField) bt).setText("");
			bt = panel.getComponentByName("mappedPwd");
			((JTextField) bt).setText("");
			bt = panel.getComponentByName("mappedRoutingKeyName");
			((JTextField) bt).setText("");


      	}
		else if (cred != null && cred.equals("uidRequestPwd"))
		{
			o = panel.getComponentByName("uidRequestPwd");
			if ((o != null) && (o instanceof JRadioButton))
			{
				((JRadioButton) o).setSelected(true);
			}

			setList(AuthenDefTamLookupSubPanel.this.otherFields, false);
			setList(AuthenDefTamLookupSubPanel.this.gsoFields, false);
			setList(AuthenDefTamLookupSubPanel.this.retFields, false);
			// uidRequestPwd has no input of its own, so all five text fields are blanked.
			bt = panel.getComponentByName("resourceName");
			((JTextField) bt).setText("");
			bt = panel.getComponentByName("returnPassword");
			((JTextField) bt).setText("");
			bt = panel.getComponentByName("mappedUid");
			((JTextField) bt).setText("");
			bt = panel.getComponentByName("mappedPwd");
			((JTextField) bt).setText("");
			bt = panel.getComponentByName("mappedRoutingKeyName");
			((JTextField) bt).setText("");
		}
		else if (cred != null && cred.equals("uidReturnPwd"))
		{
			o = panel.getComponentByName("uidReturnPwd");
			if ((o != null) && (o instanceof JRadioButton))
			{
				((JRadioButton) o).setSelected(true);
			}

			// Only returnPassword is loaded from the attributes. The GSO and mapped fields are
			// blanked.
			setComponentValue("returnPassword", loAttribs);

			setList(AuthenDefTamLookupSubPanel.this.otherFields, false);
			setList(AuthenDefTamLookupSubPanel.this.gsoFields, false);
			setList(AuthenDefTamLookupSubPanel.this.retFields, true);

			bt = panel.getComponentByName("resourceName");
			((JTextField) bt).setText("");
			bt = panel.getComponentByName("mappedUid");
			((JTextField) bt).setText("");
			bt = panel.getComponentByName("mappedPwd");
			((JTextField) bt).setText("");
			bt = panel.getComponentByName("mappedRoutingKeyName");
			((JTextField) bt).setText("");
      	}
	  	else if (cred != null && cred.equals("other"))
	  	{
			o = panel.getComponentByName("other");
			if ((o != null) && (o instanceof JRadioButton))
			{
				((JRadioButton) o).setSelected(true);
			}

			// The mapped outputs come from a Properties object. A missing key gives null, which
			// clears the matching field.
			Properties appOut = (Properties)(loAttribs.get("applicationOutputs"));

			if (appOut != null)
			{
				setComponentText("mappedUid", appOut.getProperty("mappedUid"));
				setComponentText("mappedPwd", appOut.getProperty("mappedPwd"));
				setComponentText("mappedRoutingKeyName", appOut.getProperty("mappedRoutingKeyName"));
			}

			setList(AuthenDefTamLookupSubPanel.this.otherFields, true);
			setList(AuthenDefTamLookupSubPanel.this.gsoFields, false);
			setList(AuthenDefTamLookupSubPanel.this.retFields, false);

			bt = panel.getComponentByName("resourceName");
			((JTextField) bt).setText("");
			bt = panel.getComponentByName("returnPassword");
			((JTextField) bt).setText("");
      	}
      	else
      	{
			// Every narrower list is disabled before the unrecognised type is removed.
			setList(AuthenDefTamLookupSubPanel.this.otherFields, false);
			setList(AuthenDefTamLookupSubPanel.this.gsoFields, false);
			setList(AuthenDefTamLookupSubPanel.this.retFields, false);

			// an empty or unknown credential type is dropped from the attributes
			loAttribs.remove("loginCredentials");
      	}

		// The label comes from the "id" entry of the values passed in, not from the definition.
		String labelId = (String)values.get("id");
		setIconAndLabel(labelId, "auth");
  	}

  	@Override
  	public void getValues(Map values)
  	{
		Map loAttribs = null;
		Object lo = manager.values.get("authtypedef");

	  	lo = manager.values.get("authtypedef");
	  	if (lo != null)
	   	{
 		 	if (lo instanceof GUITamAuthenDefObject)
			{
			  	loAttribs = ((GUITamAuthenDefObject)lo).getAttributes();
	  		}
	  }

		// tamCredentials is reported even when the checkbox is unticked.
		Object val = getComponentValue("tamCredentials", loAttribs);
		values.put("_tamCredentials",val);
		String strVal=(String)val;

		JCheckBox cb = null;
		Object comp = panel.getComponentByName("loginCredentials");
		if ((comp != null) && (comp instanceof JCheckBox))
		{
   		  cb = (JCheckBox) comp;
		}

		// With the checkbox ticked, only the stored type's fields are reported. uidRequestPwd adds
		// nothing beyond _loginCredentials.
		if (cb != null && cb.isSelected())
		{
			String cred = (String)loAttribs.get("loginCredentials");

	  		if (cred != null && cred.equals("gso"))
	        {
				val = getComponentValue("resourceName", loAttribs);
				values.put("_resourceName",val);
	      	}
			else if (cred != null && cred.equals("uidReturnPwd") )
			{
				val = getComponentValue("returnPassword", loAttribs);
				values.put("_returnPassword",val);
			}


			// get mapped user id and password
	  		else if (cred != null && cred.equals("other"))
	  		{
				// assign values to properties
				String strUid = getComponentText("mappedUid");
				String strPwd = getComponentText("mappedPwd");
				String strRoutingNm = getComponentText("mappedRoutingKeyName");

				// The raw texts are reported as typed, or null if a field is missing, while appOut
				// keeps only the combinations that pass the checks below.
				values.put("_mappedUid",strUid);
				values.put("_mappedPwd",strPwd);
				values.put("_mappedRoutingKeyName",strRoutingNm);

				Properties appOut = new Properties();

				// Worked cases: uid "u", password "", key "k" gives {mappedRoutingKeyName=k,
				// mappedUid=u}. Uid "u", password "p", key "" gives {mappedUid=u, mappedPwd=p}.
				// Uid "u" alone gives an empty set, which validate rejects.
				if (strRoutingNm != null && strRoutingNm.length() > 0)
				{
					appOut.put("mappedRoutingKeyName", strRoutingNm);
				}

				if (strUid != null && strUid.length() > 0)
				{
					if (strPwd != null && strPwd.length() > 0)
					{
						appOut.put("mappedUid", strUid);
						appOut.put("mappedPwd", strPwd);
					}
				}
				if (strUid != null && strUid.length() > 0)
				{
					if (strRoutingNm != null && strRoutingNm.length() > 0)
					{
						appOut.put("mappedUid", strUid);
					}
				}




				// assign properties
				loAttribs.put("applicationOutputs", appOut);
				// pass the outputs on as a string
				values.put("_applicationOutputs",GUICommonUtils.propertiesToString(appOut));
			}
		}
		else
		{
			// credentials are not used, so drop the credential type from the attributes
			loAttribs.remove("loginCredentials");
	  	}
		// This is read after any removal above, so it is null when the checkbox is unticked.
		values.put("_loginCredentials",loAttribs.get("loginCredentials"));
  	}

    @Override
    public void validate(Map values) throws GUIException
    {
		// Checks only what the attribute map holds, so for "other" it depends on getValues having
		// stored applicationOutputs. An absent or unknown type passes without any check.
		Map loAttribs = null;
		Properties appOut = null;

	  	Object lo = manager.values.get("authtypedef");
	  	if (lo instanceof GUITamAuthenDefObject)
	      	loAttribs = ((GUITamAuthenDefObject)lo).getAttributes();

	  	String cred = (String) loAttribs.get("loginCredentials");
	  	String password = (String) loAttribs.get("returnPassword");
	  	String resourceName = (String) loAttribs.get("resourceName");
	  	appOut = (Properties) loAttribs.get("applicationOutputs");

	  	if (cred != null && cred.equals("other"))
	  	{
	  		// Rejects a missing or empty output set, for example a uid entered without a password
	  		// or a routing key.
	  		if (appOut == null || (appOut != null && appOut.isEmpty()))
	  		{
				throw getGUIException("msg.loginCredentials", "applicationOutputs");
			}

	  	}
	  	else if (cred != null && cred.equals("uidReturnPwd") )
	  	{
	  		// A null or zero-length stored return password fails for "uidReturnPwd".
	  		if (password == null || (password != null && password.length() <= 0))
	  		{
				throw getGUIException("msg.ReturnPassword", "returnPassword");
			}
		}
	  	else if (cred != null && cred.equals("gso"))
	  	{
	  		// A null or zero-length resource name fails for "gso". After setValues it holds the
	  		// default unless it was cleared later.
	  		if (resourceName == null || (resourceName != null && resourceName.length() <= 0))
	  		{
				throw getGUIException("msg.ResourceName", "resourceName");
			}
		}
	}
    /**
     * Builds the exception from the message id and the text found under "tagName." plus the tag,
     * and also records the tag name on the exception.
     */
    private GUIException getGUIException(String id, String tagName)
    {
        GUIException ex = new GUIException(id, rf.getMessageString("tagName." + tagName));
        ex.setTagName(tagName);
        return ex;
    }

  	@Override
  	public String getHelpId()
    {
        // Fixed help topic id for this panel.
        return "AuthDef_TAMAppOuts";
    }

}
