/*
 * Builds the key generator and event filter reflectively from the class names in an
 * SlcModuleConfiguration. Each named class needs a public constructor taking an AbstractSlcModule,
 * and receives this module. The constructor stores the configuration before calling initialize,
 * because initialize calls both build methods, which read it.
 */
package com.obbenor.component.slc.module;

import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.monitor.MonitorKeyGenerator;

import java.lang.reflect.Constructor;

public abstract class ConfigurableSlcModule extends AbstractSlcModule {

    SlcModuleConfiguration moduleConfig;

    public ConfigurableSlcModule(SlcModuleConfiguration moduleConfig, SlcContext slcContext) 
       throws SlcException {

        // moduleConfig must not be null, since its name is read before anything else.
        super(moduleConfig.name, slcContext);
        this.moduleConfig = moduleConfig;
        initialize();
    }
    
    @Override
    protected MonitorKeyGenerator buildKeyGenerator() throws SlcException {
        
        // Only the key generator name is checked explicitly. A null filter name instead makes
        // Class.forName throw NullPointerException, which the catch below wraps.
        if(moduleConfig.keyGeneratorClassName == null) {
            throw new SlcException("Key generation class name is null");
        }
        
        try {  
            Class keyGenClass = Class.forName(moduleConfig.keyGeneratorClassName);
                
            // getConstructor finds only a public constructor whose declared parameter type is
            // exactly AbstractSlcModule, not a subclass.
            Constructor constructor = keyGenClass.getConstructor(new Class[] { AbstractSlcModule.class });
                
            MonitorKeyGenerator result = (MonitorKeyGenerator) 
                constructor.newInstance(new Object[]{this});
                
            return result;
        }
        catch(Exception ex) {
           // Any failure is wrapped in SlcException naming the class, so initialize and the
           // constructor fail. This covers a missing class, a missing constructor, an exception
           // from the constructor or a wrong result type.
           ex.printStackTrace();
            throw new SlcException("Unable to construct MonitorKeyGenerator instance from classname: " 
                + moduleConfig.keyGeneratorClassName, ex);
        }        
    }

    @Override
    protected EventTypeFilter buildEventTypeFilter() throws SlcException {

        try {
            Class eventFilterClass = Class.forName(moduleConfig.eventFilterClassName);
            
            Constructor constructor = eventFilterClass.getConstructor(new Class[] { AbstractSlcModule.class });
            
            EventTypeFilter result = (EventTypeFilter) 
                 constructor.newInstance(new Object[]{this});
            
            return result;
        }
        catch(Exception ex) {
            ex.printStackTrace();
            throw new SlcException("Unable to construct EventTypeFilter instance from classname: " 
                + moduleConfig.eventFilterClassName, ex);
        }        
    }
}
