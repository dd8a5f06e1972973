/*
 * Reuses the 200 ms repeat loop of SendEffectAndSamplerTimer but sends each tick as a karaoke
 * command.
 */
package com.draratro.songpal.dj.timer;

import com.draratro.songpal.dj.protocol.CommandSender;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;

public class SendKaraokeSamplerTimer extends SendEffectAndSamplerTimer {

    public SendKaraokeSamplerTimer(CommandSender commandSender) {
        super(commandSender);
    }

    /**
     * Calls the sender directly, so it must only run before recycle clears mCommandSender.
     */
    @Override
    protected void sendCommand(int typeNumber, TouchPadOperation operation, int x, int y) {
        mCommandSender.sendKaraokeCmdOperation(typeNumber, operation, x, y);
    }

}
