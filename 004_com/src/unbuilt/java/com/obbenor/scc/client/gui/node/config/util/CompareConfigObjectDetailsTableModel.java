/*
 * Lays out several configuration proxy objects side by side, with one column per object and one
 * row per parameter description in showData. A cell holds the object's attribute for the row key;
 * for initialization parameter objects it holds the value of the matching entry in their parameter
 * list. cleanUpValue blanks a cell when the row label is excluded for that column's session type.
 * init reads those per-column session types from the Session Type row, so it runs again whenever
 * showData changes.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.client.gui.node.config.NodeConfigCompareDetailsView;
import com.obbenor.scc.client.proxy.CCChildren;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class CompareConfigObjectDetailsTableModel extends AbstractTableModel implements Constants
{
	/**
	 * Parameter keys that isRowPassword reports as password rows.
	 */
	public final static List PASSWORD_FIELDS = new ArrayList();
	static {
		PASSWORD_FIELDS.add("cert.passphrase");
		PASSWORD_FIELDS.add("local_password");
		PASSWORD_FIELDS.add("_local_password");
		PASSWORD_FIELDS.add("passverify");
		PASSWORD_FIELDS.add("pass");
		PASSWORD_FIELDS.add("password");
		PASSWORD_FIELDS.add("passphrase");
		PASSWORD_FIELDS.add("_securityidpass");
		PASSWORD_FIELDS.add("_securityidpassverify");
		PASSWORD_FIELDS.add("pticdata");
	}

	/**
	 * The objects being compared, one per column; isDiff compares every other column against
	 * column 0.
	 */
	CCObject[] objects;
	int type;
	/**
	 * data holds every row description, and showData holds the rows currently displayed.
	 */
	ConfigObjectParameterListData data[];
	ConfigObjectParameterListData showData[];

	boolean policyCompare = false;
	boolean showDiff = false;
	Map keyMap = new HashMap();

	/**
	 * Per-column values of the Session Type row, indexed like objects; while this is empty,
	 * cleanUpValue does no filtering.
	 */
	Object[] sessTypes = new Object[0];

	public CompareConfigObjectDetailsTableModel(CCObject[] objects, int type, ConfigObjectParameterListData[] data)
	{
		this.objects = objects;
		this.type = type;
		this.data = data;
		this.showData = data;
		init();
	}

	/**
	 * Sets policyCompare when the first object's _isTemplate attribute is "true". It then maps row
	 * indexes to keys and reads each column's session type from showData. Every row must have a
	 * non-null label.
	 */
	protected void init()
	{
		if( objects!=null && objects.length > 0 )
		{
			String isTemplate = objects[0].getAttribute( "_isTemplate" );
			if( isTemplate!=null && isTemplate.equals( "true" ) ) {
				policyCompare = true;
			}
		}
		for( int i=0; i<showData.length; i++ )
		{
			keyMap.put( i,showData[i].getKey() );
			if( showData[i].label.equals( "Session Type" ) )
			{
				sessTypes = getObjects( i );			
			}
		}
	}

	public String getColumnName(int col)
	{
		return "";
	}

	public int getColumnCount()
	{
		return objects.length;
	}

	public int getRowCount()
	{
		return showData.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		 return getValueAt(rowIndex, columnIndex, true);
	}

	/**
	 * With header set, a row header model returns the row description itself in column 0.
	 * Otherwise a type 0 row yields the column's cleaned value and a type 1 row an empty string.
	 * An out-of-range index or any other row type yields null.
	 */
	public Object getValueAt(int rowIndex, int columnIndex, boolean header)
	{
		CCObject obj = null;
		ConfigObjectParameterListData rowData = null;
		if (columnIndex < objects.length)
		{
			obj = objects[columnIndex];
		}
		if (rowIndex < showData.length)
		{
			 rowData = showData[rowIndex];
		}
		
		/*
		 * With header set, the first column of a row header table
		 * returns the row data itself.
		 */
		if( header && type == NodeConfigCompareDetailsView.ROW_HEADER && columnIndex == 0 && rowData!=null)
		{
			return rowData;
		}

		if (obj != null && rowData != null)
		{
			
			if (rowData.getType() == 0)
			{
				String key = rowData.getKey();
				String val = "";
				if( obj instanceof CCInitParms )
				{
					CCInitParms ip = (CCInitParms)obj;
					CCOrderedList l = (CCOrderedList)ip.getAttributes().get( "_PARMS_LIST" );
					// Looks up the row key among the children of the _PARMS_LIST ordered list; a
					// missing child leaves the value as an empty string.
					CCInitParmObject ipo = (CCInitParmObject)((CCChildren)l.getChildren()).get( rowData.getKey() );
					if ( ipo != null ) val = (String)ipo.getAttribute( "value" );
				}
				else
				{
					val = obj.getAttribute(key);
				}
				return cleanUpValue(rowData, columnIndex, val);
			}
			else if (rowData.getType() == 1)
			{
				return "";
			}
		}
		return null;
	}

	/**
	 * When filtering, resets showData to data and reruns init, so that the row indexes isDiff uses
	 * refer to the full list. Type 1 rows are always kept, and type 0 rows only when they differ.
	 * The final init realigns the session types with the rows that remain.
	 */
	public void showData(boolean showDiff)
	{
		this.showDiff = showDiff;
		if (showDiff)
		{
			ArrayList l = new ArrayList();
			showData = data;
			init();
			for (int i = 0; i < data.length; i++)
			{
				if (data[i].getType() == 0)
				{
					boolean isDiff = isDiff(i);
					if (isDiff)
					{
						l.add(data[i]);
					}
				}
				else if (data[i].getType() == 1)
				{
					l.add(data[i]);
				}
			}
			showData = (ConfigObjectParameterListData[]) l.toArray(new ConfigObjectParameterListData[0]);
		}
		else
		{
			showData = data;
		}
		init();
		fireTableDataChanged();
	}

	/**
	 * Returns each object's raw value for the row key in column order, before cleanUpValue.
	 * Returns null for a null or type 1 row.
	 */
	public Object[] getObjects(int row)
	{
		ConfigObjectParameterListData d = showData[row];
		if (d == null || d.getType() == 1)
		{
			return null;
		}
		String key = d.getKey();
		Object[] rowData = new Object[objects.length];
		for (int i = 0; i < rowData.length; i++)
		{
			
			if (objects[i] instanceof CCInitParms)
			{
				CCInitParms ip = (CCInitParms)objects[i];
				CCOrderedList l = (CCOrderedList)ip.getAttributes().get( "_PARMS_LIST" );
				CCInitParmObject ipo = (CCInitParmObject)((CCChildren)l.getChildren()).get( key );
				if ( ipo != null ) rowData[i] = ipo.getAttribute( "value" );
			}
			else
			{
				rowData[i] = objects[i].getAttribute(key);
			}
		}
		return rowData;
	}

	/**
	 * Compares the displayed string of column 0 with each other column, treating a non-String as
	 * an empty string. A null raw value in a later column counts as a difference only when column
	 * 0 has a value. Example: {"a", null} differs, while {null, null} does not.
	 */
	public boolean isDiff(int row)
	{
		Object co[] = getObjects(row);
		boolean diff = false;
		if (co != null && co.length > 0)
		{
			for (int i = 0; i < co.length; i++)
			{
				Object value = co[i];
				if (value == null && i != 0 && co[0] != null)
				{
					diff = true;
				}
				else if (value != null)
				{
					Object baseValue = getValueAt(row, 0);
					Object otherValue = getValueAt(row, i);

					String bVal = "";
					String oVal = "";
					if (baseValue instanceof String)
						bVal = baseValue.toString();
					if (otherValue instanceof String)
						oVal = otherValue.toString();

					if (!bVal.equals(oVal))
					{
						diff = true;
					}
				}
			}
		}
		return diff;
	}

	public void refreshModel(CCObject[] objects, int type, ConfigObjectParameterListData[] data)
	{
		this.objects = objects;
		this.data = data;
		this.showData = data;
		this.type = type;

		init();
		fireTableDataChanged();
	}

	public void setShowData(ConfigObjectParameterListData[] showData)
	{
		this.showData = showData;
		init();
		fireTableDataChanged();
	}

	public ConfigObjectParameterListData[] getShowData()
	{
		return showData;
	}

	/**
	 * True when the row key is in PASSWORD_FIELDS; a null row description gives false.
	 */
	public boolean isRowPassword(int row)
	{
		boolean isPass = false;
		if( showData != null )
		{
			ConfigObjectParameterListData data = showData[row];
			if( data != null )
			{
				isPass = CompareConfigObjectDetailsTableModel.PASSWORD_FIELDS.contains( data.getKey() );
			}
		}
		return isPass;
	}
	
	/**
	 * Without session types, returns the value's string form. Otherwise the column's session type
	 * picks a list: CTCA exactly, a TCP or UDT prefix, a SNUF prefix, or else the SNA list. A row
	 * whose label is in that list shows blank; any other row returns the value, which is empty if
	 * it was not a String.
	 */
	private String cleanUpValue(ConfigObjectParameterListData rowdata, int objIndex, Object val)
	{
		String value = "";
		if( val instanceof String )
		{
			value = (String)val;
		}
		
		String sess = "";
		if( sessTypes.length == 0 )
		{
			// No session type row to filter by
			return val == null ? null : val.toString();
		}
		
		if( sessTypes[objIndex] instanceof String)
		{
			sess = (String)sessTypes[objIndex];
		}		
			 
		String label = rowdata.label;
		List out = new ArrayList();
		if( sess.equals( "CTCA" ) )
		{
			out = NodeConfigCompareUtil.CTCA_CTCA_ONLY;
		}
		else if( sess.startsWith( "TCP" ) || sess.startsWith( "UDT" ) )
		{
			out = NodeConfigCompareUtil.TCP_TCP_ONLY;
		}
		else if( sess.startsWith( "SNUF" ) )
		{
			out = NodeConfigCompareUtil.SNUF_SNUF_ONLY;
		}
		else
		{
			out = NodeConfigCompareUtil.SNA_SNA_ONLY;	     
		}
		
		if( out.contains( label ) )
		{
			return "";
		}

		return value;
	}
	
	public int getType()
	{
		return this.type;
	}

	public CCObject[] getObjects()
	{
		return objects;
	}
}
