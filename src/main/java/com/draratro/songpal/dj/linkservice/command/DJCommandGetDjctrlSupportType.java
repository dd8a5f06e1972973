/*
 * Requests command type 4 with one display language byte, and parses that byte back from index 5
 * of a received array. The language is kept as an int in displaylanguage, which starts as the
 * undefined language. Language converts the value in both directions.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.Language;
import com.draratro.songpal.dj.linkservice.command.base.SupportTypeBase;

import java.io.ByteArrayOutputStream;

public class DJCommandGetDjctrlSupportType extends SupportTypeBase {

    public DJCommandGetDjctrlSupportType(){
        displaylanguage = Language.getDisplayUndefinedLanguage();
        mCommandType = 4;
    }

    public int getDisplaylanguage() {
        return displaylanguage;
    }

    public void setDisplaylanguage(int displaylanguage) {
        this.displaylanguage = displaylanguage;
    }

    @Override
    public void setCommandStream(byte[] CommanddataByte) {

        // Only index 5 is read; an array shorter than six bytes throws
        // ArrayIndexOutOfBoundsException.
        setDisplaylanguage( Language.getDisplayLanguage(CommanddataByte[5]) );

    }

    @Override
    public ByteArrayOutputStream getCommandStream() {

        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        sendCommand.write(getDJprotocolType(mCommandType));

        byte language = Language.getStreamLanguage(displaylanguage);
        sendCommand.write(language);

        return sendCommand;
    }

}
