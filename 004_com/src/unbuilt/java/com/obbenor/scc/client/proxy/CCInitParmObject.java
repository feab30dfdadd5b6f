/*
 * Represents one initparms row as a CCObject whose attributes hold seq, type, name, value, section
 * and a help description. It keeps the source Parameter for its type and prefix/suffix data.
 * getParameter turns the edited row back into a Parameter using the parent's OS_TYPE, and getKey
 * identifies the row by type, section and name.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.common.nodeconfig.InitparmParser;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.Comparator;
import java.util.HashMap;

public class CCInitParmObject extends CCObject {
	public static final String SEQ="seq";
	public static final String PARM_TYPE="parmType";
	public static final String NAME="name";
	public static final String NAME_DESC="namedesc";
	public static final String VALUE="value";
	public static final String SECTION = "section";
	/**
	 * Set only by the full constructor; getParameter reads it, so a row built with the
	 * one-argument constructor has none.
	 */
	private Parameter parm;
	
	/**
	 * Sets no attributes and no Parameter.
	 */
	public CCInitParmObject(CCObject parent) {
		super( parent, new HashMap());
	}
	
	@Override
	public Object clone() {
		// Reuses the same Parameter reference, then copies every attribute, so keys added later,
		// such as tableCheckBox and _parentNodeId, carry over.
		CCInitParmObject obj = new CCInitParmObject ( getParent(), getSeq(), getParmType(), getName(), getValue(), getSection(), parm );
		obj.getAttributes().putAll( this.getAttributes() );
		return obj;
	}

	/**
	 * The parent must be non-null with OS_TYPE already set. The help text is computed last, after
	 * the other attributes are stored, because it is given this object.
	 */
	public CCInitParmObject (CCObject parent, int seq, int parmType, String name, String value, String section, Parameter parm ) {
		super( parent, new HashMap());
		this.parm = parm;
		getAttributes().put( SEQ, seq );
		getAttributes().put( PARM_TYPE, parmType );
		getAttributes().put( NAME, name );
		getAttributes().put( VALUE, value );
		getAttributes().put( SECTION, section );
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
		
		return getParmType() == 2;
	}
	
	public String getKey() {
		String section = getSection();
		if (section == null) {
			section = "";
		}
		// Stored in the inherited key field as well as returned; type 0, section "DB" and name
		// "PORT" give "0_DB_PORT", and a null section gives "0__PORT".
		key = getParmType() + "_" + section + "_"+ getName();
		return key;
	}
	
	public String toString() {
		return new StringBuilder()
		.append( "{" )
		.append( "Key=" )
		.append( getKey() )
		.append( "}" )
		.append( "{" )
		.append( "Value=" )
		.append( getValue().toString() )
		.append( "}" )
		.toString();
		
	}
	public Parameter getParameter() {
		Parameter p;
		// The parent's OS_TYPE must be non-null; a value other than the three short keys leaves
		// all three flags false.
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
		p = InitparmParser.buildParameter(getName(),  getValue(), "",  win, unix, zos );
		p.setSectionName(getSection());
		
		
		// Type 1 entries take no name or value prefixes or suffixes from the original; every type
		// takes its type from it.
		if ( parm.getType() != 1 ) {
			p.setNamePrefix( parm.getNamePrefix() );
			p.setNameSuffix( parm.getNameSuffix() );
			p.setValuePrefix( parm.getValuePrefix() );
			p.setValueSuffix( parm.getValueSuffix() );
		}
		p.setType( parm.getType() );
		return p;
	}
	
	public String getId() {
		return getKey();
	}
	
	public String getSection(){
		return getAttribute(SECTION);
	}
	
	/** Sorts the CCInitParmObject by numeric sequence */
	public static Comparator compareBySeqNum = new Comparator() {
		public int compare(Object o1, Object o2) {
			// Anything that is not a CCInitParmObject counts as sequence 0.
			int i1 = (o1 instanceof CCInitParmObject) ? ((CCInitParmObject)o1).getSeq() : 0;
			int i2 = (o2 instanceof CCInitParmObject) ? ((CCInitParmObject)o2).getSeq() : 0;
			Integer I1 = new Integer(i1);
			Integer I2 = new Integer(i2);
			return I1.compareTo(I2);
		}
		public boolean equals(Object o) {
			return (this == o);
		}
	};

}
