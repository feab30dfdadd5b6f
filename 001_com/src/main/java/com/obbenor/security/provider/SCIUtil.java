package com.obbenor.security.provider;

/**
 * Class for performing hexadecimal en-decoding.
 */
public class SCIUtil
{
	/**
	 * Holds only uppercase digits, so decode rejects lowercase hex text.
	 */
	private static String hexstr = "0123456789ABCDEF";
    
	/**
	 * Encodes all byte in given block to hexediccmal and then returns
	 * the encoded hexidecimal text as a string.
	 * 
	 * @param block	The block of bytes to be encoded
	 * @return encoded string of hexidcemical data
	 */
	public static String encode(byte[] block) throws SCIProviderException
	{
		return encode(block, 0, block.length);
	}

	/**
	 * Encodes specified range of given bytes to hexediccmal and then returns
	 * the encoded hexidecimal text as a string.
	 * 
	 * @param block The block of bytes to be encoded.
	 * @param off Start offset of bytes to be encoded.
	 * @param len Number of bytes to be encoded.
	 * @return encoded string of hexidcemical data
	 */
	public static String encode(byte[] block, int off, int len) throws SCIProviderException
	{
		StringBuffer sb = new StringBuffer();

		// Callers must keep off to off+len inside block, or indexing throws. A zero len returns an
		// empty string.
		for(int i = off; i < (off+len); i++)
		{
			// The shift sign-extends a negative byte first, so the mask keeps only the high
			// nibble. For example, byte 0xAB (-85) encodes as "AB".
			sb.append(hexstr.charAt(( block[i] >>> 4) & 0x0f));
			sb.append(hexstr.charAt( block[i] & 0x0f));
		}
	
		return sb.toString();
	}

	/**
	 * Return the byte[] for the given encoded hex string
	 * 
	 * @param string uppercase hexadecimal text to be decoded
	 * @return decoded bytes
	 */
	public static byte[] decode(String string) throws SCIProviderException
	{
		int len = string.length();
		String msg = "Decode failed.";

		// Each byte takes exactly two characters. An empty string decodes to an empty array.
		if( (len % 2) != 0)
			throw new SCIProviderException(msg);

		byte[] value = new byte[len/2];

		for(int i=0; i < len; i+=2)
		{
                	int b1 = hexstr.indexOf(string.charAt(i));
	                int b2 = hexstr.indexOf(string.charAt(i+1));

			if(b1 == -1 || b2 == -1)
				throw new SCIProviderException(msg);

			// For example, "7F" gives 7<<4 | 15 = 127, and "FF" gives 255, which the cast turns
			// into -1.
			value[i/2] = (byte)( (b1 << 4) | (b2 << 0) );
		}

		return value;
	}


}
