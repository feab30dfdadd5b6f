/*
 * Builds a panel with a filterable list of action ids in the centre and create, duplicate and
 * update buttons below it. The component name given at construction (TYPE_ACTIONIDS or
 * TYPE_META_DATA_ACTIONIDS) decides three things: which proxy list fills the panel, which user
 * rights gate the buttons, and which wizard or properties manager each button opens. A selection
 * listener on the list calls setCrudButtonState to re-derive button states from the selected id's
 * permissions. After a create or duplicate, the returned id is added to the list, selected, and
 * the button state is recomputed.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.action.ActionCRUDLauncher;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCMetadataAction;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 ** creates a vertical interface that has a list of selectable ids,
 ** as well as a horizontal toolbar interface.
 ** the toolbar has the ability to create an element, or to update or duplicate
 ** the currently selected element from the list.
 **/

public class CCCrudFilterListPanel extends CCJPanel
{
  protected FilterListPanel filterpanel = new TextFilterListPanel();

  protected JButton createButton;
  protected JButton updateButton;
  protected JButton duplicateButton;

  protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();
  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
  protected CCUser user = cc.getUser();
  
  /**
   * canManage and canView are set once, in buildCRUDButtons, from the user's "actions" rights, and
   * only when the name is one of the two types; otherwise they stay false and every button stays
   * disabled.
   */
  boolean canManage = false;
  boolean canView = false;
  boolean newObject = true;

  // used as list names; the name selects which objects the list shows
  public static final String TYPE_ACTIONIDS = "_actionId";
  public static final String TYPE_META_DATA_ACTIONIDS = "_metadataActionId";

  /**
   * Filled only through setIds; setValue matches against it and uses the match position as the
   * list row, so its order must follow the list's order.
   */
  protected String[] ids;

  public CCCrudFilterListPanel()
  {
    buildPanel();
  }

  /**
   * setName must run before buildPanel, because buildCRUDButtons reads getName() to decide the
   * permissions; populatePanel then fills the list for that same name.
   */
  public CCCrudFilterListPanel(String name)
  {
    setName(name);
    buildPanel();
    populatePanel(name);
  }

