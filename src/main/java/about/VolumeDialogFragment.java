/*
 * Shows the volume panel in a dialog and ties VolumeControl to the fragment lifecycle. onCreate
 * builds the control and its observer, and onCreateDialog inflates the layout and wires the
 * buttons. onResume starts the observer and requests the current level, onPause stops it, and
 * onDestroy releases the control. The controller is taken from the application's playback session
 * each time it is needed.
 */
package about;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import app.cysalio.CysalioSession;

public class VolumeDialogFragment extends DialogFragment
  {
    public static final String TAG=VolumeDialogFragment.class.getName();
    private VolumeControl volumeControl;

    @Override
    public void onPause()
    {
      // Stops observer callbacks and any running repeat before the fragment leaves the foreground.
      volumeControl.pause();
      super.onPause();
    }

    @Override
    public void onResume()
    {
      super.onResume();
      CysalioSession session=((MyApplication)MyApplication.getAppContext()).getPlaybackSettings();
      // The controller is set again before refreshSettings below, which dereferences it.
      volumeControl.setController(session);
      volumeControl.resume();
      volumeControl.refreshSettings();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
      // The control and its volume observer exist before onCreateDialog uses them.
      volumeControl=new VolumeControl();
      volumeControl.initVolumeObserver();
      super.onCreate(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
      // Without getActivity() or an inflater, the default dialog is returned and the volume views are never
      // set up.
      if(getActivity()==null)
      {
        return super.onCreateDialog(bundle);
      }
      else
      {
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater layoutInflater=(LayoutInflater)getActivity().getSystemService("layout_inflater");
        if(layoutInflater==null)
        {
          return super.onCreateDialog(bundle);
        }
        else
        {
          View contentView=layoutInflater.inflate(R.layout.volume,null);


          CysalioSession session=((MyApplication)MyApplication.getAppContext()).getPlaybackSettings();
          volumeControl.setController(session);
          volumeControl.setup(getActivity(),contentView);

          AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
          builder.setTitle(R.string.ActionItem_Volume);
          builder.setView(contentView);
          // The OK button has no listener, so it only closes the dialog, while touches outside it
          // do not close it.
          builder.setNegativeButton(R.string.Common_OK,null);
          Dialog dialog=builder.create();
          dialog.setCanceledOnTouchOutside(false);
          return dialog;
        }
      }
    }

    @Override
    public void onDestroy()
    {
      // release must come last, since it clears the control's handler and views.
      volumeControl.release();
      volumeControl=null;
      super.onDestroy();
    }
  }
