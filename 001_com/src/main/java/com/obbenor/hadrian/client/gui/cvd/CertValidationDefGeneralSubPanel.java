/*
 * Edits the general settings of a certificate validation definition by moving data between a
 * shared values map and named Swing components. setValues fills the components from the map,
 * turning stored seconds into minutes and flattening any CustomExitInfo into underscore-prefixed
 * keys. getValues reverses this, and validate then checks the map. init looks components up by
 * name and wires listeners so that the delta CRL box, the custom exit button and the key length
 * field follow their controlling checkboxes.
 */
package com.obbenor.hadrian.client.gui.cvd;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.CustomExitInfo;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class CertValidationDefGeneralSubPanel extends EASubPanel implements Constants
{

    /**
     * Constructor.
     *
     * @param m PanelManager parent
     */
    public CertValidationDefGeneralSubPanel(PanelManager m)
    {
        super(m, "general");

        // Each trailing number is the entry's index. The underscore-prefixed entries match helper
        // keys that setValues and getValues write into the values map; for example,
        // _clockSkewMarginSeconds holds the minutes text as typed.
        addXmltags = new String[] { "name", //0;
                                    "_clockSkewMarginSeconds", //1;
                                    "expirationGracePeriodHours", //2;
                                    "expirationWarningDays", //3;
                                    "crlRequired", //4
                                    "processDP", //5
                                    "verifyNotBefore", //6
                                    "verifyNotAfter", //7
                                    "validateToRoot",  //8
                                    "validateToTrustAnchor", //9
                                    "_enableCustomExit", //10
                                    "_customExitClass", //11
                                    "_customExitProperties", //12
                                    "pubKeyLenMinDflt" //13
        };
    }


    /**
     * Initializes component listeners and set editable false if required.
     */
    public void init()
    {
        super.init();

        //If CVD is being updated, set name field to not editable
        boolean duplicate = (manager.values.get("duplicate") != null);

        // Any duplicate key, whatever its value, keeps the name editable even under an update
        // manager. A plain update locks the name because getValues copies the trimmed name into
        // id, so changing it would change the definition's identity.
        if (manager.getName().startsWith("update") && !(duplicate))
        {
            JTextField text = (JTextField) getComponentByName("name");
            text.setEditable(false);
        }

        //Add an Enable Custom Exit ActionListener
        Object o = panel.getComponentByName("customExitEnabled");

        // If the component is missing or of another type, this listener is simply not wired.
        if ((o != null) && (o instanceof JCheckBox))
        {
            JCheckBox custExit = (JCheckBox) o;
            custExit.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Object o = e.getSource();

                    if ((o != null) && (o instanceof JCheckBox))
                    {
                        JCheckBox jb = (JCheckBox) o;

                        // The button follows the checkbox on every click; getValues applies the
                        // same rule again when values are collected.
                        if (jb.isSelected())
                        {
                            o = panel.getComponentByName("custExitbttn");
                            if (o instanceof JButton)
                            {
                                JButton jb2 = (JButton) o;
                                jb2.setEnabled(true);
                            }
                        }
                        else
                        {
                            o = panel.getComponentByName("custExitbttn");
                            if (o instanceof JButton)
                            {
                                JButton jb2 = (JButton) o;
                                jb2.setEnabled(false);
                            }
                        }
                    }
                }
            });
        }

        //Add an Enable CRL ActionListener
        o = panel.getComponentByName("crlRequired");

        if ((o != null) && (o instanceof JCheckBox))
        {
            JCheckBox custExit = (JCheckBox) o;
            custExit.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Object o = e.getSource();

                    if ((o != null) && (o instanceof JCheckBox))
                    {
                        JCheckBox jb = (JCheckBox) o;

                        if (jb.isSelected())
                        {
                            // Enable Process delta CRL, defaulting it to true if unset
                            o = panel.getComponentByName("processDP");
                            if (o instanceof JCheckBox)
                            {
                                JCheckBox jb2 = (JCheckBox) o;
                                jb2.setEnabled(true);
                            }

                            // Only a missing key gets the true default, so a stored value survives
                            // re-checking CRL Required, and the box is selected in step with the
                            // map entry.
                            String strValue = (String) manager.getValues().get("processDP");

                            if (strValue == null)
                            {
                                manager.getValues().put("processDP", "true");
                                JCheckBox jb2 = (JCheckBox) o;
                                jb2.setSelected(true);
                            }
                        }
                        else
                        {
                            o = panel.getComponentByName("processDP");
                            if (o instanceof JCheckBox)
                            {
                                JCheckBox jb2 = (JCheckBox) o;
                                jb2.setEnabled(false);
                            }
                            // Removing the key rather than storing false lets the next check of
                            // CRL Required restore the true default; getValues later writes false
                            // for processDP whenever crlRequired is unset or false.
                            manager.getValues().remove("processDP");
                            JCheckBox jb2 = (JCheckBox) o;
                            jb2.setSelected(false);
                        }
                    }
                }
            });
        }

        //Add a Custom Exit button ActionListener
        o = panel.getComponentByName("custExitbttn");
        if (o instanceof JButton)
        {
            JButton jb2 = (JButton) o;
            jb2.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
                    String op = null;
                    // Unlike init, this test ignores the duplicate key, so any manager whose name
                    // starts with update gets op update.
                    if (manager.getName().startsWith("update"))
                    {
                        op = "update";
                    }
                    else
                    {
                        op = "create";
                    }

                    // The manager's values map is passed straight to the sub panel; no copy is
                    // made here.
                    CertValidationDefCustomExitSubPanel panel =
                            new CertValidationDefCustomExitSubPanel(op, getManager().getValues(), "cert");

                    panel.setCustomExitValues(getManager().getValues());

                    dialog.getContentPane().add(panel, BorderLayout.CENTER);
                    dialog.setTitle(rf.getString("addcvd.custExitJava.title"));
                    dialog.pack();
                    dialog.setResizable(false);
                    dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());

                    panel.setDialog(dialog);
                    dialog.setVisible(true);
                }
            });
        }


        //Add an Enable Public Key Length ActionListener
        o = panel.getComponentByName("pubKeyLenEnabled");

        if ((o != null) && (o instanceof JCheckBox))
        {
            JCheckBox custExit = (JCheckBox) o;
            custExit.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Object o = e.getSource();

                    if ((o != null) && (o instanceof JCheckBox))
                    {
                        JCheckBox jb = (JCheckBox) o;

                        // Only the field's enabled state changes here; getValues blanks
                        // pubKeyLenMinDflt whenever this box is unchecked, so text left in the
                        // field is not kept.
                        if (jb.isSelected())
                        {
                            o = panel.getComponentByName("pubKeyLenMinDflt");
                            if (o instanceof JTextField)
                            {
                                JTextField jb2 = (JTextField) o;
                                jb2.setEnabled(true);
                            }
                        }
                        else
                        {
                            o = panel.getComponentByName("pubKeyLenMinDflt");
                            if (o instanceof JTextField)
                            {
                                JTextField jb2 = (JTextField) o;
                                jb2.setEnabled(false);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Used to pre-populate the panel with a map of values.
     *
     * @param values - The map with key/field pairs.
     */
    public void setValues(Map values)
    {
        // Most components are filled straight from the map by tag name. processDP is adjusted in
        // the map first so that its later setComponentValue call sees the adjusted entry.
        setComponentValue("name", values);

        setComponentValue("description", values);

        //clockskew
        Object csm = values.get("clockSkewMarginSeconds");

        if (csm != null)
        {
            try
            {
                // The map holds seconds but the field shows minutes, using integer division: 300
                // gives 5, and 90 gives 1 because the remainder is dropped. Text that is not a
                // whole number leaves the field untouched.
                long mins = Long.parseLong(csm.toString()) / 60;
                setComponentValue("clockSkewMarginSeconds", "" + mins);
            }
            catch (NumberFormatException e)
            {
                ;
            }
        }

        String strValue = (String) values.get("crlRequired");

        Object o = panel.getComponentByName("processDP");

        if ((o != null) && (o instanceof JCheckBox))
        {
            JCheckBox jb = (JCheckBox) o;

            // CRL counts as required only when the value equals true ignoring case; a missing or
            // any other value turns processDP off and disables its box.
            if ((strValue != null) && (strValue.toLowerCase().equals("true")))
            {
                String strPD = (String) values.get("processDP");
                jb.setSelected(true);

                if (strPD == null)
                {
                    // Putting true here makes the setComponentValue call for processDP further
                    // down select the box.
                    values.put("processDP", "true");
                }
            }
            else
            {
                jb.setSelected(false);
                jb.setEnabled(false);
                values.remove("processDP");
            }
        }

        //expgrace
        setComponentValue("expirationGracePeriodHours", values);

        //setExpWarn
        setComponentValue("expirationWarningDays", values);

        setComponentValue("crlRequired", values);

        // This runs after the processDP adjustment above, so the box reflects the map as just
        // changed.
        setComponentValue("processDP", values);

        setComponentValue("verifyNotBefore", values);

        setComponentValue("verifyNotAfter", values);

        setComponentValue("validateToRoot", values);

        setComponentValue("validateToTrustAnchor", values);

        setComponentValue("customExitEnabled", values);

        CustomExitInfo exitInfo = (CustomExitInfo) values.get("customExitInfo");

        if (exitInfo != null)
        {
            Properties attrProps = exitInfo.getProperties();

            if ((attrProps != null) && (attrProps instanceof Map))
            {
                // Properties pairs become key=value lines joined by newlines, with none after the
                // last: pairs a=1 and b=2 give a=1, a newline, then b=2, in whatever order the key
                // set iterates.
                StringBuffer sb = new StringBuffer("");

                Map datam = (Map) attrProps;
                for (Iterator i = datam.keySet().iterator(); i.hasNext();)
                {
                    Object key = i.next();
                    sb.append(key);
                    sb.append("=");
                    sb.append((String) datam.get(key));

                    if (i.hasNext())
                    {
                        sb.append("\n");
                    }
                }
                values.put("_customExitProperties", sb.toString());
            }

            if (exitInfo.getClassname() != null)
            {
                values.put("_customExitClass", exitInfo.getClassname());
            }

            values.put("_enableCustomExit", exitInfo.getEnabled());

            //Select the checkbox if enabled is true
            o = panel.getComponentByName("customExitEnabled");

            if ((o != null) && (o instanceof JCheckBox))
            {
                JCheckBox jb = (JCheckBox) o;

                // The checkbox follows exitInfo.getEnabled, overriding whatever the
                // setComponentValue call for customExitEnabled set above.
                if (exitInfo.getEnabled())
                {
                    jb.setSelected(true);
                }
                else
                {
                    jb.setSelected(false);
                }
            }
        }

        //Length min default
        String keyLen = (String) values.get("pubKeyLenMinDflt");

        Object bo = panel.getComponentByName("pubKeyLenEnabled");
        Object to = panel.getComponentByName("pubKeyLenMinDflt");
        // A non-empty minimum key length turns the feature on: the box is checked and the field
        // enabled and filled. An empty or missing value only disables the field and leaves the box
        // as it was.
        if ((keyLen != null) && (keyLen.length() > 0))
        {
            if ((bo != null) && (bo instanceof JCheckBox))
            {
                JCheckBox jb = (JCheckBox) bo;
                jb.setSelected(true);
            }
            if ((to != null) && (to instanceof JTextField))
            {
                JTextField tf = (JTextField) to;
                tf.setEnabled(true);
                tf.setText(keyLen);
            }
        }
        else
        {
            if ((to != null) && (to instanceof JTextField))
            {
                JTextField tf = (JTextField) to;
                tf.setEnabled(false);
            }
        }

        // Set the header icon and label
        String labelId = (String) values.get("id");
        // The header uses the map's id, which getValues sets equal to the trimmed name.
        setIconAndLabel(labelId, "crt");
    }


    /**
     * Used to retrieve the input entered by the user.
     *
     * @param values - The map for the results.
     */
    public void getValues(Map values)
    {
        Object o = getComponentValue("name", values);
        // The name is trimmed before storing; the same trimmed value becomes id at the end of this
        // method.
        values.put("name", o.toString().trim());

        //clockskew
        Object value = getComponentValue("clockSkewMarginSeconds", values);

        if (value != null)
        {
            try
            {
                // The field holds minutes and the map needs seconds, so 5 becomes 300. The typed
                // text is kept under _clockSkewMarginSeconds. Non-numeric input skips both puts.
                values.put("clockSkewMarginSeconds", "" + (Long.parseLong(value.toString()) * 60));

                values.put("_clockSkewMarginSeconds", value);
            }
            catch (NumberFormatException e)
            {
                ;
            }
        }

        getComponentValue("description", values);

        //expgrace
        getComponentValue("expirationGracePeriodHours", values);

        //setExpWarn
        getComponentValue("expirationWarningDays", values);

        getComponentValue("crlRequired", values);

        getComponentValue("verifyNotBefore", values);

        getComponentValue("verifyNotAfter", values);

        getComponentValue("validateToRoot", values);

        getComponentValue("validateToTrustAnchor", values);

        getComponentValue("pubKeyLenMinDflt", values);

        Object ko = panel.getComponentByName("pubKeyLenEnabled");
        // An unchecked length box overwrites the value collected above with an empty string. This
        // is also why validate does not mark the field as required.
        if ((ko instanceof JCheckBox) && !((JCheckBox) ko).isSelected())
        {
            values.put("pubKeyLenMinDflt", "");
        }

        getComponentValue("processDP", values);

        // processDP is collected first and then forced to false whenever crlRequired is missing or
        // equals false ignoring case.
        String strValue = (String) values.get("crlRequired");
        if ((strValue == null) || (strValue.toLowerCase().equals("false")))
        {
            values.put("processDP", "false");
        }


        CustomExitInfo exitInfo = (CustomExitInfo) values.get("customExitInfo");
        // A CustomExitInfo is created on demand so the enabled flag below has an object to store
        // into.
        if (exitInfo == null)
        {
            exitInfo = new CustomExitInfo();
            values.put("customExitInfo", exitInfo);
        }

        //Set the button if the enabled checkbox is enabled
        o = panel.getComponentByName("customExitEnabled");

        if ((o != null) && (o instanceof JCheckBox))
        {
            JCheckBox jb = (JCheckBox) o;

            // The checkbox decides both the button state and the exit's enabled flag; if the
            // checkbox is absent, the flag keeps its previous value.
            if (jb.isSelected())
            {
                // Enable Button
                o = panel.getComponentByName("custExitbttn");
                if (o instanceof JButton)
                {
                    JButton jb2 = (JButton) o;
                    jb2.setEnabled(true);
                }
                exitInfo.setEnabled(new Boolean(true));
            }
            else
            {
                o = panel.getComponentByName("custExitbttn");
                if (o instanceof JButton)
                {
                    JButton jb2 = (JButton) o;
                    jb2.setEnabled(false);
                }
                exitInfo.setEnabled(new Boolean(false));
            }
        }

        exitInfo = (CustomExitInfo) values.get("customExitInfo");

        if (exitInfo != null)
        {
            // This repeats the flattening from setValues so the underscore keys match the
            // CustomExitInfo as it stands now.
            Properties attrProps = exitInfo.getProperties();

            if ((attrProps != null) && ((attrProps instanceof Map)))
            {
                StringBuffer sb = new StringBuffer("");

                Map datam = (Map) attrProps;
                for (Iterator i = datam.keySet().iterator(); i.hasNext();)
                {
                    Object key = i.next();
                    sb.append(key);
                    sb.append("=");
                    sb.append((String) datam.get(key));

                    if (i.hasNext())
                    {
                        sb.append("\n");
                    }
                }
                values.put("_customExitProperties", sb.toString());
            }

            if (exitInfo.getClassname() != null)
            {
                values.put("_customExitClass", exitInfo.getClassname());
            }

            // Unlike setValues, which stores the raw getEnabled result, this stores its text form.
            values.put("_enableCustomExit", exitInfo.getEnabled().toString());
        }

        // id to equal name
        values.put("id", ((String) values.get("name")).trim());

    }


    /**
     * Used to validate the user input.
     *
     * @param values - the map of values that needs to be validated.
     * @throws GUIException - if any validation error occurs.
     */
    public void validate(Map values)
            throws GUIException
    {

        // Every check below reads from the supplied map, so it sees whatever getValues stored,
        // such as clock skew already converted to seconds.
        Validator v = new Validator(values);

        //Validate Name
        v.checkRequired("name");

        v.checkName("name");

        // Uniqueness is checked only for the wizard manager or when duplicating, against the
        // definition list keyed by name. An update keeps its existing name, which would otherwise
        // match its own entry.
        boolean duplicate = (values.get("duplicate") != null);

        //Check if the User has already used the name
        if ((manager instanceof WizardPanelManager) || (duplicate))
        {
            if (GUIProxy.getInstance().getcvdList().get((String) values.get("name")) != null)
            {
                GUIException ex = new GUIException("msg.duplicateName");
                // The tag name ties the error to the name field.
                ex.setTagName("name");
                throw ex;
            }
        }

        v.checkRequired("clockSkewMarginSeconds");
        v.checkPosNumber("clockSkewMarginSeconds");

        v.checkRequired("expirationGracePeriodHours");
        v.checkPosNumber("expirationGracePeriodHours");

        v.checkRequired("expirationWarningDays");
        v.checkPosNumber("expirationWarningDays");

        // This field gets no required check because getValues stores an empty string for it when
        // the length box is unchecked.
        v.checkPosNumber("pubKeyLenMinDflt");
    }


    /*********************************************************************************
     * private utility
     */

    //convert
    private int convertLongToHours(String millis)
    {
        // A null or empty input gives 0. Otherwise the value is divided by 3600 and truncated, so
        // 7200 gives 2 and 5400 gives 1. Non-numeric text throws NumberFormatException.
        if ((millis == null) || (millis.length() == 0))
        {
            return 0;
        }

        long m = Long.parseLong(millis);

        return ((int) (m / (3600)));
    }

    /**
     * Converts hours to milliseconds: 2 gives 2 × 3,600,000 = 7,200,000. The long literals make
     * the product long, so large hour counts do not overflow int. A null or empty input gives 0,
     * and non-integer text throws NumberFormatException.
     */
    private long convertHoursToLong(String hrs)
    {

        if ((hrs == null) || (hrs.length() == 0))
        {
            return (long) 0;
        }

        int h = Integer.parseInt(hrs);

        return h * 60L * 60L * 1000L;
    }

    // Help id for Define Certificate Validation Rules.
    public String getHelpId()
    {
        // The listing frame uses the CV_DefinitionListing topic instead of this one.
        return "CV_DefWizard";
    }
}
