/*
 * Builds a two-column comparison of the child objects of two configurations of the same kind, with
 * one row per id. init picks the child lists for manage_type and indexes each side by id in
 * v1Entries and v2Entries. It collects the union of ids in a TreeMap, whose sorted keys become the
 * row array objects. A cell shows the id only on the side that holds it, and isDiff compares both
 * sides of a row through getDelta. showDiff(true) trims mergedEntries to the rows that differ,
 * while refresh and showDiff(false) rebuild the rows from the configurations.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.client.proxy.CCAuth;
import com.obbenor.scc.client.proxy.CCCommPath;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCMode;
import com.obbenor.scc.client.proxy.CCNetmap;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCNodeAuth;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCSecurePlus;
import com.obbenor.scc.client.proxy.CCSecurePlusCipherSuite;
import com.obbenor.scc.client.proxy.CCSecurePlusCipherSuites;
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCert;
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCerts;
import com.obbenor.scc.client.proxy.CCSecurePlusNode;
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCert;
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCerts;
import com.obbenor.scc.client.proxy.CCUserProxies;
import com.obbenor.scc.client.proxy.CCUserProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

/**
 * CompareConfigObjectVersionsTableModel is a table model that represents a
 * two column / multiple row table. The first column contains the name of
 * entries that are contained within the 1st CCConfig object; the second
 * column contains the name of entries that are contained within the 2nd
 * CCConfig object. Objects that are contained in both CCConfig objects
 * are displayed using the same "row." However, if an entry is not contained
 * in a particular CCConfig object, that cell will be blank.
 *
 */
public class CompareConfigObjectVersionsTableModel extends AbstractTableModel
{
	/**
	 * Provides a method to sort two ConfigObjects based on their "ID" values
	 */
	public static Comparator compareByVersionID = new Comparator()
	{
		// Orders by the ID string. If either argument is not a ConfigObject, the pair counts as
		// equal, so the stable Collections.sort leaves such elements in their incoming order.
		public int compare(Object o1, Object o2)
		{
			if ((o1 instanceof ConfigObject)&&(o2 instanceof ConfigObject))
			{
				String id1 = ((ConfigObject)o1).getID();
				String id2 = ((ConfigObject)o2).getID();
				return id1.compareTo(id2);
			}
			return 0;
		}

		// Equal only to itself, following Object's identity rule.
		public boolean equals(Object o)
		{
			return this == o;
		}
	};

	CCConfig config1;
	CCConfig config2;
	int manage_type;
	/**
	 * Children of config1 as loaded by init; while this list is null, getRowCount reports zero
	 * rows.
	 */
	List<CCObject> v1objects;
	/**
	 * Maps each id of config1's children to its object; a duplicate id keeps the last child with
	 * that id.
	 */
	Map v1Entries = new HashMap();
	List<CCObject> v2objects;
	Map v2Entries = new HashMap();
	/**
	 * Union of the ids of both sides. Because this is a TreeMap, its keys come out in String
	 * order, and that order sets the row order.
	 */
	Map mergedEntries = new TreeMap();
	Set entries = new HashSet();
	/**
	 * Row-indexed copy of mergedEntries' keys; it must be rebuilt whenever mergedEntries changes.
	 */
	String objects[];
	int rows;
	boolean showDiff;

	public CompareConfigObjectVersionsTableModel(CCConfig config1, CCConfig config2, int type)
	{
		this.config1 = config1;
		this.config2 = config2;
		this.manage_type = type;
		init();
	}

