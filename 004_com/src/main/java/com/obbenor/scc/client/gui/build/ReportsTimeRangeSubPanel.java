/*
 * Builds the report time-range step: two date buttons and two editable half-hour time combos.
 * getValues turns the picks into UTC bounds and local confirmation strings. init must run first,
 * because it sets the UTC zone on df and the preference zone on format and fills the combos.
 * getValues rewrites fromDate and toDate in the values map as df's UTC text and adds fromDateStr
 * and toDateStr for display. validate then parses those UTC strings and rejects a missing or
 * reversed range. All three formats are instance fields whose zones are set in place, so every
 * call on this panel shares them.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.DateButton;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ReportsTimeRangeSubPanel extends SubPanel {
    /**
     * Pattern of the UTC bound strings that getValues writes and validate parses back, so both
     * sides depend on it staying the same.
     */
    String                  D2S_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss";

    SimpleDateFormat        df                = new SimpleDateFormat(D2S_FORMAT_STRING);

    /**
     * Pattern of the confirmation strings; H is not zero-padded, so a pick of 9:30 is shown as
     * 9:30 rather than 09:30.
     */
    String                  CONFIRM_FORMAT_STRING = "yyyy/MM/dd   H:mm";

    /**
     * ID of the preferred zone, read once when the panel is built; a later preference change does
     * not reach this instance.
     */
    String                  timeZone   = DateTimePreference.getInstance().getTimeZone().getID();

    /**
     * Parses only the picked day; init puts it in the preference zone so the day starts at
     * midnight there.
     */
    DateFormat              format          = new SimpleDateFormat("yyyy/MM/dd");

    TimeZone                prefTimeZone    = CCTimeZones.getTimeZone(timeZone);

    DateFormat              confirmFormat    = new SimpleDateFormat(CONFIRM_FORMAT_STRING);

    public ReportsTimeRangeSubPanel(PanelManager manager) {
        super(manager, "timerange");
        // Only the two confirmation keys are registered here, not the UTC fromDate and toDate
        // bounds that getValues also writes.
        addXmltags = new String[] { "fromDateStr", "toDateStr" };
    }

    public void init() {
        super.init();

        // The zone is applied only when a preference ID was found; otherwise format keeps the JVM
        // default zone.
        if (timeZone != null) {
            format.setTimeZone(prefTimeZone);
        }

        // the from and to dates in the values map are kept in UTC
        df.setTimeZone(CCTimeZones.getTimeZone("UTC"));

        Object f = panel.getComponentByName("fromDate");
        if (f instanceof JComponent) {
            DateButton from = (DateButton) f;
            from.setCurrentDialog(manager.getDialog());
        }

        Object s = panel.getComponentByName("toDate");
        if (s instanceof JComponent) {
            DateButton to = (DateButton) s;
            to.setCurrentDialog(manager.getDialog());
        }
        // Produces 49 entries: h:00 and h:30 for each hour 0 to 23, then a final 23:59 so the end
        // of the day can be picked. Hours are not zero-padded, which getValues copes with by
        // splitting on the colon.
        ArrayList<String> timeValues = new ArrayList<String>();

        Calendar.getInstance();
        StringBuffer buf = new StringBuffer();
        String zero = "00";
        String thirty = "30";

        for (int i = 0; i < 24; i++) {
            buf.append(i);
            buf.append(":");
            buf.append(zero);
            timeValues.add(buf.toString());

            buf = new StringBuffer();
            buf.append(i);
            buf.append(":");
            buf.append(thirty);
            timeValues.add(buf.toString());
            if (i == 23) {
                buf = new StringBuffer();
                buf.append(i);
                buf.append(":");
                buf.append("59");
                timeValues.add(buf.toString());
            }
            buf = new StringBuffer();
        }

        String[] timeArray = timeValues.toArray(new String[0]);
        // Separate models over the same array let the two combos keep independent selections.
        DefaultComboBoxModel fmodel = new DefaultComboBoxModel(timeArray);
        DefaultComboBoxModel tmodel = new DefaultComboBoxModel(timeArray);
        Object timeFromObj = panel.getComponentByName("fromTime");
        if (timeFromObj instanceof JComponent) {
            ((JComboBox) timeFromObj).setEditable(true);
            ((JComboBox) timeFromObj).setModel(fmodel);
        }
        Object timeToObj = panel.getComponentByName("toTime");
        if (timeToObj instanceof JComponent) {
            ((JComboBox) timeToObj).setEditable(true);
            ((JComboBox) timeToObj).setModel(tmodel);
            ((JComboBox) timeToObj).setSelectedIndex(((JComboBox) timeToObj).getItemCount() - 1);
        }
    }

    /**
     * Expects fromDate and toDate already in df's UTC format, as getValues writes them. A null,
     * which getValues leaves after bad input, or an unparsable value fails with msg.invalidDates.
     * Equal bounds pass, since only a strictly earlier end is rejected.
     */
    public void validate(Map values) throws CCException {
        try {
            
            String from = (String) values.get("fromDate");
            String to = (String) values.get("toDate");
            if (from == null || to == null){
                throw CCException.create(rf.getMessageString("msg.invalidDates"));
            }
            Date fromDt = df.parse(from);
            Date toDt = df.parse(to);

            if (toDt.before(fromDt)) {
                throw new CCException("msg.invalidDates");
            }
            
        } catch (ParseException ex) {
           
            throw new CCException("msg.invalidDates");
            
        }

    }

    public void setValues(Map values) {
        String id = (String) values.get("reporttypevalue");
        String icon = (String) values.get("_type");
        setIconAndLabel(id, icon);
    }

    public void getValues(Map values) {
        getComponentValue("fromDate", values);
        getComponentValue("fromTime", values);
        getComponentValue("toDate", values);
        getComponentValue("toTime", values);
        try {
            
           
            if (timeZone != null) {
                confirmFormat.setTimeZone(prefTimeZone);
            }
            
            // formulate the from date one second before the chosen minute
            // so that the record at that minute is included
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(prefTimeZone);
            
            Date fromDate = format.parse(values.get("fromDate").toString());
            cal.setTime(fromDate);
            String fromTime = values.get("fromTime").toString();
            
            // The combos are editable, so typed text arrives here too; text without a colon gives
            // indexOf -1, substring throws, and the last catch nulls both bounds.
            int fromHrInd = fromTime.indexOf(":");
            String fromHr = fromTime.substring(0,fromHrInd);
            int fhr = Integer.parseInt(fromHr);
            
            String fromMin = fromTime.substring(fromHrInd+1);

            int fmin = Integer.parseInt(fromMin);

            cal.set(Calendar.HOUR_OF_DAY, fhr);
            // A minute of 0 gives -1, which the lenient Calendar rolls into the previous hour:
            // 9:00 becomes 8:59:59 and 0:00 becomes 23:59:59 of the previous day. For 9:30 the
            // bound is 9:29:59 local, then written in UTC by df.
            cal.set(Calendar.MINUTE, fmin - 1);
            cal.set(Calendar.SECOND, 59);
            String fromDateStr = df.format(cal.getTime());
            // Adding the minute back gives 9:30:59 for a 9:30 pick, so the confirmation shows the
            // user's own choice.
            cal.add(Calendar.MINUTE, 1);
            String confirmFromStr = confirmFormat.format(cal.getTime());
            
            // formulate the to date
            cal = Calendar.getInstance();
            cal.setTimeZone(prefTimeZone);

            Date toDate = format.parse(values.get("toDate").toString());
            cal.setTime(toDate);
            String toTime = values.get("toTime").toString();
            int toHrInd = toTime.indexOf(":");
            String toHr = toTime.substring(0,toHrInd);
            int thr = Integer.parseInt(toHr);
            String toMin = toTime.substring(toHrInd+1);
            int tmin = Integer.parseInt(toMin);
            
            cal.set(Calendar.HOUR_OF_DAY, thr);
            // Ends at second 0 of the minute after the chosen one, so the whole chosen minute is
            // inside the range; the default 23:59 overflows to 0:00:00 of the next day.
            cal.set(Calendar.MINUTE, tmin + 1);
            cal.set(Calendar.SECOND, 0);
            String toDateStr = df.format(cal.getTime());
            // Stepping back one minute restores the chosen time, 23:59 in that case, for the
            // confirmation string.
            cal.add(Calendar.MINUTE, -1);
            String confirmToStr = confirmFormat.format(cal.getTime());
            
            // put the value in the response map
            values.put("fromDate",fromDateStr);
            values.put("toDate",toDateStr);
            values.put("fromDateStr", confirmFromStr);
            values.put("toDateStr", confirmToStr);
        } catch (NumberFormatException ex) {
            //  put a null value for both 
            values.put("fromDate", null);
            values.put("toDate", null);
        } catch (ParseException ex) {
            //  put a null value for both 
            values.put("fromDate", null);
            values.put("toDate", null);
        } catch (Exception ex) {
            
            //  put a null value for both 
            values.put("fromDate", null);
            values.put("toDate", null);
            
        }
        
    }

}
