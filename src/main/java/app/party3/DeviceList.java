/*
 * Holds one bonus function together with a status that can change, and reduces a list of such
 * entries to the identifiers that are usable.
 */
package app.party3;

import java.util.ArrayList;
import java.util.List;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;

/** A bonus function and its unlock state. */
public class DeviceList {
    private final BonusFunctionIdentifier function;
    private BonusFunctionStatus state;

    public DeviceList(BonusFunctionIdentifier function, BonusFunctionStatus state) {
        this.function = function;
        this.state = state;
    }

    /** The functions among the given ones that are unlocked. */
    public static List<BonusFunctionIdentifier> toBonusFunctions(List<DeviceList> statuses) {
        List<BonusFunctionIdentifier> unlocked = new ArrayList<>();
        for (DeviceList status : statuses) {
            // Both UNLOCKED and NEWLY_UNLOCKED count, and any other status, null included, is
            // skipped. Input order is kept and duplicates are not removed. An empty list gives an
            // empty list.
            if (status.state == BonusFunctionStatus.UNLOCKED || status.state == BonusFunctionStatus.NEWLY_UNLOCKED) {
                unlocked.add(status.function);
            }
        }
        return unlocked;
    }

    public BonusFunctionIdentifier getFunction() {
        return function;
    }

    public BonusFunctionStatus getState() {
        return state;
    }

    public void setState(BonusFunctionStatus state) {
        this.state = state;
    }
}
