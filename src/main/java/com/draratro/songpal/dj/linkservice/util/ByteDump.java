package com.draratro.songpal.dj.linkservice.util;

/*
 * Converts bytes to upper-case hexadecimal strings.
 */
public class ByteDump {
	/**
	 * Radix for Character.forDigit; 0 to 15 map to '0'-'9' and 'a'-'f', upper-cased later.
	 */
	private static final int HEX_RADIX = 16;

	/*
	 * @param	[byte[]] val	:bytes to convert
	 * @return	[String]	:hex string without separators
	 */
	public static String	StartDump( byte[] val )
	{
		String			str_ret = new String();
		String			str_byte = new String();
		int				i_byte;

		for(byte bb:val)
		{
			i_byte = bb;
			str_byte = IntToHex( i_byte );
			str_ret += str_byte;
		}

		return str_ret;
	}


	/*
	 * @param	[byte[]] val		:bytes to convert
	 * @param	[String] devide	:separator appended after each byte
	 * @return	[String]		:hex string
	 */
	public static String	StartDump( byte[] val, String devide )
	{
		String			str_ret = new String();
		String			str_byte = new String();
		int				i_byte;

		for(byte bb:val)
		{
			i_byte = bb;
			str_byte = IntToHex( i_byte );

			str_ret += str_byte;
			// The separator follows every byte, the last one included: {0x01, 0x02} with ":" gives
			// "01:02:".
			str_ret += devide;
		}

		return str_ret;
	}


	/*
	 * @param	[byte[]] val			bytes to convert
	 * @param	[String] devide		separator appended after each byte
	 * @param	[int] start_offset	index of the first byte to convert
	 * @return	[String]			hex string
	 */
	public static String	StartDump( byte[] val, String devide, int start_offset )
	{
		String	str_ret = new String();
		String	str_byte = new String();
		int		i_byte, i_cnt;

		i_cnt = 0;
		for(byte bb:val)
		{
			// Bytes before start_offset are skipped. An offset at or past the length gives "", and
			// a negative one converts every byte.
			if( i_cnt >= start_offset)
			{
				i_byte = bb;
				str_byte = IntToHex( i_byte );

				str_ret += str_byte;
				str_ret += devide;
			}
			i_cnt++;
		}

		return str_ret;
	}

	/*
	 * @param	[byte] val	:byte to convert
	 * @return	[String]	:two-digit hex string
	 */
	public static String	StartDump( byte val )
	{
		String			str_ret = new String();
		String			str_byte = new String();
		int				i_byte;

		i_byte = val;
		str_byte = IntToHex( i_byte );
		str_ret += str_byte;

		return str_ret;
	}

	/**
	 * Only the low 8 bits are used, so the result is always two upper-case digits: -85 or 0x1AB
	 * both give "AB".
	 */
	public static String	IntToHex( int bytes )
	{
		int	lower_4bit = bytes & 0x0f;
		int	upper_4bit = ( ( bytes >> 4 ) & 0x0f );

		char[] result = {
				Character.forDigit( upper_4bit, HEX_RADIX ),
				Character.forDigit( lower_4bit, HEX_RADIX ) };

		String	result_str = new String( result );

		return result_str.toUpperCase();
	}

}
