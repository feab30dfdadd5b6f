package com.obbenor.hadrian.client;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.common.util.HadrianUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Parses a file with no header, where each kept line holds comma-separated key=value pairs.
 */
public class FreeFormatInputFileHandler {

    private static final String     FIELD_SEP      = ",";
    private static final String     KEY_SEP      = "=";

    private static Logger           log          = Logger.Factory.getLogger( FreeFormatInputFileHandler.class );

    public  Vector handleInput(String input){
        Vector listV = readFreeFormatFile(input);
        return listV;
    }

    private Vector readFreeFormatFile(String inputfile){

        String          line  = null;
        BufferedReader  br    = null;
		Vector Vdef = new Vector();

        try {
            File file = new File(inputfile);
            FileInputStream input = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(input));

            while((line = HadrianUtil.readLimitedLine(br)) != null) {
             // Lines starting with # and empty lines are skipped. Every other line adds one map,
             // which may be empty.
             if (!line.startsWith("#") && line.length() >= 1)
             {
            	 LinkedHashMap map = setData(line);
                 Vdef.add(map);
             }
            }

        } catch (IOException ioe) {
            log.trace("File operation failed, error: " + ioe.getLocalizedMessage()) ;
            System.out.println(ioe.getMessage());
            throw new IllegalStateException("Unable to read input file: " + inputfile, ioe);
        }
        return Vdef;
    }

/**
 * A field is kept only if it has exactly one "=". For example, "password=a=b" is dropped. Keys
 * keep their case, values cannot contain commas, and a repeated key keeps its last value.
 */
public LinkedHashMap setData (String indata){

	LinkedHashMap map = new LinkedHashMap();

	String[] line_data =  indata.split(FIELD_SEP);
	try{
		 for (int j = 0; j < line_data.length; j++){
        	 String field = line_data[j].trim();
        	 String[] key_data = field.split(KEY_SEP);
        	 if ((key_data !=null) && (key_data.length ==2)){
            	 String key = key_data[0];
            	 String value = key_data[1].trim();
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
