package com.obbenor.hadrian.tools;

import com.obbenor.component.common.security.Cryptor;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.hadrian.security.KeyMaster;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

/**
 * A definition the server keeps in an XML file under its configuration folder, in plain text or
 * encrypted with the system key (KeyMaster's key and initialization vector).
 */
abstract class ConfigFile
{
   static final String CONF_DIR = ".." + File.separator + "conf" + File.separator;

   private final File file;
   private final String rootElement;
   private byte[] cryptKey;

   ConfigFile(String path, String rootElement)
   {
      this.file = new File(path);
      this.rootElement = rootElement;
   }

   /** True when the file exists and does not start with its definition's root element. */
   public boolean isEncrypted() throws IOException
   {
      if (!file.exists())
         return false;
      String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).trim();
      return !text.startsWith("<" + rootElement);
   }

   /** The key an encrypted file is read with (set before load). */
   public void setCryptKey(byte[] key)
   {
      cryptKey = key;
   }

   /** Reads and parses the file. */
   public abstract void load() throws IOException, GeneralSecurityException;

   /** The file's XML, decrypted when a key is set. */
   String read() throws IOException, GeneralSecurityException
   {
      InputStream in = new FileInputStream(file);
      try
      {
         if (cryptKey != null)
            in = Cryptor.create(cryptKey, KeyMaster.getInitVector()).createFilter(in);
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         FileUtil.copy(in, out);
         return out.toString("UTF-8");
      }
      finally
      {
         in.close();
      }
   }
}