	/**
	 * Fills the lists and maps for the current manage_type, then rebuilds objects and rows. It
	 * only adds to the maps, so a full rebuild needs clear first. A manage_type not handled here
	 * assigns neither list. Example: config1 ids {A, B} and config2 ids {B, C} give rows A, B, C;
	 * row 0 is blank in column 1 and row 2 is blank in column 0.
	 */
	public void init()
	{
		if (manage_type == 0)
		{
			// Netmap Nodes
			v1objects = new ArrayList(((CCNetmap)config1).getNetmapNodes().getChildren());
			v2objects = new ArrayList(((CCNetmap)config2).getNetmapNodes().getChildren());
		}
		else if (manage_type == 1)
		{
			// Node Modes
			v1objects = new ArrayList(((CCMode)config1).getNodeModes().getChildren());
			v2objects = new ArrayList(((CCMode)config2).getNodeModes().getChildren());
		}
		else if (manage_type == 2)
		{
			// Commpaths
			v1objects = new ArrayList(((CCCommPath)config1).getNodeCommpaths().getChildren());
			v2objects = new ArrayList(((CCCommPath)config2).getNodeCommpaths().getChildren());
		}
		else if (manage_type == 3 )
		{
			// Initialization parameters
			v1objects = new ArrayList();
			// Initialization parameters are compared as whole objects, so each side contributes
			// exactly one entry.
			v1objects.add( (CCInitParms)config1 );
			v2objects = new ArrayList();
			v2objects.add( (CCInitParms)config2 );
		}

		else if( manage_type == 9 )
		{
			// SecurePlus Cipher Suites
			v1objects = new ArrayList(((CCSecurePlusCipherSuites)config1).getCipherSuites().getChildren());
			v2objects = new ArrayList(((CCSecurePlusCipherSuites)config2).getCipherSuites().getChildren());
		}
		else if( manage_type == 7 )
		{
			// SecurePlus Key Certificates
			v1objects = new ArrayList(((CCSecurePlusKeyCerts)config1).getKeyCerts().getChildren());
			v2objects = new ArrayList(((CCSecurePlusKeyCerts)config2).getKeyCerts().getChildren());
		}
		else if( manage_type == 8 )
		{
			// SecurePlus Trusted Certificates
			v1objects = new ArrayList(((CCSecurePlusTrustedCerts)config1).getTrustedCerts().getChildren());
			v2objects = new ArrayList(((CCSecurePlusTrustedCerts)config2).getTrustedCerts().getChildren());
		}
		else if( manage_type == 10 )
		{
			// SecurePlus Nodes
			v1objects = new ArrayList(((CCSecurePlus)config1).getSecurePlusNodes().getChildren());
			v2objects = new ArrayList(((CCSecurePlus)config2).getSecurePlusNodes().getChildren());
		}
		else if( manage_type == 5 )
		{
			// User Proxies
			v1objects = new ArrayList(((CCUserProxy)config1).getUserProxies().getChildren());
			v2objects = new ArrayList(((CCUserProxy)config2).getUserProxies().getChildren());
		}
		else if( manage_type == 4 )
		{
			// Authorities
			v1objects = new ArrayList(((CCAuth)config1).getAuthorities().getChildren());
			v2objects = new ArrayList(((CCAuth)config2).getAuthorities().getChildren());
		}

		Collections.sort(v1objects, compareByVersionID);
		Collections.sort(v2objects, compareByVersionID);

		for (Iterator iter = v1objects.iterator(); iter.hasNext();)
		{
			CCObject ccobject = (CCObject)iter.next();
			// The ids are later copied into a String array, so getId must return a String here;
			// otherwise toArray throws ArrayStoreException.
			v1Entries.put(ccobject.getId(), ccobject);
			mergedEntries.put(ccobject.getId(), ccobject.getId());
		}
		for (Iterator iter = v2objects.iterator(); iter.hasNext();)
		{
			CCObject ccobject = (CCObject)iter.next();
			v2Entries.put(ccobject.getId(), ccobject);
			mergedEntries.put(ccobject.getId(), ccobject.getId());
		}
		// keySet is a live view of mergedEntries, so objects takes an array copy to keep row
		// indexes fixed.
		entries = mergedEntries.keySet();
		objects = (String[])entries.toArray(new String[0]);
		rows = entries.size();
	}

	/**
	 * Empties the lists and maps but leaves objects and rows unchanged; refresh follows it with
	 * init to rebuild them.
	 */
	public void clear()
	{
		v1objects.clear();
		v2objects.clear();
		v1Entries.clear();
		v2Entries.clear();
		mergedEntries.clear();
	}

	public int getColumnCount()
	{
		return 2;
	}

	public String getColumnName(int col)
	{
		return "";
	}

	public int getRowCount()
	{
		if (v1objects != null && v2objects != null)
		{
			return rows;
		}
		return 0;
	}

	/**
	 * Column 0 shows the row's id only if config1 has it, and column 1 only if config2 has it. A
	 * missing side, or any other column, shows an empty string.
	 */
	public Object getValueAt(int row, int col)
	{
		String entry = objects[row];

		if (col == 0)
		{
			if (v1Entries.containsKey(entry))
			{
				return entry;
			}
			else
			{
				return "";
			}
		}
		else if (col == 1)
		{
			if (v2Entries.containsKey(entry))
			{
				return entry;
			}
			else
			{
				return "";
			}
		}
		return "";
	}

