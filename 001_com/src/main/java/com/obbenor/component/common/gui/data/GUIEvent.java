package com.obbenor.component.common.gui.data;

/**
 * An event that a <CODE>GUIObject</CODE> sends to its <CODE>Listener</CODE>s:
 * its type is 1 when the source changed, 2 when a child was added, 3 when a child was deleted.
 */
public class GUIEvent {
    public static final int CHANGED = 1;
    public static final int ADDED = 2;
    public static final int DELETED = 3;

    private final GUIObject source;
    private final int type;
    private final GUIObject child;

    public GUIEvent(GUIObject source, int type) {
        this(source, type, null);
    }

    public GUIEvent(GUIObject source, int type, GUIObject child) {
        this.source = source;
        this.type = type;
        this.child = child;
    }

    public GUIObject getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public GUIObject getChild() {
        return child;
    }
}
