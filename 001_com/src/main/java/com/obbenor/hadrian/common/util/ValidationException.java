package com.obbenor.hadrian.common.util;

/**
 * Thrown when a field value fails validation: names the field, the message id of the failure
 * (one of the AbstractValidator INVALID_* keys) and, optionally, the underlying reason.
 */
public class ValidationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private String fieldName;
    private String id;
    private String reason;

    public ValidationException(String fieldName, String id, String message) {
        super(message);
        this.fieldName = fieldName;
        this.id = id;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
