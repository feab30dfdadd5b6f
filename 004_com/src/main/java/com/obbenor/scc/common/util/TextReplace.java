/*
 * Performs search-and-replace on files. fixJnlpFiles lists a directory's files that match an
 * extension filter. For each one it calls replace, which reads the file whole with ReadFile,
 * applies one or several regular-expression replacements, and writes the result with WriteFile.
 * The output goes beside the input under the name left after removeLastExtension strips the "in"
 * extension. Bytes become text and text becomes bytes through the platform default charset.
 */
package com.obbenor.scc.common.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextReplace {
    private static final Logger logger = Logger.Factory.getLogger("TextReplace");

    public static void fixJnlpFiles( String search, String replace, File dir, String filter ) throws IOException {
        // list the files in the selected directory which match the filter
        if ( dir.isDirectory() ) {
            logger.debug( "dir.getPath()=" + dir.getPath() );
            // files is null only if listing fails, in which case the loop below throws a
            // NullPointerException.
            String files[] = dir.list( new FileNameExtensionFilter( filter ) );
            p( files );
            for ( int i = 0; i < files.length; i++ ) {
                String inputFile = dir.getCanonicalPath() + File.separator + files[i];
                // "app.jnlp.in" gives "app.jnlp": lastIndexOf("in") is 9, so the substring ends at
                // 8 and also drops the preceding dot.
                String outputFile = dir.getCanonicalPath() + File.separator + removeLastExtension( files[i], "in" );
                logger.debug( "Input File = " + inputFile + ", Output File = " + outputFile );
                // No backup copy is written for these files.
                replace( search, replace, inputFile, outputFile, false );
            }
        } else {
            logger.info( "File " + dir.getCanonicalPath() + " is not a directory. No search and replace done." );
        }
    }

    public static void fixJnlpFiles( String searchArray[], String replaceArray[], File dir, String filter ) throws IOException{
        // list the files in the selected directory which match the filter
        if ( dir.isDirectory() ) {
            logger.debug( "dir.getPath()=" + dir.getPath() );

            String files[] = dir.list( new FileNameExtensionFilter( filter ) );
            p( files );
            for ( int i = 0; i < files.length; i++ ) {
                String inputFile = dir.getCanonicalPath() + File.separator + files[i];
                String outputFile = dir.getCanonicalPath() + File.separator + removeLastExtension( files[i], "in" );
                logger.debug( "Input File = " + inputFile + ", Output File = " + outputFile );
                replace( searchArray, replaceArray, inputFile, outputFile, false );
            }
        } else {
            logger.info( "File " + dir.getCanonicalPath() + " is not a directory. No search and replace done." );
        }
    }

    /**
     * When extn does not occur, lastIndexOf is -1, so the end index is -2 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String removeLastExtension(String fileName, String extn)  {
        String newFile = fileName.substring(0, fileName.lastIndexOf(extn) -1);
        return newFile;
    }

    /**
     * Logs each name at debug level; a null array is ignored.
     */
    public static void p( String[] args ) {
        // dump the string[]
        if ( null == args ) {
            return;
        }
        for ( int i = 0; i < args.length; i++ ) {
            logger.debug( args[ i ] );
        }

    }

    public static void p( File[] args ) {
        // dump the File[]
        if ( null == args ) {
            return;
        }
        logger.debug( "--- File array Dump ---" );
        for ( int i = 0; i < args.length; i++ ) {
            try {
                logger.debug( args[ i ].getCanonicalPath() );
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static final byte[] ReadFile(String strFile) throws IOException
    {
      // 32758 + 10 = 32768 bytes for both the stream buffer and the first read buffer.
      int nSize = 32758 + 10;
      BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(strFile), nSize);

      byte[] pBuffer = new byte[nSize];
      int nPos = 0;
      try {

      //read until end of data or if the initial allocation isn't sufficient
      int nRead = inStream.read(pBuffer, nPos, nSize - nPos);
      if (nRead > 0)
          nPos += nRead;

      while (nPos == nSize)
      {
          byte[] pTemp = pBuffer;
          nSize *= 2;
          pBuffer = new byte[nSize];
          System.arraycopy(pTemp, 0, pBuffer, 0, nPos);

          nRead = inStream.read(pBuffer, nPos, nSize - nPos);
          if (nRead > 0)
              nPos += nRead;
      }

      } finally {
          inStream.close();
      }

      // An empty file yields a zero-length array.
      if (nPos == 0)
          return "".getBytes();

      // Copies out exactly nPos bytes so the result carries no unused buffer space.
      byte[] pData = new byte[nPos];
      System.arraycopy(pBuffer, 0, pData, 0, nPos);

      return pData;
  }

  public static final void WriteFile(String strFile, byte[] pData) throws IOException
  {
      // A zero-length array still creates or truncates the file; close flushes the buffered bytes.
      BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(strFile), 32768);
      if (pData.length > 0)
          outStream.write(pData, 0, pData.length);
      outStream.close();
  }

  public static void replace( String searchStr, String replaceStr, String sourceFile, String outputFile,
                                  boolean doBackup )  {
      try {
          StringBuffer outbuffer = new StringBuffer(32758 + 10);
          byte[] pInput = ReadFile(sourceFile);
          if (doBackup)   //then back up the file as sourcefile.backup.copy
              WriteFile(sourceFile+".backup.copy", pInput);
          String strInput = new String(pInput);
          // An empty search or replace string ends the call with nothing written to the output.
          if ( searchStr.equals("") || replaceStr.equals("") ) {
              logger.debug( "Cannot process empty words" );
              return;
          }
          logger.debug( "Replacing \"" + searchStr + "\" with \"" + replaceStr + "\" in file: " + sourceFile );
          // replaceAll treats searchStr as a regular expression and gives '$' and '\' in
          // replaceStr special meaning.
          strInput = strInput.replaceAll(searchStr, replaceStr );
          // A null outputFile overwrites the source file in place.
          String output = (null == outputFile) ? sourceFile : outputFile;
          WriteFile(output, strInput.getBytes());
      } catch (Throwable e ) {
          // Any failure, including I/O errors, is wrapped in an unchecked RuntimeException.
          throw new RuntimeException( "Error while doing search and replace ", e );
      }
  }

  public static void replace( String[] searchStrings, String[] replaceStrings, String sourceFile, String outputFile,
                              boolean doBackup )  {
      try {
          StringBuffer sb = new StringBuffer(32758 + 10);
          byte[] pInput = ReadFile( sourceFile );
          if (doBackup)     //if the flag is set, then back up file as sourcefile.backup.copy
              WriteFile(sourceFile+".backup.copy", pInput);

          String strInput = new String(pInput);
          String strSearch = null, strReplace = null;

          logger.debug( "Processing file: "+sourceFile );

          // A null array or a length mismatch is logged, and the call returns without writing
          // output.
          if (null != searchStrings && null != replaceStrings){
              if (searchStrings.length != replaceStrings.length){
                  logger.debug("Search string list does not match replace string list in length");
                  return;
              }
          }
          else{
              logger.debug("Search or Replace strings can not be null");
              return;
          }

          // Pairs are applied in order, each on the previous pair's result: search {"a","b"} with
          // replace {"b","c"} turns "a" into "c".
          for (int i = 0; i < searchStrings.length; i++) {
              strSearch = searchStrings[i];
              strReplace = replaceStrings[i];

              // One empty pair abandons the whole file, discarding replacements already made in
              // memory.
              if ( strSearch.equals("") || strReplace.equals("") ) {
                  logger.debug( "Cannot process empty words" );
                  return;
              }
              logger.debug( "Replacing \"" + strSearch + "\" with \"" + strReplace + "\"");
              strInput = strInput.replaceAll(strSearch, strReplace );
          }
          String output = (null == outputFile) ? sourceFile : outputFile;
          WriteFile(output, strInput.getBytes());
      } catch (Exception e ) {
          throw new RuntimeException( "Error while doing search and replace ", e );
      }
  }

}
