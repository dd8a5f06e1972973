/*
 * Checks the action classes' validity filters and JSON output: required and optional fields,
 * string length and numeric bounds, and nested option lists, each built with chained setters and
 * judged by isValid.
 */
package action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import params.BonusLockOptions;

@RunWith(RobolectricTestRunner.class)
public class ActionLogFilterTest {

    @Test
    public void tapPassesItsFieldsAndKeepsTheirOrder() throws Exception {
        TapTargetAction tap = new TapTargetAction().setEventId("ui").setTargetId("enjoy_more");
        assertTrue(tap.isValid());
        // 14034 is the action id the upload test also expects as actionTypeId on the server.
        assertEquals(14034, tap.getActionId());
        JSONObject json = tap.toJson();
        assertEquals("ui", json.getString("eventId"));
        assertEquals("enjoy_more", json.getString("targetId"));
        // targetId is optional, eventId is not
        assertTrue(new TapTargetAction().setEventId("ui").isValid());
        assertFalse(new TapTargetAction().setTargetId("enjoy_more").isValid());
    }

    @Test
    public void valuesOutOfBoundsFailTheFilter() {
        // A motion item of 65 x characters makes the filter reject the action even though every
        // other field is present.
        char[] tooLong = new char[65];
        Arrays.fill(tooLong, 'x');
        assertFalse(new MotionAction().setEventId("e").setProtocol("p").setMotionItem(new String(tooLong))
                .setActionType("a").isValid());
        // An empty eventId fails the filter just as a missing one does.
        assertFalse(new FeatureAction().setEventId("").setProtocol("p").setFeature("f").isValid());
        assertFalse(new PreViewingEventAction().setEventId("e").setStdPreViewingTime(-1L).isValid());
    }

    @Test
    public void nestedListsAreCheckedBySizeAndContent() throws Exception {
        BonusInfosCommandAction bonus = new BonusInfosCommandAction().setEventId("e").setProtocol("p");
        // An empty list fails, and a list whose only entry lacks a lock status fails too; once the
        // entry has one, the action passes and the status is serialised under bonusInfos.
        assertFalse(bonus.setBonusInfos(Collections.emptyList()).isValid());
        assertFalse(bonus.setBonusInfos(Collections.singletonList(new BonusLockOptions().setBonusId("a"))).isValid());
        bonus.setBonusInfos(Collections.singletonList(new BonusLockOptions().setBonusId("a").setLockStatus("locked")));
        assertTrue(bonus.isValid());
        assertEquals("locked", bonus.toJson().getJSONArray("bonusInfos").getJSONObject(0).getString("lockStatus"));
    }
}
