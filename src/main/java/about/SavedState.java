package about;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Flags kept across recreation under keys namespaced to the DJ control fragment.
 */
public final class SavedState
  {

    private boolean requestCurrentType=false;

    private boolean changeOrientation=false;


    /**
     * 初期化処理
     *
     * @param savedInstanceState バンドルデータ
     * @param arguments          アグルメント
     */
    public void restoreState(Bundle savedInstanceState, Bundle arguments)
    {
      // Saved state takes precedence over arguments. On a fresh start, changeOrientation is always
      // false, and requestCurrentType keeps its value if arguments are null.
      if (savedInstanceState != null)
      {
        this.requestCurrentType = savedInstanceState.getBoolean("com.draratro.songpal.dj.fragment.DJDjctrlFragment.GET_CURRENT_TYPE", false);
        this.changeOrientation = savedInstanceState.getBoolean("com.draratro.songpal.dj.fragment.DJDjctrlFragment.CHANGE_ORIENTATION", false);
      } else
      {
        this.changeOrientation = false;
        if (arguments != null)
        {
          this.requestCurrentType = arguments.getBoolean("com.draratro.songpal.dj.fragment.DJDjctrlFragment.GET_CURRENT_TYPE", false);
        }
      }
    }

    /**
     * バンドルデータ保存
     *
     * @param activity アクティビティ
     * @param outState バンドルデータ
     */
    public void saveState(Activity activity, Bundle outState)
    {
      if (activity != null)
      {
        // The flag is true only when the activity is being recreated for an orientation change.
        if ((activity.getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION)
        {
          outState.putBoolean("com.draratro.songpal.dj.fragment.DJDjctrlFragment.CHANGE_ORIENTATION", true);
        } else
        {
          outState.putBoolean("com.draratro.songpal.dj.fragment.DJDjctrlFragment.CHANGE_ORIENTATION", false);
        }
      } else
      {
        outState.putBoolean("com.draratro.songpal.dj.fragment.DJDjctrlFragment.CHANGE_ORIENTATION", false);
      }
      // Always written, so restoreState finds both keys whenever saved state exists.
      outState.putBoolean("com.draratro.songpal.dj.fragment.DJDjctrlFragment.GET_CURRENT_TYPE", this.requestCurrentType);
    }

    /**
     * カレントタイプ取得フラグを返却する
     *
     * @return カレントタイプ取得フラグ
     */
    public boolean getRequestCurrentType()
    {
      return this.requestCurrentType;
    }

    /**
     * 画面の向き変更フラグを返却する
     *
     * @return 画面の向き変更フラグ
     */
    public boolean getChangeOrientation()
    {
      return this.changeOrientation;
    }

    /**
     * カレントタイプ取得フラグを設定する
     */
    public void setRequestCurrentType(boolean requestCurrentType)
    {
      this.requestCurrentType = requestCurrentType;
    }

    /**
     * 画面の向き変更フラグを設定する
     */
    public void setChangeOrientation(boolean changeOrientation)
    {
      this.changeOrientation = changeOrientation;
    }
  }
