package com.obbenor.component.rule;

import java.io.Serializable;

import javax.management.Notification;

/**
 * The <code>Action</code> interface represents an action which will be taken
 * when the <code>MatchString</code> condition of a <code>Rule</code> evaluates to TRUE.
 * It extends the <code>java.io.Serializable</code> interface<br>
 */
public interface Action extends Serializable {
    /**
     * Executes the action logic
     */

    public void execute(Notification aNotification);

    /**
     * The method that returns the Action id.
     * @return action id
     */
    public String getID();
}
