/*
 * SCCException subtype for Seas service failures, letting callers catch them apart from other
 * SCCExceptions; it adds no state, and every constructor except the empty one hands its String or
 * Message, plus any nested cause, to SCCException unchanged.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.Message;

public class SeasServiceException extends SCCException
{
    public SeasServiceException()
    {
    }

    public SeasServiceException(String msg) {
        super(msg);
    }

    public SeasServiceException(Message msg) {
        super(msg);
    }

    public SeasServiceException(Throwable nestedException) {
        super(nestedException);
    }

    public SeasServiceException(String msg,
                                Throwable nestedException) {
        super(msg, nestedException);
    }

    public SeasServiceException(Message msg,
                                Throwable nestedException) {
        super(msg, nestedException);
    }

}
