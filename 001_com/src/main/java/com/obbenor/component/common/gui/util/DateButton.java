package com.obbenor.component.common.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A button that shows a date ("EEE MM/dd/yyyy") and, when pressed, lets the user pick another.
 * It starts on today's date.
 */
public class DateButton extends JButton {
    private Date date;

    public DateButton() {
        this(new Date());
    }

    public DateButton(Date date) {
        setDate(date);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pickDate();
            }
        });
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        setText(CCFormatUtil.formatDateToString(date));
    }

    private void pickDate() {
        JSpinner spinner = new JSpinner(new SpinnerDateModel(date, null, null, Calendar.DAY_OF_MONTH));
        spinner.setEditor(new JSpinner.DateEditor(spinner, "MM/dd/yyyy"));
        ResourcesFactory rf = ResourcesFactory.getInstance();
        int answer = JOptionPane.showConfirmDialog(this, spinner, rf.getString("datebutton.title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            setDate((Date) spinner.getValue());
        }
    }
}
