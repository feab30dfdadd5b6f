/*
 * Immutable permission value: the execute, read and write flags are fixed at construction and
 * returned unchanged by the three ISCUIResourcePermission checks.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;

public class WebResourcePermission implements ISCUIResourcePermission {
    private final boolean executable;
    private final boolean readable;
    private final boolean writable;


    public WebResourcePermission(boolean p_executable, boolean p_readable, boolean p_writable) {
        executable = p_executable;
        readable = p_readable;
        writable = p_writable;
    }


    @Override
    public boolean canExecute() {
        return executable;
    }


    @Override
    public boolean canRead() {
        return readable;
    }


    @Override
    public boolean canWrite() {
        return writable;
    }


    /**
     * The description shows the read and write flags only; the execute flag does not appear.
     */
    @Override
    public String toString() {
        String description = "WebResourcePermission:canRead():" + canRead() + " canWrite():" + canWrite();
        return description;
    }
}
