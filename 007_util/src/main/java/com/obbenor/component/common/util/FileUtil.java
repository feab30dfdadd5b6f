/*
 * Static helpers that read streams and files into text, write text to files, rename and delete
 * files, list directories, find classpath resources, load and store properties, and check file
 * names. Reading goes through readStream, which appends LINE_SEP after each line read. Writing to
 * a file normally copies any existing file to a ".tmp" sibling, writes into that copy, deletes the
 * original and renames the copy into its place. The only shared state is the two separator
 * constants, read from system properties when the class loads.
 */
package com.obbenor.component.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class FileUtil
{
    /**
     * Appended by readStream after every line, and trimmed once by readStreamX, so it must match
     * what readStream wrote.
     */
    public static final String LINE_SEP =
        System.getProperty ("line.separator");
    public static final String FILE_SEPARATOR =
        System.getProperty ("file.separator");


    /**
     * Entries are separated by spaces. getInvalidChars looks each character up here with indexOf.
     * A space is first found at index 1, so spaces in a name are never collected.
     */
    public static final String INVALID_CHARS = "! ~ ` : ; * @ % ^ & ( ) [ ] { } \" ' < > ? + = / \\ | "; 
    public static final String INVALID_FIRST_CHARACTERS = "1 2 3 4 5 6 7 8 9 0"; 
    /**
     * True exactly when getInvalidChars finds nothing, so an empty name is valid. A null name
     * throws NullPointerException from fileName.length().
     */
    public static boolean isValidFileName(String fileName){
        boolean valid = true;
        
        String invalidChars = getInvalidChars(fileName);
        if(invalidChars.length() > 0){
            valid = false;
        }
        return valid;
    }
    
    public static String getInvalidChars(String fileName){
        StringBuffer invalidChars = new StringBuffer();
        for(int i=0; i< fileName.length(); i++){
            // '!' sits at index 0 and so fails the "> 1" test, which is why it is matched
            // separately. Example: "a:b" finds ':' at index 6, so the result is ":".
            if(INVALID_CHARS.indexOf(fileName.substring(i,i+1)) > 1 || fileName.charAt(i) == '!'){
                invalidChars.append(fileName.substring(i,i+1));
            }
        }
        return invalidChars.toString();
    }

    /**
     * Parses only the first character with Integer.parseInt. "7abc" gives 7 and returns true. A
     * letter, '-' or '+' alone fails to parse, and so does an empty name through substring; the
     * catch turns each of these into -1 and a false result. A null name also returns false.
     */
    public static boolean isFirstCharacterNumeric(String fileName){
        int firstChar= -1;
        try
        {
            //This will throw an exception if firstchar is not integer
            if ( null != fileName )
                firstChar= Integer.parseInt(fileName.substring(0,1));
        }
        catch( Exception e )
        {
            firstChar = -1;
        }
        return firstChar >= 0;
    }
    
    
    /** Trim the last LINE_SEP of input */
    public static StringBuffer readStreamX (InputStream input,
                                        StringBuffer     sb)
        throws IOException
    {
        // readStream ends every line with LINE_SEP, so only the final one is cut. Example: with
        // LINE_SEP "\n", lines "a" and "b" give "a\nb\n", which becomes "a\nb". The length guard
        // keeps setLength from getting a negative value.
        sb = readStream(input, sb);

        if (sb.length() >= LINE_SEP.length())
        {
            // trim the last line sep
            sb.setLength( sb.length() - LINE_SEP.length() );
        }

        return sb;
    }

    
    public static StringBuffer readFile(File file) throws IOException {
        return readFile(file, true);
    }

    /**
     * With supportMultipleLines false, the lines are joined with no separator. The stream is
     * closed here because readStream never closes its input.
     */
    public static StringBuffer readFile(File file, boolean supportMultipleLines) throws IOException {

        InputStream input = new FileInputStream(file);
        try {
            return readStream(input, new StringBuffer(), supportMultipleLines);
        }
        finally {
            input.close();
        }
    }


    public static StringBuffer readStream (InputStream input, StringBuffer sbufData, boolean multipleLines)
        throws IOException
    {
        // Uses the platform default charset. readLine strips "\n", "\r" or "\r\n", so the original
        // line endings are replaced by LINE_SEP, or dropped when multipleLines is false. The
        // reader is not closed, so the caller still owns input.
        BufferedReader br = new BufferedReader (new InputStreamReader(input));

        String line;
        while ((line=br.readLine ()) != null)
        {
            sbufData.append (line);
            if (multipleLines)  {
                sbufData.append (LINE_SEP);
            }
        }
        return sbufData;
    }

    public static StringBuffer readStream (InputStream input, StringBuffer sbufData)
        throws IOException {

        return readStream(input, sbufData, true);


    }


    public static String readStream (InputStream input)
        throws IOException
    {
        return readStream (input, new StringBuffer ())
               .toString ();
    }

    /**
     * Like readStream(InputStream, StringBuffer, boolean), but it decodes with the named charset
     * and uses a fresh buffer. An unknown charset name throws UnsupportedEncodingException before
     * anything is read.
     */
    public static String readStream (InputStream input, boolean multipleLines, String encoding)
            throws IOException
    {
        StringBuffer  sbufData = new StringBuffer();
        BufferedReader br = new BufferedReader (new InputStreamReader(input, encoding));

        String line;
        while ((line=br.readLine ()) != null)
        {
            sbufData.append (line);
            if (multipleLines)  {
                sbufData.append (LINE_SEP);
            }
        }
        return sbufData.toString ();

    }

    /**
     * A null path does nothing. Any other path takes the temp-file route of writeToFile(File,
     * String, boolean) with append false.
     */
    public static void writeToFile(String fullPathToFile, String contents) throws Exception{
        if(fullPathToFile != null){
            File file = new File(fullPathToFile);
            writeToFile(file, contents);
        }
    }

    public static void writeToStream(OutputStream out, String contents) throws IOException{
        writeToStream(out, contents, null);
    }

    /**
     * PrintWriter hides IOExceptions, so checkError after the flush is the only way a write
     * failure shows up here. destFile only makes the message more precise. The writer is not
     * closed, so out stays open for the caller.
     */
    public static void writeToStream(OutputStream out, String contents, File destFile) throws IOException{

        PrintWriter printer = new PrintWriter(out);

        printer.print(contents);

        printer.flush();

        if (printer.checkError()){
            if(destFile != null){
                throw new java.io.IOException("Error while writing to file:" + destFile.getCanonicalPath());
            }else{
                throw new java.io.IOException("Error while writing to file");
            }
        }
    }

    /**
     * Writes straight into the target and truncates it, with no temp copy. Any IOException,
     * including one from opening the file, is rethrown with the file's canonical path in the
     * message. Errors on close are ignored. A null file does nothing.
     */
    public static void writeToFileWithOutUsingTempFiles(File file, String contents) throws IOException{
        if(file != null){
            FileOutputStream out = null;
            try{
                out = new FileOutputStream(file);
                writeToStream(out, contents);
            }catch(IOException e){
                throw new IOException("File " + file.getCanonicalPath() + " must be available and writable.", e);
            }
            finally{
                if(out != null){
                    try{                         out.close();                     }catch(Exception e){}
                }
            }
        }
    }

    public static void writeToFile(File file, String contents) throws IOException{
        writeToFile(file, contents, false);
    }


    /**
     * Paths that end in "acl", such as "x.acl" or "myacl", are written in place. Other paths go
     * through "<path>.tmp". Example: for "data.txt", the existing content is copied to
     * "data.txt.tmp". That file is then written, or appended to when append is true, and then
     * "data.txt" is deleted and "data.txt.tmp" is renamed to it. Between the delete and the
     * rename, no file exists under the original name.
     */
    public static void writeToFile(File file, String contents, boolean append) throws IOException{
        if(file != null){
            String path = file.getPath();

            if(path.endsWith("acl")){
               writeToFileStream(file, contents, append);
            }else{
                File tempFile = new File(path + ".tmp");

                // The old content is copied first so that append mode adds to it. With append
                // false, writeToFileStream truncates the copy anyway.
                if (file.exists ())
                {
                    FileInputStream  in = new FileInputStream(file);
                    try {
                        FileOutputStream out = new FileOutputStream(tempFile);
                        try {
                            copy (in,out);

                            // Forces the copied bytes to the device before the temp file is
                            // reopened for writing.
                            out.getFD().sync ();
                        } finally {
                            out.close ();
                        }
                    } finally {
                        in.close ();
                    }

                }

                // If writing the temp file fails, the temp file is removed and the original file
                // stays unchanged.
                try{
                    writeToFileStream(tempFile, contents, append);
                }catch(IOException e){
                    if ((tempFile != null) && tempFile.exists ())
                    {
                        tempFile.delete();
                    }
                    throw e;
                }

                // The boolean result is ignored. The exists check below decides whether the
                // original really went away.
                deleteFile(file);

                if (! file.exists ())
                {
                    try  {
                        renameFile(tempFile, file);
                    }
                    catch (Exception ex) {
                        String msg = "IO Exception while renaming original file :" + path;
                        throw new IOException( msg , ex);
                    }
                }else{
                    // The original could not be deleted, so the new content in the temp file is
                    // thrown away and the write is reported as failed.
                    if ((tempFile != null) && tempFile.exists ())
                    {
                        tempFile.delete();
                        String msg = "IO Exception while deleting original file :" + path;
                        throw new IOException( msg);
                    }
                }
            }//end tmp
        }
    }


    /**
     * A FileNotFoundException while opening is rethrown with nothing written. Any
     * other I/O error propagates.
     */
    public static void writeToFileStream(File file, String contents, boolean append) throws IOException{
        FileOutputStream out = null;
        if(file != null){
            try{
                out =  new FileOutputStream (file, append);
                writeToStream(out, contents, file);
                // writeToStream has already flushed the PrintWriter into out. sync then pushes the
                // OS buffers to disk, and writeToFile relies on this before it deletes the
                // original.
                out.getFD().sync ();
            }
            catch (FileNotFoundException e){
                throw e;
            }
            finally{
                if(out != null){
                    out.close();
                }
            }
        }
    }

    /**
     * Every failure ends up as one IOException with a generic message and the real reason as its
     * cause. This includes the three checks below and a NullPointerException from a null argument.
     * Because of the toFile.exists check, an existing target is never replaced.
     */
    public static void renameFile(File fromFile, File toFile) throws IOException{
        try{
            if(!fromFile.exists()){
                throw new java.io.IOException("Rename From file does not exist");
            }
            if(toFile.exists()){
                throw new java.io.IOException("Rename To file already exist");
            }

            if(!fromFile.renameTo(toFile)){
                throw new java.io.IOException("Rename failed");
            }

        }catch(Exception e){
            throw new IOException("IO error occurred during rename operation", e);
        }
    }


    /**
     * Discards the boolean result, so the caller cannot tell whether anything was deleted.
     */
    public static void deleteFile(String fileName){
        File fileToBeDeleted = new File(fileName);
        deleteFile(fileToBeDeleted);
    }

    /**
     * @return true when the file existed and was deleted
     */
    public static boolean deleteFile(File file ){
        if (file.exists ()){
            return file.delete ();
        }
        return false;
    }


    /**
     * Shows that removing an entry while iterating must go through Iterator.remove. Removing
     * through the map instead would make the next call to next throw
     * ConcurrentModificationException. The first loop removes "A", and the second prints what is
     * left and then empties the map.
     */
    private static void testHashMap()
    {
        Map.Entry e;

        HashMap rulesTbl = new HashMap ();
        rulesTbl.put("A", "1");
        rulesTbl.put("B", "2");

        // deleting item in iteration
        for (Iterator i=rulesTbl.entrySet().iterator(); i.hasNext();)
        {
            e = (Map.Entry)i.next();

            System.out.println("Key = " + e.getKey() + "\nValue =\n" + e.getValue ()+"\n");
            if (e.getKey().equals("A"))
            {
                i.remove ();
            }

        }

        // To check whether it was removed
        for (Iterator i=rulesTbl.entrySet().iterator(); i.hasNext();)
        {
            e = (Map.Entry)i.next();

            System.out.println("Key = " + e.getKey() + "\nValue =\n" + e.getValue ()+"\n");
            i.remove ();

        }

    }

    /**
     * Prints how File treats a path that mixes '/' and '\'. On systems whose separator is '/', the
     * backslash is kept as an ordinary character in the name.
     */
    public static void testFileSep()
    {
        try
        {
            File f = new File("../conf\\slas");
            System.out.println("f.getCanonicalPath()=" + f.getCanonicalPath());
            System.out.println("f.getPath()=" + f.getPath());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Copies the list from readFileIntoArrayList into an array of the same size. The
     * RuntimeExceptions from that method pass through unchanged.
     */
    public static String[] readFileIntoArray(String aDir, String aFileName)
    {
        ArrayList arrayList= readFileIntoArrayList(aDir, aFileName);
        String[] array= null;

        array = new String[arrayList.size()];
        for (int i=0; i < arrayList.size(); i++)
           array[i]= (String) arrayList.get(i);

        return array;

    }

    /** The lines of the file at this path (see readFileIntoArrayList(String, String)). */
    public static ArrayList<String> readFileIntoArrayList(String aFilePath)
    {
        // getAbsoluteFile resolves a relative name such as "a.txt" against the working directory,
        // so getParent is not null for it.
        File file = new File(aFilePath).getAbsoluteFile();
        return readFileIntoArrayList(file.getParent(), file.getName());
    }

    /**
     * A null aDir only prints a message; new File(null) then throws NullPointerException. Lines
     * are read with the platform default charset and stored without their line terminators.
     */
    public static ArrayList readFileIntoArrayList(String aDir, String aFileName)
   {
        if (null == aDir)
        {
            String msg11 = "readFileIntoArrayList: Directory is null";
            System.out.println(msg11);
        }

        File rootFile= new File(aDir);
        if (!rootFile.isDirectory())
        {
          // Also thrown when aDir does not exist, because isDirectory is false in that case.
          throw new RuntimeException(aDir + " is not a directory ");
        }
        ArrayList arrayList= new ArrayList();

        String fullPathToFileName= aDir + File.separator + aFileName;

        File file= new File(fullPathToFileName);

        if (null != file)
        {
              if (file.exists())
              {
                 try
                 {
                    LineNumberReader  reader = new LineNumberReader(new FileReader(file));
                    try
                    {
                       String lineRead= null;

                       while ( (lineRead = reader.readLine()) != null)
                          arrayList.add(lineRead);

                       return arrayList;
                    }
                    finally
                    {
                       reader.close();
                    }

                 }
                 catch ( java.io.IOException fnfe )
                 {
                    // The IOException is not kept as a cause, so only this message reaches the
                    // caller.
                    String msg = "IO Exception while reading file :" + fullPathToFileName;

                    throw new RuntimeException(msg);
                 }

              } // If file exists
              else
              {
                   String msg1= "File : " + fullPathToFileName + " not found.";
                   System.out.println(msg1);
                   throw new RuntimeException(msg1);
              }
        }
        else
        {
                   String msg2= "File : " + fullPathToFileName + " not found.";
                   throw new RuntimeException( msg2);

        }

   }

   /**
    * Fixes file separators in the filename depending on the o/s
    */
    public static String fixFileSeparators(String fullFilename){
        // Example: on a system with the '/' separator, "conf\app/x.ini" becomes "conf/app/x.ini".
        // On a '\' system, every '/' becomes '\'.
        if(fullFilename == null) return null;
        if(FILE_SEPARATOR.equals("/")){
            fullFilename = fullFilename.replace('\\','/');
        }
        if(FILE_SEPARATOR.equals("\\")){
            fullFilename = fullFilename.replace('/','\\');
        }
        return fullFilename;
     }

    /**
    * Creates all directory in the path to the filename (if they didn't exist already)
    */
    public static String mkdirs(String fullFilename) throws IOException{
        if(fullFilename == null) return null;
        fullFilename = fixFileSeparators(fullFilename);
        File file = new File(fullFilename);
        int index = fullFilename.lastIndexOf(FILE_SEPARATOR);
        if(index != -1){
            if(index != fullFilename.length()-1){
                String path = fullFilename.substring(0, index);
                File dir = new File(path);
                dir.mkdirs();
           }
        }
        return file.getCanonicalPath();
    }

    /**
     * Looks up the name with the system class loader, then retries with a leading '/'. Only "%20"
     * is decoded in the returned path; other escapes stay as they are. For a resource inside a
     * jar, getFile returns the "file:...!/name" form. Returns null when neither lookup finds the
     * resource.
     */
    public static String findFileInClasspath( String fileName )
    {
        URL url= ClassLoader.getSystemResource (fileName);
        if(url == null ) {
            url= ClassLoader.getSystemResource (
                     "/" + fileName ); // prefix with '/'
        }
        if (url == null) {
            return null;
        } else {
            return url.getFile().replaceAll( "%20", " " );
        }
    }

    /**
     * Returns the resource's own path if it is a directory, or else its parent. When there is no
     * parent, it returns the fileName argument unchanged.
     */
    public static String findDirInClasspath( String fileName ) {

        String file= findFileInClasspath(fileName);
        if (file == null) return null;

        File dir= new File(file);

        dir= dir.isDirectory() ? dir : dir.getParentFile();

        return dir == null ? fileName : dir.getAbsolutePath();
    }

    /**
     * Copies the input stream to the output stream; neither stream is closed.
     */
    public static void copy (InputStream in, OutputStream out) throws IOException
    {
        // Reads up to 4096 bytes at a time. Only the r bytes actually read are written, so a short
        // last read copies exactly what is left.
        byte[] buf = new byte[4096];
        int  r = 0;

        while (true)
        {
            if ((r = in.read(buf)) == -1) 
        	{
        		break;
        	}
        	out.write(buf, 0, r);
        }
    }

    public static byte[] toByteArray(InputStream in)
                throws IOException
       {
           byte[] rval = null;
           ByteArrayOutputStream outBytes = new ByteArrayOutputStream ();
           // Reads in until end of stream and leaves in open. Closing a ByteArrayOutputStream has
           // no effect, so toByteArray still works after close.
           copy(in, outBytes);
           outBytes.close();
           rval= outBytes.toByteArray();
           return rval;
       }


      /**
       * Each line, including the last, is followed by LINE_SEP and decoded with the platform
       * default charset. A missing file throws FileNotFoundException when it is opened.
       */
      public static String readFile (String fileName) throws java.io.FileNotFoundException, java.io.IOException {

        FileInputStream is = new FileInputStream(fileName);
        try {
          return readStream(is);
        } finally {
          is.close();
        }
      }

      /** this will only provide strings for files, not directories
       */
      public static String[] readFilesInDirectory (String dir) throws java.io.FileNotFoundException, java.io.IOException {
        String fileStrs[] = null;
        File fileDir = new File(dir);

        // listFiles returns null for a missing path or a non-directory, and this method then
        // returns null. Subdirectory entries are skipped.
        File files[] = fileDir.listFiles ();

        if (files != null) {

	        List<String> strs = new ArrayList<String>();

	        for (int i = 0; i < files.length; i++) {
	          if (!files[i].isDirectory ()) {
	            // Each file is read whole through readFile(String), in the order listFiles returns
	            // them; that order is not defined.
	            strs.add (readFile (files[i].getAbsolutePath ()));
	          }
	        }
	        fileStrs = strs.toArray (new String[strs.size ()]);
        }

        return fileStrs;
      }

      /******************************************************************** 
        Description: getProperties
        Arguments: String - Fullpath Name of Property File
        Return: Properties - Properties for specified file or null
                    if error occurs or file not found.
      *************************************************************************/
      public static Properties getProperties( String fileName)
      {
    	  Properties props = null;    
    	  InputStream is = null;    	  

    	  try
    	  {
    		  if(fileName != null)
    		  {
    			  File file = new File(fileName);
    			  if(file.exists())
    			  {
    				  is = new BufferedInputStream(new FileInputStream(file));
    				  if(is != null)
    				  {
    					  props = new Properties();
    					  props.load(is);
    				  }
    			  }
    		  }
    	  }
    	  catch(Exception e)
    	  {
    		  //Do Nothing
    	  }
    	  finally
    	  {    		  
    		  if(is != null)
    		  {
    			  try
    			  {
    				  is.close();
    			  } 
                  catch(Exception e1)
                  {
                      //Do Nothing
                  }
    		  }
    	  }

    	  return(props);        
      }

      /******************************************************************** 
        Description: storeProperties
        Arguments: String - Fullpath Name of Property File
                   Properties - Properties to be saved.
        Return: Properties
        Note: Stores all property data specified to a file.       
      *************************************************************************/
      public static Properties storeProperties(String fileName, Properties props    	
      )
      {
    	  OutputStream os = null;	  
    	  try
    	  {
    		  if((fileName != null) && (props != null))
    		  {   				  
    			  os = new BufferedOutputStream(new FileOutputStream(fileName));
    			  if(os != null)
    			  {
    				  props.store(os, FileUtil.class.getName());    					  
    			  } 				      			
   		  }
    	  }
    	  catch(Exception e)
    	  {
    		  //Do Nothing
    	  }
    	  finally
    	  {
    		  if(os != null)
    		  {
                  try
                  {
        			  os.close();
                  }    		  
                  catch(Exception e1)
    		      {
                      //Do Nothing
    		      }
    		  }
    	  }

    	  return(props);        
      } 

      /**********************************************************************
      Description: Deletes files whose names contain the given text.
      *********************************************************************/
      public static void deleteFileWithPrefix(String dirName,
                                              String fileNamePrefix)
      {
          try
          {
              File[] files = (new File(dirName)).listFiles();
              for (int i = 0;  i < files.length;  ++i)
              {
                  String name = files[i].getName();
                  if (name.indexOf(fileNamePrefix) >= 0)
                      files[i].delete();
              }
          }
          catch (Exception e)
          {
              // IGNORE THIS ERROR
          }
      }

      /**********************************************************************
      Description: Returns list of file names in a directory.
      *********************************************************************/
      public static String getFileNamesInDir(String dirName)
      {
          String fileNames = "";
          try
          {
              File dirFile = new File(dirName);
              if (!dirFile.exists())
                  return fileNames;

              File[] files = (new File(dirName)).listFiles();
              for (int i = 0;  i < files.length;  ++i)
              {
                  String name = files[i].getName();
                  if (i > 0)
                      fileNames += ", ";
                  fileNames += name;
              }
          }
          catch (Exception e)
          {
              // IGNORE THIS ERROR
          }

          return fileNames;
      }

      /**********************************************************************
      Description: Returns the names of the entries of a directory in listing
      order, or null if the directory cannot be listed.
      *********************************************************************/
      public static List<String> getListOfFileNamesInDir(String dirName)
      {
          // Copies into an ArrayList, so the caller can add or remove names, which the fixed-size
          // Arrays.asList view would not allow.
          String[] names = new File(dirName).list();
          return names == null ? null : new ArrayList<String>(Arrays.asList(names));
      }

      /**********************************************************************
      Description: Writes the contents of a list to a file
      *********************************************************************/         
      public static void writeListToFile(List list,String fileName)
      {
          writeList(list, fileName, false);
      }

      /**********************************************************************
      Description: Writes the contents of a list to a file, blank lines included
      *********************************************************************/
      public static void writeListToFileWithBlanks(List list,String fileName)
      {
          writeList(list, fileName, true);
      }

      /**
       * Writes only to a file that already exists; a missing file or a null list returns silently.
       * The file is truncated, not appended to. Example: ["a", " ", null, 5, "b"] writes "a" and
       * "b", and also " " when keepBlanks is true.
       */
      private static void writeList(List list,String fileName, boolean keepBlanks)
      {
          File f = new File(fileName);
          if(!f.exists()) {
              return;
          }
          if(list == null) {
              return;
          }
          PrintWriter printer = null;
          try {
              printer = new PrintWriter(new FileOutputStream(f));
              for(int i=0; i<list.size(); i++) {
                  Object o = list.get(i);
                  // Skips nulls, non-String elements, and blank strings unless keepBlanks. Each
                  // kept entry ends with the platform line separator.
                  if(o!=null &&(o instanceof String)&&(keepBlanks || ((String)o).trim().length()>0)) {
                      printer.println(o);
                  }
              }
          }
          catch (FileNotFoundException e) {
              // Happens when the file exists but cannot be opened for writing, for example when it
              // is a directory. Write errors after that are not checked, because PrintWriter hides
              // them.
              throw new RuntimeException(e);
          }
          finally
          {
            if (printer != null)
            {
                printer.flush();
                printer.close();
            }
          }
      }
}
