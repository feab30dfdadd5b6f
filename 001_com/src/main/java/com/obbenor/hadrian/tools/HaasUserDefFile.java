package com.obbenor.hadrian.tools;

import com.obbenor.component.haas.xml.HaasUserDefConverter;
import com.obbenor.hadrian.api.HaasUserDef;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * A user of the server's own user store, kept in conf/haas/users/NAME.xml.
 */
public class HaasUserDefFile extends ConfigFile
{
   private HaasUserDef userDef;

   public HaasUserDefFile(String userName)
   {
      super(CONF_DIR + "haas" + File.separator + "users" + File.separator + userName + ".xml", "haasUserDef");
   }

   public void load() throws IOException, GeneralSecurityException
   {
      userDef = (HaasUserDef)new HaasUserDefConverter().unmarshall(read());
   }

   /** The user read by load. */
   public HaasUserDef getUserDef()
   {
      return userDef;
   }
}
