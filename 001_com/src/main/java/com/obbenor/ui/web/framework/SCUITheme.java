package com.obbenor.ui.web.framework;

import java.io.Serializable;

/**
 * The look the pages of a user are drawn in, by the theme's id.
 */
@SuppressWarnings("serial")
public class SCUITheme implements Serializable {

    private final String themeId;

    public SCUITheme(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeId() {
        return themeId;
    }

}
