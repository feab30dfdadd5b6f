package com.obbenor.scc.client.gui.util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal dialog that lets the user pick a day. select shows it on a date and returns the picked
 * day, or null when the user cancels. Dates are days of the UTC calendar, as DateButton keeps
 * them; the time of day of the given date is kept. The years offered run from FIRST_YEAR to
 * LAST_YEAR, which callers set before building the chooser.
 */
public class DateChooser extends JDialog implements ActionListener {

    public static int FIRST_YEAR = 1990;
    public static int LAST_YEAR = 2037;

    private final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    private final JComboBox monthBox = new JComboBox();
    private final JComboBox yearBox = new JComboBox();
    private final JPanel daysPanel = new JPanel(new GridLayout(0, 7));
    private Date selected;
    private boolean updating;

    public DateChooser(Frame owner, String title) {
        super(owner, title, true);
        init();
    }

    public DateChooser(Dialog owner, String title) {
        super(owner, title, true);
        init();
    }

    private void init() {
        String[] months = new DateFormatSymbols().getMonths();
        for (int i = 0; i < 12; i++)
            monthBox.addItem(months[i]);
        for (int year = FIRST_YEAR; year <= LAST_YEAR; year++)
            yearBox.addItem(Integer.valueOf(year));
        monthBox.addActionListener(this);
        yearBox.addActionListener(this);

        JPanel top = new JPanel(new FlowLayout());
        top.add(monthBox);
        top.add(yearBox);

        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selected = null;
                setVisible(false);
            }
        });
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(daysPanel, BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /**
     * Shows the chooser on the given date (today when null) and waits for the user's choice.
     */
    public Date select(Date date) {
        calendar.setTime(date != null ? date : new Date());
        selected = null;
        showMonth();
        pack();
        setVisible(true);
        return selected;
    }

    /**
     * A change of month or year redraws the days of that month.
     */
    public void actionPerformed(ActionEvent e) {
        if (updating || yearBox.getSelectedItem() == null)
            return;
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, monthBox.getSelectedIndex());
        calendar.set(Calendar.YEAR, ((Integer) yearBox.getSelectedItem()).intValue());
        showMonth();
    }

    private void showMonth() {
        updating = true;
        monthBox.setSelectedIndex(calendar.get(Calendar.MONTH));
        int year = calendar.get(Calendar.YEAR);
        if ((year < FIRST_YEAR || year > LAST_YEAR)
                && ((DefaultComboBoxModel) yearBox.getModel()).getIndexOf(Integer.valueOf(year)) < 0)
            yearBox.addItem(Integer.valueOf(year));
        yearBox.setSelectedItem(Integer.valueOf(year));
        updating = false;

        daysPanel.removeAll();
        String[] dayNames = new DateFormatSymbols().getShortWeekdays();
        int firstDay = calendar.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++)
            daysPanel.add(new JLabel(dayNames[(firstDay - 1 + i) % 7 + 1], SwingConstants.CENTER));

        Calendar first = (Calendar) calendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int blanks = (first.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        for (int i = 0; i < blanks; i++)
            daysPanel.add(new JLabel());
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= last; day++) {
            final int d = day;
            JButton button = new JButton(String.valueOf(day));
            button.setMargin(new java.awt.Insets(1, 1, 1, 1));
            if (day == today)
                button.setSelected(true);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    calendar.set(Calendar.DAY_OF_MONTH, d);
                    selected = calendar.getTime();
                    setVisible(false);
                }
            });
            daysPanel.add(button);
        }
        daysPanel.revalidate();
        daysPanel.repaint();
        pack();
    }
}
