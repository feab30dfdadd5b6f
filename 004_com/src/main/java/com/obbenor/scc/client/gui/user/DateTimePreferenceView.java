/*
 * Dialog panel where the user picks the time zone the client shows times in: UTC, the local zone,
 * the engine's zone, or one chosen from a combo of available zones. The constructor restores the
 * last choice from the tzPrefId user profile value and labels each radio button with a time read
 * from CCStatus. onOK applies the chosen zone to the shared DateTimePreference and saves it to the
 * user profile together with the button name. It then refreshes the four time strings in CCStatus
 * and closes the dialog; onCancel only closes it.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.UserProfile;
import com.obbenor.scc.client.proxy.CCStatus;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class DateTimePreferenceView extends JPanel{

   protected JDialog dialog;

   /**
    * The radio buttons are named with the strings stored in tzPrefId, so a saved name selects the
    * matching button the next time the dialog opens.
    */
   JRadioButton utcTime;
   JRadioButton localTime;
   JRadioButton engineTime;

   JRadioButton prefTime;
   ButtonGroup group;

   CCTimeZonesComboBox timeZonesCombo;

   ResourcesFactory rf = ResourcesFactory.getInstance();

   DateTimePreference pref = DateTimePreference.getInstance();

   public DateTimePreferenceView(JDialog _dialog) {
      this.dialog = _dialog;

      setLayout(new BorderLayout());

        // onOK saves tzPrefId as the zone id, a comma and the button name; when more than one
        // element comes back, the second is taken as the button name, e.g. "UTC,utcTime" gives
        // utcTime.
        String [] arr =  ResourcesFactory.getInstance().getUserProfileStrings("tzPrefId");
        String bttnName = null;
        if (arr.length > 1){
           bttnName = arr[1];
        }
        else{
           TimeZone tzDefault = CCTimeZones.getDefault();
           TimeZone tz = DateTimePreference.getInstance().getOriginalTimeZone();
           // With no saved choice, an original zone that is the same object as the default zone
           // selects the local button; any other zone selects the preferred button and becomes the
           // preference, so the combo shows it.
           if (tzDefault == tz){
            bttnName = "localTime";
           }
           else{
             bttnName = "prefTime";
             pref.setTimeZone(tz, true);
           }
        }

        CCStatus status = CCStatus.getCCStatus();

        utcTime = new JRadioButton(rf.getString("timepreference.utcradio.title") + " " + status.getAttribute("_utc"));
        localTime = new JRadioButton(rf.getString("timepreference.localradio.title") + " " + status.getAttribute("_localTime"));
        engineTime = new JRadioButton(rf.getString("timepreference.engineradio.title") + " " + status.getAttribute("_engineTime"));
        prefTime = new JRadioButton();

        // At most one button is selected because bttnName equals at most one name; an unrecognised
        // name leaves all four unselected.
        utcTime.setName("utcTime");
        utcTime.setSelected("utcTime".equals(bttnName));

        localTime.setName("localTime");
        localTime.setSelected("localTime".equals(bttnName));

        engineTime.setName("engineTime");
        engineTime.setSelected("engineTime".equals(bttnName));

        prefTime.setName("prefTime");
        prefTime.setSelected("prefTime".equals(bttnName));

        //Group the radio buttons.
        ButtonGroup group = new ButtonGroup();

        group.add(utcTime);
        group.add(localTime);
        group.add(engineTime);
        group.add(prefTime);

        JButton buttonOK = new JButton(rf.getString("button.ok"));
        buttonOK.setEnabled(true);

        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOK(e);
            }
        });

        JButton buttonCancel = new JButton(rf.getString("button.cancel"));
        buttonCancel.setDefaultCapable(true);
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel(e);
            }
        });

        JButton buttonHelp = new JButton(rf.getString("button.help"));
        buttonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               onHelp(e);
            }
        });



        // Build center panel.
        JPanel radioPanel = new JPanel(new BorderLayout());

        Box boxRadio = Box.createVerticalBox();
		boxRadio.add(utcTime);
		boxRadio.add(localTime);
		boxRadio.add(engineTime);
		boxRadio.add(Box.createVerticalStrut(3)); 

        timeZonesCombo = new CCTimeZonesComboBox();
        // The listener is added after the initial selection, so restoring the saved zone does not
        // force the preferred button on; later combo actions do.
        timeZonesCombo.setSelected(pref.getTimeZone());
        timeZonesCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
               prefTime.setSelected(true);
            }
        });

        Box horz = Box.createHorizontalBox();
        horz.add(prefTime);
        horz.add(timeZonesCombo);

        radioPanel.add(boxRadio, BorderLayout.NORTH);
        radioPanel.add(horz, BorderLayout.CENTER);

        TitledBorder titleBorder = BorderFactory.createTitledBorder( rf.getString("timepreference.border.title"));
        CompoundBorder borderx = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,10,10), titleBorder);
        CompoundBorder border = BorderFactory.createCompoundBorder(borderx, BorderFactory.createEmptyBorder(10,10,10,10));
        radioPanel.setBorder(border);
        add(radioPanel,  BorderLayout.CENTER);

        // Build bttn panel.

        JPanel buttonsPanel = new JPanel(new FlowLayout());

        buttonsPanel.add(buttonOK);
        buttonsPanel.add(buttonCancel);
        buttonsPanel.add(buttonHelp);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder( 17, 0, 10, 0));

        add(buttonsPanel,  BorderLayout.SOUTH);

        // OK and Help copy Cancel's sizes so the three buttons match.
        buttonOK.setMinimumSize(buttonCancel.getMinimumSize());
        buttonOK.setPreferredSize(buttonCancel.getPreferredSize());
        buttonOK.setMaximumSize(buttonCancel.getMaximumSize());

        buttonHelp.setMinimumSize(buttonCancel.getMinimumSize());
        buttonHelp.setPreferredSize(buttonCancel.getPreferredSize());
        buttonHelp.setMaximumSize(buttonCancel.getMaximumSize());
    }

    public void onOK(ActionEvent e){

        String bttnName = null;

        // The combo index is mapped back through CCTimeZones.getTimeZone(int), which relies on the
        // combo holding the same ordered list as getAvailableTimeZones.
        if (prefTime.isSelected()){
           int index = timeZonesCombo.getSelectedIndex();
           pref.setTimeZone(CCTimeZones.getTimeZone(index), true);
           bttnName = prefTime.getName();
        }
        else{
          if (utcTime.isSelected()){
             TimeZone tz = CCTimeZones.getTimeZone("UTC");
             pref.setTimeZone(tz, true);
             bttnName = utcTime.getName();
          }
          else{
            if (engineTime.isSelected()){

                 ControlCenterProxy cc = ControlCenterProxy.getInstance();
                 // The engine's zone is read from the proxy's agent as an id and passed to the
                 // setTimeZone overload that takes an id.
                 String tzID = cc.getAgent().getTimeZone();
                 pref.setTimeZone(tzID);
                 bttnName = engineTime.getName();
            }
            else if (localTime.isSelected()){
                 // Local time restores the original zone kept by DateTimePreference.
                 pref.setTimeZone( DateTimePreference.getInstance().getOriginalTimeZone(), true);
                 bttnName = localTime.getName();
            }
          }
        }

        UserProfile.setDateTimePreference();

        // Save the chosen time zone id and the selected button name.
        UserProfile.setUserProfileValue("tzPrefId", pref.getTimeZone().getID()+","+bttnName);

        // One timestamp feeds all four strings so they describe the same instant; these are the
        // attributes the radio labels read when the dialog next opens.
        long now = System.currentTimeMillis();

        CCStatus status = CCStatus.getCCStatus();
        status.setAttribute("_utc", CCFormatUtil.getUTCTime(now));
        status.setAttribute("_engineTime", CCFormatUtil.getCCOffsetTime(now) );
        status.setAttribute("_localTime", CCFormatUtil.getLocalTime(now));
        status.setAttribute("_preferredTime", CCFormatUtil.getPreferredTime(now));

        dialog.dispose();
    }

   public void onCancel(ActionEvent e){
     dialog.dispose();
   }

   public void onHelp(ActionEvent e){
     ControlCenterMainApp.getMainApp().displayHelp("Timepref", e);
   }

   public void onClose(WindowEvent e){
   }

}
