package com.obbenor.hadrian.client;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.common.util.HadrianUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads a plain list with one value per line and no keys.
 */
public class LineFormatInputFileHandler {

    private static Logger           log          = Logger.Factory.getLogger( LineFormatInputFileHandler.class );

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
             // The # and empty checks run before trimming. So "  #x" is kept, and a line of only
             // spaces adds an empty string.
             if (!line.startsWith("#") && line.length() >= 1)
             {
                 // Trimmed so that surrounding spaces do not end up inside the DN built from the
                 // value.
                 Vdef.add(line.trim());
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
}
