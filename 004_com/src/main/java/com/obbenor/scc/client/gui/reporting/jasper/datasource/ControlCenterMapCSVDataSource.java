/*
 * Serves sub-report rows held in a shared map. Each next reads a key from the parent data source
 * stored under "REPORT_DATA_SOURCE" and finds a list of rows in the "subData" map under that key.
 * The first time a key is seen, an iterator over that list is stored back into subData, and each
 * call hands out one row. getFieldValue then maps COLUMN_n to index n-1 of that row.
 */
package com.obbenor.scc.client.gui.reporting.jasper.datasource;

import com.obbenor.component.common.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class ControlCenterMapCSVDataSource  implements JRDataSource {

	private static final Logger logger = com.obbenor.component.common.logging.Logger.Factory.getLogger(ControlCenterMapCSVDataSource.class);
	static final String defaultColumnPrefix = "COLUMN_";	 
	String columnPrefix;
    List rowElements;  
    Map map;
    /**
     * Zero-based index into the parent row: that column is the main key, and the column after it
     * is an optional suffix.
     */
    int parentReportValueIndex;
	
	public ControlCenterMapCSVDataSource(Map map, int parentReportValueIndex)
	throws JRException	
	{			
		this.map = map;
		this.columnPrefix = defaultColumnPrefix;
		this.rowElements = new ArrayList();
		this.parentReportValueIndex= parentReportValueIndex;
	}
	
	public Object getFieldValue (JRField jRField)
        throws JRException {
		Object value = null;		
		try{
			String field = jRField.getName();
								
			String fieldNumber = field.substring(columnPrefix.length());         
			int fieldPosition = Integer.parseInt(fieldNumber) - 1;       
			value = rowElements.get( fieldPosition );
		} 
		catch(IndexOutOfBoundsException ex){		    
		    //Just leave the field blank
			value = null;
		}
		catch (Exception ex){		    
			throw new JRException(ex);
		}
		return value;
	}		
		
	public boolean next() throws JRException{
		try{
			ControlCenterCSVDataSource ds = (ControlCenterCSVDataSource) map.get( "REPORT_DATA_SOURCE" );       
			Object eventId = ds.getValueAtIndex( parentReportValueIndex  );
			// A null second column becomes "". For example, eventId E7 with eventDvg A looks up
			// rows under E7A and an iterator under E7Ait; with a blank eventDvg they are E7 and
			// E7it. eventDvg must be a String, or the cast throws and next rethrows it as a
			// JRException.
			Object eventDvg = ds.getValueAtIndex(parentReportValueIndex+1)==null?"":ds.getValueAtIndex(parentReportValueIndex+1);
			
			Map subData = (Map) map.get( "subData" );
						
			if(eventId != null){
				// Row iterators are cached in subData under the key plus "it"
				Object cached = null;				
				if(((String)eventDvg).trim().equals("")) cached = subData.get( eventId + "it" );
				else cached = subData.get( eventId + (String)eventDvg + "it" );

				// The iterator is built only once per key and stored in subData, so later next
				// calls resume from the same position. Once exhausted it stays stored, and that
				// key yields no further rows.
				if(cached == null){
					List list = null;
					if(((String)eventDvg).trim().equals("")) list = (List) subData.get( eventId );
					else list = (List) subData.get( eventId + (String)eventDvg );
					if( list != null ){
						cached = list.iterator();
						if(((String)eventDvg).trim().equals("")) subData.put( eventId + "it", cached );
						else subData.put( eventId + (String)eventDvg + "it", cached );
					}
				}
				if( cached instanceof Iterator ){
					Iterator rowIterator = (Iterator)cached;
					if( rowIterator.hasNext() ){
						rowElements = (List) rowIterator.next();
					}
					else{
						// A null row makes next return false. A later getFieldValue then fails on
						// the null list and throws a JRException.
						rowElements = null;
					}
				}				
			}
				
			// When no iterator exists for the key, rowElements keeps its previous value; on a
			// fresh instance that is the empty initial list, so next returns false.
			if (rowElements != null &&  rowElements.size() > 0){							
				return true;
			}
			else {				
				return false;
			}
		}
		catch(Exception ex){
			// Missing or wrongly typed entries in map, such as no "subData" map, surface here as a
			// JRException.
			throw new JRException(ex);
		}
	}
	
	
}
