/*
 * Immutable holder for one event attribute: a name, a value and the ordinal giving its position.
 * toString renders all three.
 */
package com.obbenor.scc.agent.services.node.gis;

public class FgEventAttr {
    /**
     * Boxed, so it may be null, and toString then prints ordinal=null.
     */
    private Integer ordinal;
    private String name;
    private String value;

    public FgEventAttr(final Integer ordinal, final String name, final String value) {
        this.ordinal = ordinal;
        this.name = name;
        this.value = value;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "[EventAttr name=" + name + "  value=" + value + "  ordinal=" + ordinal + "] ";
    }

}
