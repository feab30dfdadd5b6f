/*
 * Event attribute record that takes its values either from the four-argument constructor or from
 * an XML row node. The row constructor hands the node and the inherited elementValueMap to
 * XMLUtil.initElementValueMap. Each getter then looks up its column key in that map on first use
 * and caches the result in its field.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import org.w3c.dom.Node;

public class FgEventAttrRecordImpl extends FgRecordAbstract implements FgEventAttrRecord {

    private String routeEventKey;
    private Integer ordinal;
    private String name;
    private String value;

    public FgEventAttrRecordImpl() {}

    public FgEventAttrRecordImpl(final Node row) {
        super(row);
        XMLUtil.initElementValueMap(row, elementValueMap);
    }

    public FgEventAttrRecordImpl(final String routeEventKey, final Integer ordinal, final String name, final String value) {
        this.routeEventKey = routeEventKey;
        this.ordinal = ordinal;
        this.name = name;
        this.value = value;
    }

    @Override
    public String getRouteEventKey() {
        if (routeEventKey == null) {
            routeEventKey = elementValueMap.get("ROUTE_EVENT_KEY");
        }
        return routeEventKey;
    }

    @Override
    public Integer getOrdinal() {
        // A missing ORDINAL leaves null. A non-numeric string such as "x" makes new Integer throw
        // NumberFormatException, while "3" yields 3.
        if (ordinal == null) {
            String s = elementValueMap.get("ORDINAL");
            if (s != null) {
                ordinal = new Integer(s);
            }
        }
        return ordinal;
    }

    @Override
    public String getName() {
        if (name == null) {
            name = elementValueMap.get("NAME");
        }
        return name;
    }

    @Override
    public String getValue() {
        if (value == null) {
            value = elementValueMap.get("VALUE");
        }
        return value;
    }
}
