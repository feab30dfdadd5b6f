package com.obbenor.component.common.util;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Stack;

/**
 * Utility class for iterating through the nested Exceptions contained within a given
 * Throwable instance. An Exception is defined to be a "nested Exception" if it is the:
 *    - cause of another Exception
 *
 *    - "NextException" of a java.sql.SQLException or java.sql.DataTruncation exception
 *    - "TargetException" of a java.lang.reflect.InvocationTargetException
 *    - "Exception" of a java.security.PrivilegedActionException
 *    - "TargetError" of a javax.management.RuntimeErrorException
 *    - "RootCause" of a javax.servlet.ServletException
 *
 * Example of testing whether an Exception is or contains an Exception of a given type:
 *
 *    for (ExceptionIterator itor = new ExceptionIterator(e); itor.hasNext();) {
 *        Throwable  nested = (Throwable) itor.next();
 *        if (nested instanceof EJBException) {
 *            System.out.println("Yep: " + nested);
 *        }
 *    }
 *
 * Example of accessing both NestedException and ChainedException (cause):
 *
 *    for (ExceptionIterator itor = new ExceptionIterator(e); itor.hasNext();) {
 *        Throwable nested = (Throwable) itor.next();
 *        System.out.println(nested.getMessage());
 *        System.out.println(LoggerUtil.stackTrace(nested));
 *    }
 */
public class ExceptionIterator implements Iterator {

  private Throwable current;
  private Stack stack = new Stack();

  private static final Method getCauseMethod;
  static {
    getCauseMethod = getMethod(Throwable.class, "getCause", null);
  }

  /**
   * Creates an instance of ExceptionIterator
   *
   * @param t the Throwable object of interest
   */
  public ExceptionIterator(Throwable t) {
    current = t;
  }

  /**
   * Returns true if there is another Throwable instance in the ExceptionIterator. Otherwise,
   * returns false.
   *
   * @return true if there is another element in ExceptionIterator, otherwise false
   */
  public boolean hasNext() {
    return current != null;
  }

  /**
   * Returns the next Throwable instance in the ExceptionIterator.
   *
   * @return next instance of Throwable
   */
  public Object next() {
    Throwable t = current;
    current = getNext(current);
    return t;
  }

  /**
   * Not supported; always throws UnsupportedOperationException.
   */
  public void remove() {
    throw new UnsupportedOperationException("Method remove() not yet implemented.");
  }

  public String getMessage() {
    return current.getMessage();
  }

  @Override
  public String toString() {
    return getMessage();
  }

  /**
   * Obtains the cause (also known as the "chained Exception") of the given Throwable, looked up
   * reflectively through Throwable.getCause().
   * @param t Throwable
   * @return Throwable cause: may be null
   */
  private Throwable getCause(Throwable t) {
    if (t == null || getCauseMethod == null) return null;

    try {
      return (Throwable)getCauseMethod.invoke(t, null);
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Obtains the next Throwable from a "nested Exception", such as the "next Exception" of a
   * java.sql.SQLException, the "exception" of a java.security.PrivilegedActionException, the
   * "root cause" of a javax.servlet.ServletException, etc. This does NOT work alone: use in conjunction
   * with getCause() to ensure all exceptions are found.
   *
   * @param t Throwable
   * @return Throwable next Exception: may be null
   */
  private Throwable getNestedException(Throwable t) {
    if (t == null) return null;

    for (int i=0; i < EXCEPTION_METHODS.length; i++) {
      Throwable next = findThrowable(t, EXCEPTION_METHODS[i]);
      if (next != null) return next;
    }

    return null;
  }

  /**
   * Attempt to find a nested Exception of the given object by invoking the
   * named no-argument method on it.
   *
   * @param o Object
   * @param method String
   * @return Throwable, or null if the method is missing or fails
   */
  private Throwable findThrowable(Object o, String method) {
    try {
      Method m = getMethod(o.getClass(), method, null);
      return (Throwable)m.invoke(o, null);
    } catch (Exception ex) {
      return null;
    }
  }

  private static Method getMethod(Class type, String method, Class[] argTypes) {
    try {
      return type.getMethod(method, argTypes);
    } catch (Exception ex) {
      return null;
    }
  }

  // Prefers the nested exception; a differing cause is kept on the stack for later.
  private Throwable getNext(Throwable t) {
    if (t == null) return null;

    Throwable next = getNestedException(t);

    Throwable cause = getCause(t);
    if (next != cause && cause != null) stack.push(cause);

    if (next == null && ! stack.empty()) {
      next = (Throwable)stack.pop();
    }

    return next;
  }

  /**
   * Returns the last Throwable reached when iterating over the nested Exceptions
   * of the given Throwable, or the Throwable itself if it has none.
   *
   * @param t Throwable
   * @return Throwable
   */
  public static Throwable getRootCause(Throwable t) {
    Throwable last = t;
    Iterator itor = new ExceptionIterator(t);

    while (itor.hasNext()) {
      Throwable item = (Throwable)itor.next();
      last = item;
    }

    return last;
  }

  private static final String[] EXCEPTION_METHODS = {
    "getNextException",   // java.sql.SQLException
    "getTargetException", // java.lang.reflect.InvocationTargetException
    "getException",       // java.security.PrivilegedActionException
    "getTargetError",     // javax.management.RuntimeErrorException
    "getRootCause"        // javax.servlet.ServletException
  };

}
