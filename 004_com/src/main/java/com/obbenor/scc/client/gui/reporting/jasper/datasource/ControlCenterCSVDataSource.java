/*
 * Feeds JasperReports rows parsed from CSV text, read from a file or from a caller's Reader. next
 * pulls one parsed line from CSVParser into rowElements. getFieldValue then maps a field name to a
 * position in that row, and getValueAtIndex reads a zero-based position directly. Columns the row
 * lacks come back as null. close releases only a reader opened from a File.
 */
package com.obbenor.scc.client.gui.reporting.jasper.datasource;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.reporting.csvParser.CSVParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class ControlCenterCSVDataSource  implements JRDataSource {

	private static final Logger logger = com.obbenor.component.common.logging.Logger.Factory.getLogger(ControlCenterCSVDataSource.class);
	static final String defaultColumnPrefix = "COLUMN_";	 
	/**
	 * Only the length of the prefix matters: that many characters are cut from each field name and
	 * the rest is read as a one-based column number.
	 */
	String columnPrefix = defaultColumnPrefix;
    /**
     * Starts empty, so getFieldValue before the first next returns null instead of failing.
     */
    List rowElements = new ArrayList();   
		
	/**
	 * Set only by the File constructors, which marks the reader as owned by this object and closed
	 * by close; a Reader passed in stays open.
	 */
	Reader fileReader = null; 	
    CSVParser csvParser = null;
    
    Map map;
    
	public ControlCenterCSVDataSource(File csvFile)
        throws JRException{			
		
		logger.info("Opening data file " + csvFile);
		
		try{
			fileReader = new FileReader(csvFile);
			csvParser = new CSVParser(fileReader);		
		} catch (Exception ex){
			// Wraps any failure in opening the file or building the parser, such as a missing
			// file, as the JRException that JRDataSource callers expect.
			throw new JRException(ex);
		}
	
	}
	
	public ControlCenterCSVDataSource(File csvFile, String columnPrefix)
        throws JRException{			
		this(csvFile);
		// The prefix is set after this(csvFile) has opened the file, because the delegating call
		// must come first.
		this.columnPrefix = columnPrefix;		
	}
	
	public ControlCenterCSVDataSource(Reader csvDataReader)
	throws JRException	
	{			
		try{
			csvParser = new CSVParser(csvDataReader);
		}
		catch(Exception ex){
			throw new JRException(ex);
		}		
	}
	
	public ControlCenterCSVDataSource(Reader csvDataReader, final Map map)
	throws JRException	
	{			
		this.map = map;
		try{
			csvParser = new CSVParser(csvDataReader);
		}
		catch(Exception ex){
			throw new JRException(ex);
		}		
	}
	public ControlCenterCSVDataSource(Reader csvDataReader, String columnPrefix)
    throws JRException	
	{
		this(csvDataReader);
		this.columnPrefix = columnPrefix;
	}
	
	public Object getFieldValue (JRField jRField)
        throws JRException {
		Object value = null;		
		try{
			String field = jRField.getName();
								
			// With prefix COLUMN_ (7 characters), the name COLUMN_12 becomes "12" and then index
			// 11. A name shorter than the prefix throws StringIndexOutOfBoundsException, which the
			// first catch also handles, so the field is null.
			String fieldNumber = field.substring(columnPrefix.length());         
			int fieldPosition = Integer.parseInt(fieldNumber) - 1;       
			value = rowElements.get( fieldPosition );
		} 
		catch(IndexOutOfBoundsException ex){		    
		    //Just leave the field blank
			value = null;
		}
		catch (Exception ex){		    
			// A non-numeric suffix (NumberFormatException) or a null row after the end of data
			// ends up here as a JRException.
			throw new JRException(ex);
		}
		return value;
	}	
	
	/**
	 * Reads the current row by zero-based position; ControlCenterMapCSVDataSource uses it to fetch
	 * the key columns of the parent row.
	 */
	public Object getValueAtIndex (int idx)
	throws JRException {
		Object value = null;		
		try{
			value = rowElements.get( idx );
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
			// Each call replaces the row. An empty line returns false just like a null one, so it
			// ends the iteration.
			rowElements = csvParser.getLine();
					
			if (rowElements != null &&  rowElements.size() > 0){							
				return true;
			}
			else {				
				return false;
			}
		}
		catch(Exception ex){
			throw new JRException(ex);
		}
	}
	
	/**
	 * Clearing the field after closing makes repeated calls close the reader only once.
	 */
	public synchronized void close() throws IOException{		
		if (fileReader != null){
			fileReader.close();
			fileReader = null;
		}
	}
	
}
