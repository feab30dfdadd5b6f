package com.obbenor.component.common.gui.data;

/**
 * A Listener is told of the changes of a <CODE>GUIObject</CODE> or of an
 * <CODE>OrderedList</CODE> of <CODE>GUIObject</CODE>s.
 */
public interface Listener {
    /**
     * Called when the object listened to has changed, or a child was added or deleted.
     */
    void eventNotify(GUIEvent event);
}