  protected void buildPanel()
  {
    setLayout(new BorderLayout());
    add(filterpanel, BorderLayout.CENTER);
    // The string argument is not read inside buildCRUDButtons; the permission check there goes by
    // getName() instead.
    add(buildCRUDButtons(""), BorderLayout.SOUTH);
    
    // listen for highlighted items in the list...to update the toolbar
    filterpanel.getList().addListSelectionListener(new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          // Losing the selection, as when the list is cleared, disables duplicate and update but
          // leaves create as it was.
          if (filterpanel.getList().getSelectedValue() == null)
          {
            duplicateButton.setEnabled(false);
            updateButton.setEnabled(false);
          }
          else
          {
            setCrudButtonState();
          }
        }
      });
  }

  private JPanel buildCRUDButtons(String typeOfPickList)
  {
    JPanel crudPanel = new JPanel();
    ImageLoader im = ImageLoader.getInstance();

    createButton = new JButton(im.getImageIcon(rf.getString("icon.add")));
    createButton.setPreferredSize(new Dimension(30, 30));
    createButton.setToolTipText(rf.getString("tooltip.create"));

    updateButton = new JButton(im.getImageIcon(rf.getString("icon.properties")));
    updateButton.setToolTipText(rf.getString("tooltip.properties"));
    updateButton.setPreferredSize(new Dimension(30, 30));

    duplicateButton = new JButton(im.getImageIcon(rf.getString("icon.duplicate")));
    duplicateButton.setToolTipText(rf.getString("tooltip.duplicate"));
    duplicateButton.setPreferredSize(new Dimension(30, 30));

    createButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          createObject();
        }
      });

    updateButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          updateObject();
        }
      });

    duplicateButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          duplicateObject();
        }
      });

    if (TYPE_ACTIONIDS.equals(getName())
      || TYPE_META_DATA_ACTIONIDS.equals(getName()))
    {
      canManage = user.canManage("actions");
      canView = user.canView("actions");
    }
   
    // Create starts enabled whenever the user can manage actions; duplicate and update wait until
    // a selection exists.
    createButton.setEnabled(canManage);
    duplicateButton.setEnabled(false);
    updateButton.setEnabled(false);

    FlowLayout flowLayout = new FlowLayout(FlowLayout.TRAILING);
    crudPanel.setLayout(flowLayout);
    crudPanel.add(createButton);
    crudPanel.add(duplicateButton);
    crudPanel.add(updateButton);
    return crudPanel;
  }

  public void populatePanel(String name)
  {
    // A null or empty name leaves the list unfilled; a name matching neither type also falls
    // through both branches unchanged.
    if ((name == null) || (name.length() == 0))
    {
      return;
    }

    //populate based on which name of this filter list is given
    if (name.equals(TYPE_ACTIONIDS))
    {
      ArrayList list = new ArrayList();
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      CCObject[] actions = cc.getActionsList().getObjectArray();
      for (int i = 0; i < actions.length; i++)
      {
        // Only actions that are not simple SLC and that grant sub-object permission are listed;
        // the metadata branch below lists every metadata action unfiltered.
        if (actions[i].isSimpleSLC() == false && actions[i].hasPermissionToSubObjects())
          list.add(actions[i].getId());
      }

      // Converting with an empty String array gives a String[] sized to the list, so the cast
      // holds; the ids are then sorted by CCObject.compareById before the list is replaced.
      String actionIds[] = (String[]) list.toArray(CCObject.EMPTY_STRING_ARRAY);

      //
      // Sort it
      //
      Arrays.sort(actionIds, CCObject.compareById);

      setList(actionIds);
    }
    ///  only get Metadata type actions
    else if (name.equals(TYPE_META_DATA_ACTIONIDS))
    {
      ArrayList list = new ArrayList();
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      CCObject[] actions = cc.getMetadataActionsList().getObjectArray();
      for (int i = 0; i < actions.length; i++)
      {
        list.add(actions[i].getId());
      }

      String actionIds[] = (String[]) list.toArray(CCObject.EMPTY_STRING_ARRAY);

      //
      // Sort it
      //
      Arrays.sort(actionIds, CCObject.compareById);
      setList(actionIds);

    }
  }

  // this method enables and disables the buttons based on
  // whether or not an item is selected and if the type is a 
  // CCAction or CCMetadataAction
  private void setCrudButtonState()
  {
    // canSee starts true, so a non-String or blank selection is not blocked here; it turns false
    // only when the looked-up action is missing or lacks sub-object permission.
    boolean canSee = true;
    String compName = getName();
    
    Object obj = filterpanel.getList().getSelectedValue();

    ControlCenterProxy cc = ControlCenterProxy.getInstance();

    if (obj instanceof String)
    {
      if (((String) obj).trim().length() > 0)
      {
        if (compName.equals(TYPE_ACTIONIDS))
        {
          CCAction act = cc.getAction((String) obj);
          if (act == null || (!act.hasPermissionToSubObjects()))
            canSee = false;
        }
        ///  only get Metadata type actions
        else if (getName().equals(TYPE_META_DATA_ACTIONIDS))
        {
          CCMetadataAction metaAct = cc.getMetadataAction((String) obj);
          if (metaAct == null || (!metaAct.hasPermissionToSubObjects()))
            canSee = false;
        }
      }
    }

    // now set buttons....
    createButton.setEnabled(canManage && canSee);

    // Create also depends on canSee, so even a manager loses create while an id without sub-object
    // permission is selected. For example, a view-only user who selects a permitted id gets update
    // enabled but duplicate disabled, because duplicate needs canManage and update needs only
    // canView.
    if (obj instanceof String)
    {
      if (((String) obj).trim().length() > 0)
      {
        duplicateButton.setEnabled(canManage && canSee);
        // whenever we have something in the list, a user should be 
        // able to view it.
        updateButton.setEnabled(canView && canSee);
      }
      else
      {
        duplicateButton.setEnabled(false);
        updateButton.setEnabled(false);
      }
    }
    else
    {
      duplicateButton.setEnabled(false);
      updateButton.setEnabled(false);
    }
  }

  ///  The following methods are used to allow entry of new information 
  ///  on the client side ....these are Toolbar based
  ///  methods for Create, Update or Duplicate
  public void createObject()
  {
    String compName = getName();
    String newId = null;
    if (compName.equals(TYPE_ACTIONIDS))
    {
      // The id returned by the wizard is added to the filter list and selected, then
      // setCrudButtonState recomputes the buttons for it.
      newId = ActionCRUDLauncher.launchActionAddWizard(new JDialog());
      filterpanel.add(newId);
      filterpanel.getList().setSelectedValue(newId, true);
      setCrudButtonState();
    }
    else if (compName.equals(TYPE_META_DATA_ACTIONIDS))
    {
      newId = ActionCRUDLauncher.launchMetadataActionAddWizard(new JDialog());
      filterpanel.add(newId);
      filterpanel.getList().setSelectedValue(newId, true);
      setCrudButtonState();

    }
  }

  public void updateObject()
  {
    String compName = getName();

    if (compName.equals(TYPE_ACTIONIDS))
    {
      HashMap attribs = new HashMap();
      attribs.put("enabled", "true");
      // The text of the first selected entry is the id looked up in the proxy.
      CCAction object = cc.getAction(filterpanel.getSelectedObjects()[0].toString());
      ActionCRUDLauncher.launchActionPropertiesManager(new JDialog(), object);
    }
    else if (compName.equals(TYPE_META_DATA_ACTIONIDS))
    {
      HashMap attribs = new HashMap();
      attribs.put("enabled", "true");
      CCMetadataAction object = cc.getMetadataAction(filterpanel.getSelectedObjects()[0].toString());
      
      // The object is opened read only unless the user
      // can manage it and has permission to it.
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      CCUser user = cc.getUser();
      String roleId = user.getRoleId();
      boolean canManage = user.canManage("actions", object);
      // Read/write only when all four checks hold: the user manages this object, it is not simple
      // SLC, the user's role has permission on it, and it grants sub-object permission. Any failed
      // check opens it read-only.
      if (  canManage && (!object.isSimpleSLC())
          && object.hasPermission(roleId)
          && object.hasPermissionToSubObjects()
        )
        object.setReadOnly(false); // can set read/write permission
      else
        object.setReadOnly(true); // cannot set read/write permission
      
      ActionCRUDLauncher.launchMetadataActionPropertiesManager(new JDialog(), object);
      // Once the properties manager returns, the edited object's string form is selected again in
      // the list.
      filterpanel.getList().setSelectedValue(object.toString(), true);

    }
  }

  public void duplicateObject()
  {
    String compName = getName();
    String newId = null;

    if (compName.equals(TYPE_ACTIONIDS))
    {
      // The selected action is passed to the same add wizard that create uses; the id it returns
      // is added and selected just as in createObject.
      final CCAction object = cc.getAction(filterpanel.getSelectedObjects()[0].toString());
      newId = ActionCRUDLauncher.launchActionAddWizard(new JDialog(), object);
      filterpanel.add(newId);
      filterpanel.getList().setSelectedValue(newId, true);
      setCrudButtonState();
    }
    else if (compName.equals(TYPE_META_DATA_ACTIONIDS))
    {
      final CCMetadataAction object = cc.getMetadataAction(filterpanel.getSelectedObjects()[0].toString());
      newId = ActionCRUDLauncher.launchMetadataActionAddWizard(new JDialog(), object);
      filterpanel.add(newId);
      filterpanel.getList().setSelectedValue(newId, true);
      setCrudButtonState();

    }
  }

  public void setList(Object[] e)
  {
    // Only the visible list is replaced; the ids array used by setValue is not changed here.
    filterpanel.reInitList(e);
  }

  public JList getList()
  {
    return filterpanel.getList();
  }

  public void setSelectedItem(Object o)
  {
    // The selection is looked up as a regular action, whatever the panel name; if it is simple
    // SLC, create and duplicate are disabled, and in any other case the buttons are left as they
    // are.
    filterpanel.getList().setSelectedValue(o, true);
    Object[] oo = filterpanel.getSelectedObjects();
    if (oo.length > 0)
    {
      CCAction object = cc.getAction(filterpanel.getSelectedObjects()[0].toString());
      // instanceof is false for null, so an id with no matching action skips the simple SLC check.
      if (object instanceof CCObject)
      {
        if (object.isSimpleSLC())
        {
          createButton.setEnabled(false);
          duplicateButton.setEnabled(false);
        }
      }
    }
  }

  public String getValue()
  {
    // get the string value of the selected item
    if (filterpanel.getList().getSelectedValue() != null)
    {
      return filterpanel.getList().getSelectedValue().toString();
    }
    // Returns an empty string rather than null when nothing is selected.
    return "";
  }

  public void setValue(String id)
  {

    // select the item with the value passed to it 
    // we need to select the item in the list held in this filter panel if possible
    if (id != null && ids != null && ids.length > 0)
    {
      // When ids has entries, selection goes by position: with ids {"a","b"} and id "b", row 1 is
      // selected. An id not in ids selects nothing. A null id or an empty ids falls back to
      // setSelectedItem, which selects by value.
      for (int i = 0; i < ids.length; i++)
      {
        if (ids[i].equals(id))
        {
          filterpanel.getList().setSelectedIndex(i);
          return;
        }
      }
    }
    else
      setSelectedItem(id);
  }

  public String[] getIds()
  {
    return ids;
  }

  public void setIds(String[] ids)
  {
    this.ids = ids;
  }

  public FilterListPanel getFilterpanel()
  {
    return filterpanel;
  }
}
