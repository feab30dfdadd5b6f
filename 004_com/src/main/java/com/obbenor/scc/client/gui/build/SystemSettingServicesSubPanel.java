/*
 * Edits agent-wide settings: simultaneous pollers, certificate expiry, version count, minimum
 * version age and the daily synchronisation time. init reads the current values from cc into
 * sccAgentAttribs as strings and keeps the originals in fields for later comparison. It also wires
 * the two radio buttons so the hour and minute spinners are enabled only for a daily time.
 * setValues and getValues copy values between the components and sccAgentAttribs, and validate
 * checks them there. doSave sends each setting through its own agent call only when it differs
 * from the loaded value.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCService;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

public class SystemSettingServicesSubPanel extends SubPanel {

  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

  protected CCService ruleSer;

  /**
   * Loaded in init and compared in doSave so an unchanged value is not sent again.
   */
  protected int origSimTasks;
  
  /**
   * Either "NEVER" or an "HH:MM" time; holds this default until init reads the real value, and
   * doSave compares against it.
   */
  protected String autoRefresh = "NEVER";
  
  /**
   * Default until init loads the real value; doSave compares the edited value against it.
   */
  protected int versionCount = 10;
  
  protected int minVersionAge = 10;
  
  protected int certExpiry = 60;
  
  protected int origCertExpiry;

  protected HashMap attribs = new HashMap();
  
  /**
   * Values keyed by component name and stored as strings, the form setComponentValue and
   * getComponentValue exchange.
   */
  protected HashMap sccAgentAttribs = new HashMap();
  
  protected JRadioButton neverRadio;
  
  protected JRadioButton timeRadio;
  
  protected JSpinner hours;
  
  protected JSpinner minutes;

  public SystemSettingServicesSubPanel(PanelManager manager) {
    super(manager, "services");
  }

  public void init() {
    super.init();

    try {
      origSimTasks = cc.getSimultaneousTasks();
      sccAgentAttribs.put("simultaneousCdPollers", String.valueOf(origSimTasks));

      origCertExpiry = cc.getCertificateExpiry();
      sccAgentAttribs.put("certificateExpiry", String.valueOf(origCertExpiry));

      autoRefresh = cc.getSynchObjectTime();
      sccAgentAttribs.put("synchObjectTime", autoRefresh);

      versionCount = cc.getVersionCount();
      sccAgentAttribs.put("versionCount", String.valueOf(versionCount));
      
      minVersionAge = cc.getMinVersionAge();
      sccAgentAttribs.put("minVersionAge", String.valueOf(minVersionAge));
      
      String h = "00";
      String m = "00";
      autoRefresh = cc.getSynchObjectTime();
      // Splits on the first colon only; "06:30" gives h "06" and m "30", while "NEVER" gives one
      // part, so both stay "00".
      String[] time = autoRefresh.split(":", 2);
      if(time.length == 2) {
        h = time[0];
        m = time[1];
      }
      sccAgentAttribs.put("synchObjectTime", autoRefresh);
      sccAgentAttribs.put("_dailyRIntervalHourField", h);
      sccAgentAttribs.put("_dailyRIntervalMinuteField", m);

      // Both radio buttons call changeInterval, so the spinners' enabled state follows the
      // selection.
      Object component = panel.getComponentByName("_never");
      if(component instanceof JRadioButton) {
        neverRadio = (JRadioButton) component;
        neverRadio.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            changeInterval(true);
          }
        });
      }

      component = panel.getComponentByName("_dailyRInterval");
      if(component instanceof JRadioButton) {
        timeRadio = (JRadioButton) component;
        timeRadio.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            changeInterval(true);
          }
        });
      }

      component = panel.getComponentByName("_dailyRIntervalHourField");
      if(component instanceof JSpinner) {
        hours = (JSpinner) component;
        // The hour spinner offers "00" to "23"; h must match one of these strings exactly, because
        // SpinnerListModel rejects other values with IllegalArgumentException.
        SpinnerListModel model = new SpinnerListModel(getSpinnerValues(true));
        hours.setModel(model);
        hours.setValue(h);
      }

      component = panel.getComponentByName("_dailyRIntervalMinuteField");
      if(component instanceof JSpinner) {
        minutes = (JSpinner) component;
        SpinnerListModel model = new SpinnerListModel(getSpinnerValues(false));
        minutes.setModel(model);
        minutes.setValue(m);
      }

      // Selects the radio button that matches the loaded time and sets the spinners' enabled state
      // to match.
      setupIntervalButtons(true);         
    } catch (CCException ex) {
        // On failure the stack trace is printed and the remaining setup steps are skipped.
        ex.printStackTrace();
    }

  }
  
  public void setValues(Map values) {
    // Only keys that were loaded are pushed into components.
    if(sccAgentAttribs.get("simultaneousCdPollers") != null)
      setComponentValue("simultaneousCdPollers", sccAgentAttribs);
    if(sccAgentAttribs.get("minVersionAge") != null)
      setComponentValue("minVersionAge", sccAgentAttribs);
    if(sccAgentAttribs.get("versionCount") != null)
      setComponentValue("versionCount", sccAgentAttribs);
    if(sccAgentAttribs.get("synchObjectTime") != null)
      setComponentValue("synchObjectTime", sccAgentAttribs);
    if(sccAgentAttribs.get("_dailyRIntervalHourField") != null)
      setComponentValue("_dailyRIntervalHourField", sccAgentAttribs);
    if(sccAgentAttribs.get("_dailyRIntervalMinuteField") != null)
      setComponentValue("_dailyRIntervalMinuteField", sccAgentAttribs);
    if(sccAgentAttribs.get("certificateExpiry") != null)
      setComponentValue("certificateExpiry", sccAgentAttribs);
  }

  public void getValues(Map values) {
    getComponentValue("simultaneousCdPollers", sccAgentAttribs);
    getComponentValue("minVersionAge", sccAgentAttribs);
    getComponentValue("versionCount", sccAgentAttribs);  
    getComponentValue("synchObjectTime", sccAgentAttribs);
    getComponentValue("_dailyRIntervalHourField", sccAgentAttribs);
    getComponentValue("_dailyRIntervalMinuteField", sccAgentAttribs);
    getComponentValue("certificateExpiry", sccAgentAttribs);

  }

  /**
   * Integer.parseInt failures are not caught here, so validate must already have checked the
   * numeric fields.
   */
  public void doSave(Map values) throws CCException {
    try {
      String simTasks = (String) sccAgentAttribs.get("simultaneousCdPollers");
      if (simTasks != null) {
        int tasks = Integer.parseInt(simTasks);
        if (tasks != origSimTasks) {
          cc.getAgent().setSimultaneousTasks(tasks);
        }
      }

      String certificateExpiry = (String) sccAgentAttribs.get("certificateExpiry");
      if(certificateExpiry != null) {
        int expiry = Integer.parseInt(certificateExpiry);
        if(expiry != origCertExpiry) {
          cc.getAgent().setCertificateExpiry(expiry);
        }
      }

      String mva = (String) sccAgentAttribs.get("minVersionAge");
      if(mva != null) {
        int m = Integer.parseInt(mva);
        // Compared against the value loaded in init.
        if(m != minVersionAge) {
          cc.getAgent().setMinVersionAge(m);
        }
      }

      String v = (String) sccAgentAttribs.get("versionCount");
      if(v != null) {
        int m = Integer.parseInt(v);
        if(m != versionCount) {
          cc.getAgent().setVersionCount(m);
        }
      }

      String h = (String) sccAgentAttribs.get("_dailyRIntervalHourField");
      String m = (String) sccAgentAttribs.get("_dailyRIntervalMinuteField");
      String synchTime = null;
      // "NEVER" when the never option is selected, otherwise the spinner values joined as "HH:MM",
      // for example "06:30".
      if(neverRadio.isSelected()) {
        synchTime = "NEVER";
      } else {
        synchTime = h + ":" + m;
      }
      
      if(synchTime != null && !synchTime.equals("") && !synchTime.equals(":")){
        // The case-insensitive comparison with the loaded value avoids resending an unchanged
        // time.
        if (!autoRefresh.equalsIgnoreCase(synchTime)) {
          cc.getAgent().setSynchObjectTime(synchTime);
        }
      }

    } catch (CCException ex) {
      // Any agent error is rethrown with one generic save message.
      throw CCException.create(rf.getMessageString("agent.save.error"));
    }
  }
  
  /**
   * Builds zero-padded strings: 24 values "00" to "23" for hours, or 60 values "00" to "59" for
   * minutes.
   */
  private List getSpinnerValues(boolean hours) {
    List vals = new ArrayList();
    
    int index = 24;
    if(!hours)
      index = 60;
    
    for(int i = 0; i < index; i++) {
      String val = String.valueOf(i);
      if(i < 10)
        val = "0" + val;
      vals.add(val);
    }
    
    return vals;
  }
  
  /**
   * Enables the hour and minute spinners only while the never option is not selected.
   */
  private void changeInterval(boolean prodSettings) {
    boolean neverSelected = neverRadio.isSelected();
    
    String name = "_dailyRIntervalHourField";
    Object component = panel.getComponentByName(name);
    if(component instanceof JSpinner) {
      JSpinner field = (JSpinner)component;
      field.setEnabled(!neverSelected);
    }
    
    name = "_dailyRIntervalMinuteField";
    component = panel.getComponentByName(name);
    if(component instanceof JSpinner) {
      JSpinner field = (JSpinner)component;
      field.setEnabled(!neverSelected);
    }
  }
  
  /**
   * A loaded value of "never" in any case selects the never option; any other value selects the
   * daily time.
   */
  private void setupIntervalButtons(boolean prodSettings) {
    if (autoRefresh.equalsIgnoreCase("never")) {
      neverRadio.setSelected(true);
      timeRadio.setSelected(false);
    } else {
      neverRadio.setSelected(false);
      timeRadio.setSelected(true);
    }

    changeInterval(prodSettings);
  }
  
  /**
   * Minimum version age, version count and certificate expiry must be numbers from 1 to 9999, and
   * the first two are also required.
   */
  public void validate(Map values) throws CCException {
    Validator validator = new Validator(sccAgentAttribs);
    validator.checkRequired("minVersionAge");
    validator.checkRequired("versionCount");
    validator.checkNumber("minVersionAge", 1, 9999);
    validator.checkNumber("versionCount", 1, 9999);
    validator.checkNumber("certificateExpiry", 1, 9999);
  }

}
