package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;

/**
 * A mashup: a named server call of the web application that takes an input and gives an output.
 */
public interface ISCUIMashup {

    Object execute(Object input, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext);

}
