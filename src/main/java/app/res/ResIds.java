/*
 * Exposes one integer resource id constant, assigned once in a static initializer.
 */
package app.res;

public final class ResIds
{
	public static final int RESOURCE_ID;

	static
	{
		RESOURCE_ID = 2131297162;
	}
}
