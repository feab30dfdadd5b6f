/*
 * Provides a date-and-time picker built from the "filterdateselection" custom panel description: a
 * date button plus hour, minute and second spinners, with an OK, Cancel and Help button row below.
 * setDateTime loads a formatted string into the controls. getDateTime reads the controls back into
 * the same yyyy/MM/dd HH:mm:ss:SSS form. OK stores that result as the current selection before
 * disposing the owning dialog, while Cancel disposes it without touching the selection, which is
 * how a caller tells the two apart. Both conversions use the time zone from DateTimePreference,
 * not the JVM default.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.common.DateTimePreference;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public class FilterDateTimeSelectionPanel extends CCJPanel
{
  protected String [] timeArray;
  protected CCJComboBox timeZone;
  protected String tz;
  protected DefaultComboBoxModel absTimeModel;
  protected String dateTime;
  protected ResourcesFactory rf = ResourcesFactory.getInstance();
  protected CCDialog dialog;
  protected DateButton absDate;
  protected JSpinner hours;
  protected JSpinner minutes;
  protected JSpinner seconds;
  public final static String TYPE_SINGLE = "single";
  
  
  /**
   * This calendar is shared by showDateSelection, getDateTime and setDateTime, and each of them
   * sets its time zone before using it.
   */
  protected Calendar cal = Calendar.getInstance();

  /**
   * getDateTime always writes the millisecond field as 000, and any string passed to setDateTime
   * must match this pattern or parsing fails silently.
   */
  protected String D2S_FORMAT_STRING = "yyyy/MM/dd HH:mm:ss:SSS";
  protected SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
  private String currentSel;
  private String type;
  
  
  public FilterDateTimeSelectionPanel(CCDialog dialog, String type)
  {
    this.dialog = dialog;
    this.type = type;
    // The controls are created here, so setDateTime and getDateTime can be called as soon as
    // construction returns.
    showDateSelection();
  }
  
  public void showDateSelection()
  {
    CCJPanel content = CCPanelBuilder.buildCustomPanel("filterdateselection", false);
    
      // The casts depend on the panel description supplying components with these names and types;
      // the spinners must hold Integer values, because getDateTime casts them.
      hours = (JSpinner)content.getComponentByName("hours");
      minutes = (JSpinner)content.getComponentByName("minutes");
      seconds = (JSpinner)content.getComponentByName("seconds");
      absDate = (DateButton)content.getComponentByName("absOptions");
      
      cal.setTimeZone(DateTimePreference.getInstance().getTimeZone());
      int curYear = cal.get(Calendar.YEAR);
      // These are static settings shared by every DateChooser and DateButton. Building this panel
      // resets the selectable years to the span from two years before to one year after the
      // current year in the preferred zone, and it replaces the chooser used by all date buttons.
      DateChooser.FIRST_YEAR = curYear - 2;
      DateChooser.LAST_YEAR = curYear + 1;
      DateButton.DATE_CHOOSER = new DateChooser((JFrame)null, rf.getString("filterdateselection.selectDate.label"));
      
      // In TableLayout, -2 means preferred size and -1 means fill the remaining space. That gives
      // a content row, a 17-pixel gap and a button row, in one filling column with a 10-pixel
      // right margin.
      double rows[] = {-2, 17, -2};
      double cols[] = {-1, 10};
      double[][] sizes = {cols, rows};
      TableLayout layout = new TableLayout(sizes);
      this.setLayout(layout);


      JPanel bttnPanel = new JPanel();

      JButton ok = new JButton(rf.getString("button.ok"));
      JButton cancel = new JButton(rf.getString("button.cancel"));
      JButton help = new JButton(rf.getString("button.help"));

      ok.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Without a dialog, the OK button does nothing, not even update the current selection.
          if (FilterDateTimeSelectionPanel.this.dialog != null) {
            setCurrentSel(getDateTime());
            FilterDateTimeSelectionPanel.this.dialog.dispose();
          }
        }
      });

      cancel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (FilterDateTimeSelectionPanel.this.dialog != null) {
            FilterDateTimeSelectionPanel.this.dialog.dispose();
          }
        }
      });

      help.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ControlCenterMainApp.getMainApp().displayHelp("filterdateselection", e);
        }
      });

    BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
    bttnPanel.setLayout(box);
    bttnPanel.add(Box.createHorizontalGlue());
    bttnPanel.add(ok);
    bttnPanel.add(Box.createHorizontalStrut(10));
    bttnPanel.add(cancel);
    bttnPanel.add(Box.createHorizontalStrut(10));
    bttnPanel.add(help);
    bttnPanel.add(Box.createHorizontalStrut(10));

    this.add(content, "0,0");
    this.add(bttnPanel, "0,2");
   
  }
  
  /**
   * The day comes from the date button, and the spinners override the hour, minute and second,
   * with milliseconds set to zero. For example, spinners at 14, 5 and 9 give a string ending in
   * 14:05:09:000 after the chosen day. If any spinner value is null, or anything in the block
   * throws, the result is an empty string.
   */
  public String getDateTime()
  {
    DateTimePreference.getInstance();
    String sel = "";
    
    try
    {
      Date date = absDate.getDate();
        
      Integer selHours = (Integer)hours.getValue();
      Integer selMinutes =  (Integer)minutes.getValue();
      Integer selSeconds =  (Integer)seconds.getValue();
      if ((selHours != null) && (selMinutes != null) && (selSeconds != null))
      {
        cal.clear();
        // Setting the zone before setTime makes the day fields follow the preferred zone, and
        // giving df the same zone keeps formatting from shifting the hour.
        cal.setTimeZone(DateTimePreference.getInstance().getTimeZone());
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, selHours.intValue());
        cal.set(Calendar.MINUTE, selMinutes.intValue());
        cal.set(Calendar.SECOND, selSeconds.intValue());
        cal.set(Calendar.MILLISECOND, 0);
        df.setTimeZone(cal.getTimeZone());
        sel = df.format(cal.getTime());
      }
    }
    catch (Exception ignore)
    {
    }    
    return sel;
  }

  /**
   * The string is stored as the current selection before parsing, so an unparsable value is still
   * kept there while the controls keep their previous values.
   */
  public void setDateTime(String dateTime)
  {
    setCurrentSel(dateTime);
    TimeZone prefTZ = DateTimePreference.getInstance().getTimeZone();
    df.setTimeZone(prefTZ);
    try
    {
      Date dt = df.parse(dateTime);
      cal.clear();
      cal.setTimeZone(prefTZ);
      cal.setTime(dt);

      int hr = cal.get(Calendar.HOUR_OF_DAY);
      int min = cal.get(Calendar.MINUTE);
      int sec = cal.get(Calendar.SECOND);

      hours.setValue(new Integer(hr));
      minutes.setValue(new Integer(min));
      seconds.setValue(new Integer(sec));
      absDate.setDate(dt);
    }
    catch (ParseException ignore)
    {
    }
    return;
  }

  /**
   * This splits on single spaces, so consecutive spaces produce empty entries between the words.
   */
  public String[] parseRelative(String value)
  {
     String[] values = value.split(" ");
     return values;
  }

  public String getCurrentSel()
  {
    return currentSel;
  }

  public void setCurrentSel(String currentSel)
  {
    this.currentSel = currentSel;
  }
}
