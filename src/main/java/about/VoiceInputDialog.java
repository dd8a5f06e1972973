/*
 * Shows a cancelable voice-input dialog whose microphone flare image grows with the input level
 * and which can switch to a connect layout. onCreateDialog logs the start event and binds the
 * views. onVoiceLevelChanged maps a level to a scale and posts the redraw onto the image's thread,
 * and showConnectLayout swaps the layouts. Cancelling logs the end event and notifies the
 * SessionListener set through setCallback; dismissing also logs the end event.
 */
package about;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.draratro.songpal.dj.R;

import app.dj.feature.VoiceInputEvent;

import util.Logger2;

import app.input.SessionListener;

import app.device2.CysalioActionLogger;

public final class VoiceInputDialog extends DialogFragment {

    private static final String TAG = VoiceInputDialog.class.getSimpleName();
    private SessionListener callback;
    private final CysalioActionLogger tracker = CysalioActionLogger.getInstance2();
    private View inputLayout;
    private View connectLayout;

    /**
     * Null until onCreateDialog binds it, and level updates are dropped until then.
     */
    private ImageView micFlareImage = null;

    /**
     * Returns early when isAdded() is false or the image view is not bound yet.
     */
    private void updateMicFlare(final float scale) {
        try {
            if (!isAdded()) return;
            if (micFlareImage == null) {
                return;
            }

            micFlareImage.setAdjustViewBounds(true);
            // Decodes the full resource on every level update and scales it afresh.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.a_voicecontrol_mic_flare);
            float x = bmp.getWidth();
            float y = bmp.getHeight();
            int width = (int) x;
            int height = (int) y;
            // Crops a centered square of side min(width, height): a 200x120 bitmap gives length
            // 120 with offsets 40 and 0, then the matrix scales it by scale.
            int length = (int) Math.min(x, y);
            Matrix matrix = new Matrix();
            Logger2.debug(TAG, "Voice input image scale:" + scale + "ff:" + width + "@@" + length);
            matrix.postScale(scale, scale);
            Bitmap scaledBMP = Bitmap.createBitmap(bmp, (width - length) / 2, (height - length) / 2, length, length, matrix, true);
            micFlareImage.setImageBitmap(scaledBMP);
            micFlareImage.setScaleType(ImageView.ScaleType.CENTER);
        } catch (IllegalArgumentException e) {
            Logger2.error(TAG, "IllegalArgument Exception: ", e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Logged before the activity check, so it also happens when the base dialog is returned.
        tracker.onVoiceInputEvent(VoiceInputEvent.START_VOICE_INPUT);
        Activity activity = getActivity();
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        View view = activity.getLayoutInflater().inflate(R.layout.voice_input_dialog_layout, null);
        micFlareImage = (ImageView) view.findViewById(R.id.voice_input_mic_flare_image);

        inputLayout = view.findViewById(R.id.voice_input_layout);
        connectLayout = view.findViewById(R.id.connect_layout);

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(true)
                .create();
    }

    public void onVoiceLevelChanged(final float scale) {
        if (micFlareImage == null) {
            return;
        }

        final float f = toScale(scale);
        final VoiceInputDialog self = this;

        // post runs the redraw on the image view's thread, after the current work in its queue.
        micFlareImage.post(() -> self.updateMicFlare(f));
    }

    public void showConnectLayout() {
        // Requires onCreateDialog to have run; the input layout's params object, set to its
        // current size, is then given to the connect layout so the dialog keeps its size.
        ViewGroup.LayoutParams params = inputLayout.getLayoutParams();
        params.height = inputLayout.getHeight();
        params.width = inputLayout.getWidth();

        inputLayout.setVisibility(View.GONE);
        connectLayout.setVisibility(View.VISIBLE);
        connectLayout.setLayoutParams(params);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        tracker.onVoiceInputEvent(VoiceInputEvent.END_VOICE_INPUT);

        // The callback is optional and may never have been set.
        if (callback != null) {
            callback.onSessionEnd();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
        tracker.onVoiceInputEvent(VoiceInputEvent.END_VOICE_INPUT);
    }

    // Maps the input level to an image scale between 1.0 and 1.2
    private float toScale(float dbLevel) {
        // Levels above 10 cap at 1.2 and negatives floor at 1.0; between them scale is 1 +
        // level/50, so 5 gives 1.1 and 10 gives exactly 1.2, meeting the cap.
        if (10 < dbLevel) {
            return (float) (1 + (0.2));
        }
        if (dbLevel < 0) {
            return (float) 1;
        }
        float f = dbLevel / 50.0f * 1.0f;
        return (float) (1.0 + f);
    }

    public void setCallback(SessionListener listener) {
        callback = listener;
    }
}
