/*
 * Builds the table's rows from a map of settings. The "reporttype" entry picks the
 * ParamKeyTableModel, and its keywords decide which map entries become rows. Each matching entry
 * whose value is a List becomes one row. For a restricted user on an enabled table, server entries
 * first have their third element, a "|"-separated id list, cut down to the ids the user holds.
 * That List is changed in place, so the caller's map sees the filtered ids. Once all keys are
 * read, the rows go to the model, the model is installed and initTable runs.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.models.ParamKeyTableModel;
import com.obbenor.scc.client.proxy.CCUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableModel;

public class CCJParamKeyTable extends CCJParamTable {

    public CCJParamKeyTable() {
        super();
    }

    public CCJParamKeyTable(TableModel tm) {
        super(tm);
    }

    public void setComponentValue(Map values) {
        ArrayList data = new ArrayList();
        String reportType = (String) values.get("reporttype");
        ParamKeyTableModel model = new ParamKeyTableModel(rf, reportType, new ArrayList());
        String[] keywords = model.getKeywords();
        Set keys = values.keySet();
        Iterator keyit = keys.iterator();
        while (keyit.hasNext()) {
            Object key = keyit.next();
            // Keywords shorter than two characters never match, so one-letter or empty keywords
            // cannot pull in unrelated keys.
            for (int i = 0; i < keywords.length; i++) {
                // Only the first matching keyword adds the value, so a key that contains two
                // keywords yields one row for the list.
                if (keywords[i].length() > 1 && key.toString().indexOf(keywords[i]) != -1) {
                    Object val = values.get(key);
                    if (val != null && val instanceof List) {
                        CCUser user = cc.getUser();
                        String[] haveNodeIds = user.getServerIds();
                        String[] haveGroupIds = user.getServerGroupIds();
                        // Only keys containing "servers" are filtered. A key that also contains
                        // "groups" is checked against the user's server group ids instead of the
                        // server ids.
                        if (user.isRestricted() && isEnabled() && key.toString().indexOf("servers") != -1) {
                            if (key.toString().indexOf("groups") != -1) {
                                haveNodeIds = haveGroupIds;
                            }
                            // The third element must exist and hold "|"-separated ids. For
                            // example, "a|b|c" for a user holding a and c ends as "a|c".
                            String[] neededIds = ((List) val).get(2).toString().split("\\|");
                            // The ids are copied into a list so that ones the user lacks can be
                            // dropped while the loop still walks the original array. A duplicated
                            // id that is not held is removed once per occurrence, so every copy
                            // goes.
                            List list = new ArrayList();
                            for (int l = 0; l < neededIds.length; l++) {
                                list.add(neededIds[l]);
                            }
                            for (int k = 0; k < neededIds.length; k++) {
                                String nodeId = neededIds[k];
                                boolean hasNode = false;
                                for (int j = 0; j < haveNodeIds.length; j++) {
                                    if (haveNodeIds[j].equals(nodeId)) {
                                        hasNode = true;
                                        break;
                                    }
                                }
                                if (!hasNode) {
                                    list.remove(nodeId);
                                }
                            }
                            // The surviving ids are joined again with "|" and no trailing
                            // separator. If the user holds none of them, the element becomes an
                            // empty string.
                            neededIds = (String[]) list.toArray(new String[0]);
                            StringBuffer buf = new StringBuffer();
                            for (int m = 0; m < neededIds.length; m++) {
                                buf.append(neededIds[m]);
                                if (m < (neededIds.length - 1)) {
                                    buf.append("|");
                                }
                            }
                            ((List) val).set(2, buf.toString());
                        }
                        data.add(val);
                    }
                    // Stops checking keywords for this key after the first match, whether or not
                    // the value was a List.
                    break;
                }
            }
        }
        // The model is filled before setModel, and initTable runs last so that it works on the new
        // model's columns.
        model.setData(data);
        setModel(model);
        initTable();
    }
}
