/*
 * Wraps one initparms configuration object as a client-side node. Its attributes map holds the OS
 * type, display texts, ids and an ordered list of CCInitParmObject rows, one per parameter. Each
 * constructor calls init, which clears the list, picks the OS type from the parent node or guesses
 * it from the parameters, and then builds the rows. OS_TYPE must be set before any row is built,
 * because each row's constructor reads it from this parent. The validation methods delegate to the
 * stored Initparms, so init must have received one.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Initparms;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.ParmDescription;
import com.obbenor.scc.common.nodeconfig.Version;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @see com.obbenor.scc.common.nodeconfig.Initparms
 *
 */
public class CCInitParms extends CCConfig {
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	
	/**
	 * Attribute key whose value init sets to one of the short keys "win", "unix" or "zos".
	 */
	public static final String OS_TYPE = "OS_TYPE";
	
	/**
	 * Attribute keys under which init stores the row list and the raw ConfigObject; getConfig
	 * reads the latter back.
	 */
	public static final String PARMS_LIST = "_PARMS_LIST";
	public static final String CONFIG_OBJECT = "_CONFIG_OBJECT";
	
	public static final String FULL_TEXT="fulltext";
	public static final String SHORT_TEXT="shorttext";
	public static final String TEXT="text";
	/**
	 * Maps a short OS key to the OS name that Initparms expects, for example "zos" to "OS390";
	 * OSTYPE_TO_HELP_MAP holds the reverse pairs.
	 */
	public static final Map<String, String> HELP_TO_OSTYPE_MAP = new HashMap<String, String>();
	
	static {
		HELP_TO_OSTYPE_MAP.put("win", "WINDOWS");
		HELP_TO_OSTYPE_MAP.put("unix", "UNIX");
		HELP_TO_OSTYPE_MAP.put("zos", "OS390");
	}
	
	public static final Map<String, String> OSTYPE_TO_HELP_MAP = new HashMap<String, String>();
	
	static {
		OSTYPE_TO_HELP_MAP.put("WINDOWS", "win");
		OSTYPE_TO_HELP_MAP.put("UNIX", "unix");
		OSTYPE_TO_HELP_MAP.put("OS390", "zos");
	}
	
	/**
	 * Rows shown for this node; init empties and refills this list each time it runs.
	 */
	private CCOrderedList parmsList = new CCOrderedList("INITPARMS");
	
	/**
	 * Loads data only when the version holds exactly one object; with zero, several or a null
	 * list, init is not called and getConfig returns null.
	 */
	public CCInitParms(CCNode parent, Version version) {
		super( parent, version );
		// The map must exist before init, which writes into it.
		attributes = new HashMap();
		if (version != null) {
			List<ConfigObject> objects = version.getObjects();
			if (objects != null){
				if (objects.size() == 1) {
					init(objects.get(0));
				}
			}
		}
	}
	
	public CCInitParms(CCNode parent, ConfigObject configObject) {
		// The version stays null, so clone rebuilds this instance through the ConfigObject
		// constructor.
		super(parent, null);
		attributes = new HashMap();
		init(configObject);
	}

	/**
	 * Clearing first means calling init again replaces the rows instead of appending to them.
	 */
	public void init(ConfigObject co) {
		parmsList.removeAllItems();
		if (co instanceof Initparms) {
			Initparms ip = (Initparms) co;
			ip.getValidParms(ip.getParms());
			List<Parameter> parms = null;
			// A z/OS parent shows only the user parameters from getUserParms; every other case
			// shows getParms.
			if (parent != null && parent.isZos()) {
				parms = ip.getParms();
				parms = ip.getUserParms();
			} else {
				parms = ip.getParms();
			}
			
			// The parent's own OS flags win; the guess from the parameters is used only with no
			// parent, or when the parent reports none of the three.
			if (parent != null) {
				if (parent.isUnix()) {
					setAttribute(OS_TYPE,  "unix");
				} else if (parent.isZos()) {
					setAttribute(OS_TYPE,  "zos");
				} else if (parent.isWindows()) {
					setAttribute(OS_TYPE, "win");
				} else {
					setAttribute(OS_TYPE, getOsTypeFromParms(parms));
				}
			} else {
				setAttribute(OS_TYPE, getOsTypeFromParms(parms));
			}
			
			
			// Turns the short key back into the OS name for getText; the result becomes the
			// FULL_TEXT attribute.
			String text = Initparms.getText (HELP_TO_OSTYPE_MAP.get( getAttribute(OS_TYPE)), parms );
		
			// Sequence numbers start at 1 and follow list order, so the third parameter gets seq
			// 3.
			int i = 1;
			for ( Iterator iter = parms.iterator(); iter.hasNext(); ) {
				Parameter p = (Parameter) iter.next();
				String name = p.getName();
				String value = p.getValue();
				int type = p.getType();
				CCInitParmObject parm = new CCInitParmObject(
						this, i, type ,name, value, p.getSectionName(), p);
				if (parent != null) {
					parm.getAttributes().put("_parentNodeId", parent.getId()) ;
				}
				parm.getAttributes().put(CCInitParmObject.SECTION, p.getSectionName());
				// Only names outside the no-update set get a tableCheckBox entry, starting false;
				// names in that set get no such key at all.
				if ( !NodeConfigConstants.DO_NOT_ALLOW_UPDATE_INITPARMS.contains( p.getName() ) ) {
					parm.getAttributes().put("tableCheckBox", false);
				}
				parmsList.add( parm );
				i++;
			}
			if (parent != null) {
				setAttribute(TEXT,  rf.getString("initparm.tableentry.label") + " "  + parent.getId());
			}
			setAttribute(FULL_TEXT, text);
			setAttribute("id", co.getID() );
			setAttribute("_altId", co.getID() );
			setAttribute(SHORT_TEXT, rf.getString("defaultinitparms.label"));
		}
		
		//set attributes
		attributes.put(PARMS_LIST, parmsList);
		attributes.put("this", this);
		attributes.put(CONFIG_OBJECT, co);
	}
	
