/*
 * Holds the presentation parameters of a transfer (table id, compression, concatenation,
 * multi-article, segmentation and translation options) in a fixed-layout text buffer inherited
 * from CxComponent. Each field's position and width depend on iOSType and are looked up in a
 * per-OS offset table, so the same getters and setters serve both layouts. Setters validate and
 * encode values per OS type, for example compression is stored as a letter on type 0 and as a
 * digit on type 1, and the getters decode them back. setDefaults fills blank fields and
 * finalControl then rejects a type 1 record still missing required fields.
 */
package com.obbenor.cx.sdk;

import java.util.ResourceBundle;

/**
 * The presentation format carries additional transfer parameters.
*/
public class CxPresentation extends CxComponent
{
   /**
    * Each NM_ constant is a row index into _offtbl and is passed to the buffer accessors to select
    * a field.
    */
   private static final int   NM_presentationTableId = 0;
   private static final int   NM_typeOfCompression   = 1;
   private static final int   NM_concatenationUsed   = 2;
   private static final int   NM_multiArticleUsed    = 3;
   private static final int   NM_segmentationUsed    = 4;
   private static final int   NM_translationUsed     = 5;
   private static final int   NM_translationToEbcdic = 6;
   private static final int   NM_translationToAscii  = 7;
   /**
    * The CRLF row comes last; its offset for an OS type marks where that layout's fields end.
    */
   private static final int   NM_crlf                = 8;

