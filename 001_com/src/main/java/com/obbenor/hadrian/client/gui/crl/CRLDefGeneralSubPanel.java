/*
 * Builds and drives the general-settings step of the CRL definition editor, moving values between
 * the panel's Swing components and a values map. setValues fills the components from the map,
 * turning stored second counts into whole minutes. getValues writes them back, turning minutes
 * into seconds and keeping the typed minutes under underscore-prefixed keys. Two radio buttons
 * choose whether caching is on; each writes enableCache into the manager's shared map and enables
 * or disables the three refresh controls, and setValues also swaps the addXmltags list to match
 * that mode. validate checks the map, including that a new or duplicated name is not already in
 * the proxy's CRL definition list.
 */
package com.obbenor.hadrian.client.gui.crl;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CRLDefGeneralSubPanel extends EASubPanel implements
        Constants {

    /**
     * Registers the panel under "general" and starts with the caching-enabled tag list; setValues
     * replaces it once the stored enableCache value is known.
     */
    public CRLDefGeneralSubPanel(PanelManager manager) {
        super(manager, "general");
        addXmltags = new String[] {"name", "enableCache", "refreshAtCrlNextUpdate",
                "refreshAtConfiguredInterval", "_refreshIntervalSeconds", "_clockSkewMarginSeconds", "verifyNextUpdate", "verifySignature"};
    }


    public void init() {
        super.init();

        // The name is locked when the manager's name starts with "update"; getValues copies the
        // name into id, so it identifies the definition. A duplicate operation, flagged by any
        // non-null "duplicate" entry, keeps the field editable so a new name can be given.
        boolean duplicate = manager.values.get("duplicate") != null;
        if (manager.getName().startsWith("update") && !duplicate) {
            JTextField text = (JTextField) getComponentByName("name");
            text.setEditable(false);
        }
        // Opt1 turns caching on: it records "true" in the manager's shared map at click time and
        // re-enables the refresh controls. Components are looked up by name and changed only when
        // all three are JComponents, so if any one is missing none of them change.
        Object o = panel.getComponentByName("enableCacheOpt1");
        if (o instanceof JRadioButton) {
            JRadioButton ec1 = (JRadioButton) o;
            ec1.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    manager.values.put("enableCache", "true");
                    Object c1 = panel.getComponentByName("refreshAtCrlNextUpdate");
                    Object c2 = panel.getComponentByName("refreshAtConfiguredInterval");
                    Object c3 = panel.getComponentByName("refreshIntervalSeconds");
                    if (c1 instanceof JComponent && c2 instanceof JComponent && c3 instanceof JComponent) {
                        ((JComponent) c1).setEnabled(true);
                        ((JComponent) c2).setEnabled(true);
                        ((JComponent) c3).setEnabled(true);
                    }
                }
            });
        }
        // Opt2 is the no-caching choice and mirrors the listener above, writing "false" and
        // disabling the same three refresh controls.
        o = panel.getComponentByName("enableCacheOpt2");
        if (o instanceof JRadioButton) {
            JRadioButton ec1 = (JRadioButton) o;
            ec1.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    manager.values.put("enableCache", "false");
                    Object c1 = panel.getComponentByName("refreshAtCrlNextUpdate");
                    Object c2 = panel.getComponentByName("refreshAtConfiguredInterval");
                    Object c3 = panel.getComponentByName("refreshIntervalSeconds");
                    if (c1 instanceof JComponent && c2 instanceof JComponent && c3 instanceof JComponent) {
                        ((JComponent) c1).setEnabled(false);
                        ((JComponent) c2).setEnabled(false);
                        ((JComponent) c3).setEnabled(false);
                    }
                }
            });
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setValues(Map values) {

        // NO Caching, switch to "Always"
        if (values.get("enableCache") != null && !values.get("enableCache").toString().equals("true")) {
            // Any present value other than exactly "true" (for example "false" or "TRUE") takes
            // this branch. The tag list then drops enableCache and the refresh fields and adds
            // _refreshCRLOnEveryCheck. The map is rewritten with the normalised values only when
            // the Opt2 button exists.
            Object o = panel.getComponentByName("enableCacheOpt2");
            addXmltags = new String[] {"name", "_refreshCRLOnEveryCheck", "_clockSkewMarginSeconds", "verifyNextUpdate", "verifySignature"};
            if (o instanceof JRadioButton) {
                ((JRadioButton) o).setSelected(true);
                values.put("enableCache", "false");
                values.put("_refreshCRLOnEveryCheck", "true");
                Object c1 = panel.getComponentByName("refreshAtCrlNextUpdate");
                Object c2 = panel.getComponentByName("refreshAtConfiguredInterval");
                Object c3 = panel.getComponentByName("refreshIntervalSeconds");
                if (c1 instanceof JComponent && c2 instanceof JComponent && c3 instanceof JComponent) {
                    ((JComponent) c1).setEnabled(false);
                    ((JComponent) c2).setEnabled(false);
                    ((JComponent) c3).setEnabled(false);
                }
            }

        }
        // Caching Enabled, switch to Updates
        else {
            // Reached when enableCache is absent or exactly "true", so a definition with no cache
            // setting is shown as caching enabled.
            addXmltags = new String[] {"name", "enableCache", "refreshAtCrlNextUpdate", "refreshAtConfiguredInterval", "_refreshIntervalSeconds", "_clockSkewMarginSeconds", "verifyNextUpdate", "verifySignature"};
            Object o = panel.getComponentByName("enableCacheOpt1");
            if (o instanceof JRadioButton) {
                ((JRadioButton) o).setSelected(true);
                values.put("enableCache", "true");
                Object c1 = panel.getComponentByName("refreshAtCrlNextUpdate");
                Object c2 = panel.getComponentByName("refreshAtConfiguredInterval");
                Object c3 = panel.getComponentByName("refreshIntervalSeconds");
                if (c1 instanceof JComponent && c2 instanceof JComponent && c3 instanceof JComponent) {
                    ((JComponent) c1).setEnabled(true);
                    ((JComponent) c2).setEnabled(true);
                    ((JComponent) c3).setEnabled(true);
                }
            }
        }

        setComponentValue("name", values);
        setComponentValue("description", values);
        setComponentValue("refreshAtCrlNextUpdate", values);
        setComponentValue("refreshAtConfiguredInterval", values);

        // Stored values are seconds but the field shows minutes, and integer division drops the
        // remainder: "3600" shows 60 and "90" shows 1. A non-numeric value leaves the field as it
        // was.
        String s = (String) values.get("refreshIntervalSeconds");
        if (s != null) {
            try {
                long mins = Long.parseLong(s.toString()) / 60;
                setComponentValue("refreshIntervalSeconds", "" + mins);
            } catch (NumberFormatException nfe) {
                // ignore
            }
        }
        // The clock skew margin gets the same seconds-to-minutes conversion, read through toString
        // so a non-String value is also accepted.
        Object csm = values.get("clockSkewMarginSeconds");
        if (csm != null) {
            try {
                long mins = Long.parseLong(csm.toString()) / 60;
                setComponentValue("clockSkewMarginSeconds", "" + mins);
            } catch (NumberFormatException nfe) {
                // ignore
            }
        }

        setComponentValue("verifyNextUpdate", values);
        setComponentValue("verifySignature", values);

        // The icon label uses the id entry, which getValues keeps equal to the trimmed name.
        String labelId = (String) values.get("id");
        setIconAndLabel(labelId, "crl");

    }


    @SuppressWarnings("rawtypes")
    @Override
    public void getValues(Map values) {
        // The name is stored trimmed, so leading or trailing spaces never reach the map or the id
        // derived from it.
        Object o = getComponentValue("name", values);
        values.put("name", o.toString().trim());
        getComponentValue("refreshAtCrlNextUpdate", values);
        getComponentValue("refreshAtConfiguredInterval", values);
        getComponentValue("description", values);
        // Reverses the conversion in setValues: a typed 5 becomes "300" under
        // clockSkewMarginSeconds, while _clockSkewMarginSeconds keeps 5, the minutes form named in
        // addXmltags. Non-numeric input skips both puts.
        Object value = getComponentValue("clockSkewMarginSeconds", values);
        if (value != null) {
            try {
                values.put("clockSkewMarginSeconds", ""
                        + (Long.parseLong(value.toString()) * 60));
                values.put("_clockSkewMarginSeconds", value);
            } catch (NumberFormatException nfe) {
                // ignore
            }
        }
        // An empty refresh interval is stored as empty strings under both keys, so leaving the
        // field blank clears any earlier value instead of keeping it.
        value = getComponentValue("refreshIntervalSeconds", values);
        if (value != null && value.toString().length() > 0) {
            try {
                values.put("refreshIntervalSeconds", ""
                        + (Long.parseLong(value.toString()) * 60));
                values.put("_refreshIntervalSeconds", value);
            } catch (NumberFormatException nfe) {
                // ignore
            }
        } else {
            values.put("refreshIntervalSeconds", "");
            values.put("_refreshIntervalSeconds", "");
        }
        getComponentValue("verifyNextUpdate", values);
        getComponentValue("verifySignature", values);
        // id is derived from the name, so renaming a definition changes its identifier.
        values.put("id", values.get("name").toString().trim());

    }

    @SuppressWarnings("rawtypes")
    @Override
    public void validate(Map values) throws GUIException {
        // Name and clock skew margin are always required; the refresh interval is only
        // number-checked here and becomes required further down in one case.
        Validator v = new Validator(values);
        v.checkRequired("name");
        v.checkName("name");
        v.checkRequired("clockSkewMarginSeconds");
        v.checkPosNumber("clockSkewMarginSeconds");
        v.checkPosNumber("refreshIntervalSeconds");

        // Uniqueness is enforced only when creating through a wizard or duplicating, because an
        // update keeps its own name, which is already in the list.
        boolean duplicate = values.get("duplicate") != null;
        //check uniqness of the CRLDefinition Name
        if ((manager instanceof WizardPanelManager || duplicate)
                && (GUIProxy.getInstance().getcrldefList().get((String) values.get("name")) != null)) {
            GUIException ex = new GUIException("msg.duplicateName");
            ex.setTagName("name");
            throw(ex);
        }
        // refreshIntervalSeconds is required if CRLSCache isEnabled and
        // "refresh upon configured interval" is checked!
        if (((values.get("enableCache") == null) || values.get("enableCache").toString().equals("true")) && (values.get("refreshAtConfiguredInterval") != null) && (values.get("refreshAtConfiguredInterval").toString().equalsIgnoreCase("true"))) {
            // Caching counts as on when enableCache is missing or exactly "true", matching
            // setValues, while the interval flag is compared case-insensitively.
            v.checkRequired("refreshIntervalSeconds");
        }


    }

    /**
     * Formats three counts as hh:mm:ss, padding values 1 to 9 to two digits and 0 to "00": (5, 0,
     * 42) gives "05:00:42". Values of 10 or more are appended as they are, so 125 hours gives
     * "125:", and a negative such as -3 comes out as "-3".
     */
    public String getIntervalTimeString(int hrs, int mins, int sec) {
        StringBuffer sb = new StringBuffer("");
        if (hrs < 10 && hrs > 0) {
            sb.append(0);
            sb.append(hrs);
        }
        else if (hrs == 0) {
            sb.append("00");
        }
        else
            sb.append(hrs);
        sb.append(":");
        if (mins < 10 && mins > 0) {
            sb.append(0);
            sb.append(mins);
        }
        else if (mins == 0) {
            sb.append("00");
        }
        else
            sb.append(mins);
        sb.append(":");
        if (sec < 10 && sec > 0) {
            sb.append(0);
            sb.append(sec);
        }
        else if (sec == 0) {
            sb.append("00");
        }
        else
            sb.append(sec);


        return sb.toString();


    }

    /**
     * Help topic opened for this wizard step.
     */
    @Override
    public String getHelpId() {
        return "CRL_DefWizard";
    }
}
