/*
 * Uses the camera flash as a light output: start turns the torch on and stop turns it off, using
 * the camera id last reported by a torch callback. setLevel does nothing, and isLooping always
 * returns false.
 */
package app.lighting2;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import app.playback.PlaybackCallback;

public class TorchController implements PlaybackCallback {
    private String torchId;
    private CameraManager cameraManager;

    public TorchController(Context context) {
        cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
        if (null != cameraManager) {
            // The callback records the id of whichever camera last changed torch mode; until one
            // does, start and stop do nothing.
            CameraManager.TorchCallback restoreCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    torchId = cameraId;
                }
            };

            // new Handler() delivers the callbacks on the looper of the thread that builds this
            // object.
            cameraManager.registerTorchCallback(restoreCallback, new Handler());
        }
    }

    @Override
    public void stop() {
        if (null != cameraManager && null != torchId) {
            // Camera access errors are swallowed, and the call returns normally.
            try {
                cameraManager.setTorchMode(torchId, false);
            } catch (CameraAccessException e) {
            }
        }
    }

    @Override
    public void start() {
        if (null != cameraManager && null != torchId) {
            try {
                cameraManager.setTorchMode(torchId, true);
            } catch (CameraAccessException e) {
            }
        }
    }

    @Override
    public void setLevel(float level) {

    }

    @Override
    public boolean isLooping() {
        return false;
    }

}
