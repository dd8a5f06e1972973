/*
 * Three integer resource ids; as compile-time constants they are copied into each class that reads
 * them.
 */
package app.resources;

public final class ResourceIds {
    public static final int errorTextId = 2131952312;
    public static final int statusTextId = 2131952324;
    public static final int promptTextId = 2131952325;
}
