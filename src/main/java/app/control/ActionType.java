/*
 * Maps a byte action code to a constant. Codes 0 to 7 map to the constants that carry them, and
 * any other code maps to OUT_OF_RANGE.
 */
package app.control;

public enum ActionType
{
	/**
	 * 空闲状态
	 */
	NO_USE((byte) 0),
	ACTION_TYPE_1((byte) 1),
	ACTION_TYPE_2((byte) 2),
	ACTION_TYPE_3((byte) 3),
	ACTION_TYPE_4((byte) 4),
	ACTION_TYPE_5((byte) 5),
	ACTION_TYPE_6((byte) 6),
	ACTION_TYPE_7((byte) 7),
	OUT_OF_RANGE((byte) -1),;
	private final byte code;

	ActionType(byte code)
	{
		this.code = code;
	}

	public byte getCode()
	{
		return code;
	}

	/**
	 * Scans values() in order. A code with no match, for example 9, returns OUT_OF_RANGE, and -1
	 * also returns OUT_OF_RANGE.
	 */
	public static ActionType fromCode(byte code)
	{
		for (ActionType c : values())
		{
			if (c.code == code)
				return c;
		}
		return OUT_OF_RANGE;
	}
}