   /**
    * Each row holds an (offset, length) pair per OS type: columns 0-1 for iOSType 0, 2-3 for type
    * 1, 4-5 for type 2. On type 0 offsets are cumulative, e.g. translationToEbcdic at 55 plus 127
    * gives 182, and 182 plus 127 puts CRLF at 309, so the record ends at 311, inside the
    * 400-character buffer. A length of 0 marks a field absent from that layout, such as
    * concatenation or segmentation on type 1; every type 2 entry is 0.
    */
   private int[][]            _offtbl                = {
                                                      { 0, 50, 0, 1, 0, 0 }
                                                      , { 50, 1, 1, 1, 0, 0 }
                                                      , { 51, 1, 0, 0, 0, 0 }
                                                      , { 52, 1, 2, 1, 0, 0 }
                                                      , { 53, 1, 0, 0, 0, 0 }
                                                      , { 54, 1, 0, 0, 0, 0 }
                                                      , { 55, 127, 3, 1, 0, 0 }
                                                      , { 182, 127, 0, 0, 0, 0 }
                                                      , { 309, 2, 4, 2, 0, 0 }
                                                      };


/**
 * Builds an empty outgoing record. The table and CRLF index must be assigned before any get or set
 * call, because the inherited accessors read field positions from them.
 */
public CxPresentation(String componentName)
{
	super(componentName);
	createBuffer(400);
	this.offtbl = this._offtbl;
	this.nm_crlf = NM_crlf;
}

/**
 * Wraps a received message for reading; the same table assignment lets the getters decode it with
 * the layout of the current OS type.
 */
public CxPresentation(String msg, String handle)
{
	super(msg, handle);
	this.offtbl = this._offtbl;
	this.nm_crlf = NM_crlf;
}

/**
 * Returns the id as stored: up to 50 characters on type 0, one on type 1.
 */
public String getPresentationTableId()
{
	return getStringFromBuffer(NM_presentationTableId);
}

/**
 * 
 * Retrieve the <B><I>translationToAscii</I></B> field.
 * 
 * @return The <B><I>translationToAscii</I></B> field.
 */
public String getTranslationToAscii()
{
	return getStringFromBuffer(NM_translationToAscii);
}

/**
 * 
 * Retrieve the <B><I>translationToEbcdic</I></B> field.
 * 
 * @return The <B><I>translationToEbcdic</I></B> field.
 */
public String getTranslationToEbcdic()
{
	return getStringFromBuffer(NM_translationToEbcdic);
}

/**
 * 
 * Retrieve the <B><I>typeOfCompression</I></B> field.
 * <DL>
 * <B>Value</B>   <B>Definition</B>
 * <DT><B>H</B>          Super high compression</DT>
 * <DT><B>M</B>          Middle compression</DT>
 * <DT><B>N</B>          No compression</DT>
 * <DT><B>V</B>          Very high compression</DT>
 * </DL>
 * @return The <B><I>typeOfCompression</I></B> field.
 * 
 */
public char getTypeOfCompression()
{
	char typeOfCompression = getCharFromBuffer(NM_typeOfCompression);
	
	// Only type 1 is decoded; other types return the stored letter unchanged, and on type 1 any
	// character other than '0' to '3', such as a blank, is also returned as is.
	switch (iOSType)
	{
		case 1:
			// stored as a digit, mapped back to its letter
			switch (typeOfCompression)
			{
				case '0':
					typeOfCompression = 'N';
					break;
				case '1':
					typeOfCompression = 'H';
					break;
				case '2':
					typeOfCompression = 'V';
					break;
				case '3':
					typeOfCompression = 'M';
					break;
			}
	}
	
	return typeOfCompression;
}

/**
 * 
 * Retrieve the <B><I>concatenationUsed</I></B> field.
 * 
 * @return The <B><I>concatenationUsed</I></B> field.
 */
public boolean isConcatenationUsed()
{
    // Both 'O' and 'Y' read as true because the setters write 'O' on type 0 and 'Y' on type 1 for
    // multi-article; any other character, including a blank or 'N', reads false.
    switch (getCharFromBuffer(NM_concatenationUsed))
    {
        case 'O':
        case 'Y':

            return true;
            
        default:
            return false;
   }
}

/**
 * 
 * Retrieve the <B><I>multiArticleUsed</I></B> field.
 * 
 * @return The <B><I>multiArticleUsed</I></B> field.
 */
public boolean isMultiArticleUsed()
{
    switch (getCharFromBuffer(NM_multiArticleUsed))
    {
        case 'O':
        case 'Y':

            return true;
            
        default:
            return false;
   }
}

/**
 * 
 * Retrieve the <B><I>segmentationUsed</I></B> field.
 * 
 * @return The <B><I>segmentationUsed</I></B> field.
 */
public boolean isSegmentationUsed()
{
    switch (getCharFromBuffer(NM_segmentationUsed))
    {
        case 'O':
        case 'Y':

            return true;
      
        default:
            return false;
   }
}

/**
 * 
 * Retrieve the <B><I>translationUsed</I></B> field.
 * 
 * @return The <B><I>translationUsed</I></B> field.
 */
public boolean isTranslationUsed()
{
    switch (getCharFromBuffer(NM_translationUsed))
    {
        case 'O':
        case 'Y':

            return true;
            
        default:
            return false;
   }
}

/**
 * 
 * Set the <B><I>concatenationUsed</I></B> field.
 * 
 * @param flag
 * The <B><I>concatenationUsed</I></B> field. Default is <code>false</code>.
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public void setConcatenationUsed(boolean flag)
    throws CxInvalidArgumentException
{
   int c = 78;  // N
   
    // Concatenation has a slot only in the type 0 layout (its type 1 length is 0), so every other
    // type throws.
    switch (iOSType)
    {
        case 0:

			if (flag)
				c = 79;  // O				
        	setBuffer(NM_concatenationUsed, (char) c);
            break;

        default:
            throw new CxInvalidArgumentException("concatenationUsed " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + flag);
   }
}

/**
 * 
 * Set the <B><I>multiArticleUsed</I></B> field.
 * 
 * @param multiArticleUsed
 * The <B><I>multiArticleUsed</I></B> field. Default is <code>false</code>.
 */
public void setMultiArticleUsed(boolean multiArticleUsed)
{
   int c = 78;  // N
   
  	// A false flag writes 'N' on every OS type; true writes 'Y' on type 1, 'O' on type 0, and
  	// leaves 'N' on any other type, so this setter never throws.
  	if (multiArticleUsed)
    {
        switch (iOSType)
        {
            case 1:
            	c = 89;  // Y
                break;
                
            case 0:
            	c = 79;  // O
			break;
        }
        
    }
   	setBuffer(NM_multiArticleUsed, (char) c);
}

/**
 * 
 * Set the <B><I>presentationTableId</I></B> field.
 * 
 * @param presentationTableId
 * The <B><I>presentationTableId</I></B> field. Must not be empty; on some platforms
 * it must be a single character from 1 to 9.
 * @throws CxInvalidArgumentException
 * An invalid argument has been supplied.
 */
public void setPresentationTableId(String presentationTableId)
    throws CxInvalidArgumentException
{
    // An empty id is rejected on every OS type; a null argument fails on the length call itself.
    if ( presentationTableId.length() == 0)
       throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "presentationTableId " + presentationTableId);

