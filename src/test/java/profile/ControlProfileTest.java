/*
 * Parses a motion-support reply into ControlProfile objects and their ControlEntry lists, checks
 * the function, orientation, feature and each entry's action type, code and name, then writes the
 * reply back out and compares it with the input bytes.
 */
package profile;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import app.command2.ConnectRetMotionSupportType2;
import app.control.ActionType;
import app.motion.MotionAction;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlContentsType2;

public class ControlProfileTest {

    @Test
    public void speakersMotionProfileNamesItsFunctionAxisAndActions() {
        // Code, version 1, one type: sampler, horizontal, two entries (action type 3 and 7).
        byte[] payload = {0x0F, 1, 1, 0x03, 0x01, 2,
                0x03, 0x05, 3, 'H', 'o', 'n',
                0x07, 0x01, 0};
        ConnectRetMotionSupportType2 reply = new ConnectRetMotionSupportType2();
        reply.parse(payload);
        ControlProfile profile = reply.getMotionTypes().get(0);
        assertEquals(MotionControlContentsType2.SAMPLER, profile.getFunction());
        assertEquals(ProfileVariant.HORIZONTAL, profile.getOrientation());
        assertEquals(Contents.DJ_CONTROL, profile.getFeature());
        // The details map is keyed by profile, so the lookup uses the profile object the reply
        // itself returned.
        List<ControlEntry> entries = reply.getMotionDetails().get(profile);
        assertEquals(ActionType.ACTION_TYPE_3, entries.get(0).getActionType());
        assertEquals(MotionAction.VOL_PLUS, MotionAction.fromCode(entries.get(0).getActionCode()));
        assertEquals("Hon", entries.get(0).getName());
        assertEquals(ActionType.ACTION_TYPE_7, entries.get(1).getActionType());
        // Written back, the reply has the same bytes.
        assertEquals(new String(payload, java.nio.charset.StandardCharsets.ISO_8859_1),
                new String(reply.createStream().toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1));
    }
}
