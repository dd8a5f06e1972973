/*
 * Reads Parcelable and Serializable values from an Intent, a Bundle or a Parcel. On API 33 and
 * above it uses the type-checked overloads; on older versions it falls back to the untyped calls
 * and casts the result to the requested type.
 */
package app.util;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class ParcelCompat {
    public static <T extends Parcelable> T getParcelableFromIntent(Intent intent, String name, Class<T> clazz) {
        if (Build.VERSION.SDK_INT >= 33) {
            return intent.getParcelableExtra(name, clazz);
        } else {
            // Below API 33, clazz is unused and the value's type is not checked here. The erased
            // generic result is cast only where the caller assigns it.
            return intent.getParcelableExtra(name);
        }
    }

    public static <T extends Serializable> T getSerializableFromIntent(Intent intent, String name, Class<T> clazz) {
        if (Build.VERSION.SDK_INT >= 33) {
            return intent.getSerializableExtra(name, clazz);
        } else {
            return (T) intent.getSerializableExtra(name);
        }
    }

    public static <T extends Parcelable> T getParcelableFromBundle(Bundle bundle, String key, Class<T> clazz) {
        if (Build.VERSION.SDK_INT >= 33) {
            return bundle.getParcelable(key, clazz);
        } else {
            return bundle.getParcelable(key);
        }
    }

    public static <T extends Serializable> T getSerializableFromBundle(Bundle bundle, String key, Class<T> clazz) {
        if (Build.VERSION.SDK_INT >= 33) {
            // The cast is redundant on this path, because the API 33 overload already returns T.
            return (T) bundle.getSerializable(key, clazz);
        } else {
            return (T) bundle.getSerializable(key);
        }
    }

    public static <T> T readParcelableCompat(Parcel parcel, Class<T> clazz) {
        if (Build.VERSION.SDK_INT >= 33) {
            // The class's ClassLoader is used to instantiate the stored class while unparcelling.
            return (T) parcel.readParcelable(clazz.getClassLoader(), clazz);
        } else {
            return (T) parcel.readParcelable(clazz.getClassLoader());
        }
    }

    public static <T> T readSerializableCompat(Parcel parcel, Class<T> clazz) {
        if (Build.VERSION.SDK_INT >= 33) {
            return (T) parcel.readSerializable(clazz.getClassLoader(), clazz);
        } else {
            // The legacy readSerializable takes no loader or class, so clazz plays no part on this
            // path.
            return (T) parcel.readSerializable();
        }
    }
}
