/*
 * Exposes the librarian service as a management interface that combines basic service operations
 * with persistence operations.
 */
package com.obbenor.scc.agent.services.persistence;

import com.obbenor.component.persistence.Persistor;
import com.obbenor.scc.common.interfaces.IBasicService;

public interface LibrarianServiceMBean extends IBasicService, Persistor {

}
