/*
 * Parses a comma-separated text file into a Vector of LinkedHashMaps, one per data line, keyed by
 * the column names of the header line. Lines come from HadrianUtil.readLimitedLine. An IOException
 * is logged and rethrown as IllegalStateException, and an opened reader is closed in the finally
 * block.
 */
package com.obbenor.hadrian.client;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.common.util.HadrianUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class InputFileHandler {

    public static final String     LINE_SEP       = System .getProperty("line.separator");
    public static final String     FIELD_SEP      = ",";

    private static Logger           log          = Logger.Factory.getLogger( InputFileHandler.class );

    public  Vector handleInput(String input){
        Vector listV = readCsvfile(input);
        return listV;
    }

    private Vector readCsvfile(String inputfile){

        String          line  = null;
        BufferedReader  br    = null;
		Vector Vdef = new Vector();

        try {
            File file = new File(inputfile);
            FileInputStream input = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(input));

            ArrayList<String> header = new ArrayList<String>();
            LinkedHashMap map = null;
            boolean firstline = true;

            while((line = HadrianUtil.readLimitedLine(br)) != null) {
            
             // Empty lines and lines starting with # are skipped both before and after the header,
             // so the first other line becomes the header.
             if (!line.startsWith("#") && line.length() >= 1)
             {
            if (firstline){
             	 header = setHeaderToArray(line);
            	 firstline = false;
             }
             else {
            	 map = setData(line, header);
                 Vdef.add(map);
				}
			}
			
            }
        } catch (IOException ioe) {
            log.trace("File operation failed, error: " + ioe.getLocalizedMessage()) ;
            System.out.println(ioe.getMessage());
            throw new IllegalStateException("Unable to read input file: " + inputfile, ioe);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Throwable t) { ; }
        }
        return Vdef;
    }


public ArrayList<String> setHeaderToArray(String header){

	String key =null;
    // StringTokenizer drops empty tokens, so header "CN,,mail" gives two names, [CN, mail], while
    // split in setData keeps inner empty fields.
    StringTokenizer strtoken = new StringTokenizer(header, FIELD_SEP);
    ArrayList<String> myArr = new ArrayList<String>();

    while (strtoken.hasMoreElements()) {
		key = strtoken.nextToken();
		myArr.add(key);
     }
     return myArr;
}

public LinkedHashMap setData (String indata, ArrayList<String> header){
	String key = null;
	String value = null;

	LinkedHashMap map = new LinkedHashMap();
	// split drops trailing empty fields, so "jdoe,," gives one element and the header positions
	// past it get null.
	String[] data =  indata.split(FIELD_SEP);
	try{
		 for (int j = 0; j < header.size(); j++){
        	 key = (header.get(j)).trim();
        	 value = null;
        	 if (j < data.length)
        	 {
        		 value = data[j];
        	 }
        	 // Any case of cn becomes "CN", matching LdapConstants.CN. Keys are trimmed but values
        	 // are not.
        	 if (key.equalsIgnoreCase(LdapConstants.CN)) key = key.toUpperCase();
        	 
      		 // Empty and missing values are left out, so header "CN,sn,mail" and line "jdoe,,j@x"
      		 // give {CN=jdoe, mail=j@x}.
      		 if ( (value != null) && (value.length() >0)){
        		 map.put(key,value);
        	}
         }
	}catch (Exception ex) {
		log.trace("set data failed, error: " + ex.getLocalizedMessage() )
			;
	}
	return map;
}
}
