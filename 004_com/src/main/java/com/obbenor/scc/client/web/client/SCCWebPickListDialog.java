/*
 * Dialog that shows a pick list of objects with OK, Cancel and Help buttons. The list type chooses
 * the title. The OK handler copies the chosen values into the parent widget when that is an
 * SCCWebParamButton, then closes; Cancel only closes.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.List;

public class SCCWebPickListDialog extends SCCWebDialog {

	public final static int SERVER_VALUE_TYPE = 1;
	
	public static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
	/**
	 * These labels are read once when the class loads; cp is declared above them, so it is set
	 * before they are read.
	 */
	public static final String OK = cp.getLabel("button.ok");
	public static final String CANCEL = cp.getLabel("button.cancel");
	public static final String HELP = cp.getLabel("button.help");
	
	/**
	 * SERVER_VALUE_TYPE selects the server title, 4 selects the severity title, and any other
	 * value leaves the title empty.
	 */
	private int listType;
	private Widget parentWidget;
	protected SCCWebPickListPanel pickListPanel;
	
	public SCCWebPickListDialog(int listType, List allObjects,
			List selectedObjects, Widget parentWidget,
			List allObjectLabels, List selectedObjectLabels) {
		this.listType = listType;
		this.parentWidget = parentWidget;
		// listType must be set before this call, since the panel and the title both read it.
		buildDialog(allObjects, selectedObjects, allObjectLabels, selectedObjectLabels);
	}
	
	private void buildDialog(List allObjects, List selectedObjects, List allObjectLabels, List selectedObjectLabels) {
		HorizontalPanel buttonPanel = new HorizontalPanel();
		buttonPanel.setStyleName("monitorButton");
		buttonPanel.add(getOkButton());
		buttonPanel.add(getCancelButton());
		buttonPanel.add(getHelpButton());
		// The panel receives the value and label lists as given; the dialog reads back only the
		// selection, through getSelectedValues.
		pickListPanel = new SCCWebPickListPanel(listType, allObjects, selectedObjects,
				allObjectLabels, selectedObjectLabels);
		VerticalPanel vPanel = new VerticalPanel();
		vPanel.add(pickListPanel);
		vPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		vPanel.add(buttonPanel);
		setWidget(vPanel);
		setText(getDialogTitle());
	}
	
	private String getDialogTitle() {
		String title = "";
		if (listType == SERVER_VALUE_TYPE) {
			title = cp.getLabel("serversel.title");
		} else if (listType == 4) {
			title = cp.getLabel("severitysel.title");
		}
		return title;
	}
	
	protected Button getOkButton() {
		Button ok = new Button(OK);
		ok.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				Widget widget = parentWidget;
				if (widget instanceof SCCWebParamButton) {
					// The button keeps the full selection string as its value; only the shown text
					// is padded or cut to 15 characters.
					String selectedValues = pickListPanel.getSelectedValues();
					((SCCWebParamButton)widget).setValue(selectedValues);
					// An empty server list is shown as blank text on the button
					if ((selectedValues.length() == 0) && (listType == SERVER_VALUE_TYPE)) {
						selectedValues = "              ";
					}
					((SCCWebParamButton)widget).setText(SCCWebClientParamPanel.trimTextToNumberOfCharacters(selectedValues, 15));
					// This is inside the type check, so with any other parent widget OK leaves the
					// dialog open.
					SCCWebPickListDialog.this.hide();
				}
			}
		});
		return ok;
	}
	
	private Button getCancelButton() {
		Button cancel = new Button (CANCEL);
		cancel.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				SCCWebPickListDialog.this.hide();
			}
		});
		return cancel;
	}
	
	private Button getHelpButton() {
		Button help = new Button(HELP);
		help.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				SCCWebClientPropertiesUtil.displayHelp(getHelpId());
			}
		});
		return help;
	}
	
	/**
	 * Returns "serverselection" for every list type.
	 */
	private String getHelpId() {
		String helpId = "serverselection";
		if (listType == SERVER_VALUE_TYPE) {
			helpId = "serverselection";
		}
		return helpId;
	}
		
}
