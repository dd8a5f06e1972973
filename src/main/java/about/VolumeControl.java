/*
 * Drives a volume panel: two image buttons step the level up or down, each step is sent to the
 * device through a SessionListener, and onChanged, the registrar listener callback, updates a text
 * label and progress bar with the level it receives. A tap steps once, while a long press steps
 * and then repeats every 300 ms through VolumeHandler until the touch ends or leaves the button.
 * Message codes match the button codes, 0 for up and 1 for down. The host calls
 * initVolumeObserver, setController and setup before use, resume and pause around visibility, and
 * release last.
 */
package about;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draratro.songpal.dj.R;

import java.lang.ref.WeakReference;

import app.party2.ObserverRegistrar;

import app.device2.CysalioActionLogger;

import app.command2.SetCurrentVolume;

import app.party3.DeviceManager;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

import settings.ModeSetting;

import app.state.SessionListener;

import app.state.SessionState;

import util.ExecutorProvider;

import util.Logger2;

public class VolumeControl
       implements ObserverRegistrar.Listener
   {
     private static final String TAG="g1";
     private ObserverRegistrar volumeObserver;
     /**
      * Set to null by release, so no method that posts or removes messages may run after that.
      */
     private VolumeHandler handler=new VolumeHandler(this);
     private TextView volumeText;
     private ProgressBar volumeBar;
     /**
      * Number of levels from the device setting: valid levels run from 0 to maxVolume-1, which is
      * also the progress bar maximum.
      */
     private int maxVolume;
     /**
      * Stepped by adjustVolume and replaced by every value onChanged receives, so the next step
      * starts from the device's level.
      */
     private int currentVolume;
     private String minLabel;
     private String maxLabel;
     /**
      * Must be set through setController before any step or refreshSettings, as both dereference
      * it.
      */
     private SessionListener audioController;

     /**
      * The message's what is the button code, and cancelMessages removes by that code, so the up
      * and down repeats are cancelled independently.
      */
     private boolean sendDelayed(int what,int arg1,int arg2,long delay)
     {
       Message m=handler.obtainMessage(what,arg1,arg2);
       return handler.sendMessageDelayed(m,delay);
     }

     /**
      * Steps the level by one in the direction of button (0 up, anything else down), clamps it to
      * 0..maxVolume-1 and sends it, so at a limit the same level is sent again. With maxVolume 31,
      * level 30 pressed up stays 30 and VOL_UP carries 30, and level 0 pressed down sends VOL_DOWN
      * with 0.
      */
     private void adjustVolume(int button)
     {
       if(button==0)
       {
         if(currentVolume>=maxVolume-1)
         {
           currentVolume=maxVolume-1;
         }
         else
         {
           currentVolume+=1;
         }

         Logger2.debug(TAG,"demo : mCurrentVolume="+currentVolume+" mMaxVolume="+maxVolume);

         audioController.setCurrentVolume(SetCurrentVolume.VolumeDirection.VOL_UP,currentVolume);
       }
       else
       {
         if(currentVolume<=0)
         {
           currentVolume=0;
         }
         else
         {
           currentVolume-=1;
         }

         audioController.setCurrentVolume(SetCurrentVolume.VolumeDirection.VOL_DOWN,currentVolume);
       }

       CysalioActionLogger.getInstance2().changingAudioVolume(currentVolume);
     }

     @Override
     public void onChanged(int term)
     {
       boolean isGEMS = false;
       boolean isOD = false;

       for (Contents f : DeviceManager.getInstance().getFeatureModel().getFeatures())
       {
         if (f.equals(Contents.MOTION_CONTROL))
         {
           isGEMS = true;
         }
         else if (f.equals(Contents.KARAOKE))
         {
           isOD = true;
         }
       }

       // The numeric value is hidden on motion control devices without karaoke
       boolean hidedValue = isGEMS && !isOD;

       currentVolume = term;
       // Both ends show labels instead of numbers. With maxVolume 31, term 0 shows minLabel, 30 or
       // above shows maxLabel, and 12 shows "12".
       String s = (term == 0 ? minLabel : (term >= (maxVolume - 1) ? maxLabel : Integer.toString(term)));

       volumeText.setVisibility(hidedValue ? View.GONE : View.VISIBLE);
       volumeText.setText(s);

       volumeBar.setProgress(currentVolume);
     }

     /**
      * Drives the long-press repeat: each message steps the level once and posts itself again 300
      * ms later, until cancelMessages removes it. Only a weak reference is kept, so pending
      * messages do not hold the control in memory.
      */
     private static class VolumeHandler
       extends Handler
     {
       WeakReference<VolumeControl> reference;

       public VolumeHandler(VolumeControl control)
       {
         reference=new WeakReference<VolumeControl>(control);
       }

       @Override
       public void handleMessage(Message msg)
       {
         switch(msg.what)
         {
           case 0:
             dispatchVolume(0);
             sendDelayed(0,0,0,300);
             break;

           case 1:
             dispatchVolume(1);
             sendDelayed(1,0,0,300);
         }

         super.handleMessage(msg);
       }

       private void dispatchVolume(int button)
       {
         VolumeControl control=reference.get();
         control.changeVolume(button);
       }

       private void sendDelayed(int what,int arg1,int arg2,long delay)
       {
         VolumeControl control=reference.get();
         control.sendDelayed(what,arg1,arg2,delay);
       }
     }

     public void setup(Activity activity,View contentView)
     {

       ModeSetting modeSetting=SessionState.getInstance().getDevice();

       // Without a device setting, maxVolume keeps its current value, which is 0 on a new
       // instance.
       if(modeSetting!=null)
       {
         maxVolume=modeSetting.getValue();
       }

       Resources resources=activity.getResources();
       minLabel=resources.getString(R.string.Vol_Value_MIN);
       maxLabel=resources.getString(R.string.Vol_Value_MAX);
       volumeText=(TextView)contentView.findViewById(R.id.volume);
       volumeBar=(ProgressBar)contentView.findViewById(R.id.volumebar);
       volumeBar.setMax(maxVolume-1);
       volumeBar.setClickable(false);
       ImageButton upButton=(ImageButton)contentView.findViewById(R.id.volume_up);
       // Each button gets three listeners: a click steps once, a long press starts the repeat, and
       // touch events stop it.
       upButton.setLongClickable(true);
       upButton.setOnClickListener(new OnClickListener()
         {
           @Override
           public void onClick(View param1View)
           {
             onUpClick(param1View);
           }
         });
       upButton.setOnLongClickListener(new OnLongClickListener()
         {
           @Override
           public boolean onLongClick(View param1View)
           {
             return onUpLongClick(param1View);
           }
         });
       upButton.setOnTouchListener(new OnTouchListener()
         {
           @Override
           public boolean onTouch(View param1View,MotionEvent param1MotionEvent)
           {
             return onUpTouchEvent(param1View,param1MotionEvent);
           }
         });
       ImageButton downButton=(ImageButton)contentView.findViewById(R.id.volume_down);
       downButton.setLongClickable(true);
       downButton.setOnClickListener(new OnClickListener()
         {
           @Override
           public void onClick(View param1View)
           {
             onDownClick(param1View);
           }
         });
       downButton.setOnLongClickListener(new OnLongClickListener()
         {
           @Override
           public boolean onLongClick(View param1View)
           {
             return onDownLongClick(param1View);
           }
         });
       downButton.setOnTouchListener(new OnTouchListener()
         {
           @Override
           public boolean onTouch(View param1View,MotionEvent param1MotionEvent)
           {
             return onDownTouchEvent(param1View,param1MotionEvent);
           }
         });
     }

     /**
      * Steps at once, then schedules the first repeat 300 ms later under the same code as the
      * button.
      */
     public void onVolumeTap(int button)
     {
       adjustVolume(button);
       if(button==0)
       {
         sendDelayed(0,0,0,300);
       }
       else
       {
         sendDelayed(1,0,0,300);
       }
     }

     public void pause()
     {
       // Stops observer callbacks and both repeats, so the volume does not keep changing while the
       // host is paused.
       ObserverRegistrar observerRegistrar=this.volumeObserver;
       if(observerRegistrar!=null)
       {
         observerRegistrar.unregister();
       }

       cancelMessages(1);
       cancelMessages(0);
     }

     public void resume()
     {
       ObserverRegistrar observerRegistrar=this.volumeObserver;
       if(observerRegistrar!=null)
       {
         observerRegistrar.start();
       }
     }

     public boolean onDownTouch(View view,MotionEvent event)
     {
       switch(event.getAction())
       {
         // Other actions, such as ACTION_DOWN, leave any repeat running.
         default:
           return false;

         // Returning false leaves the button's own click and long-click handling intact.
         case MotionEvent.ACTION_MOVE:
           // Stop repeating once the finger leaves the button
           MotionEvent localMotionEvent=MotionEvent.obtain(event);
           // The event is in the button's own coordinates, while getHitRect gives the button's
           // bounds in its parent, so the copy is shifted by the button's offset before the test.
           // Working on a copy leaves the original event untouched, and recycle returns the copy
           // to the pool.
           localMotionEvent.offsetLocation(view.getLeft(),view.getTop());
           Rect rect=new Rect();
           view.getHitRect(rect);
           if(!rect.contains((int)localMotionEvent.getX(),(int)localMotionEvent.getY()))
           {
             cancelMessages(1);
           }
           localMotionEvent.recycle();
           return false;

         // ACTION_UP, ACTION_POINTER_UP and ACTION_CANCEL fall through to stop the repeat.
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_POINTER_UP:
         case MotionEvent.ACTION_CANCEL:
           break;
       }

       cancelMessages(1);
       return false;
     }

     public boolean onUpTouch(View view,MotionEvent event)
     {
       switch(event.getAction())
       {
         default:
           return false;

         // Handled the same way as in onDownTouch but for the up repeat (code 0).
         case MotionEvent.ACTION_MOVE:
           // Stop repeating once the finger leaves the button
           MotionEvent localMotionEvent=MotionEvent.obtain(event);
           localMotionEvent.offsetLocation(view.getLeft(),view.getTop());
           Rect rect=new Rect();
           view.getHitRect(rect);
           if(!rect.contains((int)localMotionEvent.getX(),(int)localMotionEvent.getY()))
           {
             cancelMessages(0);
           }
           localMotionEvent.recycle();
           return false;

         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_POINTER_UP:
         case MotionEvent.ACTION_CANCEL:
           break;
       }

       cancelMessages(0);
       return false;
     }

     /**
      * Final teardown: stops the observer, drops every queued repeat and clears the controller,
      * handler and views. No other method may be called afterwards.
      */
     public void release()
     {
       ObserverRegistrar observerRegistrar=this.volumeObserver;
       if(observerRegistrar!=null)
       {
         observerRegistrar.stop();
         volumeObserver=null;
       }

       audioController=null;

       handler.removeCallbacksAndMessages(null);
       handler=null;

       volumeText=null;
       volumeBar=null;
     }

     private void onUpClick(View view)
     {
       changeVolume(0);
     }

     /**
      * Returning false leaves the long click unhandled, so Android also delivers onClick when the
      * finger lifts, adding one more step after the repeat stops.
      */
     private boolean onUpLongClick(View view)
     {
       onVolumeTap(0);
       return false;
     }

     private boolean onUpTouchEvent(View view,MotionEvent event)
     {
       return onUpTouch(view,event);
     }

     private void onDownClick(View view)
     {
       changeVolume(1);
     }

     private boolean onDownLongClick(View view)
     {
       onVolumeTap(1);
       return false;
     }

     private boolean onDownTouchEvent(View view,MotionEvent event)
     {
       return onDownTouch(view,event);
     }

     private void cancelMessages(int button)
     {
       handler.removeMessages(button);
     }

     public void setController(SessionListener controller)
     {
       audioController=controller;
     }

     public void refreshSettings()
     {
       audioController.requestCurrentVolume();
     }

     public void changeVolume(int button)
     {
       adjustVolume(button);
     }

     /**
      * Creates the registrar for the device's volume model with this control as its listener and
      * the executor from ExecutorProvider. resume starts it and pause unregisters it, and both
      * skip it until this has run.
      */
     public void initVolumeObserver()
     {
       volumeObserver=new ObserverRegistrar(this,ExecutorProvider.getExecutor(),DeviceManager.getInstance().getVolumeModel());
     }
   }
