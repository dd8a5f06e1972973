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

    /**
     * Pending volume repeats are cancelled before the superclass runs.
     */
    @Override
    public void I2()
    {
      volumeControl.start();
      super.I2();
    }

    @Override
    public void N2()
    {
      super.N2();
      // The controller is set before refreshSettings, which calls into it.
      CysalioSession session=((MyApplication)MyApplication.getInstance()).getSession();
      volumeControl.setController(session);
      volumeControl.stop();
      volumeControl.refreshSettings();
    }

    @Override
    public void s2(Bundle bundle)
    {
      // The control and its timer exist before onCreateDialog uses them.
      volumeControl=new VolumeControl();
      volumeControl.initRepeatTimer();
      super.s2(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
      // Without i1() or an inflater, the default dialog is returned and the volume views are never
      // set up.
      if(i1()==null)
      {
        return super.onCreateDialog(bundle);
      }
      else
      {
        LayoutInflater layoutInflater=(LayoutInflater)i1().getSystemService("layout_inflater");
        if(layoutInflater==null)
        {
          return super.onCreateDialog(bundle);
        }
        else
        {
          View contentView=layoutInflater.inflate(R.layout.volume,null);


          CysalioSession session=((MyApplication)MyApplication.getInstance()).getSession();
          // The controller is set before setup wires the buttons that call into it.
          volumeControl.setController(session);
          volumeControl.setup(i1(),contentView);

          AlertDialog.Builder builder=new AlertDialog.Builder(i1());
          builder.r(R.string.ActionItem_Volume);
          builder.t(contentView);
          builder.j(R.string.Common_OK,null);
          Dialog dialog=builder.a();
          // Outside touches do not dismiss the dialog, so it closes only through OK.
          dialog.setCanceledOnTouchOutside(false);
          return dialog;
        }
      }
    }

    @Override
    public void x2()
    {
      // Cancels queued repeats and clears views before the control is dropped.
      volumeControl.release();
      volumeControl=null;
      super.x2();
    }
  }
