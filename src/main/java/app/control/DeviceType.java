/*
 * Maps a byte device code to a device kind. Codes 0 to 6 are defined.
 */
package app.control;

public enum DeviceType
{
	/**
	 * 空闲
	 */
	NO_USE((byte) 0),
	/**
	 * 回放键
	 */
	PLAYBACK((byte) 1),
	DJ((byte) 2),
	/**
	 * 采样器
	 */
	SAMPLER((byte) 3),
	/**
	 * 灯光键
	 * */
	ILLUMINATION((byte) 4),
	DJ_CONTROL_XBH((byte) 5),
	DJ_CONTROL_FY17_PAS_ODM((byte) 6),
	;

	private final byte code;

	DeviceType(byte code)
	{
		this.code = code;
	}

	public byte getCode()
	{
		return code;
	}

	/**
	 * An unknown code, for example 9, falls back to NO_USE. Callers therefore cannot tell it apart
	 * from a real code 0.
	 */
	public static DeviceType fromCode(byte code)
	{
		for (DeviceType c : values())
		{
			if (c.getCode() == code)
				return c;
		}
		return NO_USE;
	}
}
