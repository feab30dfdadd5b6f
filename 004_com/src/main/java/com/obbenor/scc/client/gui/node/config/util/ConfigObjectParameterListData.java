package com.obbenor.scc.client.gui.node.config.util;

import java.util.ArrayList;

/**
 * One row of a configuration object's parameter list: a section header (type 1) or a parameter
 * (type 0) with its key, display label and platform. A parameter may belong to a section, whose
 * details list holds its parameters; the selection flag backs the copy and report check boxes.
 */
public class ConfigObjectParameterListData {
    String key;
    String label;
    int type;
    String platform;
    boolean selected;
    ConfigObjectParameterListData parent;
    ArrayList sectionDetails = new ArrayList();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ConfigObjectParameterListData getParent() {
        return parent;
    }

    public void setParent(ConfigObjectParameterListData parent) {
        this.parent = parent;
    }

    public ArrayList getSectionDetails() {
        return sectionDetails;
    }

    public String toString() {
        return label;
    }
}
