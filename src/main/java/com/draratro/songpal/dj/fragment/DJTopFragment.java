/*
 * Builds the top home screen. It holds up to three menu slots: DJ control, lighting, and one
 * microphone slot shared by karaoke and voice playback. The slots are filled from plugin contents
 * read from the database for the application's uniqueId. onCreateView picks a layout by item
 * count, collects the three slot views hidden and fills them through setContentList; if the
 * contents cannot be read yet, onResumedAndServiceConnected loads them later. A tap routes by the
 * slot's tag to the listener. Enter transitions start slide or pulse animations that are tracked
 * in mAnimationList under mLock; onDestroyView and onDetach end them, and onDetach also recycles
 * the cached bitmaps.
 */
package com.draratro.songpal.dj.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.database.DJDBAccesser;
import com.draratro.songpal.dj.linkservice.command.base.DJpluginContent;
import com.draratro.songpal.dj.util.TLog;
import com.draratro.songpal.dj.widget.CustonFontTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class DJTopFragment extends DJBaseFragment implements View.OnClickListener {

    /**
     * Tags put on the slot views by setContentList and compared in onClick to pick the screen to
     * open.
     */
    private final String DJCONTROL = "DJC";
    private final String LIGHTING = "LIGHT";
    private final String VOICEPLAYBACK = "VP";
    private final String KARAOKE = "KARAOKE";
    /**
     * Bundle key that saves mTopItemNum so a re-created view can choose the same layout.
     */
    private final String TOP_ITEM_NUM = "com.draratro.songpal.dj.fragment.DJTopFragment.TOP_ITEM_NUM";

    /**
     * Decoded menu images keyed by drawable resource id, so each image is decoded once; onDetach
     * recycles them.
     */
    private SparseArray<Bitmap> mBitmaplist;
    private int mTopItemNum = 0;
    /**
     * The three slot layouts in index1, index2, index3 order; setContentList addresses them by
     * position 0 to 2.
     */
    private ArrayList<RelativeLayout> mHomeList;
    private List<DJpluginContent> mContents;

    /**
     * Every ObjectAnimator this fragment starts is added here. Lifecycle methods and animator
     * callbacks both touch the list, so every access goes through mLock.
     */
    private ArrayList<ObjectAnimator> mAnimationList;
    Object mLock = new Object();

    /**
     * Returns null, so the enter branch of onCreateAnimator has no animator of its own and
     * attaches no EnterTransitAnimationListener.
     */
    @Override
    protected Animator getEnterAnimation() {
        return null;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // The superclass animator takes priority; the enter hook runs whether or not one was
        // returned.
        Animator anima = super.onCreateAnimator(transit, enter, nextAnim);
        if (enter) {
            onEnterTransitAnimation(transit, enter, nextAnim);
            if (anima == null) {
                anima = getEnterAnimation();
                if (anima != null) {
                    anima.addListener(new EnterTransitAnimationListener(this));
                }
            }
        } else {
            if (anima == null) {
                anima = getExitAnimation();
            }
            onExitTransitAnimation(transit, enter, nextAnim);
        }
        return anima;
    }

    @Override
    protected void onEnterTransitAnimation(int transit, boolean enter, int nextAnim) {
        super.onEnterTransitAnimation(transit, enter, nextAnim);
        // An enter with no animation resource and a transit other than OPEN pulses the images at
        // once. Any other case slides the texts in, delayed by function_translate_animation_time
        // when nextAnim is set. For example, an OPEN transit with nextAnim 0 slides the texts in
        // with offset 0.
        if (enter && nextAnim == 0 && transit != FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (mHomeList != null) {
                for (RelativeLayout listitem : mHomeList) {
                    setHomeMenuImageAnimation(listitem, R.id.home_menu_text, 0);
                }
            }
        } else {
            int startOffset = 0;
            if (nextAnim != 0) {
                startOffset = getResources().getInteger(R.integer.function_translate_animation_time);
            }
            if (mHomeList != null) {
                for (RelativeLayout listitem : mHomeList) {
                    setHomeMenuTextAnimation(listitem, R.id.home_menu_text, startOffset);
                }
            }
        }
    }

    /**
     * Hides the animated drawable when the enter animation ends or is cancelled; only the end case
     * notifies the fragment.
     */
    class EnterTransitAnimationListener implements Animator.AnimatorListener {
        /**
         * Held weakly, so the listener does not keep the fragment alive.
         */
        private WeakReference<DJTopFragment> mFragmentRef;

        public EnterTransitAnimationListener(DJTopFragment fragment) {
            mFragmentRef = new WeakReference<DJTopFragment>(fragment);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ObjectAnimator anim = (ObjectAnimator)animation;
            ((Drawable)(anim.getTarget())).setAlpha(0);
            anim.removeAllListeners();
            mFragmentRef.get().onEnterTransitAnimationEnd();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            ObjectAnimator anim = (ObjectAnimator)animation;
            ((Drawable)(anim.getTarget())).setAlpha(0);
            anim.removeAllListeners();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created once per fragment instance; onDetach sets mHomeList and mBitmaplist to null
        // again.
        mBitmaplist = new SparseArray<Bitmap>();
        mHomeList = new ArrayList<RelativeLayout>();
        mAnimationList = new ArrayList<ObjectAnimator>();
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // onCreateView can run again for the same instance, so the old slot views are dropped;
        // otherwise the list would keep stale views and positions 0 to 2 would point at them.
        if (!mHomeList.isEmpty()) {
            mHomeList.clear();
        }

        mTopItemNum = 0;
        // The saved count is only a fallback; the database size replaces it whenever a uniqueId is
        // known.
        if (savedInstanceState != null) {
            mTopItemNum = savedInstanceState.getInt(TOP_ITEM_NUM, 0);
        }

        if (getActivity() != null) {
            MyApplication application = (MyApplication)getActivity().getApplicationContext();
            if (application.uniqueId != null) {
                DJDBAccesser dbAccesser = new DJDBAccesser(application);
                mContents = dbAccesser.getContents(application.uniqueId);
                mTopItemNum = mContents.size();
            }
        }

        // The code below assumes that both layouts contain all three layout_home_index ids,
        // because the views it finds are used without null checks.
        if (mTopItemNum < 3) {
            view = inflater.inflate(R.layout.top_lessthan_3, container, false);
        } else {
            view = inflater.inflate(R.layout.top, container, false);
        }

        RelativeLayout item = (RelativeLayout) view.findViewById(R.id.layout_home_index1);
        mHomeList.add(item);
        item = (RelativeLayout) view.findViewById(R.id.layout_home_index2);
        mHomeList.add(item);
        item = (RelativeLayout) view.findViewById(R.id.layout_home_index3);
        mHomeList.add(item);

        // All slots start hidden; setContentList shows only the slots it fills.
        for (RelativeLayout layout : mHomeList) {
            layout.setVisibility(View.GONE);
        }

        // mContents stays null when no uniqueId was available; onResumedAndServiceConnected fills
        // the slots later.
        if (mContents != null) {
            setContentList();
        }

        return view;
    }

    /**
     * Which kind the shared microphone slot shows: none, karaoke or voice playback.
     */
    private final static int ITEM_NON_KARAOKE_VP		= 0;
    private final static int ITEM_KARAOKE 				= 1;
    private final static int ITEM_VP 					= 2;

    /**
     * Content 1 and content 2 each take the next slot; content 3 or 4 reserves one shared slot at
     * its first occurrence, and a 4 anywhere turns that slot into karaoke. For example, contents
     * [3,1,4] reserve slot 0 for VP and put DJ control in slot 1; the 4 then switches the reserved
     * slot to karaoke without taking a new one.
     */
    private void setContentList() {
        int karaoke_vp = ITEM_NON_KARAOKE_VP;
        int karaoke_vp_target_count = -1;

        if (mContents != null) {
            int count = 0;
            for (DJpluginContent content : mContents) {
                RelativeLayout homeItem;

                // From the fourth filled item on, writes go to slot index 2 again and overwrite
                // it; for example, [1,2,1,2] ends with lighting in slot 2.
                if (count >= 3) {
                    count = 2;
                }
                homeItem = mHomeList.get(count);
                switch (content.getContent()) {
                    case 1:
                        homeItem.setVisibility(View.VISIBLE);
                        RelativeLayout flDJControl = (RelativeLayout)homeItem.findViewById(R.id.selectitem);
                        flDJControl.setTag(DJCONTROL);
                        flDJControl.setOnClickListener(this);
                        setImage(flDJControl, R.id.home_menu_img, R.drawable.a_home_djcontrol);
                        setHomeMenuText(flDJControl, R.id.home_menu_text, R.string.Top_DJEffect);
                        count++;
                        break;
                    case 2:
                        homeItem.setVisibility(View.VISIBLE);
                        RelativeLayout flLighting = (RelativeLayout)homeItem.findViewById(R.id.selectitem);
                        flLighting.setTag(LIGHTING);
                        flLighting.setOnClickListener(this);
                        setImage(flLighting, R.id.home_menu_img, R.drawable.a_home_lighting);
                        setHomeMenuText(flLighting, R.id.home_menu_text, R.string.Top_Lighting);
                        count++;
                        break;
                    case 3:
                        if (karaoke_vp == ITEM_NON_KARAOKE_VP) {
                            karaoke_vp = ITEM_VP;
                            karaoke_vp_target_count = count;
                            count++;
                        }
                        break;
                    case 4:
                        if (karaoke_vp == ITEM_NON_KARAOKE_VP) {
                            karaoke_vp_target_count = count;
                            count++;
                        }
                        karaoke_vp = ITEM_KARAOKE;
                        break;
                    default:
                        break;
                }
            }

            // The microphone slot is filled only after the loop, once its final kind is known.
            if (karaoke_vp != ITEM_NON_KARAOKE_VP) {
                RelativeLayout homeItem;

                homeItem = mHomeList.get(karaoke_vp_target_count);
                homeItem.setVisibility(View.VISIBLE);
                RelativeLayout flMicKaraoke = (RelativeLayout)homeItem.findViewById(R.id.selectitem);
                switch (karaoke_vp) {
                    case ITEM_KARAOKE:
                        flMicKaraoke.setTag(KARAOKE);
                        flMicKaraoke.setOnClickListener(this);
                        setImage(flMicKaraoke, R.id.home_menu_img, R.drawable.a_home_microphone);
                        setHomeMenuText(flMicKaraoke, R.id.home_menu_text, R.string.Top_KARAOKE);
                        break;
                    case ITEM_VP:
                        flMicKaraoke.setTag(VOICEPLAYBACK);
                        flMicKaraoke.setOnClickListener(this);
                        setImage(flMicKaraoke, R.id.home_menu_img, R.drawable.a_home_microphone);
                        setHomeMenuText(flMicKaraoke, R.id.home_menu_text, R.string.Top_MIC);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        TLog.w("onResume");
        super.onResume();
    }

    @Override
    public void onResumedAndServiceConnected() {
        super.onResumedAndServiceConnected();
        // Only a resumed fragment whose contents were never loaded reads the database here;
        // mTopItemNum is not updated, so the layout inflated earlier stays in use.
        if (isResumed()) {
            if (mContents == null) {
                MyApplication application = (MyApplication)getActivity().getApplicationContext();
                if (application.uniqueId != null) {
                    DJDBAccesser dbAccesser = new DJDBAccesser(application);
                    mContents = dbAccesser.getContents(application.uniqueId);
                    // Relies on mHomeList having been filled by onCreateView.
                    setContentList();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TOP_ITEM_NUM, mTopItemNum);
    }

    @Override
    public void onDetach() {
        // Clears the images and click listeners on each slot before the cached bitmaps are
        // recycled below, so no view is left holding a recycled bitmap.
        if (mHomeList != null) {
            for (RelativeLayout layout : mHomeList) {
                RelativeLayout rl_target = (RelativeLayout)layout.findViewById(R.id.selectitem);
                ImageView imageView = (ImageView) rl_target.findViewById(R.id.home_menu_img);
                imageView.setAnimation(null);
                imageView.setImageDrawable(null);
                rl_target.setOnClickListener(null);
            }
            mHomeList.clear();
            mHomeList = null;
        }

        // Every cached bitmap is recycled and the cache is dropped.
        if (mBitmaplist != null) {
            for (int i = 0; i < mBitmaplist.size(); i++) {
                int key = mBitmaplist.keyAt(i);
                mBitmaplist.get(key).recycle();
            }
            mBitmaplist.clear();
            mBitmaplist = null;
        }

        // end() calls the end listeners on this thread. A listener that adds to mAnimationList
        // during the loop throws ConcurrentModificationException; it is caught and logged, and the
        // list then keeps its contents and stays non-null.
        synchronized (mLock) {
            if (mAnimationList != null) {
                try {
                    for (ObjectAnimator anim : mAnimationList) {
                        anim.end();
                        anim.removeAllListeners();
                        anim.setTarget(null);
                    }
                    mAnimationList.clear();
                    mAnimationList = null;
                } catch (ConcurrentModificationException e) {
                    TLog.e("ArrayList ConcurrentModificationException");
                }
            }
        }
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // The endless pulses target views of this view only. They start again on the next enter.
        synchronized (mLock) {
            if (mAnimationList != null) {
                // Listeners are removed before end(), so ending a text slide does not make
                // ListitemAnimatorListener start a new pulse and add it to the list during the
                // loop. The list is cleared but kept for the next view.
                for (ObjectAnimator anim : mAnimationList) {
                    anim.removeAllListeners();
                    anim.end();
                    anim.setTarget(null);
                }
                mAnimationList.clear();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void inflateCustomMenuOptions(Menu menu, MenuInflater inflater) {
        try {
            // Reads the application's meta-data bundle; a NameNotFoundException is ignored.
            PackageManager manager = getActivity().getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e){
        }
    }

    @Override
    protected boolean isSupportMotionSensor() {
        // Motion sensor support follows isSupportAnyMotion.
        return isSupportAnyMotion();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.action_motion_sensor:
                mListener.showMotionSensor(0);
                result = true;
                break;
            case 100:
                mListener.onProtocolVersionError();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only slot views tagged by setContentList get this listener, so the tag is one of the
        // four strings above.
        String tag = (String) v.getTag();

        if (tag.equals(DJCONTROL)) {
            mListener.showDJControl();
        } else if (tag.equals(LIGHTING)) {
            mListener.showLighting();
        } else if (tag.equals(VOICEPLAYBACK)) {
            mListener.showMicrophone();
        } else if (tag.equals(KARAOKE)) {
            mListener.showKARAOKE();
        }
    }

    /**
     * Looks up the bitmap for imageRes in the cache and decodes it only on a miss, with
     * inPurgeable set. The caller passes the selectitem view itself, and findViewById returns the
     * view itself when its own id matches, so rl_target is rl.
     */
    private void setImage(RelativeLayout rl, int id, int imageRes) {
        RelativeLayout rl_target = (RelativeLayout)rl.findViewById(R.id.selectitem);
        ImageView imageView = (ImageView) rl_target.findViewById(id);
        Bitmap image_bitmap = mBitmaplist.get(imageRes);
        if (image_bitmap == null) {
            BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
            bmfOptions.inPurgeable = true;  //Picture can be purged if the system needs memory
            image_bitmap = BitmapFactory.decodeResource(getResources(), imageRes, bmfOptions);
            mBitmaplist.append(imageRes, image_bitmap);
        }
        // The old drawable is cleared before the bitmap is set.
        imageView.setImageDrawable(null);
        imageView.setImageBitmap(image_bitmap);
    }
    private void setHomeMenuText(RelativeLayout rl, int id, int textRes) {
        RelativeLayout rl_text = (RelativeLayout)rl.findViewById(R.id.selectitem);
        CustonFontTextView custonFontTextView = (CustonFontTextView) rl_text.findViewById(id);
        custonFontTextView.setText(textRes);
    }

    /**
     * Hides the slot image, then fades the text in and raises it 200 px over 500 ms after
     * startoffset ms. When the slide ends, ListitemAnimatorListener starts the image pulse.
     */
    private void setHomeMenuTextAnimation(RelativeLayout rl, int id, int startoffset) {
        RelativeLayout rl_text = (RelativeLayout)rl.findViewById(R.id.selectitem);
        CustonFontTextView custonFontTextView = (CustonFontTextView) rl_text.findViewById(id);
        ImageView imageView = (ImageView)rl_text.findViewById(R.id.home_menu_img);
        imageView.setAlpha(0);  //Slide only in
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY",200.0f,0.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(custonFontTextView,alpha,holderY);
        objectAnimator.setDuration(500);
        objectAnimator.setStartDelay(startoffset);
        objectAnimator.addListener(new ListitemAnimatorListener(imageView));
        objectAnimator.start();
        synchronized (mLock) {
            if (mAnimationList == null) {
                mAnimationList = new ArrayList<ObjectAnimator>();
            }
            mAnimationList.add(objectAnimator);
        }
    }

    private void setHomeMenuImageAnimation(RelativeLayout rl, int id, int startoffset) {
        // A detached fragment starts no pulse.
        if (!this.isDetached()) {
            ImageView imageView = (ImageView) rl.findViewById(R.id.selectitem).findViewById(R.id.home_menu_img);

            imageView.setAlpha(0);
            ObjectAnimator objectAnimator;
            // Pulses alpha between 10 and 255, 500 ms each way, forever. Only end() or cancel() in
            // onDestroyView or onDetach stops it.
            objectAnimator = ObjectAnimator.ofInt(imageView, "alpha", 10, 255);
            objectAnimator.setDuration(500);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            objectAnimator.start();
            synchronized (mLock) {
                if (mAnimationList == null) {
                    mAnimationList = new ArrayList<ObjectAnimator>();
                }
                mAnimationList.add(objectAnimator);
            }
        }
    }

    /**
     * When the text slide ends while the fragment is resumed, starts the endless image pulse from
     * 255 down to 10 and back. If the fragment is not resumed at that time, no pulse starts and
     * the image stays at alpha 0.
     */
    class ListitemAnimatorListener implements Animator.AnimatorListener {
        WeakReference<View> mTarget;

        public ListitemAnimatorListener(View targetView) {
            mTarget = new WeakReference<View>(targetView);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (isResumed()) {
                // The weak target is used without a null check.
                ImageView imageView = (ImageView) mTarget.get();
                imageView.setAlpha(255);
                ObjectAnimator objectAnimator;
                objectAnimator = ObjectAnimator.ofInt(imageView, "alpha", 255, 10);
                objectAnimator.setDuration(500);
                objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimator.start();
                synchronized (mLock) {
                    if (mAnimationList == null) {
                        mAnimationList = new ArrayList<ObjectAnimator>();
                    }
                    mAnimationList.add(objectAnimator);
                }
                ObjectAnimator anim = (ObjectAnimator) animation;
                // The finished slide animator loses this listener, so it cannot start a second
                // pulse.
                anim.removeAllListeners();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled slide starts no pulse; the listener is simply detached.
            ObjectAnimator anim = (ObjectAnimator) animation;
            anim.removeAllListeners();
        }
    }
}
