/*
 * Checks and requests the storage-related runtime permissions a fragment needs, picking the set by
 * Android version. From API 33 it uses the three READ_MEDIA permissions, on API 30 to 32 read or
 * write external storage, and below that write external storage. requestStoragePermission returns
 * true only when nothing needs asking. Otherwise it starts a request through the fragment and
 * returns false, and the caller learns the outcome from the fragment's permission result callback,
 * which allGranted can evaluate. checkPermissionState reports one permission's state for an
 * activity.
 */
package app.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class StoragePermissionHelper {

    /**
     * ストレージのアクセス許可を持っているか判定する.
     *
     * @param fragment カレントのフラグメント
     * @return trueは許可済み、falseは未許可
     */
    public static boolean hasStoragePermission(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // All three media permissions must be granted for true; any one missing makes the
            // result false.
            boolean readAudioAvailable = fragment.requireActivity().checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
            boolean readVideoAvailable = fragment.requireActivity().checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
            boolean readImgAvailable = fragment.requireActivity().checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
            return (readAudioAvailable && readVideoAvailable && readImgAvailable);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean readAvailable = fragment.requireActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean writeAvailable = fragment.requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            // Either permission is enough; for example, read granted and write denied still
            // returns true.
            return (readAvailable || writeAvailable);
        } else {
            boolean writeAvailable = fragment.requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            return writeAvailable;
        }
    }

    public static PermissionState checkPermissionState(Activity activity, String permissionStr) {
        if(ContextCompat.checkSelfPermission(activity, permissionStr) != PackageManager.PERMISSION_GRANTED) {
            // Rationale is reported only after an earlier denial that was not permanent; both a
            // first-time request and a permanent refusal fall through to NOT_GRANTED.
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionStr)) {
                return PermissionState.RATIONALE_REQUIRED;
            } else {
                return PermissionState.NOT_GRANTED;
            }
        } else {
            return PermissionState.GRANTED;
        }
    }

    /**
     * ストレージのアクセス権を要求する
     *
     * @param fragment    カレントのフラグメント
     * @param requestCode リクエストコード
     * @return trueは許可済み、falseは未許可
     */
    public static boolean requestStoragePermission(Fragment fragment, int requestCode) {
        // Only already-granted permissions return true without a request; every branch that
        // requests returns false at once, before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean readAudioAvailable = fragment.requireActivity().checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
            boolean readVideoAvailable = fragment.requireActivity().checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
            boolean readImgAvailable = fragment.requireActivity().checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;

            // Branch example: audio denied, video granted and images denied skips the two narrower
            // requests and asks for all three permissions.
            if (readAudioAvailable && readVideoAvailable && readImgAvailable) {
                return true;
            } else if (readAudioAvailable) {
                // Audio granted but images or video missing: both image and video are requested,
                // even if one of them is already granted.
                fragment.requestPermissions(
                        new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                        }, requestCode);
                return false;
            } else if(readVideoAvailable && readImgAvailable) {
                // オーディオ読み出しの権限が許可されていない場合にはオーディオだけのリクエストに切替
                fragment.requestPermissions(
                        new String[]{
                                Manifest.permission.READ_MEDIA_AUDIO,
                        }, requestCode);
                return false;
            }
            else {
                // READ_MEDIA_***が未許可の場合
                fragment.requestPermissions(
                        new String[]{
                                Manifest.permission.READ_MEDIA_AUDIO,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                        }, requestCode);
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 to 32 either permission counts as access, but only READ_EXTERNAL_STORAGE
            // is requested when both are missing.
            boolean readAvailable = fragment.requireActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean writeAvailable = fragment.requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (readAvailable || writeAvailable) {
                // どちらか一方が許可されてればOK
                return true;
            } else {
                // 権限が許可されていない場合
                fragment.requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                }, requestCode);
                return false;
            }

        } else {
            // Below API 30 only the write permission is checked and requested; the read permission
            // is not considered.
            boolean isStorageReadWriteGranted = fragment.requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (isStorageReadWriteGranted) {
                return true;
            }
            // 権限が許可されていない場合
            fragment.requestPermissions(
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }, requestCode);
            // The request result arrives later in the fragment's onRequestPermissionsResult,
            // tagged with requestCode.
            return false;
        }
    }

    /**
     * 指定された結果が全て許可済みか否かを返す.
     *
     * @param grantResults 許可結果
     * @return 全て許可されたらtrue
     */
    public static boolean allGranted(int... grantResults) {
        // An empty array, which is what arrives when a permission request is cancelled, yields
        // false.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        // The loop has already returned on any denial, so only the length decides here; for
        // example, {GRANTED, GRANTED} gives true.
        return grantResults.length > 0;
    }
}
