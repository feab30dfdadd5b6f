package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpValue;

import java.nio.charset.StandardCharsets;
import java.util.NoSuchElementException;

// ---------------------------------------------------------------------------
/**
 *
 * This class implements an iterator that will walk through the trap text
 * string in the trap and break it up into name-value pairs.
 *
 */
public class TrapTextTokenIterator
{
    private Logger logger =  Logger.Factory.getLogger(TrapTextTokenIterator.class);
    private byte[] messageText;
    private int currentPosition;

    /**
     * currentPosition starts at 0. The other constructor relies on the field default for this.
     */
    TrapTextTokenIterator(String textToParse)
    {
        messageText = textToParse.getBytes();
        currentPosition = 0;
    }

    public TrapTextTokenIterator(PduVariablesMap pdu, String textTrapObjectName)
    throws InvalidPDUException
    {
        // Three failures are rejected here: a missing text entry, a non-string value and empty
        // text. Each raises its own message.
        SnmpValue snmpValue = pdu.get(textTrapObjectName);
        if (snmpValue == null)
        {
            throw new InvalidPDUException(new EngineMessage("CNCE064E"));
        }
        else if (!(snmpValue instanceof SnmpString))
        {
            throw new InvalidPDUException(new EngineMessage("CNCE065E"));
        }

        String trapText = snmpValue.toString();
        if (trapText == null || trapText.length() == 0)
        {
            throw new InvalidPDUException(new EngineMessage("CNCE066E"));
        }

        if (logger.isDebug())
        {
            logger.debug("TrapText " + trapText);
        }

        this.messageText = trapText.getBytes();
    }

    /**
     * Is there another name-value pair in the message text?  If there is then
     * there will be at least one "=" in the remaining portion of the message
     * buffer.
     *
     * @return true if there is another name-value pair, false otherwise.
     */
    public boolean hasNext()
    {
        // True only while an '=' remains at or after currentPosition. Text with no '=' yields no
        // tokens at all.
        if (currentPosition >= messageText.length)
        {
            return false;
        }
        for (int idx = currentPosition; idx < messageText.length; idx++)
        {
            if (messageText[idx] == '=')
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the next name-value pair.
     *
     * @return a new token object populated with name-value pair.
     * @throws NoSuchElementException if the last name-value pair has already
     * been returned.
     */
    public Token next() throws NoSuchElementException
    {
        Token result = new Token();
        nextIntoToken(result);
        return result;
    }

    public void nextIntoToken(Token result) throws NoSuchElementException
    {
        // Cleared first so a reused token holds no stale pair when the iterator is exhausted.
        result.name = null;
        result.value = null;

        if (!hasNext())
        {
            throw new NoSuchElementException();
        }

        parseNextToken(result);
        return;
    }

    private void parseNextToken(Token result)
    {
        while (currentPosition < messageText.length)
        {
            if (messageText[currentPosition] == '=')
            {
                parseIntoToken(messageText, currentPosition, result);
                return;
            }
            currentPosition ++;
        }

        // Not reached when hasNext has been checked: there is at least
        // one "=" in the remaining message text.
        throw new NoSuchElementException();
    }

    private StringBuffer name = new StringBuffer();
    private StringBuffer value = new StringBuffer();

    /**
     * Synchronized because the name and value buffers are shared instance fields.
     */
    private synchronized void parseIntoToken(byte[] messageText, int equalsIdx, Token result)
    {
        name.setLength(0); 	// Clear out string buffer
        int nameIdx = equalsIdx - 1;
        // The name is scanned backwards up to a blank or quote. So "a b=c" gives name "b", and "x
        // =1" gives an empty name.
        while (nameIdx >= 0 && messageText[nameIdx] != ' ' && messageText[nameIdx] != '"')
        {
            name.insert(0, (char)(messageText[nameIdx--] & 0xFF));
        }

        value.setLength(0); 	// Clear out string buffer
        int valueIdx = equalsIdx + 1;
        // The value is empty if '=' is last or is followed by a blank. A leading quote lets the
        // value run to the closing quote, blanks included. For example, JOB="MY JOB" RC=0 gives
        // {JOB, MY JOB} and {RC, 0}.
        if (valueIdx < messageText.length && messageText[valueIdx] != ' ')
        {
            char delim = (' ');
            if (messageText[valueIdx] == '"')
            {
                delim = '"';
                valueIdx++;
            }
            while (valueIdx < messageText.length && messageText[valueIdx] != delim)
            {
                value.append((char)(messageText[valueIdx++] & 0xFF));
            }
        }

        // This always lands past the '=', which guarantees progress. It stops on the closing
        // delimiter, and the next scan skips over it.
        currentPosition = valueIdx;
        result.name = new String(name.toString().getBytes(StandardCharsets.ISO_8859_1));
        result.value = new String(value.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

}
