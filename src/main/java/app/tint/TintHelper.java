/*
 * Small static helpers that load color state lists through ContextCompat and drawables through
 * AppCompat's internal resource manager. The lint suppression is there because that manager is a
 * restricted API.
 */
package app.tint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

@SuppressLint("RestrictedAPI")
public final class TintHelper
{
	public static ColorStateList getColorStateList(Context context, int resId)
	{
		return ContextCompat.getColorStateList(context, resId);
	}

	public static Drawable getDrawable(Context context, int resId)
	{
		return ResourceManagerInternal.get().getDrawable(context, resId);
	}
}
