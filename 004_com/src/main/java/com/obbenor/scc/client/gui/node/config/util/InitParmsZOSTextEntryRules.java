/*
 * Static checks that decide whether a typed insertion or a deletion is accepted, based on the
 * whole text, the caret point, the edited text and the type of the parameter at that point.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.common.nodeconfig.Parameter;

public class InitParmsZOSTextEntryRules {
	boolean ENTER = true;
    /**
     * Any insertion is refused once the full text is exactly 72 characters long. A newline is
     * accepted only at the very end: at point 10 in a 10-character text it is allowed, but at
     * point 5 it is not. Any other text is accepted.
     */
    public static boolean isAllowed(Parameter parm, String currentKey, String currentValue, String fulltext, int point, String text){
        if(fulltext.length()==72) return false;
        if(text != null && text.equals("\n")){
            if(point == (fulltext.length()))
            	return true;
        	else
        		return false;
        }
    	
        return true;
    }

    /**
     * With no parameter, any deletion is allowed. For types 0 and 1, a newline may be deleted only
     * at point 0. Type 3 allows every deletion, and type 2 never allows deleting a newline. All
     * other text and types are allowed.
     */
    public static boolean isDeleteAllowed(Parameter parm, String currentKey, String currentValue, String fulltext, int point, String text){
        if(parm == null)
            return true;
                    
        if(parm.getType()==0){
            if(text != null && text.equals("\n")){
                if(point == 0)
                	return true;
            	else
            		return false;
            }
                
        }
        else if(parm.getType()==1){
            if(text != null && text.equals("\n")){
                if(point == 0)
                	return true;
            	else
            		return false;
            }
        }
        else if(parm.getType()==3){
        	return true;
        }
		else if(parm.getType()==2){
        	if(text != null && text.equals("\n")){
        		return false;
        	}
		}

    	
        return true;
    }
    
        
}
