/*
 * Shows a date-and-time selection panel in a dialog and, on OK, copies the panel's values to the
 * parameter button that opened it, using a short text summary as the button label. The panel's
 * mode is fixed once in buildDialog from the params map, and the minDateSelectionType entry takes
 * precedence over the OP entry. Help opens the relabsdateselection help topic.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.Map;

public class SCCWebDateTimeSelectionDialog extends SCCWebDialog{

	
	public static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
	public final static String OK = cp.getLabel("button.ok");
	public final static String CANCEL = cp.getLabel("button.cancel");
	public final static String HELP = cp.getLabel("button.help");
	
	private Map params;
	private SCCWebDateTimeSelectionPanel datePanel;
	private Widget parentWidget;
	
	// panel type passed to SCCWebDateTimeSelectionPanel: 0, 1 or 2
	private int selectionType = 1; 
	
	public SCCWebDateTimeSelectionDialog(Map params) {
		super();
		this.params = params;
		buildDialog();
	}
	
	
	private void buildDialog(){
		
		HorizontalPanel buttonPanel = new HorizontalPanel();
		buttonPanel.setStyleName("monitorButton");
		buttonPanel.add(getOkButton());
		buttonPanel.add(getCancelButton());
		buttonPanel.add(getHelpButton());
			
		parentWidget = (Widget) params.get("parentWidget");
		String selectionTypeStr = (String)params.get("minDateSelectionType");
		if(selectionTypeStr != null) {
		    selectionType = 2;
		}
		
		datePanel = new SCCWebDateTimeSelectionPanel(getDatePanelType(),params);
	

		VerticalPanel vPanel = new VerticalPanel();
		vPanel.add(datePanel);
		vPanel.setHorizontalAlignment(VerticalPanel.ALIGN_RIGHT);
		vPanel.add(buttonPanel);

		setWidget(vPanel); 
		setText(cp.getLabel("datesel.title"));
		
	}
	
	/**
	 * Returns 2 when minDateSelectionType was present, 0 when OP equals the localized equalsid
	 * label, and 1 otherwise. selectionType must already be set when this runs, which buildDialog
	 * ensures by setting it before building the panel.
	 */
	private int getDatePanelType(){
		int type = 1;
		if(params != null) {
			String op = (String)params.get("OP");
			
			if(selectionType==2) {
			    type = selectionType; 
			} else if( (op != null) && op.equals(cp.getLabel("equalsid"))){
				type = 0;
			} 
		}
		return type;
	}
	
	private Button getOkButton(){

		Button ok = new Button(OK);
		ok.addClickListener(new ClickListener(){

			public void onClick(Widget sender) {
				Widget widget = parentWidget;
				if (widget instanceof SCCWebParamButton){
					// The whole values map becomes the button's value, while the label is the
					// summary text cut to 15 characters by the param panel helper.
					Map selectedValues = datePanel.getValues();
					((SCCWebParamButton)widget).setValue(selectedValues);
					String parentText = SCCWebClientParamPanel.trimTextToNumberOfCharacters(getParentText(selectedValues),15);
					((SCCWebParamButton)widget).setText(parentText);
					SCCWebDateTimeSelectionDialog.this.hide();
				}
				
			}
			// Produces the value, time and zone separated by spaces, taking ABS_VALUE when
			// IS_ABS_SELECTED is the string true and REL_VALUE otherwise. A missing HH, MM, SS or
			// TZ entry shows as the text null through string concatenation, while a missing value
			// entry shows as empty.
			private String getParentText(Map vals) {
				String text = "";
				if (vals != null){
				
					String isAbsSelectedStr = (String)vals.get("IS_ABS_SELECTED");
					boolean isAbsoluteSelected = (isAbsSelectedStr != null) && isAbsSelectedStr.equals("true")?true:false;
					String hhMMSS = ((String)vals.get("HH")) + ":" +
					((String)vals.get("MM")) + ":" + ((String)vals.get("SS"));
					
					if (isAbsoluteSelected){
						text = getValueInMap(vals, "ABS_VALUE") + " " + hhMMSS + " " + (String)vals.get("TZ");
					}else{
						text = getValueInMap(vals, "REL_VALUE") + " " + hhMMSS + " " + (String)vals.get("TZ");
					}
				}
				return text;
			}
			
		});
		return ok;
	}
	
	/**
	 * Handles values stored either directly or wrapped in a map under the same key. For key
	 * ABS_VALUE, a value that is itself a map is looked up again with ABS_VALUE, any other
	 * non-null value uses toString, and null becomes an empty string.
	 */
	private static String getValueInMap(Map map, String key) {
		String value = null;
		Object valObj = map.get(key);
		if (valObj instanceof Map) {
			value = (String)((Map)valObj).get(key);
		} else if (valObj != null) {
			value = valObj.toString();
		}
		return value == null ? "" : value;
	}

	private Button getCancelButton(){

		Button ok = new Button(CANCEL);
		ok.addClickListener(new ClickListener(){

			public void onClick(Widget sender) {
				SCCWebDateTimeSelectionDialog.this.hide();
			}
			
		});
		return ok;
	}
	
	private Button getHelpButton(){

		Button help = new Button(HELP);
		help.addClickListener(new ClickListener(){

			public void onClick(Widget sender) {
				SCCWebClientPropertiesUtil.displayHelp("relabsdateselection");
			}
			
		});
		return help;
	}
}
