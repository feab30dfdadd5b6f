/*
 * Declares an empty class with no fields or methods here.
 */
package com.obbenor.scc.client.gui.alerts;

public class AlertsPropertiesDialog {

}
