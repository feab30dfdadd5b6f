/*
 * Builds a GWT panel for choosing a date and time, either as a relative choice from a list or as
 * an absolute date from a picker dialog, each with hour, minute and second boxes, plus a time-zone
 * list. The constructor's map seeds every widget through buildPanel, and getValues reads the
 * widgets back into a new map with the same keys, so a map from getValues can seed a later panel.
 * The type field decides which rows are laid out and which keys are written. Listeners keep the
 * time boxes in range and, for SINGLE_TYPE, enabled only while LAST_ITEM is chosen.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SCCWebDateTimeSelectionPanel extends HorizontalPanel
{
    public static final SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
    /**
     * Compared with the relative list's selected value; in SINGLE_TYPE, only this choice enables
     * the hour, minute and second boxes.
     */
    public static final String LAST_ITEM = cp.getLabel("LAST");
    /**
     * Written into any time box that is empty, not a number or out of range, and into the boxes of
     * the mode that is not selected.
     */
    public static final String DEFAULT_TIME_VALUE = "00";

    /**
     * Values for the type field. NO_ABS_RELATIVE_TYPE lays out only the date button and the
     * absolute time boxes, with no time-zone list and no radio buttons.
     */
    public static final int SINGLE_TYPE = 0;
    public static final int RANGE_TYPE = 1;
    public static final int NO_ABS_RELATIVE_TYPE = 2;

    /**
     * Inclusive bounds checked by getTimeValueFocusListener when a time box loses focus.
     */
    public static final int HOUR_UPPER_RANGE = 23;
    public static final int MINUTE_UPPER_RANGE = 59;
    public static final int SECONDS_UPPER_RANGE = 59;
    public static final int TIME_LOWER_RANGE = 0;

    /**
     * Keys into cp.getColMap() for two parallel String arrays, where index i of each describes the
     * same time zone.
     */
    public static final String TZ_NAMES = "_tzNames";
    public static final String TZ_IDS = "_tzIds";

    /**
     * Keys shared by the constructor's input map and the map from getValues; every value is a
     * String.
     */
    public static final String TZ = "TZ";
    public static final String OP = "OP";
    public static final String IS_ABS_SELECTED = "IS_ABS_SELECTED";
    public static final String REL_VALUE = "REL_VALUE";
    public static final String ABS_VALUE = "ABS_VALUE";
    
    /**
     * One set of time keys serves both modes: it holds the absolute boxes when IS_ABS_SELECTED is
     * true and the relative boxes otherwise.
     */
    public static final String HH = "HH";
    public static final String MM = "MM";
    public static final String SS = "SS";
    
    private int type;
    /**
     * Input map read only by buildPanel; it must not be null, and missing keys fall back to
     * defaults.
     */
    private Map values;
    
    private ListBox tzListBox;
    private RadioButton relativeRadio;
    private RadioButton absoluteRadio;
    private ListBox relativeListBox;
    private SCCWebParamButton absoluteButton;
    
    private TextBox relHH;
    private TextBox relMM;
    private TextBox relSS;
    
    private TextBox absHH;
    private TextBox absMM;
    private TextBox absSS;

    /**
     * buildPanel reads type and values, so both are assigned before it runs.
     */
    public SCCWebDateTimeSelectionPanel(int type, Map values)
    {
        this.type = type;
        this.values = values;
        buildPanel();
    }

    
    /**
     * Builds a new map from the current widgets instead of returning the constructor's map.
     * IS_ABS_SELECTED is stored as "true" or "false", matching the test in buildPanel, and only
     * one mode's time boxes are returned, under HH, MM and SS.
     */
    public Map getValues()
    {
        Map values = new HashMap();
        boolean isAbsoluteSelected = absoluteRadio.isChecked();
        
        values.put(IS_ABS_SELECTED, String.valueOf(isAbsoluteSelected));

        // This type shows no radio buttons, so the absolute date and boxes are read
        // unconditionally and TZ is left out of the map.
        if (type == NO_ABS_RELATIVE_TYPE){
            values.put(ABS_VALUE, absoluteButton.getValue());
            
            values.put(HH, absHH.getText());

            values.put(MM, absMM.getText());

            values.put(SS, absSS.getText());
        }else{
            // Null if no time-zone item is selected, for instance when the time-zone arrays were
            // missing and the list is empty.
            String selectedTimeZone = getSelectedValue(tzListBox);
            values.put(TZ, selectedTimeZone);
            if (isAbsoluteSelected){
                values.put(ABS_VALUE, absoluteButton.getValue());

                values.put(HH, absHH.getText());

                values.put(MM, absMM.getText());

                values.put(SS, absSS.getText());
            }else{
                // REL_VALUE is the selected item's value, or null if none is selected.
                values.put(REL_VALUE, getSelectedValue(relativeListBox));
                
                values.put(HH, relHH.getText());

                values.put(MM, relMM.getText());

                values.put(SS, relSS.getText());
            }
        }
        return values;
    }
    
    private void buildPanel()
    {
        // Labels
        Label dateTimeLabel = new Label(cp.getLabel("dateselection2.title"));
        HTML hr = new HTML("<hr>");
        Label timeZoneLabel = new Label(cp.getLabel("dateselection2.labels.timeZone.text"));
        Label hhLabel = new Label(cp.getLabel("dateselection2.controls.relHourLabel.text"));
        Label mmLabel = new Label(cp.getLabel("dateselection2.controls.relMinuteLabel.text"));
        Label ssLabel = new Label(cp.getLabel("dateselection2.controls.relSecondsLabel.text"));
        Label absHhLabel = new Label(cp.getLabel("dateselection2.controls.relHourLabel.text"));
        Label absMmLabel = new Label(cp.getLabel("dateselection2.controls.relMinuteLabel.text"));
        Label absSsLabel = new Label(cp.getLabel("dateselection2.controls.relSecondsLabel.text"));
        
        // Any of these may be null; each is replaced by a default further down.
        String tz = (String)values.get(TZ);
        String op = (String)values.get(OP);
        String isAbsSelectedStr = (String)values.get(IS_ABS_SELECTED);
        String relValue = (String)values.get(REL_VALUE);
        String absValue = (String)values.get(ABS_VALUE);
        String hh = (String)values.get(HH);
        String mm = (String)values.get(MM);
        String ss = (String)values.get(SS);
        
        // Only the exact string "true" selects absolute mode; null or anything else selects
        // relative.
        boolean isAbsSelected = (isAbsSelectedStr != null && isAbsSelectedStr.equals("true"))? true : false;
        tzListBox = setupTzListBox(tz);
        
        // Radio Buttons
        relativeRadio = new RadioButton("time");
        relativeRadio.setText(cp.getLabel("dateselection2.controls.relative.rlabel"));
        
        absoluteRadio = new RadioButton("time");
        absoluteRadio.setText(cp.getLabel("dateselection2.controls.absolute.rlabel"));

        if (isAbsSelected){
            absoluteRadio.setChecked(true);
        }else{
            relativeRadio.setChecked(true);
        }

        // Relative List Box
        relativeListBox = setupRelativeListBox(relValue);

        // With no stored absolute date, the button starts with the current date, formatted by
        // alt_sdf for NO_ABS_RELATIVE_TYPE and by sdf otherwise.
        String absoluteButtonVal = absValue;
        if (absoluteButtonVal == null){
            if (type == NO_ABS_RELATIVE_TYPE){
                absoluteButtonVal = SCCWebDatePickerDialog.alt_sdf.format(new Date());
            }else{
                absoluteButtonVal = SCCWebDatePickerDialog.sdf.format(new Date());
            }
        }
        
        // Absolute Button
        absoluteButton = new SCCWebParamButton(absoluteButtonVal, absoluteButtonVal, getAbsoluteButtonClickListener());
        
        // text boxes
        absHH = new TextBox();
        absHH.setMaxLength(2);
        absHH.setVisibleLength(2);
        absHH.addFocusListener(getTimeValueFocusListener(HOUR_UPPER_RANGE, TIME_LOWER_RANGE));
        
        absMM = new TextBox();
        absMM.setMaxLength(2);
        absMM.setVisibleLength(2);
        absMM.addFocusListener(getTimeValueFocusListener(MINUTE_UPPER_RANGE, TIME_LOWER_RANGE));

        absSS = new TextBox();
        absSS.setMaxLength(2);
        absSS.setVisibleLength(2);
        absSS.addFocusListener(getTimeValueFocusListener(SECONDS_UPPER_RANGE, TIME_LOWER_RANGE));
        
        relHH = new TextBox();
        relHH.setMaxLength(2);
        relHH.setVisibleLength(2);
        relHH.addFocusListener(getTimeValueFocusListener(HOUR_UPPER_RANGE, TIME_LOWER_RANGE));
        
        relMM = new TextBox();
        relMM.setMaxLength(2);
        relMM.setVisibleLength(2);
        relMM.addFocusListener(getTimeValueFocusListener(MINUTE_UPPER_RANGE, TIME_LOWER_RANGE));

        relSS = new TextBox();
        relSS.setMaxLength(2);
        relSS.setVisibleLength(2);
        relSS.addFocusListener(getTimeValueFocusListener(SECONDS_UPPER_RANGE, TIME_LOWER_RANGE));

        // set values
        if (isAbsSelected){
            absHH.setText(hh != null? hh : DEFAULT_TIME_VALUE);
            absMM.setText(mm != null? mm : DEFAULT_TIME_VALUE);
            absSS.setText(ss != null? ss : DEFAULT_TIME_VALUE);
            relHH.setText(DEFAULT_TIME_VALUE);
            relMM.setText(DEFAULT_TIME_VALUE);
            relSS.setText(DEFAULT_TIME_VALUE);
        }else{
            relHH.setText(hh != null? hh : DEFAULT_TIME_VALUE);
            relMM.setText(mm != null? mm : DEFAULT_TIME_VALUE);
            relSS.setText(ss != null? ss : DEFAULT_TIME_VALUE);
            absHH.setText(DEFAULT_TIME_VALUE);
            absMM.setText(DEFAULT_TIME_VALUE);
            absSS.setText(DEFAULT_TIME_VALUE);
        }

        // Must run after the six boxes exist. SINGLE_TYPE starts with them disabled unless the
        // relative list selects LAST_ITEM.
        disableHHMMSSIfNecessary();

        // Layout objects
        FlexTable table = new FlexTable();
        
        // Rows: title at 0, rule at 1, then time zone, relative and absolute rows at 2, 3 and 4;
        // for NO_ABS_RELATIVE_TYPE the absolute row moves up to 2.
        int row = 0;
        table.setWidget(row++, 0, dateTimeLabel);
        // row is already 1 here, so the eight-column span applies to the rule's row, not the
        // title's.
        table.getFlexCellFormatter().setColSpan(row, 0, 8);
        table.setWidget(row++, 0, hr);

        if (type != NO_ABS_RELATIVE_TYPE){
            table.setWidget(row, 0, timeZoneLabel);
            // The time-zone list spans columns 1 to 7 to line up with the rows below.
            table.getFlexCellFormatter().setColSpan(row, 1, 7);
            table.setWidget(row++, 1, tzListBox);
        }
        
        if (type != NO_ABS_RELATIVE_TYPE){
            table.setWidget(row, 0, relativeRadio);
            table.setWidget(row, 1, relativeListBox);
            table.setWidget(row, 2, hhLabel);
            table.setWidget(row, 3, relHH);
            table.setWidget(row, 4, mmLabel);
            table.setWidget(row, 5, relMM);
            table.setWidget(row, 6, ssLabel);
            table.setWidget(row++, 7, relSS);
        }
        
        if (type != NO_ABS_RELATIVE_TYPE){
            table.setWidget(row, 0, absoluteRadio);
            table.setWidget(row, 1, absoluteButton);
            table.setWidget(row, 2, absHhLabel);
            table.setWidget(row, 3, absHH);
            table.setWidget(row, 4, absMmLabel);
            table.setWidget(row, 5, absMM);
            table.setWidget(row, 6, absSsLabel);
            table.setWidget(row, 7, absSS);
        }else {
            // No radio is shown for this type, so absolute is checked to keep IS_ABS_SELECTED
            // "true" in getValues; the columns shift left by one because the radio is absent.
            absoluteRadio.setChecked(true);
            table.setWidget(row, 0, absoluteButton);
            table.setWidget(row, 1, absHhLabel);
            table.setWidget(row, 2, absHH);
            table.setWidget(row, 3, absMmLabel);
            table.setWidget(row, 4, absMM);
            table.setWidget(row, 5, absSsLabel);
            table.setWidget(row, 6, absSS);
        }
        
        // add to panel
        add(table);
    }

    /**
     * Assigns the field as well as returning it. Items are added in array order, so list index i
     * matches array index i, and tzNames must have at least as many entries as tzIds. A null
     * selectedTz or one not in tzIds leaves no item explicitly selected, and if either array is
     * missing the list stays empty.
     */
    private ListBox setupTzListBox(String selectedTz)
    {
        tzListBox = new ListBox();
        tzListBox.setVisibleItemCount(1);

        String tzIds[] = ((String[])cp.getColMap().get(TZ_IDS));
        String tzNames[] = (String [])cp.getColMap().get(TZ_NAMES);

        if (tzIds != null && tzNames != null){
            for (int i = 0; i < tzIds.length; i++){
                tzListBox.addItem(tzNames[i], tzIds[i]);
                if (tzIds[i].equals(selectedTz)){
                    tzListBox.setItemSelected(i, true);
                }
            }
        }
        
        return tzListBox;
    }

    /**
     * Also assigns the field and attaches the change listener before any item is added.
     * SINGLE_TYPE reads the "relative.range.options" labels and every other type the
     * "relative.single.options" labels; both keys must resolve to non-null strings or the list
     * stays empty. The comma-separated string becomes one item per entry, and the item whose value
     * equals selectedValue is selected.
     */
    private ListBox setupRelativeListBox(String selectedValue)
    {
        relativeListBox = new ListBox();
        relativeListBox.setVisibleItemCount(1);
        relativeListBox.addChangeListener(getRelativeListChangeListener());

        String relVals = null;
        String relIds = null;
        
        if (type == SINGLE_TYPE){
            relIds = cp.getLabel("relative.range.options.ids");
            relVals = cp.getLabel("relative.range.options");
        }else{
            relIds = cp.getLabel("relative.single.options.ids");
            relVals = cp.getLabel("relative.single.options");
        }

        if (relVals != null && relIds != null){
            String[] vals = relVals.split(",");
            String[] ids = relVals.split(",");
            for (int i = 0; i < ids.length; i++){
                relativeListBox.addItem(vals[i], ids[i]);
                if (ids[i].equals(selectedValue)){
                    relativeListBox.setItemSelected(i, true);
                }
            }
        }
        
        return relativeListBox;
    }

    /**
     * Returns the value, not the display text, of the lowest-index selected item, stopping at the
     * first hit. Returns null for an empty list or when nothing is selected.
     */
    public static String getSelectedValue(ListBox list){
        String selectedItem = null;

        for (int i = 0; i < list.getItemCount() && selectedItem == null; i++){
          if (list.isItemSelected(i)){
              selectedItem = list.getValue(i);
          }
        }
        return selectedItem;
    }

    /**
     * Only ever disables, and only for SINGLE_TYPE; enabling happens in the relative list's change
     * listener. A null selection counts as not LAST_ITEM, so the boxes are disabled.
     */
    private void disableHHMMSSIfNecessary(){
        if (type == SINGLE_TYPE && !LAST_ITEM.equals(getSelectedValue(relativeListBox))){
            setHHMMSSEnabled(false);
        }
    }

    
    /**
     * Toggles all six boxes together, including the absolute ones, even though the trigger is the
     * relative list.
     */
    private void setHHMMSSEnabled(boolean enabled){
        relHH.setEnabled(enabled);
        relMM.setEnabled(enabled);
        relSS.setEnabled(enabled);
        absHH.setEnabled(enabled);
        absMM.setEnabled(enabled);
        absSS.setEnabled(enabled);
    }

    /**
     * Clicking the date button also checks the absolute radio, so picking a date switches the
     * panel to absolute mode.
     */
    private ClickListener getAbsoluteButtonClickListener(){
        ClickListener listener = new ClickListener(){
            public void onClick(Widget sender)
            {
                absoluteRadio.setChecked(true);
                
                Map params = new HashMap();
                // The dialog gets the button as parentWidget and its current value as the starting
                // date; minDateSelectionType is added only for NO_ABS_RELATIVE_TYPE.
                params.put("parentWidget", sender);
                params.put("date", absoluteButton.getValue());
                if (type == NO_ABS_RELATIVE_TYPE)
                    params.put("minDateSelectionType", "true");
                SCCWebDatePickerDialog dialog = new SCCWebDatePickerDialog(params);
                
                // position the dialog relative to this panel
                SCCWebDateTimeSelectionPanel dtPanel = SCCWebDateTimeSelectionPanel.this;
                // Places the dialog at the panel's horizontal middle and half its height above its
                // top: a panel at left 100 and top 200, 400 wide and 120 high, gives (300, 140).
                int frameLeft = dtPanel.getAbsoluteLeft() + dtPanel.getOffsetWidth()/2;
                int frameTop = dtPanel.getAbsoluteTop() - dtPanel.getOffsetHeight()/2;
                    
                dialog.setPopupPosition(frameLeft, frameTop);
                dialog.show();
            }};
            
        return listener;
    }

    private ChangeListener getRelativeListChangeListener(){
        ChangeListener listener = new ChangeListener(){
            public void onChange(Widget sender)
            {
                // Reacts only for SINGLE_TYPE and only when an item is selected.
                if (sender instanceof ListBox){
                    ListBox listBox = (ListBox)sender;
                    String selectedValue = getSelectedValue(listBox);
                    if (type == SINGLE_TYPE && selectedValue != null){
                        if (selectedValue.equals(LAST_ITEM)){
                            setHHMMSSEnabled(true);
                        }else{
                            setHHMMSSEnabled(false);
                            relHH.setText(DEFAULT_TIME_VALUE);
                            relMM.setText(DEFAULT_TIME_VALUE);
                            relSS.setText(DEFAULT_TIME_VALUE);
                        }
                    }
                }
            }};
            
        return listener;
    }
    
    /**
     * For Time Values - resets the value to the default if it is empty,
     * not a number, or not between lowerValue and upperValue
     */
    public FocusListener getTimeValueFocusListener(final int upperValue, final int lowerValue){
        
        // The check runs on blur, not on each keystroke, and is inclusive of both bounds: with
        // upperValue 59, "59" stays while "60" and "-1" become "00". Valid one-digit input such as
        // "7" is kept as typed, not padded.
        FocusListener fl = new FocusListener(){
            public void onLostFocus(Widget sender)
            {
                try{
                    String value = ((TextBox)sender).getText();
                    // Empty text is replaced at once and returns early, before parsing.
                    if (value == null || value.length() <= 0){
                        ((TextBox)sender).cancelKey();
                        ((TextBox)sender).setText(DEFAULT_TIME_VALUE);
                        return;
                    }
                    
                    // Non-numeric text such as "ab" throws NumberFormatException here, and the
                    // catch below resets the box to DEFAULT_TIME_VALUE.
                    int keyVal = Integer.parseInt(value);
                    if (keyVal < lowerValue ||  keyVal > upperValue){
                        ((TextBox)sender).setText(DEFAULT_TIME_VALUE);
                    }
                }catch(Exception e){
                    ((TextBox)sender).setText(DEFAULT_TIME_VALUE);
                }
            }

            public void onFocus(Widget sender)
            {
                // nothing
            }};
            
        return fl;
    }
}
