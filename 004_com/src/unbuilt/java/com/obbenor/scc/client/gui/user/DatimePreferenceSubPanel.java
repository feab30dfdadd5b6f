/*
 * Lets the user choose how times are displayed: UTC, local, the engine's zone or a zone picked
 * from a combo box. init builds the radio buttons and picks which one starts selected from the
 * saved "tzPrefId" profile entry. doSave turns the selected button into a time zone on the shared
 * DateTimePreference instance and writes the choice back to the profile. It then refreshes the
 * time attributes in CCStatus, the same attributes init reads for the button labels.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.UserProfile;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCStatus;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class DatimePreferenceSubPanel extends SubPanel {

    JRadioButton utcTime;
    JRadioButton localTime;
    JRadioButton engineTime;
    JRadioButton prefTime;
    ButtonGroup group;
    CCTimeZonesComboBox timeZonesCombo;

    ResourcesFactory rf = ResourcesFactory.getInstance();
    DateTimePreference pref = DateTimePreference.getInstance();

    public DatimePreferenceSubPanel(PanelManager manager, String name) {
        super(manager, name);
    }

    @Override
    public void init() {
        CCJPanel mainPanel = new CCJPanel(new BorderLayout());

        String bttnName = null;
        // doSave stores this entry as the zone ID, a comma, then the button name. When it yields
        // more than one part, the second part names the button to select.
        String[] tzPrefParts = ResourcesFactory.getInstance().getUserProfileStrings("tzPrefId");

        if (tzPrefParts.length > 1) {
            bttnName = tzPrefParts[1];
        } else {
            // With no saved button name, the reference comparison of the default and original
            // zones picks the start. Identical objects select local time; otherwise the original
            // zone is applied as the preferred zone and that row is selected.
            TimeZone tzDefault = CCTimeZones.getDefault();
            TimeZone tz = DateTimePreference.getInstance().getOriginalTimeZone();
            if (tzDefault == tz) {
                bttnName = "localTime";
            } else {
                bttnName = "prefTime";
                pref.setTimeZone(tz, true);
            }
        }

        CCStatus status = CCStatus.getCCStatus();

        // Each label shows the time text that the last doSave, or other code, placed in CCStatus.
        // The preferred row gets no text because the combo box sits beside it.
        utcTime = new JRadioButton(rf.getString("timepreference.utcradio.title") + " "
                + status.getAttribute("_utc"));
        localTime = new JRadioButton(
                rf.getString("timepreference.localradio.title") + " "
                        + status.getAttribute("_localTime"));
        engineTime = new JRadioButton(rf.getString("timepreference.engineradio.title") + " "
                + status.getAttribute("_engineTime"));
        prefTime = new JRadioButton();

        // The names must match the strings compared against bttnName here and the names persisted
        // in doSave. For example, a stored "utcTime" selects only the UTC button.
        utcTime.setName("utcTime");
        utcTime.setSelected("utcTime".equals(bttnName));
        localTime.setName("localTime");
        localTime.setSelected("localTime".equals(bttnName));
        engineTime.setName("engineTime");
        engineTime.setSelected("engineTime".equals(bttnName));
        prefTime.setName("prefTime");
        prefTime.setSelected("prefTime".equals(bttnName));

        // Grouping makes the four buttons mutually exclusive, so doSave sees at most one selected.
        ButtonGroup group = new ButtonGroup();
        group.add(utcTime);
        group.add(localTime);
        group.add(engineTime);
        group.add(prefTime);

        JPanel radioPanel = new JPanel(new BorderLayout());
        Box boxRadio = Box.createVerticalBox();
        boxRadio.add(utcTime);
        boxRadio.add(localTime);
        boxRadio.add(engineTime);
        // Small gap before the preferred time zone row
        boxRadio.add(Box.createVerticalStrut(3));

        timeZonesCombo = new CCTimeZonesComboBox();
        // Shows the currently active preferred zone, including the one just applied from the
        // original zone above.
        timeZonesCombo.setSelected(pref.getTimeZone());
        timeZonesCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Any combo action marks the preferred-zone row as chosen, so picking a zone is
                // enough to make it the saved choice.
                prefTime.setSelected(true);
            }
        });

        Box horz = Box.createHorizontalBox();
        horz.add(prefTime);
        horz.add(timeZonesCombo);

        radioPanel.add(boxRadio, BorderLayout.NORTH);
        radioPanel.add(horz, BorderLayout.CENTER);

        TitledBorder titleBorder = BorderFactory.createTitledBorder(rf
                .getString("timepreference.border.title"));
        // Outer empty padding, then the titled frame, then inner padding inside the frame.
        CompoundBorder innerBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 10, 10, 10), titleBorder);
        CompoundBorder border = BorderFactory.createCompoundBorder(innerBorder,
                BorderFactory.createEmptyBorder(10, 10, 10, 10));

        radioPanel.setBorder(border);

        mainPanel.add(radioPanel, BorderLayout.CENTER);

        panel = mainPanel;
        panel.setSubPanel(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValues(Map values) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getValues(Map values) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doSave(Map values) throws CCException {
        String bttnName = null;
        if (prefTime.isSelected()) {
            // The combo index is passed straight to CCTimeZones, so the combo's order must match
            // CCTimeZones' index order.
            int index = timeZonesCombo.getSelectedIndex();
            pref.setTimeZone(CCTimeZones.getTimeZone(index), true);
            bttnName = prefTime.getName();
        } else if (utcTime.isSelected()) {
            TimeZone tz = CCTimeZones.getTimeZone("UTC");
            pref.setTimeZone(tz, true);
            bttnName = utcTime.getName();
        } else if (engineTime.isSelected()) {
            ControlCenterProxy.getInstance();
            // The engine zone arrives as an ID string and uses the setTimeZone overload without
            // the boolean flag.
            String tzID = ControlCenterProxy.getAgent().getTimeZone();
            pref.setTimeZone(tzID);
            bttnName = engineTime.getName();
        } else if (localTime.isSelected()) {
            pref.setTimeZone(DateTimePreference.getInstance().getOriginalTimeZone(), true);
            bttnName = localTime.getName();
        }
        UserProfile.setDateTimePreference();
        // Saved as "ID,buttonName", the form init splits to restore the selection.
        UserProfile.setUserProfileValue("tzPrefId", pref.getTimeZone().getID()
                + "," + bttnName);

        // One timestamp is formatted four ways so all status time attributes describe the same
        // instant under the new preference.
        long now = System.currentTimeMillis();
        CCStatus status = CCStatus.getCCStatus();
        status.setAttribute("_utc", CCFormatUtil.getUTCTime(now));
        status.setAttribute("_engineTime", CCFormatUtil.getCCOffsetTime(now));
        status.setAttribute("_localTime", CCFormatUtil.getLocalTime(now));
        status.setAttribute("_preferredTime", CCFormatUtil.getPreferredTime(now));
    }
}
