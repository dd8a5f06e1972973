/*
 * Abstract command base that carries a display-language value and its detail code.
 */
package com.draratro.songpal.dj.linkservice.command.base;

public abstract class SupportTypeBase extends DJpluginCommandBase {
    public final int COMMAND_DETAIL_DISPLAY_LANGUAGE = 0x05;

    public int displaylanguage;
}
