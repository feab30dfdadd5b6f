/*
 * Shows ten numbered server metadata fields as a sub-panel of a properties dialog, copying them
 * between a values map and the on-screen components in setValues and getValues and checking each
 * one in validate. The label titles come from the shared server metadata field map held by the
 * control-center proxy. init applies those titles once and then registers this panel as a
 * listener, so a later OBJECT_CHANGED event from the map re-runs the same relabelling.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCServerMetadataFieldMap;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Map;

import javax.swing.JLabel;

public class ServerMetaDataSubPanel extends SubPanel implements CCListener {

	/**
	 * Fetched from the proxy singleton when the panel is constructed. The same map object is used
	 * both for reading titles and as the event source this panel listens to.
	 */
	CCServerMetadataFieldMap fieldMap = ControlCenterProxy.getInstance().getServerMetadataFieldMap();

	public ServerMetaDataSubPanel(PanelManager manager) {
		super(manager, "serverMetaData");
		// Lists the same ten keys that setValues, getValues and validate handle one by one, so
		// adding a field means updating all four places.
		super.addXmltags = new String[] {
                "serverMetaData1",
                "serverMetaData2",
                "serverMetaData3",
                "serverMetaData4",
                "serverMetaData5",
                "serverMetaData6",
                "serverMetaData7",
                "serverMetaData8",
                "serverMetaData9",
                "serverMetaData10"

		};
	}

	@Override
	public void init() {
		super.init();
		// Titles are applied before the listener is added, so the first labelling happens here and
		// every later one comes from eventNotify.
		setMetadataFieldMapTitles();
		fieldMap.addListener(this);
	}

	@Override
	public void eventNotify(CCEvent event) {
		// Only an OBJECT_CHANGED event whose source is a field map triggers relabelling. Any other
		// event type or source is ignored.
		if (event.getType() == CCEvent.OBJECT_CHANGED) {
			if (event.getSource() instanceof CCServerMetadataFieldMap) {
				setMetadataFieldMapTitles();
			}
		}
	}

	@Override
	public void setValues(Map values) {

		setComponentValue("serverMetaData1", values);
		setComponentValue("serverMetaData2", values);
		setComponentValue("serverMetaData3", values);
		setComponentValue("serverMetaData4", values);
		setComponentValue("serverMetaData5", values);
		setComponentValue("serverMetaData6", values);
		setComponentValue("serverMetaData7", values);
		setComponentValue("serverMetaData8", values);
		setComponentValue("serverMetaData9", values);
		setComponentValue("serverMetaData10", values);
		// Both values are cast to String, so a non-String entry under these keys throws
		// ClassCastException. A missing key passes null on to setIconAndLabel.
		String serviceId = (String) values.get("serviceId");
		String nodeType = (String) values.get("_type");
		setIconAndLabel(serviceId, nodeType);
	}

    private void setMetadataFieldMapTitles() {

        // Builds component names such as "serverMetaData3Label" and only relabels those that
        // resolve to a JLabel.
        for (int i = 1; i <= 10; i++) {

            String label = "serverMetaData"+i+"Label";
            Object obj = getComponentByName(label);

            if (obj instanceof JLabel) {

                String defaultLabel = rf.getStringOrNull(getName() + ".controls." + label + ".text");
                String newLabel = defaultLabel;

                if (null != defaultLabel) {
                    // Drops the last character of the resource text, so a default of "Name:"
                    // becomes "Name".
                    defaultLabel = defaultLabel.substring(0, defaultLabel.length() - 1);
                }

                newLabel = fieldMap.getAttribute("serverMetaData" + i + "Title");

                if (null != defaultLabel && defaultLabel.length() > 0) {
                    // With a map title "Region" and a resource text "Name:", the label ends up as
                    // "Region(Name):". With no usable default it is just "Region:".
                    newLabel = newLabel + "(" + defaultLabel + ")";
                }

                ((JLabel) obj).setText(newLabel + ":");
                ((JLabel) obj).repaint();

            }
        }

    }

	@Override
	public void getValues(Map values) {

		// Writes each of the ten component values back into the caller's map under its own key.
		getComponentValue("serverMetaData1", values);
		getComponentValue("serverMetaData2", values);
		getComponentValue("serverMetaData3", values);
		getComponentValue("serverMetaData4", values);
		getComponentValue("serverMetaData5", values);
		getComponentValue("serverMetaData6", values);
		getComponentValue("serverMetaData7", values);
		getComponentValue("serverMetaData8", values);
		getComponentValue("serverMetaData9", values);
		getComponentValue("serverMetaData10", values);

	}

	@Override
	public void validate(Map values) throws CCException {

		// Fields are checked in order from 1 to 10. A CCException raised by any check propagates
		// out of validate, and the later fields are not checked.
		Validator validator = new Validator(values);

		validator.checkMetaData("serverMetaData1");
		validator.checkMetaData("serverMetaData2");
		validator.checkMetaData("serverMetaData3");
		validator.checkMetaData("serverMetaData4");
		validator.checkMetaData("serverMetaData5");
		validator.checkMetaData("serverMetaData6");
		validator.checkMetaData("serverMetaData7");
		validator.checkMetaData("serverMetaData8");
		validator.checkMetaData("serverMetaData9");
		validator.checkMetaData("serverMetaData10");
	}

}