	/**
	 * Unwraps each side's object through the getConfig of its proxy class. A slot stays null when
	 * that side lacks the id or its object is none of the listed classes.
	 */
	public ConfigObject[] getObjects(int row)
	{
		ConfigObject[] co = new ConfigObject[2];

		String entry = objects[row];

		Object o = v1Entries.get(entry);
		if ( o instanceof CCNetmapNode )
		{
			co[0] = ((CCNetmapNode)o).getConfig();
		}
		else if ( o instanceof CCNetmapMode )
		{
			co[0] = ((CCNetmapMode)o).getConfig();
		}
		else if ( o instanceof CCNetmapCommPath )
		{
			co[0] = ((CCNetmapCommPath)o).getConfig();
		}
		else if ( o instanceof CCInitParms )
		{
			co[0] = ((CCInitParms)o).getConfig();
		}
		else if( o instanceof CCSecurePlusCipherSuite )
		{
			co[0] = ((CCSecurePlusCipherSuite)o).getConfig();
		}
		else if( o instanceof CCSecurePlusKeyCert )
		{
			co[0] = ((CCSecurePlusKeyCert)o).getConfig();
		}
		else if( o instanceof CCSecurePlusTrustedCert )
		{
			co[0] = ((CCSecurePlusTrustedCert)o).getConfig();
		}
		else if( o instanceof CCSecurePlusNode )
		{
			co[0] = ((CCSecurePlusNode)o).getConfig();
		}
		else if( o instanceof CCNodeAuth )
		{
			co[0] = ((CCNodeAuth)o).getConfig();
		}
		else if( o instanceof CCUserProxies )
		{
			co[0] = ((CCUserProxies)o).getConfig();
		}

		o = v2Entries.get(entry);
		if( o instanceof CCNetmapNode )
		{
			co[1] = ((CCNetmapNode)o).getConfig();
		}
		else if( o instanceof CCNetmapMode )
		{
			co[1] = ((CCNetmapMode)o).getConfig();
		}
		else if( o instanceof CCNetmapCommPath )
		{
			co[1] = ((CCNetmapCommPath)o).getConfig();
		}
		else if( o instanceof CCInitParms )
		{
			co[1] = ((CCInitParms)o).getConfig();
		}
		else if( o instanceof CCSecurePlusCipherSuite )
		{
			co[1] = ((CCSecurePlusCipherSuite)o).getConfig();
		}
		else if( o instanceof CCSecurePlusKeyCert )
		{
			co[1] = ((CCSecurePlusKeyCert)o).getConfig();
		}
		else if( o instanceof CCSecurePlusTrustedCert )
		{
			co[1] = ((CCSecurePlusTrustedCert)o).getConfig();
		}
		else if( o instanceof CCSecurePlusNode )
		{
			co[1] = ((CCSecurePlusNode)o).getConfig();
		}
		else if( o instanceof CCNodeAuth )
		{
			co[1] = ((CCNodeAuth)o).getConfig();
		}
		else if( o instanceof CCUserProxies )
		{
			co[1] = ((CCUserProxies)o).getConfig();
		}

		return co;
	}

	/**
	 * Unlike getObjects, returns the proxy objects themselves, with null where a side lacks the
	 * row's id.
	 */
	public CCObject[] getCCObjects( int row )
	{
		CCObject[] co = new CCObject[2];

		String entry = objects[row];

		Object o = v1Entries.get(entry);
		if ( o instanceof CCObject )
		{
			 co[0] = (CCObject)o;
		}

		o = v2Entries.get(entry);
		if( o instanceof CCObject )
		{
			co[1] = (CCObject)o;
		}

		return co;
	}

	/**
	 * A row differs when both sides exist and getDelta reports a delta, or when exactly one side
	 * exists; two missing sides count as equal. Example: an id present only in config2 gives
	 * {null, obj}, so diff is true.
	 */
	public boolean isDiff(int row)
	{
		boolean diff = false;
		ConfigObject[] co = getObjects(row);
		if (co != null && co.length == 2 && co[0]!=null && co[1]!=null )
		{
			diff = co[0].getDelta(co[1]).isDelta();
		}
		// An entry that exists on only one side is a difference
		if (co[0] == null && co[1] != null)
		{
			diff = true;
		}
		if (co[1] == null && co[0] != null)
		{
			diff = true;
		}

		return diff;
	}

	/**
	 * Replaces both configurations and rebuilds from scratch; manage_type stays as given to the
	 * constructor.
	 */
	public void refresh(CCConfig config1, CCConfig config2)
	{
		this.config1 = config1;
		this.config2 = config2;
		clear();
		init();
		fireTableDataChanged();
	}

	/**
	 * With true, removes every row whose sides match from mergedEntries. The loop indexes the old
	 * objects array, which is replaced only after the loop, so the removals do not shift it. With
	 * false, and only if filtering was on, init re-adds all ids without clearing, which restores
	 * the full row set.
	 */
	public void showDiff(boolean diff)
	{
		if (diff)
		{
			this.showDiff = diff;
			int rows = getRowCount();
			for (int i = 0; i < rows; i++)
			{
				boolean isRowDiff = isDiff(i);
				if (!isRowDiff)
				{
					mergedEntries.remove(objects[i]);
				}
			}
			entries = mergedEntries.keySet();
			objects = (String[])entries.toArray(new String[0]);
			this.rows = entries.size();
			fireTableDataChanged();
		}
		else if (showDiff)
		{
			this.showDiff = diff;
			init();
			fireTableDataChanged();
		}
	}
}
