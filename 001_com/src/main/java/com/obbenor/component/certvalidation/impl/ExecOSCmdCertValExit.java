package com.obbenor.component.certvalidation.impl;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The certificate validation exit that runs an operating system command. Its settings (the
 * custom exit properties CmdLine, FileName, FileFormat ...) hand the certificate chain to the
 * command in a file, named by {fileName} on the command line, or on its standard input.
 */
public class ExecOSCmdCertValExit
{
   /** Variables the command line may use. */
   public static HashSet<String> getSupportedCmdLineVars()
   {
      return new HashSet<String>(Arrays.asList("fileName"));
   }

   /** Variables the file name may use: {uniqueId} keeps the files of parallel checks apart. */
   public static HashSet<String> getSupportedfileNameVars()
   {
      return new HashSet<String>(Arrays.asList("uniqueId"));
   }

   /** The file the chain is written to when none is named, in DER or else in PEM form. */
   public static String getDefaultFileName(boolean isDer)
   {
      return "certChain_{uniqueId}" + (isDer ? ".der" : ".pem");
   }
}
