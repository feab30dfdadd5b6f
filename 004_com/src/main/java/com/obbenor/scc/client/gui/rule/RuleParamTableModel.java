/*
 * Builds the rule-parameter table model, a Key/Operator/Value grid with lookup maps that translate
 * between attribute keywords and display labels, between operator names and list positions, and
 * from integer-valued attribute names or display text to attribute names. All of it is read from
 * the control center's rule match key info during construction. When the values map has a
 * _linkedRule key, the linked-rule lists are used instead. The table then starts with one empty
 * input row.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.util.XPathPattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RuleParamTableModel extends AbstractRuleParamTableModel {

	
	public RuleParamTableModel(Map values) {
		super(values);
		
        // Initialize table data.
        data = new ArrayList[3];
        data[0] = new ArrayList();
        data[1] = new ArrayList();
        data[2] = new ArrayList();
 
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        ResourcesFactory rf = ResourcesFactory.getInstance();		
		
		lookupLabelName = new HashMap();
        lookupKeyword = new HashMap();
        lookupOperation = new HashMap();
        

        colTitles = rf.getStrings("rule.param.colTitles", new String[] { "Key", "Operator", "Value" });
        
        // generate the parsing data needed based on input data from properties.
        String attributeLabels = "," + cc.getRuleMatchKeyInfo().getMatchAttributesLabels();
        // The leading comma puts an empty entry at index 0 of both arrays: labels "Host,Port"
        // become ["", "Host", "Port"], so labels and keywords line up and the empty label maps to
        // the empty keyword.
        labelNames = attributeLabels.split(",");
        if (values.containsKey("_linkedRule")) {
            attributeLabels = "," + cc.getRuleMatchKeyInfo().getLinkedRuleMatchAttributesLabels();
            labelNames = attributeLabels.split(",");
        }

        String attributes = "," + cc.getRuleMatchKeyInfo().getMatchAttributes();
        keywords = attributes.split(",");
        if (values.containsKey("_linkedRule")) {
            attributes = "," + cc.getRuleMatchKeyInfo().getLinkedRuleMatchAttributes();
            keywords = attributes.split(",");
        }
                
        // This is checked only when assertions are enabled. Otherwise a shorter labelNames ends
        // the loop early, and a shorter keywords array throws ArrayIndexOutOfBoundsException.
        assert labelNames.length == keywords.length : "All keywords must have a label in properties file.";

        for (int i = 0; i < labelNames.length; i++) {
            // User data and server metadata keywords take their label from the matching field map
            // entry, named keyword plus "Title", so serverMetaData3 reads serverMetaData3Title in
            // place of the label from properties.
            if( keywords [i].indexOf("userData")  >= 0  ) 
            {
            	String newKey = keywords[i] + "Title";
              	labelNames[i] = fieldMap.getAttribute(newKey);
            }
            if( keywords [i].indexOf("serverMetaData")  >= 0  ) 
            {
            	String newKey = keywords[i] + "Title";
              	labelNames[i] = serverMetadataFieldMap.getAttribute(newKey);
            }

            lookupLabelName.put(keywords[i], labelNames[i]);
            lookupKeyword.put(labelNames[i], keywords[i]);
            
        }
                     		
        // Build lookup table for operation names to their indexes.
		for (int i = 0; i < XPathPattern.OPERATORS.length; i++) {
			lookupOperation.put(XPathPattern.OPERATORS[i], new Integer(i) );
		}
		
		// Each operator name is stored with its position in its own list, and a later put
		// overwrites an earlier one. A name found in several lists therefore keeps its index from
		// the last list that holds it, with string operations winning over int operations and
		// OPERATORS.
		String intOps = cc.getRuleMatchKeyInfo().getMatchIntOperations(); 
		intOperationNames = intOps.split(",");	
		for (int i = 0; i < intOperationNames.length; i++) {
			lookupOperation.put(intOperationNames[i], new Integer(i) );
		}
	
		String stringOps = cc.getRuleMatchKeyInfo().getMatchStringOperations();
		stringOperationNames = stringOps.split(",");
		for (int i = 0; i < stringOperationNames.length; i++) {
			lookupOperation.put(stringOperationNames[i], new Integer(i) );
		}
				
        // Set up names of integer valued attribute tags (label to attribute name).
        String intTags = cc.getRuleMatchKeyInfo().getMatchIntAttributes();
        String names[] = intTags.split(",");
        if (values.containsKey("_linkedRule")) {
            intTags = "," + cc.getRuleMatchKeyInfo().getLinkedRuleMatchIntAttributes();
            names = intTags.split(",");
        }

        intTagNames = new HashMap();	
		// Each tag can be found by its own name and by its display text from getNameText, and both
		// give back the attribute name.
		for (int i=0; i < names.length; i++) {
			intTagNames.put(names[i], names[i]);
			intTagNames.put(getNameText(names[i]), names[i]);			
		}
							
        addInputRow();  // insert initial empty row.
        	
	}
	
}
