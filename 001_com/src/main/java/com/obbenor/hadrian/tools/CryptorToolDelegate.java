package com.obbenor.hadrian.tools;

import com.obbenor.component.common.security.PBE;
import com.obbenor.hadrian.common.util.CryptUtil;
import com.obbenor.hadrian.security.KeyMaster;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Keeps the system key file in its current form for the command-line tools.
 */
public class CryptorToolDelegate
{
   public static final String OLD_KEY_FILE = ".." + File.separator + "conf" + File.separator + "system"
         + File.separator + "idmb.enc";
   public static final String KEY_FILE_ALGORITHM = "PBEWithSHA1AndDESede";

   /**
    * Where only the old key file (idmb.enc, without a header) exists, reads it with the passphrase
    * and writes its key to idmb2.enc in the header form. Nothing is done when idmb2.enc exists or
    * neither file does; a wrong passphrase fails and writes nothing.
    */
   public static void establishIDMB2(String passphrase) throws IOException, GeneralSecurityException
   {
      if (new File(KeyMaster.KEY_FILE).exists() || !new File(OLD_KEY_FILE).exists())
         return;
      char[] pass = passphrase.toCharArray();
      byte[] plain = new PBE().decrypt(Files.readAllBytes(Paths.get(OLD_KEY_FILE)), pass);
      try
      {
         byte[] data = new PBE(KEY_FILE_ALGORITHM).encrypt(plain, pass);
         Files.write(Paths.get(KeyMaster.KEY_FILE), CryptUtil.makeHeader(KEY_FILE_ALGORITHM, data));
      }
      finally
      {
         Arrays.fill(plain, (byte)0);
         Arrays.fill(pass, '\0');
      }
   }
}
