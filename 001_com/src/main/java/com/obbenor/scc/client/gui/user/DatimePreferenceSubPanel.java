/*
 * Lets the user choose how times are shown: UTC, local, engine or a picked time zone. init
 * restores the choice from the "tzPrefId" profile entry or, failing that, from the shared
 * DateTimePreference and the agent's preferred zone for the user. It then builds one radio group
 * with a zone combo beside the preferred-zone radio. setValues and getValues do nothing; doSave
 * reads the widgets directly, updates the shared preference, stores "zoneId,buttonName" and
 * recomputes the cached time strings in CCStatus.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.UserProfile;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCStatus;
import com.obbenor.scc.client.proxy.CCUser;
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
    /**
     * The four radios share one button group; prefTime has no label and sits beside
     * timeZonesCombo, which shows its zone.
     */
    JRadioButton utcTime;
    JRadioButton localTime;
    JRadioButton engineTime;
    JRadioButton prefTime;
    ButtonGroup group;
    CCTimeZonesComboBox timeZonesCombo;

    ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * Shared date/time preference; init may set its zone, and doSave sets it from whichever radio
     * is chosen.
     */
    DateTimePreference pref = DateTimePreference.getInstance();


    public DatimePreferenceSubPanel(PanelManager manager, String name) {
        super(manager, name);
    }

    public void init() {
        CCJPanel p = new CCJPanel(new BorderLayout());


        ResourcesFactory rf = this.rf;
        // A stored preference has the form "zoneId,buttonName" as written by doSave, so the second
        // element names the radio to select; without it the choice is worked out below.
        String arr[] = ResourcesFactory.getInstance().getUserProfileStrings("tzPrefId");
        String bttnName = null;
        if (arr.length > 1) {
            bttnName = arr[1];
        } else {
            TimeZone tzDefault = CCTimeZones.getDefault();
            TimeZone tz = DateTimePreference.getInstance().getOriginalTimeZone();
            // This is an identity comparison: local time is chosen only when the original zone is
            // the same object as the CCTimeZones default; otherwise the original zone becomes the
            // preferred one.
            if (tzDefault == tz) {
                bttnName = "localTime";
            } else {
                bttnName = "prefTime";
                pref.setTimeZone(tz, true);
            }

            // With no stored preference, the agent's preferred zone for the logged-in user, mapped
            // to its closest known zone, replaces the zone set above; a CCException leaves the
            // earlier zone in place.
            String timeZoneId = null;
            CCUser user = ControlCenterMain.getMain().getUser();
            if (user != null) {
                String userId = user.getUserId();
                if (userId != null) {
                    try {
                        timeZoneId = ControlCenterProxy.getAgent().getUserPreferredTimeZoneId(userId);
                        pref.setTimeZone(DateTimePreference.getClosestTimeZone(TimeZone.getTimeZone(timeZoneId)), true);

                    } catch (CCException ex) {
                    }
                }
            }
        }

        CCStatus status = CCStatus.getCCStatus();
        // Each label appends the time text cached in CCStatus, which doSave refreshes.
        utcTime = new JRadioButton(rf.getString("timepreference.utcradio.title") + " " + status.getAttribute("_utc"));
        localTime = new JRadioButton(rf.getString("timepreference.localradio.title") + " " + status.getAttribute("_localTime"));
        engineTime = new JRadioButton(rf.getString("timepreference.engineradio.title") + " " + status.getAttribute("_engineTime"));
        prefTime = new JRadioButton();


        utcTime.setName("utcTime");
        // Exactly one radio is selected when bttnName is one of the four names; any other name
        // leaves all four unselected.
        utcTime.setSelected(("utcTime").equals(bttnName));
        localTime.setName("localTime");
        localTime.setSelected(("localTime").equals(bttnName));
        engineTime.setName("engineTime");
        engineTime.setSelected(("engineTime").equals(bttnName));
        prefTime.setName("prefTime");
        prefTime.setSelected(("prefTime").equals(bttnName));

        ButtonGroup group = new ButtonGroup();
        group.add(utcTime);
        group.add(localTime);
        group.add(engineTime);
        group.add(prefTime);
        javax.swing.JPanel radioPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        Box boxRadio = Box.createVerticalBox();
        boxRadio.add(utcTime);
        boxRadio.add(localTime);
        boxRadio.add(engineTime);
        boxRadio.add(Box.createVerticalStrut(3));

        timeZonesCombo = new CCTimeZonesComboBox();
        // The combo is set before its listener is added, so this initial selection cannot turn
        // prefTime on; later picks in the combo do.
        timeZonesCombo.setSelected(pref.getTimeZone());
        timeZonesCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                prefTime.setSelected(true);
            }
        });

        Box horz = Box.createHorizontalBox();
        horz.add(prefTime);
        horz.add(timeZonesCombo);

        radioPanel.add(boxRadio, BorderLayout.NORTH);
        radioPanel.add(horz, BorderLayout.CENTER);

        TitledBorder titleBorder = BorderFactory.createTitledBorder(rf.getString("timepreference.border.title"));
        // Adds ten pixels of empty space both outside and inside the titled border.
        CompoundBorder borderx = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), titleBorder);
        CompoundBorder border = BorderFactory.createCompoundBorder(borderx, BorderFactory.createEmptyBorder(10, 10, 10, 10));
        radioPanel.setBorder(border);

        p.add(radioPanel, BorderLayout.CENTER);
        panel = p;
        panel.setSubPanel(this);
    }

    public void setValues(Map values) {
    }

    public void getValues(Map values) {
    }

    public void doSave(Map values) throws CCException {
        String bttnName = null;
        if (prefTime.isSelected()) {
            // The combo index is looked up in CCTimeZones, so the combo must list zones in
            // CCTimeZones index order.
            int index = timeZonesCombo.getSelectedIndex();
            pref.setTimeZone(CCTimeZones.getTimeZone(index), true);
            bttnName = prefTime.getName();
        } else if (utcTime.isSelected()) {

            TimeZone tz = CCTimeZones.getTimeZone("UTC");
            pref.setTimeZone(tz, true);
            bttnName = utcTime.getName();
        } else if (engineTime.isSelected()) {
            ControlCenterProxy.getInstance();
            // The engine zone comes from the agent as an ID and goes through the one-argument
            // setTimeZone, unlike the other branches.
            String tzID = ControlCenterProxy.getAgent().getTimeZone();
            pref.setTimeZone(tzID);
            bttnName = engineTime.getName();
        } else if (localTime.isSelected()) {
            pref.setTimeZone(DateTimePreference.getInstance().getOriginalTimeZone(), true);
            bttnName = localTime.getName();
        }

        // If no radio is selected, the zone stays as it was and the stored button part becomes the
        // text "null", which init matches to no radio.
        UserProfile.setDateTimePreference();
        UserProfile.setUserProfileValue("tzPrefId", pref.getTimeZone().getID() + "," + bttnName);

        // All four time strings come from one timestamp, so the radio labels agree with each other
        // the next time the panel is built.
        long now = System.currentTimeMillis();
        CCStatus status = CCStatus.getCCStatus();
        status.setAttribute("_utc", CCFormatUtil.getUTCTime(now));
        status.setAttribute("_engineTime", CCFormatUtil.getCCOffsetTime(now));
        status.setAttribute("_localTime", CCFormatUtil.getLocalTime(now));
        status.setAttribute("_preferredTime", CCFormatUtil.getPreferredTime(now));

    }
}