	public ConfigObject getConfig() {
		return (ConfigObject)attributes.get(CONFIG_OBJECT);
	}
	

	/**
	 * Each validate method casts getConfig to Initparms, so the node must have been initialised
	 * from one.
	 */
	public boolean validateValue(Parameter p ) {
		return ((Initparms)getConfig()).validateValue(p);
	}
	
	public boolean validateValue(String section, Parameter p, String next ) {
		boolean okSection =  ((Initparms)getConfig()).isValidForSection(p, section);
		// The && short-circuits: when the section check fails, the value is never validated.
		return ( okSection && ((Initparms)getConfig()).validateValue(p, next ) );
	}
	
	public boolean validateValue(String section, Parameter p ) {
		// Uses an empty string as the next value.
		return validateValue(section, p, "");
	}
	
	public boolean validateSection( String section ) {
		return ((Initparms)getConfig()).getSections().contains(section);
	}
	
	public boolean validateSection( String section, Parameter p ) {
		boolean ret =  ((Initparms)getConfig()).getSections().contains(section);
		// Passes only when the section exists and the parameter's UNIX name suffix is valid.
		return ( ret && ((Initparms)getConfig()).validateUNIXNameSuffix(p) );
	}
	

	
	
	@Override
	public Object clone() {
		CCInitParms obj = null;
		if ( getConfigVersion() != null ) {
			obj = new CCInitParms ( (CCNode)getParent(),  getConfigVersion() );
		} else {
			obj = new CCInitParms ( (CCNode)getParent(),  getConfig() );
		}
		return obj;
	}
	
	public static List<String> getAllSectionNames(List<CCInitParmObject> objects) {
		List<String> list = new ArrayList<String>();
		for (CCInitParmObject initParmObject : objects) {
			// Type 2 marks a section entry, the same test CCInitParmObject.isSection uses.
			if( initParmObject.getParmType() == 2){
				list.add(initParmObject.getName());
			}
		}
		return list;
	}
	
	public CCOrderedList getParmsList() {
		return parmsList;
	}
	
	public String getId() {
		return this.getAttribute("id");
	}
	
	
	/** Sorts the CCInitParms by numeric sequence */
	public static Comparator compareBySeqNum = new Comparator() {
		public int compare(Object o1, Object o2) {
			// Two Integers compare numerically; any other pair compares by toString. For example,
			// 2 against 10 gives a negative result, but "2" against "10" as strings gives a
			// positive one.
			if ((o1 instanceof Integer) && (o2 instanceof Integer)) {
				int i1 = (o1 instanceof Integer) ? ((Integer)o1).intValue() : 0;
				int i2 = (o2 instanceof Integer) ? ((Integer)o2).intValue() : 0;
				Integer I1 = new Integer(i1);
				Integer I2 = new Integer(i2);
				return I1.compareTo(I2);
			} else {
				return o1.toString().compareTo(o2.toString());
			}
		}
		
		public boolean equals(Object o) {
			return (this == o);
		}
	};
	
	
	/**
	 * Guesses the OS type for initparms that have no OS_TYPE attribute. It takes the first name-only parameter
	 * and looks it up in the Windows, UNIX and z/OS parameter descriptions, in that order; the default is windows.
	 * @param parms
	 * @return OS_TYPE
	 */
	private String getOsTypeFromParms(List<Parameter> parms) {
		// Stays "win" unless the parameter is found only in the UNIX or OS390 descriptions.
		String osType = "win";
		if (parms != null) {
			String parmName = "";
			String parmSection = "";
			for (Iterator iterator = parms.iterator(); iterator.hasNext();) {
				Parameter parameter = (Parameter) iterator.next();
				// Takes the first type-0 parameter; if there is none, name and section stay "" and
				// the lookups search for empty strings.
				if (parameter.getType() == 0) {
					parmName = parameter.getName();
					parmSection = parameter.getSectionName();
					break;
				}
			}
			// Keeps the text before the first colon-backslash, so "C:\data" becomes "C"; a section
			// without that sequence is unchanged.
			parmSection = parmSection.split(":\\\\")[0];
			List<ParmDescription> parmDesc = Initparms.getAllParmDescriptions("WINDOWS");
			boolean foundParm = isParmInList(parmDesc, parmSection, parmName);
			if (!foundParm) {
				parmDesc = Initparms.getAllParmDescriptions("UNIX");
				foundParm = isParmInList(parmDesc, parmSection, parmName);
				if (!foundParm) {
					parmDesc = Initparms.getAllParmDescriptions("OS390");
					foundParm = isParmInList(parmDesc, parmSection, parmName);
					if (foundParm) {
						osType = "zos";
					}
					// Reached only after the Windows and UNIX lookups both miss: "zos" if the
					// OS390 descriptions match, else "win".
					return osType;
				} else {
					osType = "unix";
				}
			} 
			return osType;
		} else {
			return osType;
		}
	}

	private static boolean isParmInList(List<ParmDescription> list, String parmSection, String parmName) {
		boolean found = false;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			ParmDescription parmDescription = (ParmDescription) iterator.next();
			String pdName = parmDescription.getParmName();
			String pdSection = parmDescription.getSectionName();
			// A description matches when the names are equal and either both sections are null or
			// both are equal; an entry with a section but a null name never matches.
			if ((pdSection == null && parmSection == null && pdName.equals(parmName)) || (pdSection != null && pdName != null && pdSection.equals(parmSection) && pdName.equals(parmName))) {
				found = true;
				break;
			}
		}
		return found;
	}
}