    switch (iOSType)
    {
        // Type 1 has a one-character slot, so the id must be a single digit '1' to '9'; e.g. "0"
        // or "12" throws. Other types store the string without further checks here.
        case 1:

            if (presentationTableId.length() > 1)
               throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "presentationTableId " + presentationTableId);

            char c = presentationTableId.charAt(0);
            if (c < '1' || c > '9')
               throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "presentationTableId " + presentationTableId);

     		break;
        }
    
    setBuffer(NM_presentationTableId, presentationTableId);      
}

/**
 * 
 * Set the <B><I>segmentationUsed</I></B> field.
 * 
 * @param segmentationUsed
 * The <B><I>segmentationUsed</I></B> field. Default is <code>false</code>.
 */
public void setSegmentationUsed(boolean segmentationUsed)
    throws CxInvalidArgumentException
{
    int c = 78;  // N
    
    // Same rule as concatenation: segmentation exists only on type 0.
    switch (iOSType)
    {
        case 0:
           
			if (segmentationUsed)
				c = 79;  // O				
        	setBuffer(NM_segmentationUsed, (char) c);
            break;

        default:
			throw new CxInvalidArgumentException("segmentationUsed " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + segmentationUsed);
	}
}

/**
 * 
 * Set the <B><I>translationToAscii</I></B> field.
 * 
 * @param translationToAscii
 * The <B><I>translationToAscii</I></B> field.
 */
public void setTranslationToAscii(String translationToAscii)
    throws CxInvalidArgumentException
{
    // translationToAscii has a 127-character slot on type 0 and none on other types.
    switch (iOSType)
    {
        case 0:

        	setBuffer(NM_translationToAscii, translationToAscii);
            break;

        default:
            throw new CxInvalidArgumentException("translationToAscii " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + translationToAscii);
   }
}

/**
 * 
 * Set the <B><I>translationToEbcdic</I></B> field.
 * 
 * @param translationToEbcdic
 * The <B><I>translationToEbcdic</I></B> field. On some platforms it must be a
 * single character from 0 to 9.
 */
public void setTranslationToEbcdic(String translationToEbcdic)
    throws CxInvalidArgumentException
{
    switch (iOSType)
    {
        // On type 1 the value must be one digit '0' to '9', matching its one-character slot; other
        // types skip validation and store the string directly.
        case 1:
           if (translationToEbcdic.length() != 1)
               throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "translationToEbcdic " + translationToEbcdic);

            char c = translationToEbcdic.charAt(0);
            if (c < '0'|| c > '9')
               throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "translationToEbcdic " + translationToEbcdic);
      }
    
   	setBuffer(NM_translationToEbcdic, translationToEbcdic);
}

/**
 * 
 * Set the <B><I>translationUsed</I></B> field.
 * 
 * @param translationUsed
 * The <B><I>translationUsed</I></B> field. Default is <code>false</code>.
 */
public void setTranslationUsed(boolean translationUsed)
    throws CxInvalidArgumentException
{
    int c = 78;  // N
    
    switch (iOSType)
    {
        case 0:
            
        	if (translationUsed)
				c = 79;  // O				
        	setBuffer(NM_translationUsed, (char) c);
            break;

        default:
            throw new CxInvalidArgumentException("translationUsed " + ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Not_defined_for_this_OS_") + translationUsed);
  }
}

/**
 * 
 * Set the <B><I>typeOfCompression</I></B> field.
 * <DL>
 * <B>Value</B>   <B>Definition</B>
 * <DT><B>H</B>          Super high compression</DT>
 * <DT><B>M</B>          Middle compression</DT>
 * <DT><B>N</B>          No compression</DT>
 * <DT><B>V</B>          Very high compression</DT>
 * </DL>
 * @param typeOfCompression
 * The <B><I>typeOfCompression</I></B> field.
 */
public void setTypeOfCompression(char typeOfCompression)
    throws CxInvalidArgumentException
{
    // Type 0 stores the validated letter itself; type 1 converts it to the digit that
    // getTypeOfCompression maps back, e.g. 'V' is stored as '2'. Any other OS type stores the
    // character without validation.
    switch (iOSType)
    {
        case 0:
                 
            switch (typeOfCompression)
            {
               case 'N':
               case 'V':
               case 'M':
               case 'H':

                   break;
               default:
                   throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "typeOfCompression " + typeOfCompression);
            }
                break;
  
        case 1:
            
         // stored as a digit
         switch (typeOfCompression)
            {
               case 'N':
                  typeOfCompression = '0';
                  break;
               case 'V':
                  typeOfCompression = '2';
                  break;
               case 'M':
                  typeOfCompression = '3';
                  break;
               case 'H':
                  typeOfCompression = '1';
                  break;

               default:
                   throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_value_for_") + "typeOfCompression " + typeOfCompression);
            }
                break;
      }
    
        setBuffer(NM_typeOfCompression, typeOfCompression);
}

