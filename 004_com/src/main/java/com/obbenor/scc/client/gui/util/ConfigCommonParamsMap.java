/*
 * Holds one set of configuration values as a HashMap and can ask for confirmation before a put
 * changes a value another platform shares. The win, unix and zos flags record which platform
 * panels were touched, and CURRENT_PANEL names the panel a change comes from. The three static key
 * sets say which tags each platform shares. The check is switched on once a platform setter is
 * called while another platform flag is already set; until then put behaves like HashMap.put.
 * Callers set the flags, the current panel and the dialog before the puts that should be checked.
 */
package com.obbenor.scc.client.gui.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class ConfigCommonParamsMap extends HashMap {
    /*
     * Remember where the user is coming from.
     */
    public static final int WINDOWS = 1;
    public static final int UNIX = 2;
    public static final int ZOS = 3;
    /**
     * -1 matches no platform case, so put stores without asking until a panel is set.
     */
    int CURRENT_PANEL = -1;
    
    /**
     * Flags for the data that the user touched.
     */
    boolean win = false;
    boolean unix = false;
    boolean zos = false;
    /**
     * Whether put warns about changes to shared parameters.
     */
    boolean checkEnabled = false;

    /**
     * Common parameters of the Windows panel.
     */
    static HashMap windowsparams = new HashMap ();

    /**
     * Common parameters of the Unix panel.
     */
    static HashMap unixparams = new HashMap ();

    /**
     * Common parameters of the z/OS panel.
     */
    static HashMap zosparams = new HashMap ();
  
  /**
   * Resource factory instance from static initializer.
   */
  protected static ResourcesFactory rf;
  
  /**
   * CCDialog parent for putting up with warning message.
   */
  CCDialog dialog;

    /*
     * Fill the parameter maps.
     */
    static {
        // Only the keys matter: put checks containsKey, and the empty values are never read. The
        // maps are static, so all instances share them.
        windowsparams.put ("ip_address", "");
        windowsparams.put ("port", "");
        windowsparams.put ("max_pnode_sess", "");
        windowsparams.put ("max_snode_sess", "");
        windowsparams.put ("stretry_attempts", "");
        windowsparams.put ("stretry_interval", "");
        windowsparams.put ("ltretry_attempts", "");
        windowsparams.put ("ltretry_interval", "");
        windowsparams.put ("alt_comm_outbound", "");
        windowsparams.put ("alternate_comminfo", "");
        windowsparams.put ("class", "");

        unixparams.put ("ip_address", "");
        unixparams.put ("port", "");
        unixparams.put ("buffer_size", "");
        unixparams.put ("max_pnode_sess", "");
        unixparams.put ("max_snode_sess", "");
        unixparams.put ("stretry_attempts", "");
        unixparams.put ("stretry_interval", "");
        unixparams.put ("ltretry_attempts", "");
        unixparams.put ("ltretry_interval", "");
        unixparams.put ("alt_comm_outbound", "");
        unixparams.put ("alternate_comminfo", "");
        unixparams.put ("class", "");

        /*
         * z/OS shares no session, retry or alternate comm parameters.
         */
        zosparams.put ("ip_address", "");
        zosparams.put ("port", "");
        zosparams.put ("buffer_size", "");
        zosparams.put ("class", "");
        
        // Looked up once for the class; put reads tag names, messages and platform labels from it.
        rf = ResourcesFactory.getInstance();
    }

    /**
     * Default constructor.
     */
    public ConfigCommonParamsMap () {
        super ();
    }

    /**
     * Cover method.
     * 
     * @param values
     */
    public ConfigCommonParamsMap (Map values) {
        super (values);
    }

    public Object put (Object key, Object value) {
        // o holds the current value. Storing returns that same previous value, and a cancelled
        // confirmation leaves o unchanged, so put always returns the value the key had before the
        // call.
        Object o = get (key);
        if (checkEnabled) {
            // No warning for a new key, a non-String value, an unchanged value or a currently
            // empty value; these are stored directly.
            if (o == null) {
                return super.put (key, value);
            }
            if (false == value instanceof String) {
                return super.put (key, value);
            }
            if (o.equals (value)) {
                return super.put (key, value);
            }
            if (o.toString ().length () == 0) {
                return super.put (key, value);
            }
            int current = CURRENT_PANEL;
            boolean warnWindows = false;
            boolean warnUnix = false;
            boolean warnZOS = false;
            int i = 0;
            // Only panels other than the current one are checked, and only when their flag is set
            // and their shared set holds the key. Example: on the Windows panel with unix and zos
            // set, changing buffer_size matches both sets, so i is 2 and msg.commonParamChanged2
            // gets the tag name and both labels. Changing max_pnode_sess with only zos set matches
            // nothing and is stored silently.
            switch (current) {
            case WINDOWS:
                if (unix && unixparams.containsKey (key)) {
                    warnUnix = true;
                    i++;
                }

                if (zos && zosparams.containsKey (key)) {
                    warnZOS = true;
                    i++;
                }

                if (warnUnix == false && warnZOS == false) {
                    o = super.put (key, value);
                } else {
                    // i (1 or 2) selects the message text for one or two affected platforms. The
                    // arguments are the localized tag name followed by each affected platform's
                    // label, in a fixed order.
                    String tagName = rf.getMessageString ("tagName."+key);
                    String message = rf.getMessageString ("msg.commonParamChanged"+i);
                    String[] arguments = {};
                    if (warnUnix && warnZOS) {
                        arguments = new String[] { tagName, rf.getString ("unix.label"), rf.getString ("zos.label") };
                    } else if (warnUnix) {
                        arguments = new String[] { tagName, rf.getString ("unix.label") };
                    } else if (warnZOS) {
                        arguments = new String[] { tagName, rf.getString ("zos.label") };
                    }

                    String msg = MessageFormat.format (message, arguments);
                    // The call blocks until the user answers. Only OK stores the value; cancelling
                    // or closing the dialog leaves the map unchanged.
                    int rc = JOptionPane.showConfirmDialog (dialog, msg, "", JOptionPane.OK_CANCEL_OPTION);
                    if (rc == JOptionPane.OK_OPTION) {
                        o = super.put (key, value);
                    }
                }
                break;
            case UNIX:
                // Same check as the Windows case, against the Windows and z/OS sets.
                if (win && windowsparams.containsKey (key)) {
                    warnWindows = true;
                    i++;
                }

                if (zos && zosparams.containsKey (key)) {
                    warnZOS = true;
                    i++;
                }

                if (warnWindows == false && warnZOS == false) {
                    o = super.put (key, value);
                } else {
                    String tagName = rf.getMessageString ("tagName."+key);
                    String message = rf.getMessageString ("msg.commonParamChanged"+i);

                    String[] arguments = {};
                    if (warnWindows && warnZOS) {
                        arguments = new String[] { tagName, rf.getString ("windows.label"), rf.getString ("zos.label") };
                    } else if (warnWindows) {
                        arguments = new String[] { tagName, rf.getString ("windows.label") };
                    } else if (warnZOS) {
                        arguments = new String[] { tagName, rf.getString ("zos.label") };
                    }

                    String msg = MessageFormat.format (message, arguments);
                    int rc = JOptionPane.showConfirmDialog (dialog, msg, "", JOptionPane.OK_CANCEL_OPTION);
                    if (rc == JOptionPane.OK_OPTION) {
                        o = super.put (key, value);
                    }
                }
                break;
            case ZOS:
                // Same check, against the Windows and Unix sets.
                if (win && windowsparams.containsKey (key)) {
                    warnWindows = true;
                    i++;
                }

                if (unix && unixparams.containsKey (key)) {
                    warnUnix = true;
                    i++;
                }

                if (warnWindows == false && warnUnix == false) {
                    o = super.put (key, value);
                } else {
                    String tagName = rf.getMessageString ("tagName."+key);
                    String message = rf.getMessageString ("msg.commonParamChanged"+i);
                    String[] arguments = {};
                    if (warnWindows && warnUnix) {
                        arguments = new String[] { tagName, rf.getString ("windows.label"), rf.getString ("unix.label") };
                    } else if (warnWindows) {
                        arguments = new String[] { tagName, rf.getString ("windows.label") };
                    } else if (warnUnix) {
                        arguments = new String[] { tagName, rf.getString ("unix.label") };
                    }

                    String msg = MessageFormat.format (message, arguments);
                    int rc = JOptionPane.showConfirmDialog (dialog, msg, "", JOptionPane.OK_CANCEL_OPTION);
                    if (rc == JOptionPane.OK_OPTION) {
                        o = super.put (key, value);
                    }
                }
                break;

            default:
                o = super.put (key, value);
                break;
            }
        } else {
            o = super.put (key, value);
        }

        return o;
    }

    public boolean isWin () {
        return win;
    }

    public void setWin (boolean win) {
        this.win = win;
        // Turns the check on when another platform flag is already set, whatever value is passed.
        // No method turns it off again.
        if (unix || zos) {
            checkEnabled = true;
        }
    }

    public boolean isUnix () {
        return unix;
    }

    public void setUnix (boolean unix) {
        // Same rule as setWin.
        this.unix = unix;
        if (win || zos) {
            checkEnabled = true;
        }
    }

    public boolean isZos () {
        return zos;
    }

    public void setZos (boolean zos) {
        this.zos = zos;
        if (win || unix) {
            checkEnabled = true;
        }
    }

    public int getCURRENT_PANEL () {
        return CURRENT_PANEL;
    }

    public void setCURRENT_PANEL (int current_panel) {
        // Takes effect on the next put. A value other than WINDOWS, UNIX or ZOS stores every put
        // without asking.
        CURRENT_PANEL = current_panel;
    }
    
    public void setDialog (CCDialog dialog) {
        // Parent of the confirmation dialog; JOptionPane also accepts a null parent.
        this.dialog = dialog;
    }
}
