/*
 * Extends Message with an integer priority: each public constructor passes the key and arguments
 * to the matching Message constructor, then records the priority, which has no range check.
 */
package com.obbenor.component.common.i18n;

public abstract class PriorityMessage extends Message
{
	
    private int priority;

    /**
     * Priority stays 0 here until setPriority is called.
     */
    protected PriorityMessage()
    {
        super();
    }

    public PriorityMessage(int priority, String msgKey)
    {
        super(msgKey);
        setPriority(priority);
    }

    public PriorityMessage(int priority, String msgKey, String argv)
    {
        super(msgKey, argv);
        setPriority(priority);
    }

    public PriorityMessage(int priority, String msgKey, String[] argv)
    {
        super(msgKey, argv);
        setPriority(priority);
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public int getPriority()
    {
        return priority;
    }
}
