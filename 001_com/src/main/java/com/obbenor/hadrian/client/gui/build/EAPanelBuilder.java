package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.CCPanelBuilder;

/**
 * The admin client's panel builder: the shared CCPanelBuilder, whose static build methods
 * read the panel definitions from the client's resources.
 */
public class EAPanelBuilder extends CCPanelBuilder {

    protected EAPanelBuilder() {
    }
}
