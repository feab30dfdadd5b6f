/*
 * Builds the details step for a netmap mode, whose lower fields change with the chosen protocol.
 * init strips every protocol field from the generic layout. buildPanel then adds label/control
 * rows into the "Center" panel: the TCP group for TCP/IP and UDT33, the APPC group for any other
 * protocol. The protocol combo's listener rebuilds those rows on each change. Values move through
 * the shared manager.values map; getValues and setValues copy fields to and from a supplied map,
 * and addXmltags is switched to match the protocol. validate checks the name and the TCP/IP
 * numbers, and in duplicate or template runs under the add wizard it rejects names that already
 * exist.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class NetmapModeDetailsSubPanel extends SubPanel
{
  /**
   * Resource strings read from "<name>.controls" when the panel is constructed.
   */
  String[] colNames;
  /**
   * Label keys (ending in L) each directly followed by their control key; buildPanel relies on
   * this pairing to build one row per pair.
   */
  String[] tcpPanel = new String[] { "buffer_sizeL", "buffer_size",
      "pacing_send_countL", "pacing_send_count", "pacing_send_delayL",
      "pacing_send_delay", "tcp_crcL", "tcp_crc" };
  /**
   * The same label/control pairing for the APPC group, whose controls are built disabled.
   */
  String[] appcPanel = new String[] { "max_ru_sizeL", "max_ru_size",
      "max_pacing_sizeL", "max_pacing_size", "max_sessionsL", "max_sessions" };
  /**
   * Both groups together, removed from the Center panel before each rebuild so that switching
   * protocol leaves no rows from the previous group.
   */
  String[] removeFields = new String[] { "buffer_sizeL", "buffer_size",
      "pacing_send_countL", "pacing_send_count", "pacing_send_delayL",
      "pacing_send_delay", "tcp_crcL", "tcp_crc", "max_ru_sizeL",
      "max_ru_size", "max_pacing_sizeL", "max_pacing_size", "max_sessionsL",
      "max_sessions" };

  /**
   * Protocol selector, set in init only when the "protocol" component is a CCJComboBox; buildPanel
   * and setValues both read it.
   */
  CCJComboBox box;

  /**
   * Constructor for NetmapModeDetailsSubPanel.
   */
  public NetmapModeDetailsSubPanel(PanelManager manager)
  {
    super(manager, "details");
    colNames = rf.getStrings(getName() + ".controls");
    // addXmltags starts as the TCP set; setValues replaces it with the APPC set when the selection
    // is another protocol.
    addXmltags = new String[] { "name", "protocol", "buffer_size",
        "pacing_send_count", "pacing_send_delay", "tcp_crc" };

  } // End NetmapModeDetailsSubPanel()

  /**
   * @see com.obbenor.scc.client.gui.build.SubPanel#init()
   */
  @Override
  public void init()
  {
    // super.init builds the generic panel first, so the protocol fields exist before the loops
    // below remove them.
    super.init();

    // Remove all these as its easier to remove and add than figure out for which ones to leave
    for (int i = 0; i < tcpPanel.length; i++)
    {
      String field = tcpPanel[i];
      panel.removeComponentByName(field);
    } // End for ()

    for (int i = 0; i < appcPanel.length; i++)
    {
      String field = appcPanel[i];
      panel.removeComponentByName(field);
    } // End for ()

    Object o = panel.getComponentByName("protocol");
    if (o instanceof CCJComboBox)
    {
      box = (CCJComboBox) o;
      // check for update
      if ((this.manager.values.get("_crudMode") instanceof Integer) && (Integer) this.manager.values.get("_crudMode") == 1)
      {
        // A _crudMode of 1 (update) locks the protocol, so an existing mode cannot switch groups;
        // setValues uses the same check to lock the name.
        box.setEnabled(false);
      }

      box.getValue();
      // A stored protocol wins; with none, the TCP group is built for "TCP/IP".
      String protocol = (String) manager.values.get("protocol");
      if (protocol != null)
        buildPanel(protocol);
      else
        buildPanel("TCP/IP");

      box.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The new choice is recorded in the shared map before the rebuild, so later steps and
          // getValues callers see it.
          manager.values.put("protocol", box.getValue().toString());
          buildPanel(box.getValue().toString());
        }
      });

    } // End if ()

    // Disable things that are not appropriate for template use
    if (manager.getValues().get("_isTemplate") != null)
      disableRequiredElements("nameL");//Define In Template

  } // End init()

  /**
   * Rebuilds the protocol-specific rows, comparing the protocol without regard to case. Without a
   * "Center" component no rows change, but the combo selection, the map entry and the TCP values
   * below are still set.
   */
  protected void buildPanel(String protocol)
  {
    // Now build the panel
    String prefix = getName() + ".controls.";
    CCJPanel center = (CCJPanel) panel.getComponentByName("Center");
    if (center != null)
    {
      boolean isAPPC = false;
      String[] fields = new String[0];
      if (protocol.equalsIgnoreCase("TCP/IP"))
        fields = tcpPanel;
      else if (protocol.equalsIgnoreCase("UDT33"))
        fields = tcpPanel;
      else
      {
        fields = appcPanel;
        isAPPC = true;
      } // End else ()

      // Remove all existing elements first
      for (int i = 0; i < removeFields.length; i++)
      {
        String field = removeFields[i];
        center.removeComponentByName(field);
      } // End for ()

      // Rows start at layout row 5, and each pair goes to row i*2+5 with the label in column 1 and
      // the control in column 3. For example, the second pair (i=2) lands on row 9 and the fourth
      // (i=6) on row 17.
      int add = 5;
      for (int i = 0; i < fields.length; i++)
      {
        String field = fields[i];
        // Only label keys start a row; the control key is the next entry, and the i++ at the end
        // of this block skips it.
        if (field.endsWith("L"))
        {
          String text = rf.getString(prefix + field + ".text");
          JLabel l = new CCJLabel(text);
          center.add(l, "1," + ((i * 2) + add), field);

          field = fields[i + 1];
          // The control kind comes from the ".type" resource; a type other than textfield or
          // combobox leaves the label without a control.
          String type = rf.getString(prefix + field + ".type");
          if (type.equals("textfield"))
          {
            JTextField textField = new JTextField();
            if (isAPPC)
              textField.setEnabled(false);
            center.add(textField, "3," + ((i * 2) + add), field);
          } // End if ()
          else if (type.equals("combobox"))
          {
            String[] options = rf.getStrings(prefix + field + ".options");
            JComboBox combo = new JComboBox(options);
            if (isAPPC)
              combo.setEnabled(false);
            center.add(combo, "3," + ((i * 2) + add), field);
          } // End else if ()
          i++;
        } // End if()
      } // End for ()

      if (isAPPC)
      {
        // APPC defaults: max_ru_size is always 4096, while max_sessions falls back to 0 and
        // max_pacing_size to 7 when the stored value is null or empty.
        setComponentValue("max_ru_size", "4096");
        if ((manager.values.get("max_sessions") != null) && !(manager.values.get("max_sessions").equals("")))
        {
          setComponentValue("max_sessions", manager.values);
        }
        else
        {
          setComponentValue("max_sessions", "0");
        }
        if ((manager.values.get("max_pacing_size") != null) && !(manager.values.get("max_pacing_size").equals("")))
        {
          setComponentValue("max_pacing_size", manager.values);
        }
        else
        {
          setComponentValue("max_pacing_size", "7");
        }
      } // End if ()

      // For a read-only manager, the whole panel is made read-only after the rebuild, so the newly
      // added controls are covered too.
      if (manager.isReadOnly())
      {
        panel.setReadOnly();
      } // End if()

    } // End if ()
    // Keeps the combo and the shared map in step with the protocol that was just built; the TCP
    // values are then restored from the map.
    box.setSelectedItem(protocol);
    manager.values.put("protocol", protocol);
    setComponentValue("buffer_size", manager.values);
    setComponentValue("pacing_send_count", manager.values);
    setComponentValue("pacing_send_delay", manager.values);
    setComponentValue("tcp_crc", manager.values);

    // Rows were added and removed, so layout is redone and the panel redrawn.
    panel.invalidate();
    panel.revalidate();
    panel.repaint();

  } // End buildPanel()

  /**
   * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(Map)
   */
  @SuppressWarnings("unchecked")
  public void getValues(Map values)
  {
    // Reads all nine keys, TCP and APPC alike, whichever group is on screen.
    getComponentValue("name", values);
    getComponentValue("protocol", values);
    getComponentValue("buffer_size", values);
    getComponentValue("pacing_send_count", values);
    getComponentValue("pacing_send_delay", values);
    getComponentValue("tcp_crc", values);
    getComponentValue("max_ru_size", values);
    getComponentValue("max_sessions", values);
    getComponentValue("max_pacing_size", values);

  } // End getValues()

  /**
   * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(Map)
   */
  @SuppressWarnings("unchecked")
  public void setValues(Map values)
  {
    setComponentValue("name", values);
    // In update mode (_crudMode 1) the name field is disabled, so an existing mode keeps its name.
    if ((this.manager.values.get("_crudMode") instanceof Integer) && (Integer) this.manager.values.get("_crudMode") == 1)
    {
      Object o = panel.getComponentByName("name");
      if (o instanceof JTextField)
        ((JTextField) o).setEnabled(false);
    }

    if (box != null)
    {
      // item is read before the incoming protocol is applied, so the addXmltags choice below
      // follows the selection as it stood on entry.
      String item = box.getSelectedItem().toString();
      if (values.get("protocol") != null)
      {
        String p = values.get("protocol").toString();
        if (!p.equals(item))
        {
          setComponentValue("protocol", values);
        }
      }
      // TCP/IP and UDT33 take the TCP tag set; any other selection takes the APPC tags.
      if (item.equals("TCP/IP") || item.equals("UDT33"))
        addXmltags = new String[] { "name", "protocol", "buffer_size",
            "pacing_send_count", "pacing_send_delay", "tcp_crc" };
      else
        addXmltags = new String[] { "name", "protocol", "max_ru_size",
            "max_pacing_size", "max_sessions" };
    } // End if ()
    setComponentValue("buffer_size", values);
    setComponentValue("pacing_send_count", values);
    setComponentValue("pacing_send_delay", values);
    setComponentValue("tcp_crc", values);

    // The step's icon label shows the mode name.
    setIconAndLabel((String) values.get("name"), null);
  } // End setValues()

  /**
   * The anchors force the whole name to be one or more letters, digits or any of . _ - @ # $.
   */
  private static final String VALID_NETMAP_NAMES = "^[A-Za-z0-9._\\-@#$]+$";

  /**
   * @see com.obbenor.scc.client.gui.build.SubPanel#validate(Map)
   */
  public void validate(Map values) throws CCException
  {
    Validator v = new Validator(values);
    boolean isTemplate = false;
    if (values.get("_isTemplate") != null)
      isTemplate = true;

    // Name errors are reported under the netmapMode_name label until clearNameReplacement restores
    // normal naming.
    v.setNameReplacement("netmapMode_name");
    v.checkRequired("name");
    // The name is limited to 48 characters.
    v.checkString("name", 48);
    v.checkStringContainsChars("name", VALID_NETMAP_NAMES, "msg.validModeName");
    v.clearNameReplacement();

    String protocol = (String) values.get("protocol");
    // Numeric ranges apply only to TCP/IP: buffer_size 256 to 65536, pacing_send_count 0 to 63,
    // pacing_send_delay 0 to 86400. Templates skip the required checks but still get the range
    // checks.
    if (protocol.equals("TCP/IP"))
    {
      if (!isTemplate)
      {
        v.checkRequired("buffer_size");
        v.checkRequired("pacing_send_count");
        v.checkRequired("pacing_send_delay");
      } // End if ()
      v.checkNumber("buffer_size", 256, 65536);
      v.checkNumber("pacing_send_count", 0, 63);
      v.checkNumber("pacing_send_delay", 0, 86400);
    } // End if ()

    // check for duplicate mode name on non templates
    if (manager instanceof AddNetmapModeWizard)
    {
      // In crudMode 2 (duplicate), each target node's netmap mode list is searched for the new
      // name. Target names come from "servers", or from "config_nodes" when "servers" is absent.
      int crudMode = ((AddNetmapModeWizard) manager).getCrudMode();
      if ((crudMode == 2) && (!isTemplate))
      {
        Object o = values.get("servers");
        if (o == null)
        {
          o = values.get("config_nodes");
        } // End if ()

        if (o instanceof String[])
        {
          String[] servers = (String[]) o;
          for (int i = 0; i < servers.length; i++)
          {
            // check each server for a duplicate mode name
            CCNode node = cc.getNode(servers[i]);
            CCMode mode = node.getNetmap_mode();
            if (mode != null)
            {
              CCOrderedList modes = mode.getNodeModes();
              Object modeVal = modes.get(values.get("name").toString());
              if (modeVal != null)
              {
                // The exception is tagged with "name" so the error is tied to that field.
                CCException ccex = new CCException("msg.duplicateModeName", values.get("name").toString());
                ccex.setTagName("name");
                throw ccex;
              } // End if ()
            } // End if ()
          } // End for ()
        } // End if ()
      } // End if ()
      else
      // Check for duplicate template, add and copyto
      if (isTemplate && (crudMode != 1))
      {
        // Template runs other than update look up the manager's "name" among existing netmap mode
        // templates.
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        String templateId = manager.getValue("name");
        if (cc.getNetmapModeTemplate(templateId) != null)
        {
          CCException ccex = new CCException("msg.duplicateTemplateNetmapModeName", templateId);
          ccex.setTagName("name");
          throw ccex;
        } // End if ()
      } // End else if ()
    } // End if ()
  } // End validate()

} // End NetmapModeDetailsSubPanel

  // End of NetmapModeDetailsSubPanel.java
