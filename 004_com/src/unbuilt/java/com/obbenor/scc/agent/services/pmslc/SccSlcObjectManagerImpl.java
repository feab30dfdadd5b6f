/*
 * Package-private subclass of SlcObjectManagerImpl whose two constructors pass the config root,
 * and optionally a dvgName, straight to the parent.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.slc.SlcObjectManagerImpl;

class SccSlcObjectManagerImpl extends SlcObjectManagerImpl {

    SccSlcObjectManagerImpl(String configDirRoot) {
        super(configDirRoot);
    }
    SccSlcObjectManagerImpl(String configDirRoot, String dvgName) {
        super(configDirRoot, dvgName);
    }

}
