package com.obbenor.scc.client.gui.renderer;

/**
 * Marks the console's own column renderers. The find panels keep such a renderer and draw the
 * column through it, adding the find highlight.
 */
public interface CCRenderer {
}
