package com.obbenor.scc.client.gui.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Shows a calendar's days month by month between its range start and end (days of the UTC
 * calendar). The days that the calendar's pattern produces are selected; the user clicks a day
 * to include a day the pattern leaves out, or to exclude a pattern day. The inclusions and
 * exclusions are the calendar's modifications.
 */
public class CalendarPanel extends JPanel {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final Color INCLUDED = new Color(0, 140, 0);
    private static final Color EXCLUDED = Color.RED;

    private final Map<String, Date> pattern = new LinkedHashMap<String, Date>();
    private final Map<String, Date> inclusions = new LinkedHashMap<String, Date>();
    private final Map<String, Date> exclusions = new LinkedHashMap<String, Date>();
    private final Calendar month = Calendar.getInstance(UTC);
    private final SimpleDateFormat dayKey = new SimpleDateFormat("yyyyMMdd");
    private final SimpleDateFormat monthTitle = new SimpleDateFormat("MMMM yyyy");
    private final JLabel title = new JLabel("", SwingConstants.CENTER);
    private final JPanel days = new JPanel(new GridLayout(0, 7));
    private final JButton previous = new JButton("<");
    private final JButton next = new JButton(">");
    private Date start;
    private Date end;

    public CalendarPanel() {
        super(new BorderLayout());
        dayKey.setTimeZone(UTC);
        monthTitle.setTimeZone(UTC);
        JPanel top = new JPanel(new BorderLayout());
        top.add(previous, BorderLayout.WEST);
        top.add(title, BorderLayout.CENTER);
        top.add(next, BorderLayout.EAST);
        previous.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                month.add(Calendar.MONTH, -1);
                redraw();
            }
        });
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                month.add(Calendar.MONTH, 1);
                redraw();
            }
        });
        add(top, BorderLayout.NORTH);
        add(days, BorderLayout.CENTER);
        month.setTime(firstOfMonth(new Date()));
        redraw();
    }

    /**
     * Sets the range of days shown and turns to the month of the start.
     */
    public void setCalendars(Date start, Date end) {
        this.start = start;
        this.end = end;
        month.setTime(firstOfMonth(start));
        redraw();
    }

    /**
     * The days that the calendar's pattern produces.
     */
    public void setPatternSelection(Date[] dates) {
        pattern.clear();
        for (int i = 0; dates != null && i < dates.length; i++)
            if (dates[i] != null)
                pattern.put(dayKey.format(dates[i]), dates[i]);
        redraw();
    }

    public void undoInclusionExclusion() {
        inclusions.clear();
        exclusions.clear();
        redraw();
    }

    /**
     * Includes the given days (Date items).
     */
    public void setInclusion(ArrayList list) {
        for (Object o : list)
            if (o instanceof Date)
                inclusions.put(dayKey.format((Date) o), (Date) o);
        redraw();
    }

    /**
     * Excludes the given days (Date items).
     */
    public void setExclusion(ArrayList list) {
        for (Object o : list)
            if (o instanceof Date)
                exclusions.put(dayKey.format((Date) o), (Date) o);
        redraw();
    }

    public ArrayList getInclusionList() {
        return new ArrayList<Date>(inclusions.values());
    }

    public ArrayList getExclusionList() {
        return new ArrayList<Date>(exclusions.values());
    }

    /**
     * A click on a pattern day excludes it or takes back its exclusion; a click on any other day
     * includes it or takes back its inclusion.
     */
    protected void toggle(String key, Date day) {
        if (pattern.containsKey(key)) {
            if (exclusions.remove(key) == null)
                exclusions.put(key, pattern.get(key));
        } else if (inclusions.remove(key) == null) {
            inclusions.put(key, day);
        }
        redraw();
    }

    protected void redraw() {
        title.setText(monthTitle.format(month.getTime()));
        previous.setEnabled(start == null || month.getTime().after(firstOfMonth(start)));
        next.setEnabled(end == null || month.getTime().before(firstOfMonth(end)));
        days.removeAll();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++)
            days.add(new JLabel(names[i], SwingConstants.CENTER));
        Calendar day = (Calendar) month.clone();
        for (int i = Calendar.SUNDAY; i < day.get(Calendar.DAY_OF_WEEK); i++)
            days.add(new JLabel());
        int last = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= last; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            final Date date = day.getTime();
            final String key = dayKey.format(date);
            JToggleButton button = new JToggleButton(String.valueOf(d));
            boolean selected = (pattern.containsKey(key) && !exclusions.containsKey(key)) || inclusions.containsKey(key);
            button.setSelected(selected);
            if (inclusions.containsKey(key))
                button.setForeground(INCLUDED);
            else if (exclusions.containsKey(key))
                button.setForeground(EXCLUDED);
            button.setEnabled(inRange(key));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    toggle(key, date);
                }
            });
            days.add(button);
        }
        days.revalidate();
        days.repaint();
    }

    private boolean inRange(String key) {
        return (start == null || key.compareTo(dayKey.format(start)) >= 0)
            && (end == null || key.compareTo(dayKey.format(end)) <= 0);
    }

    private Date firstOfMonth(Date date) {
        Calendar c = Calendar.getInstance(UTC);
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
