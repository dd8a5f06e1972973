/*
 * Holds the resource id constant for raw license information.
 */
package com.draratro.songpal.dj;

public final class R$raw {
    private R$raw() {}
    
    public static final int license_info = 0x7f110000;
}
