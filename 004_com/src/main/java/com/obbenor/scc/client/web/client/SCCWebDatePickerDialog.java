/*
 * Shows a month calendar in a dialog so the user can pick one date, then writes it back to the
 * parameter button that opened the dialog. The constructor reads the starting date, the owning
 * widget and the format flag from the params map, then builds the calendar with its navigation
 * links and listener and adds OK and Cancel buttons. The listener keeps selectedDate and a single
 * highlighted calendar event in step. OK formats selectedDate in the same field order that was
 * used to parse the input, so the value round-trips.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.Date;
import java.util.Map;

import org.gwtwidgets.client.ui.cal.CalendarDate;
import org.gwtwidgets.client.ui.cal.CalendarEvent;
import org.gwtwidgets.client.ui.cal.CalendarListener;
import org.gwtwidgets.client.ui.cal.CalendarMonth;
import org.gwtwidgets.client.ui.cal.CalendarPanel;
import org.gwtwidgets.client.util.SimpleDateFormat;

public class SCCWebDatePickerDialog extends SCCWebDialog{

		public static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
		public final static String ABS_DATE_FORMAT = "MM/dd/yyyy";
		public final static String ALT_ABS_DATE_FORMAT = "yyyy/MM/dd";
		
		/**
		 * Shared formatters: the minDateSelectionType flag picks the year-first one, matching the
		 * split order buildDialog uses when reading the incoming date.
		 */
		public final static SimpleDateFormat sdf = new SimpleDateFormat(ABS_DATE_FORMAT);
		public final static SimpleDateFormat alt_sdf = new SimpleDateFormat(ALT_ABS_DATE_FORMAT);

		public final static String OK = cp.getLabel("button.ok");
		public final static String CANCEL = cp.getLabel("button.cancel");
		public final static String HELP = cp.getLabel("button.help");

		private Map params;
		private CalendarPanel cal;
		private CalendarEvent calEvent;

		private Date selectedDate;
		private Widget parentWidget;
		/**
		 * Set when the params map holds any value at all under minDateSelectionType, whatever that
		 * value is.
		 */
		private boolean isMinDateSelectionType = false;

		public SCCWebDatePickerDialog(Map params) {
			super();
			this.params = params;
			buildDialog();
		}

		@SuppressWarnings("deprecation")
		public void buildDialog(){

			final String date = (String) this.params.get("date");
			parentWidget = (Widget) params.get("parentWidget");
			isMinDateSelectionType = params.get("minDateSelectionType") != null;
			// The deprecated Date constructor takes the year minus 1900 and a zero-based month, so
			// a month part of 03 becomes index 2 while the day is used as is. The split order
			// follows the format: year first when the flag is set, month first otherwise. With no
			// date the dialog opens on today.
			if (date != null){
				String[] dateStrs = date.split("/");
				if(isMinDateSelectionType) {
				    selectedDate = new Date(Integer.parseInt(dateStrs[0])-1900, Integer.parseInt(dateStrs[1])-1, Integer.parseInt(dateStrs[2]));
				} else {
				    selectedDate = new Date(Integer.parseInt(dateStrs[2])-1900, Integer.parseInt(dateStrs[0])-1, Integer.parseInt(dateStrs[1]));
				}
			}else{
				selectedDate = new Date();
			}

			cal = new CalendarPanel(selectedDate);
			// calEvent marks the selected day; every later selection removes it before adding a
			// new one, so only one day is ever highlighted.
			calEvent = cal.addEvent(selectedDate, false);
			cal.redraw();
			cal.setSize("150", "120");


			final Hyperlink nextMonth = new Hyperlink ("&gt;", "&gt;") ; 
			final Hyperlink prevMonth = new Hyperlink ("&lt;", "&lt;"); 
			
			final Hyperlink nextYear = new Hyperlink ("&gt;&gt;", "&gt;&gt;"); 
			final Hyperlink prevYear = new Hyperlink ("&lt;&lt;", "&lt;&lt;"); 

			final Label monthName = new Label (cal.getCurrentMonthName() + " " + cal.getCurrentYear());
			HorizontalPanel nav = new HorizontalPanel();
			nav.setWidth("150px");
			nav.add(prevYear);
			nav.add(prevMonth);
			nav.setHorizontalAlignment(HorizontalPanel.ALIGN_CENTER);
			nav.add(monthName);
			nav.add(nextMonth);
			nav.add(nextYear);

			
			CalendarListener eventListener= new CalendarListener(){

				public void onDateClick(CalendarDate date) {
					selectedDate = date.getDate();
					cal.removeEvent(calEvent);
					calEvent = cal.addEvent(date.getDate(), true);
					cal.redraw();
				}

				public boolean onEventDateClick(CalendarDate date) {
					return false;
				}

				public void onMonthChange(CalendarMonth month) {
					monthName.setText (cal.getCurrentMonthName() + " " + cal.getCurrentYear());
					// keep the selected day of month, moved into the newly shown month and limited to its last day
					cal.removeEvent(calEvent);
					// Day zero of the following month rolls back to the last day of this month, so
					// for a 30-day month lastDay is 30 and a previously selected 31st becomes the
					// 30th.
					int lastDay = new Date(month.getYear()-1900, month.getMonth()+1, 0).getDate();
					selectedDate = new Date(month.getYear()-1900, month.getMonth(), Math.min(selectedDate.getDate(), lastDay));
					calEvent = cal.addEvent(selectedDate, true);
					cal.redraw();
				}

				
			};

			cal.addNextMonthActivator(nextMonth);
			cal.addNextYearActivator(nextYear);
			cal.addPrevMonthActivator(prevMonth);
			cal.addPrevYearActivator(prevYear);
			
			cal.addCalendarListener(eventListener);

			HorizontalPanel buttonPanel = new HorizontalPanel();
			buttonPanel.add(getOkButton());
			buttonPanel.add(getCancelButton());

			VerticalPanel vp = new VerticalPanel();
			vp.add(nav);
			vp.setHorizontalAlignment(HorizontalPanel.ALIGN_CENTER);
			vp.add(cal);
			vp.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
			vp.add(buttonPanel);
			setWidget(vp); 
			setText(cp.getLabel("filterdateselection.selectDate.label"));
			
		}


		private Button getOkButton(){

			Button ok = new Button(OK);
			ok.addClickListener(new ClickListener(){

				public void onClick(Widget sender) {
					Widget widget = parentWidget;
					// Only a SCCWebParamButton parent receives the value; the string is also
					// stored under date in the params map passed to the constructor, so the
					// caller's map sees it too. The dialog hides in every case.
					if (widget instanceof SCCWebParamButton){
					    String selDateStr = null;
					    if(isMinDateSelectionType) {
					        selDateStr = alt_sdf.format(selectedDate);
					    } else {
					        selDateStr = sdf.format(selectedDate);
					    }
						SCCWebDatePickerDialog.this.params.put("date", selDateStr);
						((SCCWebParamButton)widget).setValue(selDateStr);
						((SCCWebParamButton)widget).setText(selDateStr);
					}
					SCCWebDatePickerDialog.this.hide();
				}
				
			});
			return ok;
		}

		private Button getCancelButton(){

			Button ok = new Button(CANCEL);
			ok.addClickListener(new ClickListener(){

				public void onClick(Widget sender) {
					// Hides without writing anything, so params and the parent button keep their
					// previous value.
					SCCWebDatePickerDialog.this.hide();
				}
				
			});
			return ok;
		}



}
