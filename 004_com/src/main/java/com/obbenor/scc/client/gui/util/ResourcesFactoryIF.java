/*
 * Contract for the resource lookups the client GUI uses: the user profile as Properties with
 * single-string and list getters and a setter, plus the general and message resource bundles.
 */
package com.obbenor.scc.client.gui.util;

import java.util.Properties;
import java.util.ResourceBundle;

public interface ResourcesFactoryIF {
    public Properties getUserProfile();

    public ResourceBundle getResources();

    public String getUserProfileString(String key);

    public void setUserProfileValue(Object key, Object value);

    public String[] getUserProfileStrings(String key);

    public String getMessageString(String key);

    public String[] getMessageStrings(String key);

    public ResourceBundle getMessageResources();
}
