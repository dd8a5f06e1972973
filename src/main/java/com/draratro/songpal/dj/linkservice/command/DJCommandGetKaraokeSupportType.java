/*
 * Requests command type 10, carrying the display language as one byte after the protocol type
 * bytes, and reads that language from index 5 of a received array. The value lives in
 * displaylanguage as an int and stays the undefined language until it is set or parsed.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.Language;
import com.draratro.songpal.dj.linkservice.command.base.SupportTypeBase;

import java.io.ByteArrayOutputStream;

public class DJCommandGetKaraokeSupportType extends SupportTypeBase {

    public DJCommandGetKaraokeSupportType(){
        displaylanguage = Language.getDisplayUndefinedLanguage();
        mCommandType = 10;
    }

    public int getDisplaylanguage() {
        return displaylanguage;
    }

    public void setDisplaylanguage(int displaylanguage) {
        this.displaylanguage = displaylanguage;
    }

    @Override
    public void setCommandStream(byte[] CommanddataByte) {

        setDisplaylanguage( Language.getDisplayLanguage(CommanddataByte[5]) );

    }

    @Override
    public ByteArrayOutputStream getCommandStream() {

        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(getDJprotocolType(mCommandType));

        // Language.getStreamLanguage turns the int form into the single wire byte, which
        // setCommandStream turns back with getDisplayLanguage.
        byte language = Language.getStreamLanguage(displaylanguage);
        sendCommand.write(language);

        return sendCommand;
    }

}
