/*
 * Edits the identity of a Windows functional authority, either a single user id or a
 * domain-qualified group, plus its admin flag. init finds the type radios and domain combo and
 * picks user or group mode from the existing values. In the add wizard it also switches mode when
 * a type radio is clicked. The mode sets isUser, swaps the key arrays that getValues and setValues
 * iterate, and shows only the matching rows of the table layout. validate checks the identity
 * fields and, in the add wizard, rejects an id or template that already exists.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCAuth;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import info.clearthought.layout.TableLayout;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class FunctionalAuthWinGeneralDetailsSubpanel 
	extends SubPanel
{
  private static final String _TYPE = "_type";
  private static final String XMLTAG_DOMAIN = "domain";
  
	/**
	 * These are the keys read and written by getValues and setValues. The array is replaced
	 * wholesale whenever the user/group mode changes.
	 */
	private String[] xmltags;
	/**
	 * True in user mode. It decides how getValues builds "name", which fields setValues fills and
	 * which fields validate checks. It is set only by setUserState and setGroupState.
	 */
	private boolean isUser = false;

  JRadioButton typeUser = null;
  JRadioButton typeGroup = null;
  
	public FunctionalAuthWinGeneralDetailsSubpanel(PanelManager manager)
	{
		super(manager, "wingendetails");
		// The panel starts with the user-mode key sets; init may switch both arrays to the group
		// sets.
		addXmltags = new String[] {_TYPE, "userid", "_admin"};
    xmltags = new String[] {"type", "userid", "admin"};
	}

	private void setDefaultsForAdmin()
	{
	  AddFunctionalAuthWizard.setDefaultValuesForWinAdmin(manager.getValues());
	}
	
	private void setDefaultsForUser()
	{
	}

	@Override
	public void init()
	{
		super.init();
		
	    typeUser = (JRadioButton)panel.getComponentByName("type_User");
	    typeGroup = (JRadioButton)panel.getComponentByName("type_Group");
	    
	    // combobox domain
		CCJComboBox domainCombo = (CCJComboBox) panel.getComponentByName(XMLTAG_DOMAIN);		
        // This is the only choice offered when the combo model is replaced below.
        String[] domains = {"local"};
        
        // With no "_crudMode" entry, the combo keeps the model it was built with. Any mode other
        // than 1 narrows it to the single "local" entry.
        if (manager.getValues().get("_crudMode") != null)
        {
            int crudMode = (Integer)manager.getValues().get("_crudMode");
            if (crudMode != 1)
            {
                domainCombo.setModel(new DefaultComboBoxModel(domains));
            }
        }
        
		final JRadioButton adminYes = (JRadioButton)panel.getComponentByName("admin_Y");
		final JRadioButton adminNo = (JRadioButton)panel.getComponentByName("admin_N");

		// Only the add wizard lets the user switch between user and group. Under any other manager
		// both type radios are disabled, so the mode is fixed by the loaded values.
		if (manager instanceof AddFunctionalAuthWizard)
		{

		  if (typeUser != null)
		  {
		    typeUser.addActionListener(
		        new ActionListener()
		        {
		          public void actionPerformed(ActionEvent e)
		          {
		            setUserState();
		          }
		        });
		    
		    // The group listener is attached only when the user radio was also found.
		    if(typeGroup != null)
		    {
		      typeGroup.addActionListener(
		          new ActionListener()
		          {
		            public void actionPerformed(ActionEvent e)
		            {
		              setGroupState();
		            }
		          });
		    }
		  }
		}
		else
		{
		  typeUser.setEnabled(false);
		  typeGroup.setEnabled(false);
		}
		
		// If both ids are non-blank, the group check runs second and wins. For example, with
		// userid "U1" and group "G1", type ends as "Group" and group state is applied.
		String userId = (String) manager.getValues().get("userid");
		String groupId = (String) manager.getValues().get("group");

		if (userId != null && userId.trim().length() > 0)
		{
			typeUser.setSelected(true);
			manager.getValues().put("type", "User");
		}
		
		if (groupId != null && groupId.trim().length() > 0)
        {
            typeGroup.setSelected(true);
            manager.getValues().put("type", "Group");
        }
		
		// Applying the state after the radios are selected keeps layout, key arrays and isUser in
		// step with the chosen type. When neither id is set, this falls through to user state.
		if (typeGroup.isSelected())
		{
		  setGroupState();
		}
		else
		{
		  setUserState();
		}
	}

	/**
	 * Switches to user mode. Hiding the group rows also blanks domain, group and order.
	 */
	private void setUserState() 
	{
	  hideGroupFields();
	  xmltags = new String[] {"type", "userid", "admin"};
	  addXmltags = new String[] {_TYPE, "userid", "_admin"};
	  isUser = true;
	}

	/**
	 * Switches to group mode. In this mode xmltags reads "name" as well as domain and group, and
	 * hideUserFields blanks "userid".
	 */
	private void setGroupState() 
	{
	  hideUserFields();
	  xmltags = new String[] {"type", "name", XMLTAG_DOMAIN, "group"};
	  addXmltags = new String[] {_TYPE, XMLTAG_DOMAIN, "group", "_admin"};
	  isUser = false;
	}
	
	/**
	 * In TableLayout, sizes of 1 or more are pixels and 0.0 collapses a row. Here rows 5 to 8
	 * collapse, row 2 becomes 10 pixels high and row 3 takes its preferred height. Both the inner
	 * panel and the outer panel are invalidated and revalidated so the new row sizes are laid out.
	 */
	private void hideGroupFields()
	{
	  CCJPanel ccjp = (CCJPanel) getComponentByName("Center");
	  LayoutManager layout = ccjp.getLayout();
	  if (layout instanceof TableLayout)
	  {
	    ((TableLayout) layout).setRow(2, 10.0);
	    ((TableLayout) layout).setRow(3, TableLayout.PREFERRED);
	    // collapse the group rows
	    ((TableLayout) layout).setRow(5, 0.0);
	    ((TableLayout) layout).setRow(6, 0.0);
	    ((TableLayout) layout).setRow(7, 0.0);
	    ((TableLayout) layout).setRow(8, 0.0);
	    
	    ccjp.invalidate();
	    ccjp.validate();
	    getPanel().invalidate();
	    getPanel().validate();
	  }
	  setComponentValue(XMLTAG_DOMAIN, "");
	  setComponentValue("group", "");
	  setComponentValue("order", "");
	}

    /**
     * Mirrors hideGroupFields: rows 2 and 3 collapse, rows 5 and 7 take their preferred height,
     * and rows 6 and 8 become 10 pixels high. The user id is then blanked.
     */
    private void hideUserFields()
	{
	  CCJPanel ccjp = (CCJPanel) getComponentByName("Center");
      LayoutManager layout = ccjp.getLayout();
      if (layout instanceof TableLayout)
      {
        ((TableLayout) layout).setRow(5, TableLayout.PREFERRED);
        ((TableLayout) layout).setRow(6, 10.0);
        ((TableLayout) layout).setRow(7, TableLayout.PREFERRED);
        ((TableLayout) layout).setRow(8, 10.0);
        ((TableLayout) layout).setRow(2, 0.0);
        ((TableLayout) layout).setRow(3, 0.0);
        
        ccjp.invalidate();
        ccjp.validate();
        getPanel().invalidate();
        getPanel().validate();
      }
      setComponentValue("userid", "");
	}
	
	@Override
	public void getValues(Map values)
	{
		for (String col : xmltags)
		{
			getComponentValue(col, values);
		}
		// Admin and type are read from their radio groups after the component loop.
		getRadioButton("admin", values);
		getRadioButton("type", values);
		
		// "_admin" holds a Yes/No form of the radio value, and any value other than "Y" gives
		// "No". A missing "admin" entry makes this equals call throw NullPointerException.
		if (values.get("admin").equals("Y"))
		{
		  values.put("_admin", "Yes");
	      
		}
		else
		{
		  values.put("_admin", "No");
		}
	      
		// "name" is the user id itself, or the domain and group joined by a backslash. For
		// example, domain "local" and group "G1" give "local\G1". The other mode's fields are
		// removed from the map.
		if (isUser)
		{
		  values.put("name", values.get("userid"));
		  values.remove("group");
		  values.remove(XMLTAG_DOMAIN);
		}
		else
		{
		  values.put("name", values.get(XMLTAG_DOMAIN) + "\\" + values.get("group"));
		  values.remove("userid");
		}
	}

	@Override
	public void setValues(Map values)
	{
		for (String col : xmltags)
		{
			setComponentValueNullSafe(col, values);
		}
		setRadioButton("admin", values.get("admin"));
		setRadioButton("type", values.get("type"));
        
		// The identity fields for the current mode are set again from the map: userid in user
		// mode, group and domain in group mode.
		if (isUser)
		{
			setComponentValueNullSafe("userid", values);
		}
		else
		{
			setComponentValueNullSafe("group", values);
			setComponentValueNullSafe(XMLTAG_DOMAIN, values);
		}
		
		// With "_crudMode" 1, the user id, domain and group fields are made non-editable; other
		// modes leave them unchanged.
		if (manager.getValues().get("_crudMode") != null)
        {
            int crudMode = (Integer)manager.getValues().get("_crudMode");
            if (crudMode == 1)
            {
                // disable the fields
                JTextField useridText = (JTextField)getComponentByName("userid");
                useridText.setEditable(false);
                
                CCJComboBox domainCombo = (CCJComboBox) panel.getComponentByName(XMLTAG_DOMAIN);
                domainCombo.setEditable(false);
                
                JTextField groupText = (JTextField)getComponentByName("group");
                groupText.setEditable(false);
            }
        }
		
		// The label comes from "userid", or from "group" when no user id is in the map.
		if (values.get("userid") != null)
		{
		  setIconAndLabel((String)values.get("userid"), null);
		}
		else
	       {
	         setIconAndLabel((String)values.get("group"), null);
	       }
	}

	@Override
	public void validate(Map values) throws CCException
	{
		Validator v = new Validator(values);
		
		// A non-null "_isTemplate" entry marks a template. Under AddUserProxyWizard, that wizard's
		// isTemplate field decides instead and overrides the map.
		boolean isTemplate = false;
		if (values.get("_isTemplate") != null)
		{
                    isTemplate = true;
		}

		if (manager instanceof AddUserProxyWizard)
		{
                    isTemplate = ((AddUserProxyWizard)manager).isTemplate;
		}
		
		String prefix = isTemplate ? "templateFunctionalAuth_" : "FunctionalAuth_";
          
		// In user mode the user id must be present, contain no whitespace and match a pattern made
		// only of characters other than , ? / . | \ ' ". The last argument lists those characters
		// for the message. In group mode, a whitespace-free domain and a group are required.
		if (isUser)
		{
			v.setNameReplacement("userid");
			v.checkRequired("userid");
			v.checkStringDoesNotContainWhitespace("userid");
			v.checkStringContainsChars("userid", "[^,?/\\.|\\\\'\"]*", "msg.InvalidCharactersSpecified", ", ? / . | \\ ' \"");
		}
		else
		{
			v.setNameReplacement(XMLTAG_DOMAIN);
			v.checkRequired(XMLTAG_DOMAIN);
			v.checkStringDoesNotContainWhitespace(XMLTAG_DOMAIN);
			// The name replacement is cleared before moving from domain to group and again after
			// the checks, so the duplicate checks run without one.
			v.clearNameReplacement();
			v.setNameReplacement("group");
			v.checkRequired("group");
			
		}
		
		v.clearNameReplacement();

		if (manager instanceof AddFunctionalAuthWizard)
		{
			/* Reject a template id that already exists, or a user account
			 * or group that already has functional authority on one of the
			 * selected nodes. */
                    int crudMode = ((AddFunctionalAuthWizard)manager).getCrudMode();
                    // This parses as (crudMode is neither 0 nor 2) or isTemplate. A template's id
                    // is checked only when the mode is not 1. Mode 0 or 2 without a template goes
                    // to the per-node check, and any other case checks nothing. For example, mode
                    // 0 and no template runs the node check, while mode 1 with a template runs no
                    // check.
                    if (crudMode != 0 && crudMode != 2 || isTemplate)
                    {
			if (isTemplate && crudMode != 1) {
                           
                          ControlCenterProxy cc = ControlCenterProxy.getInstance();	
			  String templateId = manager.getValue("id");
			  if (cc.getFunctionalAuthTemplate(templateId) != null) {
			    
			    CCException ccex = new CCException(
					"msg.duplicateFunctionalAuth", templateId);
			    ccex.setTagName("name");
			    throw ccex;
			  }
			}
                    }
			else {
			  // Only a String[] result is examined; any other result skips the loop. The first
			  // node whose authority map already has the key throws, so later nodes are not looked
			  // at.
			  Object o = NodeConfigUtils.getAllSelectedServerIds(values);
			  if (o instanceof String[]) 
			  {
				String[] servers = (String[]) o;
				for (int i = 0; i < servers.length; i++) 
				{					
					CCNode node = cc.getNode(servers[i]);
					CCAuth auths = node.getAuth();
					
					if (isUser) 
					{
					  // A user is looked up by the user id. A group is looked up below by the same
					  // "domain\group" key that getValues stores as "name".
					  Object val = auths.getAuthorities().get((String)values.get("userid"));
					  if (val != null)
					  {
					    CCException ccex = new CCException(
					        "msg.duplicateFunctionalAuth", values.get("userid").toString());
					    ccex.setTagName("userid");
					    throw ccex;
					  }
					}
					else {
					  String domainGroup = (String)values.get(XMLTAG_DOMAIN) + "\\"
					      + (String)values.get("group");
					  Object val = auths.getAuthorities().get(domainGroup);
					  if (val != null)
					  {
					    CCException ccex = new CCException(
					        "msg.duplicateFunctionalAuth", 
					        (String)values.get(XMLTAG_DOMAIN) + "\\" + (String)values.get("group"));
					    // A group clash is reported on the domain field, and a user clash on
					    // "userid".
					    ccex.setTagName(XMLTAG_DOMAIN);
					    throw ccex;
					  }
					}
				}
			  }
			}
		}
	}
}
