package com.obbenor.scc.agent.services.jdbc.dao;

/**
 * Set on a DAO whose queries must not wait through the configured retries (lookups that a user
 * waits for): while isRetry() is false, the DAO makes at most one retry.
 */
public class RetryHandler {

    public boolean isRetry() {
        return false;
    }
}
