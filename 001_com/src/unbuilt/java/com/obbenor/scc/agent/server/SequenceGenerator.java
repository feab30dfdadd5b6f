package com.obbenor.scc.agent.server;

/**
 * The name this part's callers use for the batch sequence generator CCSequenceGenerator.
 */
public class SequenceGenerator extends CCSequenceGenerator {

    public SequenceGenerator(String tableName, String keyColumnName, String sequenceName, int batchSize) {
        super(tableName, keyColumnName, sequenceName, batchSize);
    }
}
