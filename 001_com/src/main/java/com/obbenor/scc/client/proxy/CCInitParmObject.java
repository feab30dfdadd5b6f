/*
 * Wraps one init parameter of a node configuration as a CCObject, keeping its seq, type, name,
 * value, section and description in the attribute map next to the Parameter it came from. The
 * constructor fills the map and looks up help text through the parent's OS_TYPE attribute. getKey
 * joins type, section and name into the identity used by getId and toString. getParameter rebuilds
 * a Parameter from the current name and value and copies type and affixes from the stored one.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.common.nodeconfig.InitparmParser;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.Comparator;
import java.util.HashMap;

public class CCInitParmObject extends CCObject {
   
 // attribute keys
    public static final String SEQ = "seq";
    public static final String PARM_TYPE = "parmType";
    public static final String NAME = "name";
    public static final String NAME_DESC = "namedesc";
    public static final String VALUE = "value";
    public static final String SECTION = "section";

    /**
     * Source Parameter. getParameter always copies its type, and copies its name and value
     * prefixes and suffixes only for types other than 1.
     */
    private Parameter parm;

    /**
     * Orders init parm objects by their sequence number; other objects count as 0.
     */
    public static Comparator compareBySeqNum = new Comparator() {

    // Objects that are not CCInitParmObject sort as sequence 0, so a plain CCObject sorts before
    // an init parm with seq 5 (0 < 5).
    public int compare(Object o1, Object o2) {

      int seq1 = 0;
      int seq2 = 0;


      if (o1 instanceof CCInitParmObject) {
        seq1 = ((CCInitParmObject) o1).getSeq();
      }

      if (o2 instanceof CCInitParmObject) {
        seq2 = ((CCInitParmObject) o2).getSeq();
      }

      Integer int1 = new Integer(seq1);
      Integer int2 = new Integer(seq2);

      return int1.compareTo(int2);
    }

    // Equal only to this same comparator instance.
    public boolean equals(Object o) {
      return (this == o);
    }
  };

    public CCInitParmObject(CCObject parent) {
        super(parent, new HashMap());
    }

    /**
     * Copies with the same parent and Parameter reference, then copies every attribute, including
     * namedesc and any attribute the constructor does not set.
     */
    public Object clone() {
        CCInitParmObject obj = new CCInitParmObject(getParent(), getSeq(),
                                                    getParmType(), getName(),
                                                    getValue(), getSection(), parm);
        obj.getAttributes().putAll(getAttributes());
        return obj;
     }

    public CCInitParmObject(CCObject parent, int seq, int parmType,
            String name, String value, String section, Parameter parm) {
        super(parent, new HashMap());
        this.parm = parm;
        getAttributes().put(SEQ, seq);
        getAttributes().put(PARM_TYPE, parmType);
        getAttributes().put(NAME, name);
        getAttributes().put(VALUE, value);
        getAttributes().put(SECTION, section);
        // Done last because the help-text lookup receives this object with its name and type
        // already in the map; parent must be non-null here.
        getAttributes().put(NAME_DESC, NodeConfigUtils.getParmDescHelpText(this, parent.getAttribute("OS_TYPE")));
    }

    public String getName() {
        return getAttribute(NAME);
    }

    public void setName(String name) {
        setAttribute(NAME, name);
    }

    public String getValue() {
        return getAttribute(VALUE);
    }

    public void setValue(String value) {
        setAttribute(VALUE, value);
    }

    public int getSeq() {
        return getIntAttribute(SEQ);
    }

    public void setSeq(int seq) {
        setIntAttribute(SEQ, seq);
    }

    public int getParmType() {
        return getIntAttribute(PARM_TYPE);
    }

    public void setParmType(int parmType) {
        setIntAttribute(PARM_TYPE, parmType);
    }

    public boolean isSection() {
        // Parameter type code 2 marks a section entry.
        return getParmType() == 2;
    }

    public String getKey() {
        String section = getSection();
        if (section == null) section = "";
        // A null section counts as empty, so type 3 with no section and name X gives 3__X; the
        // result is also stored in the key field.
        key = getParmType() + "_" +  section + "_" + getName();
        return key;
    }

    public String toString() {
        return "{Key=" + getKey() + "}{" + "Value="
                + getValue().toString() + "}";
    }

    public Parameter getParameter() {
        // Maps an OS_TYPE of win, unix or zos to one platform flag; any other value leaves all
        // three false.
        String osType = parent.getAttribute("OS_TYPE");
        boolean win = false;
        boolean unix = false;
        boolean zos = false;
        if (osType.equals("win")) {
            win = true;
        } else if (osType.equals("unix")) {
            unix = true;
        } else if (osType.equals("zos")) {
            zos = true;
        }

        // Built from the current name and value attributes, so edits made through setName or
        // setValue show up in the result.
        Parameter p = InitparmParser.buildParameter(getName(), getValue(), "", win, unix, zos);
        p.setSectionName(getSection());
        
        if(parm.getType() != 1)
        {
        	p.setNamePrefix(parm.getNamePrefix());
        	p.setNameSuffix(parm.getNameSuffix());
        	p.setValuePrefix(parm.getValuePrefix());
        	p.setValueSuffix(parm.getValueSuffix());
        }
        p.setType(parm.getType());
        return p;
    }

    public String getId() {
        return getKey();
    }

    public String getSection() {
        return getAttribute(SECTION);
    }

}
