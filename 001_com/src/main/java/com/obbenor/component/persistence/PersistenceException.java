package com.obbenor.component.persistence;

/**
 * A failure to store, find or read persistent data; it wraps the exception that caused it.
 */
public class PersistenceException extends Exception {

  private static final long serialVersionUID = 1L;

  public PersistenceException(Throwable cause) {
    super(cause == null ? null : cause.getMessage(), cause);
  }
}
