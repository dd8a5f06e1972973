/*
 * Button that cycles through three states, indexed 0 to 2, each with its own text and its own
 * custom drawable state attribute for a state-list background to style. The starting index and the
 * three texts come from XML attributes. nextState steps 0 to 1 to 2 and back to 0 through
 * setState, which updates the drawable state, notifies the listener on a real change and then sets
 * the text. The index survives configuration changes through SavedState.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.draratro.songpal.dj.R;

public class ThreeStateToggleButton extends Button {
    private static final int[] STATE1_SET = { R.attr.state1 };
    private static final int[] STATE2_SET = { R.attr.state2 };
    private static final int[] STATE3_SET = { R.attr.state3 };

    private static final int INDEX_STATE1 = 0;
    private static final int INDEX_STATE2 = 1;
    private static final int INDEX_STATE3 = 2;

    private int mCurrentStateIndex;
    /**
     * Set while the listener runs, so a setState call made from inside the listener does not
     * notify again.
     */
    private boolean mBroadcasting;

    private OnStateChangeListener mOnStateChangeListener;

    private CharSequence mTextState1, mTextState2, mTextState3;

    public ThreeStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThreeStateToggleButton);

        // Read from raw attribute index 0 with 0 as default; a value outside 0 to 2 makes
        // syncTextState below throw IllegalStateException during construction.
        mCurrentStateIndex = a.getInt(0, 0);

        mTextState1 = a.getText(4);
        mTextState2 = a.getText(5);
        mTextState3 = a.getText(6);

        syncTextState();

        a.recycle();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested for the single state attribute merged in below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        final int[] stateSet;

        switch (mCurrentStateIndex) {
            case INDEX_STATE1:
                stateSet = STATE1_SET;
                break;
            case INDEX_STATE2:
                stateSet = STATE2_SET;
                break;
            case INDEX_STATE3:
                stateSet = STATE3_SET;
                break;
            default:
                throw new IllegalStateException();
        }

        mergeDrawableStates(drawableState, stateSet);
        return drawableState;
    }

    private void syncTextState() {
        switch (mCurrentStateIndex) {
            case INDEX_STATE1:
                setText(mTextState1);
                break;
            case INDEX_STATE2:
                setText(mTextState2);
                break;
            case INDEX_STATE3:
                setText(mTextState3);
                break;
            default:
                throw new IllegalStateException();
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    public void nextState() {
        final int nextStateIndex;

        switch (mCurrentStateIndex) {
            case INDEX_STATE1:
                nextStateIndex = INDEX_STATE2;
                break;
            case INDEX_STATE2:
                nextStateIndex = INDEX_STATE3;
                break;
            case INDEX_STATE3:
                nextStateIndex = INDEX_STATE1;
                break;
            default:
                throw new IllegalStateException();
        }

        setState(nextStateIndex);
    }

    public void setState(int stateIndex) {
        // Out-of-range indices are clamped, not rejected: -1 becomes 0 and 5 becomes 2.
        if (stateIndex < INDEX_STATE1) {
            stateIndex = INDEX_STATE1;
        } else if (stateIndex > INDEX_STATE3) {
            stateIndex = INDEX_STATE3;
        }

        if (mCurrentStateIndex != stateIndex) {
            mCurrentStateIndex = stateIndex;
            refreshDrawableState();

            // When this call comes from the listener of an outer setState, it updates the index
            // and drawable but returns before notifying or syncing text; the outer call's
            // syncTextState then shows the text for the latest index.
            if (mBroadcasting) {
                return;
            }

            mBroadcasting = true;

            if (mOnStateChangeListener != null) {
                mOnStateChangeListener.onStateChanged(this, mCurrentStateIndex);
            }

            mBroadcasting = false;
        }

        // Runs even when the index did not change, so the text for the current state is reapplied
        // on every call.
        syncTextState();
    }

    public int getStateIndex() {
        return mCurrentStateIndex;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Asks TextView to include its text in the saved state along with the index.
        setFreezesText(true);

        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.mStateIndex = getStateIndex();

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the parcelable came from onSaveInstanceState above; any other type
        // throws ClassCastException.
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        // Restoring goes through setState, so a listener set by then is notified if the restored
        // index differs from the current one.
        setState(ss.mStateIndex);

        requestLayout();
    }

    public interface OnStateChangeListener {
        public void onStateChanged(ThreeStateToggleButton buttonView, int stateIndex);
    }

    static class SavedState extends BaseSavedState {
        int mStateIndex;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);

            // Read order must mirror writeToParcel: superclass fields first, then the index.
            mStateIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(mStateIndex);
        }

        @Override
        public String toString() {
            return "ThreeStateToggleButton.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " stateIndex=" + mStateIndex + "}";
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
