/*
 * Turns a control profile and its entries into the per-axis arrays that motion screens read. The
 * constructor finds the axes the entries use for the profile's orientation, in first-seen order
 * and without duplicates. Roll entries are skipped when the device has no gyroscope. Next it fills
 * either imageResIds, when no entry is an effect, or textImageResIds together with names, and
 * leaves the other arrays null. Every array row follows the order of the entries in the list, so
 * index j means the same entry across the arrays of one axis.
 */
package app.motion;

import android.content.Context;

import com.draratro.songpal.dj.MyApplication;

import app.control.ActionType;
import profile.ControlEntry;
import profile.ControlProfile;
import app.helpers.SensorAvailability;

import java.util.ArrayList;
import java.util.List;

public class ActionMotionControl implements MotionControlSpec {

    private final ControlProfile function;

    /**
     * Entries are read in list order each time a collect method runs, so the list must not change
     * after construction.
     */
    private final List<ControlEntry> actions;

    private final MotionFunctionType mode;

    private final int functionId;

    private final List<MotionAxis> axes = new ArrayList<>();

    private String[][] names;

    private int[][] textImageResIds;

    private int[][] imageResIds;

    public ActionMotionControl(int functionId, ControlProfile function, List<ControlEntry> actions) {
        this.function = function;
        this.actions = actions;
        this.functionId = functionId;

        this.mode = MotionFunctionType.fromFunction(function.getFunction());

        // The gyroscope check runs once, in the constructor, using the application context.
        boolean hasGyroscope = SensorAvailability.hasGyroscope(MyApplication.getAppContext());
        // Decides which arrays are filled: with no effect entries only imageResIds is built;
        // otherwise textImageResIds and names are built. The other fields stay null and their getters
        // return null.
        boolean isNoEffect = hasNoEffectActions();

        for (int i = 0; i < actions.size(); i++) {
            ControlEntry entry = actions.get(i);
            MotionActionType action = MotionActionType.fromActionType(entry.getActionType());
            if (action != null) {
                // Entries whose type has no MotionActionType, such as ACTION7, or no axis for the
                // orientation add nothing. Example: vertical entries of types 3, 1 and 4 with a
                // gyroscope give the axes [YAW, ROLL].
                if (!action.isRoll() || hasGyroscope) {
                    MotionAxis axis = action.getAxis(function.getOrientation());
                    if (axis != null) {
                        addAxis(axis);
                    }
                }
            }
        }

        if (isNoEffect) {
            imageResIds = new int[axes.size()][];
            textImageResIds = null;
            names = null;
        } else {
            imageResIds = null;
            textImageResIds = new int[axes.size()][];
            names = new String[axes.size()][];
        }

        if (isNoEffect) {
            for (int i = 0; i < axes.size(); i++) {
                // Roll axes never reach here without a gyroscope, because they were never added to
                // axes.
                imageResIds[i] = collectActionResIds(axes.get(i));
            }
        } else {
            for (int i = 0; i < axes.size(); i++) {
                textImageResIds[i] = collectActionResIds(axes.get(i));
                names[i] = collectActionNames(axes.get(i));
            }
        }
    }

    /**
     * Continuing the example, YAW yields the resource ids of the type 3 and type 4 entries in list
     * order, and ROLL yields the one for type 1. An unknown action code contributes 0 so that
     * positions stay aligned.
     */
    private int[] collectActionResIds(MotionAxis axis) {
        List<Integer> resIds = new ArrayList<>();

        for (ControlEntry entry : actions) {
            MotionActionType action = MotionActionType.fromActionType(entry.getActionType());
            if (action != null) {
                if (action.getAxis(function.getOrientation()) == axis) {
                    MotionAction actionCode = MotionAction.fromCode(entry.getActionCode());
                    if (actionCode != null) {
                        resIds.add(actionCode.getResId());
                    } else {
                        resIds.add(0);
                    }
                }
            }
        }

        int[] items = new int[resIds.size()];
        for (int j = 0; j < resIds.size(); j++) {
            items[j] = resIds.get(j);
        }
        return items;
    }

    /**
     * An empty string stands in for each entry that is not an effect. This keeps index j here
     * matching index j of collectActionResIds for the same axis.
     */
    private String[] collectActionNames(MotionAxis axis) {
        List<String> list = new ArrayList<>();
        for (ControlEntry entry : actions) {
            MotionActionType action = MotionActionType.fromActionType(entry.getActionType());
            if (action != null) {
                if (action.getAxis(function.getOrientation()) == axis) {
                    if (isEffectAction(entry)) {
                        list.add(entry.getName());
                    } else {
                        list.add("");
                    }
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * True if any ACTION_TYPE_7 entry has a known action code marked auto-repeat. isTypeVolume
     * reports this result.
     */
    private boolean hasEnabledAction() {
        for (ControlEntry entry : actions) {
            MotionAction action = MotionAction.fromCode(entry.getActionCode());
            if (entry.getActionType() == ActionType.ACTION_TYPE_7) {
                if (action != null && action.isAutoRepeat()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty entry list counts as having no effects, so only imageResIds is built.
     */
    private boolean hasNoEffectActions() {
        for (ControlEntry entry : actions) {
            if (isEffectAction(entry)) {
                return false;
            }
        }
        return true;
    }

    /**
     * An unknown action code is never an effect. Otherwise, an entry is an effect when its code is
     * EFFECT_NAME or its code enables a slider.
     */
    private boolean isEffectAction(ControlEntry action) {
        MotionAction actionCode = MotionAction.fromCode(action.getActionCode());
        if (actionCode != null) {
            return actionCode == MotionAction.EFFECT_NAME || actionCode.isSliderEnabled();
        }
        return false;
    }

    private void addAxis(MotionAxis motionAxis) {
        // The list check keeps the axes unique and in first-seen order.
        if (!axes.contains(motionAxis)) {
            axes.add(motionAxis);
        }
    }

    @Override
    public int getCategoryId() {
        // Depends on the declaration order of MotionFunctionType, so reordering its constants
        // changes this id.
        return getMode().ordinal();
    }

    @Override
    public int getColor() {
        return mode.getColor();
    }

    @Override
    public int[][] getTextImageResIds() {
        return textImageResIds;
    }

    @Override
    public int getCategoryIndex() {
        return functionId;
    }

    @Override
    public String getEnumName() {
        return function.getFunction().name();
    }

    @Override
    public MotionAxis[] getAxes() {
        // Returns a new array on each call, so changes to it do not affect this object.
        return axes.toArray(new MotionAxis[axes.size()]);
    }

    @Override
    public String[][] getStringArrays(Context context) {
        // The context is not used. This returns null when imageResIds was built instead.
        return names;
    }

    @Override
    public int[][] getImageResIds() {
        return imageResIds;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(mode.getTitleResId());
    }

    @Override
    public boolean isTypeVolume() {
        return hasEnabledAction();
    }

    public MotionFunctionType getMode() {
        return this.mode;
    }
}
