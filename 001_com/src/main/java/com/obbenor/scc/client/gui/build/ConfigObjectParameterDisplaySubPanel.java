/*
 * Lets the user pick configuration parameters from a pick list filtered by platform. setValues
 * gets all report parameters and platform flags through NodeConfigUtils and builds labelsList. It
 * then fills the platform combo with the flagged platforms, or all three when none is flagged.
 * Finally it splits the matching parameters into those already selected and those still available.
 * Picking a platform in the combo, through the listener added in init, refills the available list
 * from labelsList. That listener needs setValues to have run first. getValues stores the chosen
 * objects under two keys, and validate demands at least one.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.util.ConfigObjectParameterListData;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.NodeConfigPicklistParms;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;

public class ConfigObjectParameterDisplaySubPanel extends SubPanel {

    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    
    /**
     * Parameter entries built in setValues; both getPlatformParms and the combo listener scan it.
     */
    private List labelsList;
    /**
     * Passed to NodeConfigUtils.getAllReportParams. setValues then reads "numPlatforms", "isWin",
     * "isUnix" and "isZos" from it.
     */
    private Map parmMap = new HashMap();
    
    public ConfigObjectParameterDisplaySubPanel(PanelManager manager) {
        super(manager, "parmssel");
        addXmltags = new String[] { "selectConfigParam" };
    }

    @Override
    public void init() {
        super.init();
        
        //add action listener to platform combo
        Object o = panel.getComponentByName("selectConfigParam");
        List parms = new ArrayList();
        List filteredList = new ArrayList();
        
        if (o instanceof PickListPanel) {
            PickListPanel pl = (PickListPanel) o;
            CCJComboBox paramCombo = pl.getParamCombo();
            paramCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    //build new filtered list of parms
                    Object plat = paramCombo.getValue();
                    DefaultListModel model = (DefaultListModel) pl.getFList().getModel();
                    Object[] vals = labelsList.toArray();
                    Object val;
                    NodeConfigPicklistParms parm;
                    List parmPlat;
                    List<NodeConfigPicklistParms> filteredList = new ArrayList<NodeConfigPicklistParms>();
                    for(int i=0; i<vals.length; i++) {
                        val = vals[i];
                        if(val instanceof NodeConfigPicklistParms) {
                            parm = (NodeConfigPicklistParms)val;
                            parmPlat = parm.getPlatforms();
                            // A parameter passes when its platform list is empty, which matches
                            // any platform, or contains the combo's current value. A null list
                            // excludes it.
                            if(parmPlat != null && (parmPlat.size() == 0 || parmPlat.contains(plat))) {
                                filteredList.add(parm);
                            }
                        }
                    }
                    //repopulate modelwith new list
                    Object[] filteredVals = filteredList.toArray();
                    // The available list is rebuilt from the filtered entries through
                    // reInitFListWithNoDups.
                    pl.reInitFListWithNoDups(filteredVals);
                }
            });
        }
    }

    @Override
    public void getValues(Map values) {
        Object o = panel.getComponentByName("selectConfigParam");
        if (o instanceof PickListPanel) {
            PickListPanel pl = (PickListPanel) o;
            // For a PickListPanel, o becomes the user's selection, and the same array is stored
            // under both keys. If the result is not an Object[], the map is left unchanged.
            o = pl.getUserSelectedObjects();
        }
        if (o instanceof Object[]) {
            values.put("selectConfigParam", o);
            values.put("_selectConfigParam", o);
        }
    }

    @Override
    public void setValues(Map values) {
        ArrayList<ConfigObjectParameterListData> parms = NodeConfigUtils.getAllReportParams(values, parmMap);
        int numPlatforms = (Integer)parmMap.get("numPlatforms");
        // A count of 0 is treated as 3, which keeps the combo visible below.
        if(numPlatforms == 0) numPlatforms = 3;
        boolean isWin = (Boolean)parmMap.get("isWin");
        boolean isUnix = (Boolean)parmMap.get("isUnix");
        boolean isZos = (Boolean)parmMap.get("isZos");

        Object o = panel.getComponentByName("selectConfigParam");
        Object[] c = new Object[0];
        if (o instanceof PickListPanel) {
            PickListPanel pl = (PickListPanel) o;
            labelsList = NodeConfigUtils.reportLabelsToParms(parms, numPlatforms);

            List<String> platformIds = new ArrayList<String>();
            List<String> platformLabels = new ArrayList<String>();
            
            // Flagged platforms are offered in win, unix, zos order. With no flag set, all three
            // are offered.
            if(isWin || isUnix || isZos) {
                if(isWin) {
                    platformIds.add("win");
                    platformLabels.add(NodeConfigUtils.WIN_LABEL);
                }
                if(isUnix) {
                    platformIds.add("unix");
                    platformLabels.add(NodeConfigUtils.UNIX_LABEL);
                }
                if(isZos) {
                    platformIds.add("zos");
                    platformLabels.add(NodeConfigUtils.ZOS_LABEL);
                }
            }else {
                platformIds.add("win");
                platformLabels.add(NodeConfigUtils.WIN_LABEL);
                platformIds.add("unix");
                platformLabels.add(NodeConfigUtils.UNIX_LABEL);
                platformIds.add("zos");
                platformLabels.add(NodeConfigUtils.ZOS_LABEL);
            }
            
            // The HashSet makes a parameter that matches several platforms appear once, in no
            // fixed order.
            Object[] sa = getPlatformParms(platformIds);
            // split the platform parms into previously selected and still available ones
            Object co = values.get("selectConfigParam");
            List selectedParms = new ArrayList();
            // c stays empty unless the map holds an Object[] of earlier selections. Matching is by
            // id in isSelectedParm, so selected parameters are kept off the available side.
            if (co instanceof Object[]) {
                c = (Object[]) co;
            }
            List availableParms = new ArrayList();
            Object label;
            for (int i = 0; i < sa.length; i++) {
                label = sa[i];
                if(label instanceof NodeConfigPicklistParms) {
                    NodeConfigPicklistParms parm = (NodeConfigPicklistParms)label;
                    if(isSelectedParm(parm, c)) {
                        selectedParms.add(parm);
                    }else {
                        availableParms.add(parm);
                    }
                }
            }

            sa = availableParms.toArray();
            // Only unselected parameters are listed as available. A FilterPickListPanel also
            // receives them through setFlistElements.
            pl.populatePanel(sa);
            
            if (pl instanceof FilterPickListPanel) {
                ((FilterPickListPanel) pl).setFlistElements(sa);
            }

            CCJComboBox paramCombo = pl.getParamCombo();
            DefaultComboBoxModel model = new DefaultComboBoxModel(platformLabels.toArray());
            // Ids are set in the same order as the labels, so combo index i corresponds to
            // platformIds entry i. Index 0 is the first offered platform.
            paramCombo.setIds(platformIds.toArray(new String[]{}));
            paramCombo.setModel(model);
            paramCombo.setSelectedIndex(0);
            
            // The combo is hidden only when exactly one platform is counted; 2 or 3 shows it.
            paramCombo.setVisible(numPlatforms != 1);
            
            // Only earlier selections found among the offered platforms' parameters survive;
            // others are dropped here. If the component is not a PickListPanel, c stays the empty
            // array.
            c = selectedParms.toArray();
        }
        setComponentValue("selectConfigParam", c);

        // get icon and label info from attributes in values map
        String id = (String) values.get("reporttypevalue");
        String icon = (String) values.get("_type");

        setIconAndLabel(id, icon);
    }

    /**
     * Collects the labelsList entries whose platform list is empty or contains any given platform
     * id. For example, with win and unix, an entry listing only zos is dropped, and one listing
     * win and zos is kept once.
     */
    private Object[] getPlatformParms(List platforms) {
        Object[] vals = labelsList.toArray();
        Object val;
        Set<NodeConfigPicklistParms> filteredList = new HashSet<NodeConfigPicklistParms>();
        NodeConfigPicklistParms parm;
        List parmPlat;
        for(Object plat:platforms) {
            for(int i=0; i<vals.length; i++) {
                val = vals[i];
                if(val instanceof NodeConfigPicklistParms) {
                    parm = (NodeConfigPicklistParms)val;
                    parmPlat = parm.getPlatforms();
                    if(parmPlat != null && (parmPlat.size() == 0 || parmPlat.contains(plat))) {
                        filteredList.add(parm);
                    }
                }
            }
        }
        Object[] filteredVals = filteredList.toArray();
        return filteredVals;
    }
    
    /**
     * Compares by getId, so selections loaded from the map match freshly built entries. Items in
     * selected that are not parameters are skipped, and parm must have a non-null id.
     */
    private boolean isSelectedParm(NodeConfigPicklistParms parm, Object[] selected) {
        NodeConfigPicklistParms selectedParm;
        Object item;
        for(int i=0; i<selected.length; i++) {
            item = selected[i];
            if(item instanceof NodeConfigPicklistParms) {
                selectedParm = (NodeConfigPicklistParms)item;
                if(parm.getId().equals(selectedParm.getId())) return true; 
            } 
        }
        return false;
    }
    
    @Override
    public void validate(Map values) throws CCException {
        // Reads the selection from the panel, not the map. A null result or an empty array fails
        // with the at-least-one-parameter message.
        Object o = panel.getComponentByName("selectConfigParam");
        if (o instanceof PickListPanel) {
            PickListPanel pl = (PickListPanel) o;
            o = pl.getUserSelectedObjects();
        }
        if (o == null || (o instanceof Object[] && ((Object[]) o).length == 0 )) {
            CCException ccex = new CCException(rf.getMessageString("msg.report.selparam.atleastoneparam.error"));
            throw ccex;
        }
    }

}
