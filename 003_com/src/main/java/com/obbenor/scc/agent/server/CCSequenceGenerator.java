/*
 * Hands out long IDs from batches reserved through the TenxDAO sequence call, so the store is
 * asked only once per batch rather than once per ID. The first call, and each call after the last
 * value of a batch has been returned, fetches a new batch; the calls in between just count up
 * through the current one.
 */
package com.obbenor.scc.agent.server;

import com.obbenor.component.common.util.EventIdGenerator;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;

public class CCSequenceGenerator implements EventIdGenerator {
    private String _tableName;
    private String _keyColumnName;
    private String _sequenceName;
    private int _batchSize;
    /**
     * Both fields start at -1, which marks "no batch fetched yet" and forces the first call to
     * fetch one.
     */
    private long _lastValueHandedOut = -1;
    private long _lastSequenceInclusive = -1;
    private TenxDAO tenxDAO;
    
    public CCSequenceGenerator(String tableName, String keyColumnName, String sequenceName, int batchSize) {
        _tableName = tableName;
        _keyColumnName = keyColumnName;
        _sequenceName = sequenceName;
        _batchSize = batchSize;        
    }

    /**
     * The DAO is looked up once from the default factory, on first use, and then reused.
     */
    private TenxDAO getTenxDAO() {
        if (tenxDAO == null) {
            DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
            tenxDAO = daoFactory.getTenxDAO();
        }
        return tenxDAO;
    }

    /**
     * Calls must be serialized, because the check and the increment share state. Example: for a
     * batch 101..110 the calls return 101, 102, …, 110, and the eleventh call fetches a new batch
     * and returns its first value.
     */
    public synchronized long getNextSequence() throws Exception {
        if (_lastValueHandedOut == -1 || _lastValueHandedOut == _lastSequenceInclusive) {
            updateSequenceValues();
        }
        else {
            _lastValueHandedOut++;
        }
        
        return _lastValueHandedOut;
    }

    @Override
    public long getNextID() {
        try {
            return getNextSequence();
        } 
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void updateSequenceValues() throws Exception {
        SequenceBatch batch = getTenxDAO().getSequenceNextBatch(_tableName, _keyColumnName, _sequenceName, _batchSize);
        
        _lastValueHandedOut = batch.getFirstSequence();
        _lastSequenceInclusive = batch.getLastSequence();
    }

}
