package com.obbenor.scc.agent.server;

import com.ibm.saas.core.exception.BaseException;

/**
 * The name this part's callers use for the batch sequence generator CCSequenceGenerator.
 */
public class SequenceGenerator extends CCSequenceGenerator {

    public SequenceGenerator(String tableName, String keyColumnName, String sequenceName, int batchSize) {
        super(tableName, keyColumnName, sequenceName, batchSize);
    }

    /** As CCSequenceGenerator's, with a failure to reserve a batch reported as a BaseException. */
    @Override
    public synchronized long getNextSequence() throws BaseException {
        try {
            return super.getNextSequence();
        } catch (BaseException e) {
            throw e;
        } catch (Exception e) {
            throw new BaseException(e);
        }
    }
}
