/*
 * Records a section header's text and its character offset in the view's text, and decides from an
 * os code whether a piece of text is a section header.
 */
package com.obbenor.scc.client.gui.node.config.util;

import java.util.ArrayList;
import java.util.List;

public class InitparmsTextViewSection {
    String section;
    int position;
    /**
     * For os 1 and 3, a header starts with "[", optionally after a newline. For os 2, it is longer
     * than one character, does not start with "#" or "\n#", and contains no "=". Null text and any
     * other os code give false.
     */
    public static boolean isSection(String section, int os){
        if(os==1){
            if(section!=null && (section.startsWith("[") || section.startsWith("\n[")))
                return true;
        }
        else if(os==2){
            if(section!=null && section.length()>1 && (!section.startsWith("\n#")) && (!section.startsWith("#"))
                && section.indexOf("=")==-1){
                return true;
            }

        }
        else if(os==3){
            if(section!=null && (section.startsWith("[") || section.startsWith("\n[")))
                return true;
        }
        return false;
    }
    /**
     * Filled by addParm but not read anywhere in this class.
     */
    List parms = new ArrayList();
    
    public InitparmsTextViewSection(String section, int position){
        this.position = position;
        this.section = section;
        // A leading newline is stripped and the position moved past it. For example, "\n[TCP]" at
        // 40 becomes "[TCP]" at 41. All newlines are removed, but the position moves by only one.
        if(section.indexOf("\n")>-1){
            this.section = section.replaceAll("\n","");
            this.position = this.position+1;
        }
                
    }
    
    public void addParm(Object parm){
        parms.add(parm);
    }
    
    public String getSection(){
        return this.section;
    }
    
    public int getPosition(){
        return this.position;
    }

    public String toString(){
        return section+","+position;
    }

    public void setPosition(int p){
        this.position = p;
    }


}
