package com.obbenor.component.common.gui.util;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A month of days to pick a date from, with buttons for the previous and next months.
 */
public class CalendarPanel extends JPanel {
    private final Calendar month = Calendar.getInstance();
    private Date date;
    private final JLabel title = new JLabel("", SwingConstants.CENTER);
    private final JPanel days = new JPanel(new GridLayout(0, 7));

    public CalendarPanel() {
        super(new BorderLayout());
        JButton previous = new JButton("<");
        JButton next = new JButton(">");
        previous.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                month.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                month.add(Calendar.MONTH, 1);
                showMonth();
            }
        });
        JPanel top = new JPanel(new BorderLayout());
        top.add(previous, BorderLayout.WEST);
        top.add(title, BorderLayout.CENTER);
        top.add(next, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(days, BorderLayout.CENTER);
        setDate(new Date());
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        month.setTime(date);
        showMonth();
    }

    private void showMonth() {
        month.set(Calendar.DAY_OF_MONTH, 1);
        title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
        days.removeAll();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            days.add(new JLabel(names[i], SwingConstants.CENTER));
        }
        for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++) {
            days.add(new JLabel());
        }
        Calendar selected = Calendar.getInstance();
        selected.setTime(date);
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            final Calendar c = (Calendar) month.clone();
            c.set(Calendar.DAY_OF_MONTH, day);
            JToggleButton button = new JToggleButton(String.valueOf(day));
            button.setSelected(c.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                    && c.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setDate(c.getTime());
                }
            });
            days.add(button);
        }
        revalidate();
        repaint();
    }
}
