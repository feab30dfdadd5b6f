package com.obbenor.ui.web.framework.datatype;

/**
 * Whether a value is valid for its data type.
 */
public class SCUIValidationResponse {

    private boolean valid;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

}
