package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.util.List;

/**
 * The parameter table of one report type: its keywords and labels are those listed for the
 * report type, and its rows are the report's stored parameter entries.
 */
public class ParamKeyTableModel extends ParamTableModel {

    public ParamKeyTableModel(ResourcesFactory rf, String reportType, List data) {
        super(rf, reportType, data);
    }
}