/**
 * On type 0, a blank compression becomes 'N', each flag that does not read true is rewritten as an
 * explicit 'N', and when translation is on, empty or blank table names get default values.
 * Exceptions from these setters are swallowed, so a failure stops the remaining type 0 defaults
 * without failing the call. Type 1 only normalises multi-article; other types are left untouched.
 */
protected void setDefaults()
    throws CxServerException
{
    
    switch (iOSType)
    {
        case 0:
                
         try
        {	
             if ((getTypeOfCompression() == ' '))
        		setTypeOfCompression('N');
        	if (!isMultiArticleUsed())
        		setMultiArticleUsed(false);
        	if (!isConcatenationUsed())
        		setConcatenationUsed(false);
        	if (!isSegmentationUsed())
        		setSegmentationUsed(false);
        	if (!isTranslationUsed())
        		setTranslationUsed(false);    
             
            // Runs after the flag pass, so it is true only if the caller had already switched
            // translation on; the defaults above never turn it on.
            if (isTranslationUsed())
        	{
        		if ((getTranslationToEbcdic().length() == 0))
        			setTranslationToEbcdic("TOMNT.ASC");    
        		else
        			if (getTranslationToEbcdic().charAt(0) == ' ')
        				setTranslationToEbcdic("TOMNT.ASC");
        		
        		if ( (getTranslationToAscii().length() == 0))
                		setTranslationToAscii("TOMNT.EBC");    
        			else
        				if (getTranslationToAscii().charAt(0) == ' ')
                            setTranslationToAscii("TOMNT.EBC");
        	}
        }
        catch (Exception e)
        {
            // defaults are best effort
        }
        	break;
               
        case 1:
                 
            if (!isMultiArticleUsed())
                setMultiArticleUsed(false);
            break;
        }
}

/**
 * On type 1, compression and translationToEbcdic are mandatory: each one that is empty or starts
 * with a blank appends its name to msg and sets n. All missing names are gathered before a single
 * CxServerException with code "0001" is thrown, e.g. both missing gives a message ending "
 * TypeOfCompression TranslationToEbcdic". Other OS types pass without checks.
 */
protected void finalControl()
    throws CxServerException
{
    int n = 0;
    StringBuffer msg = new StringBuffer(256);
    String s;
    
    switch (iOSType)
    {
        case 1:
            
            // TypeOfCompression
            s = getStringFromBuffer(NM_typeOfCompression);
            if ((s.length() == 0))
            {
                n = 1;
                msg.append(" TypeOfCompression");
            }
            else if (s.charAt(0) == ' ')
            {
                n = 1;
                msg.append(" TypeOfCompression");
            }

           // TranslationToEbcdic
            s = getStringFromBuffer(NM_translationToEbcdic);
            if ((s.length() == 0))
            {
               n = 1;
               msg.append(" TranslationToEbcdic");
            }
            else if (s.charAt(0) == ' ')
           {
               n = 1;
               msg.append(" TranslationToEbcdic");
            }
           
            break;
        }

    if (n == 1)
    {
        throw new CxServerException("0001", ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Missing_parameter") + msg.toString());
    }
    
}
static String copyright () {
	return "\n\nLicensed Materials - Property of Example Corp.\nExample Connect:Express Java Application Interface - Version 14. (C) Copyright Example Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
}
}
