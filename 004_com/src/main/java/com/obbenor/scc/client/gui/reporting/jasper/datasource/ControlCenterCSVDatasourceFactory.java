/*
 * Creates a ControlCenterCSVDataSource over the fixed path in the static csvFilename, opening a
 * new reader on each getTheDatasource call. The static block prints one line to standard output
 * when the class loads.
 */
package com.obbenor.scc.client.gui.reporting.jasper.datasource;

import java.io.File;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;

/*
 * A simple JRDataSource factory using a CSV file
 * as the datasource.
 */
public class ControlCenterCSVDatasourceFactory {

	static String csvFilename = "c:/csvdata.csv";	
		
    static{
        System.out.println("ControlCenterCSVDatasourceFactory Loaded " );
    };
    
	public ControlCenterCSVDatasourceFactory(){
		
	}
	
	public JRDataSource getTheDatasource()
		throws JRException{
			File csvDataFile = new File(csvFilename);				
			return new ControlCenterCSVDataSource(csvDataFile);
	}
	

	

}
