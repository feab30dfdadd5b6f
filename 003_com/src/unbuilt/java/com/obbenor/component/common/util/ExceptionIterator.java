/*
 * Iterates over a throwable and everything nested in it, depth-first. Each step asks the current
 * throwable, through reflection on public no-argument methods, for a nested exception under
 * several known getter names and for its getCause result. The nested exception is visited next,
 * while a distinct cause is kept on a stack and visited once a nested chain runs out. getRootCause
 * walks this order to its end.
 */
package com.obbenor.component.common.util;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Stack;

public class ExceptionIterator implements Iterator {

    private Throwable current;
    private Stack stack;

    private static final Method getCauseMethod;
    
    /**
     * Names are tried in this order, and the first one that returns a non-null value wins.
     */
    private static final String[] EXCEPTION_METHODS = {"getNextException", "getTargetException", 
                                                  "getException", "getTargetError", 
                                                  "getRootCause"};

    static {
        // Looked up once; if the lookup fails, the field stays null and getCause returns null.
        getCauseMethod = getMethod(Throwable.class, "getCause", null);
    }

    public ExceptionIterator(Throwable t) {
        this.stack = new Stack();
        this.current = t;
    }

    public boolean hasNext() {
        return (current != null);
    }

    public Object next() {
        Throwable t = this.current;
        this.current = getNext(this.current);

        return t;    
    }

    public void remove() {
        throw new UnsupportedOperationException("Method remove() not yet implemented.");
    }

    /**
     * Reports the throwable that the next call to next() will return, not the one just returned.
     */
    public String getMessage() {
        return current.getMessage();
    }    

    public String toString() {
        return this.getMessage();
    }

    private Throwable getCause(Throwable t) {

        if (t == null || getCauseMethod == null) {
            return null;
        }

        try {
            return (Throwable) getCauseMethod.invoke(t, null);
        } catch (Exception ex) {
            return null;
        }

    }

    private Throwable getNestedException(Throwable t) {

        if (t == null) {
            return null;
        }

        for (int i=0; i < EXCEPTION_METHODS.length; i++) {

            Throwable next = findThrowable(t, EXCEPTION_METHODS[i]);

            if (next != null) {
                return next;
            }

        }

        return null;
    }

    private Throwable findThrowable(Object o, String method) {

        try {
            // A missing method leaves m null, and an exception thrown by the call or a
            // non-Throwable result is caught below, so any failure reads as null.
            Method m = getMethod(o.getClass(), method, null);
            return (Throwable) m.invoke(o, null);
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

    private Throwable getNext(Throwable t) {

        if (t == null) {
            return null;
        }

        Throwable next = getNestedException(t);
        Throwable cause = getCause(t);

        // Example: if getNextException gives A and getCause gives B, A is visited next and B is
        // pushed. B comes back only after A's chain is exhausted. When both are the same object,
        // it is not pushed twice.
        if (next != cause && cause != null) {
            this.stack.push(cause);
        }

        if (next == null && !this.stack.empty()) {
            next = (Throwable) this.stack.pop();
        }

        return next;

    }

    /**
     * Gets the root cause Throwable from the specified Throwable.
     */ 
    public static Throwable getRootCause(Throwable t) {

        // A null argument returns null, and a throwable with nothing nested returns itself.
        Throwable last = t;

        Iterator itor = new ExceptionIterator(t);

        while (itor.hasNext()) {
            Throwable item = (Throwable) itor.next();
            last = item;
        }
            
        return last;
    }

}
