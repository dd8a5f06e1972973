/*
 * Drives the gyro screen of motion control: it lists the available modes as colored buttons, shows
 * the current mode's type and sampler indicator, and turns rotation gestures into motion commands
 * for the connected device. Modes come from the shared ModeRepository in onCreateView and, while
 * an accessory is connected, are cut down to those whose feature is enabled. A button tap writes
 * the chosen mode back to the repository and refreshes the UI. The rotation detector lives only
 * between onResume and onPause. Two binders started in onCreate report list changes through
 * onListChanged and onItemsChanged, and both lead to a back press, either at once or at the next
 * onResume.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.opengl.GLRenderer;
import com.draratro.songpal.dj.opengl.OpenGLView;
import com.draratro.songpal.dj.widget.HorizontalListView;
import com.draratro.songpal.dj.widget.MotionTypeWidget;

import app.device2.CysalioActionLogger;
import app.analytics.ScreenName;
import app.party2.ListModelBinder;
import app.party2.PlaylistBinder;
import app.party.ui.ButtonListAdapter;
import app.party.ui.ButtonListItem;
import connection.ConfigProvider;
import app.party3.DeviceManager;
import device.ModeRepository;
import app.feature.FeatureChecks;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import app.input.RotationGestureDetector;
import app.dj.mode.ModeInfo;
import app.motion.LegacyMotionControl;
import app.motion.MotionControlFactory;
import app.motion.MotionControlSpec;
import app.dj.pad.SparkleBackground;
import util.ExecutorProvider;
import util.Logger2;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Screen of Gyro Mode.
 */
public final class MotionControlGyroFragment extends BaseFragment implements RotationGestureDetector.RotationListener, OpenGLView.SurfaceCallback,ConfigProvider, PlaylistBinder.Listener, ListModelBinder.Listener {
    private static final String LOG_TAG = MotionControlGyroFragment.class.getSimpleName();
    public static final String CLASS_NAME = MotionControlGyroFragment.class.getName();
    private OpenGLView openGLView;
    private SensorManager sensorManager;
    private RotationGestureDetector motionSensorListener;
    private SparkleBackground motionRenderer;
    /**
     * Orientation read in readDeviceConfig and handed to the sparkle renderer on each surface size
     * change.
     */
    private int orientation3;
    private HorizontalListView topListView;
    private ModeRepository modeRepository = DeviceManager.getInstance().getModeRepository();
    private ImageView samplerAutoImage;
    /**
     * Fetched at construction, so onStart, onListItemClick and onRotation can use it from the
     * start.
     */
    private CysalioActionLogger functionController = CysalioActionLogger.getInstance();
    private MotionTypeWidget motionTypeWidget;
    private PlaylistBinder motionPresenter;
    /**
     * Second binder, fed from the device feature model; its changes arrive in onItemsChanged.
     */
    private ListModelBinder gyroPresenter;
    /**
     * Only ever set to true, in readDeviceConfig. When true, onCreateView makes the mode button
     * list taller.
     */
    private boolean isXLargeScreen;
    /**
     * Set when handleBackNavigation had to postpone a back press; onResume checks it and retries.
     */
    private boolean pendingBackNavigation = false;

    /**
     * Looks up the fragment tagged with CLASS_NAME. If one exists and isResumed() is false, the back
     * press waits for the next onResume; otherwise it happens now and the pending flag is cleared.
     */
    private void handleBackNavigation() {
        if (getActivity() != null) {
            Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag(MotionControlGyroFragment.CLASS_NAME);
            if(dialog != null && !dialog.isResumed()){
                pendingBackNavigation = true;
            } else {
                // The flag is cleared before the back press, so a later onResume does not press
                // back a second time.
                pendingBackNavigation = false;
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * position indexes the filtered list from onCreateView, matching each ButtonListItem index.
     * Specs are compared by identity before the repository changes, so picking a different mode
     * with the same spec logs no motion change.
     */
    private void onListItemClick(List<ModeInfo> motionInfoList, AdapterView<?> parent, View view, int position, long id) {
        ModeInfo currentMode = modeRepository.getCurrentMode();
        ModeInfo selectedMode = motionInfoList.get(position);
        MotionControlSpec current = MotionControlFactory.get(currentMode);
        MotionControlSpec selected = MotionControlFactory.get(selectedMode);
        boolean changeMotion = selected != current;
        // The repository is updated first because updateFunctionUi reads the current mode back
        // from it.
        modeRepository.setCurrentMode(selectedMode);

        topListView.setItemChecked(position, true);
        topListView.setSelectionInList(position);
        updateFunctionUi();

        if (functionController != null && changeMotion) {
            functionController.onMotionChanged(selected);
        }
    }

    /**
     * Returns a new instance.
     *
     * @return A fragment.
     */
    public static MotionControlGyroFragment newInstance() {
        Logger2.debug(LOG_TAG, "newInstance()");

        MotionControlGyroFragment fragment = new MotionControlGyroFragment();

        return fragment;
    }

    private void readDeviceConfig(Context context) {
        Logger2.debug(LOG_TAG, "onAttachContext");
        orientation3 = context.getResources().getConfiguration().orientation;

        Configuration config = this.getResources().getConfiguration();
        int screenLayout = config.screenLayout;
        // The size bits of screenLayout are masked out and compared with XLARGE; any other size
        // leaves the flag as it was.
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            isXLargeScreen = true;
        }
    }

    /**
     * Pushes the current mode to the device and the views. The device gets the category id plus
     * one (id 0 is sent as 1) only when the service is connected. The sampler image is tinted with
     * the spec color through SRC_IN and shown only for volume-type specs; INVISIBLE keeps its
     * layout space.
     */
    private void updateFunctionUi() {
        MotionControlSpec current = MotionControlFactory.get(modeRepository.getCurrentMode());

        if (deviceService != null) {
            deviceService.setMotionStatus(current.getCategoryId() + 1);
        }
        Context context = MyApplication.getAppContext();
        MotionTypeWidget.bind(motionTypeWidget, current, context);
        samplerAutoImage.setColorFilter(current.getColor(), PorterDuff.Mode.SRC_IN);
        samplerAutoImage.setVisibility(current.isTypeVolume() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        readDeviceConfig(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        readDeviceConfig(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.sns_post, menu);
        if (FeatureChecks.isPartyModeEnabled()) {
            menuInflater.inflate(R.menu.party_people_ranking, menu);
        }
        menuInflater.inflate(R.menu.about, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuItemHelper.handleMenuItem(this, item, mainActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Both binders are started here and unregistered and stopped in onDestroy, so they stay
        // active for the whole fragment lifetime.
        motionPresenter = new PlaylistBinder(this, ExecutorProvider.getExecutor(), DeviceManager.getInstance().getModeRepository());
        motionPresenter.start();
        gyroPresenter = new ListModelBinder(this, ExecutorProvider.getExecutor(), DeviceManager.getInstance().getFeatureModel());
        gyroPresenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Logger2.debug(LOG_TAG, "onCreateView()");

        View view = inflater.inflate(R.layout.motion_control_gyro, parent, false);

        motionRenderer = new SparkleBackground(getResources());

        openGLView = (OpenGLView) view.findViewById(R.id.openglview);
        GLRenderer renderer = new GLRenderer(MyApplication.getAppContext());
        renderer.setSurfaceCallback(this);
        openGLView.setRenderer(renderer);

        samplerAutoImage = (ImageView) view.findViewById(R.id.motion_sampler_auto_image);

        motionTypeWidget = (MotionTypeWidget) view.findViewById(R.id.motion_type_widget);

        // When an accessory is connected, a mode is kept only if its profile feature is in the
        // enabled feature list, in getModes order. Otherwise every mode is shown.
        List<ModeInfo> motionInfoList = new ArrayList<>();
        List<ModeInfo> allMotionInfo = modeRepository.getModes();
        
        // 判断AccessoryiT是否存在 只要有一台存在 都算存在  模式是否隐藏由motionInfo.getProfile().getFeature()
        if (DeviceManager.getInstance().getModeRepository().isAccessoryConnected()) {
            final List<Contents> enabledList = DeviceManager.getInstance().getModeRepository().getEnabledFeatures();
            for (int i = 0; i < allMotionInfo.size(); i++) {
                if (enabledList.contains(allMotionInfo.get(i).getProfile().getFeature())) {
                    motionInfoList.add(allMotionInfo.get(i));
                }
            }
        } else {
            motionInfoList.addAll(allMotionInfo);
        }

        // Colors and button items follow motionInfoList order, so index i of the list, the color
        // array and the button all refer to the same mode.
        final int[] filterColors = new int[motionInfoList.size()];

        for (int i = 0; i < filterColors.length; i++) {
            filterColors[i] = MotionControlFactory.get(motionInfoList.get(i)).getColor();
        }

        List<ButtonListItem> topMotionList = new ArrayList<ButtonListItem>();
        for (int i = 0; i < motionInfoList.size(); i++) {
            String title = MotionControlFactory.get(motionInfoList.get(i)).getTitle(inflater.getContext());
            topMotionList.add(new ButtonListItem(title, i, R.drawable.lighting_button_selector));
        }
        ButtonListAdapter topListAdapter = new ButtonListAdapter(inflater.getContext(), topMotionList, R.layout.motion_listview_top_button_layout);

        topListView = (HorizontalListView) view.findViewById(R.id.horizontal_list_top);
        topListView.setAdapter(topListAdapter);
        topListView.setFilterColors(filterColors);
        topListView.setOnItemClickListener((parent1, view1, position, id) -> onListItemClick(motionInfoList, parent1, view1, position, id));
        // The initial check uses the current mode's position in the filtered list.
        int currentPosition = motionInfoList.indexOf(modeRepository.getCurrentMode());
        // indexOf gives -1 when the current mode was filtered out, and then no button starts
        // checked.
        if (currentPosition >= 0) {
            topListView.setItemChecked(currentPosition, true);
        }

        if (isXLargeScreen) {
            // The list becomes four button heights tall; for example, a 40 px button height gives
            // a 160 px list.
            int height = getResources().getDimensionPixelSize(R.dimen.motion_top_listview_button_height) * 4;
            ViewGroup.LayoutParams layoutParams = topListView.getLayoutParams();
            layoutParams.height = height;
            topListView.setLayoutParams(layoutParams);
            topListView.requestLayout();
        }

        int allMotionIndexSize = modeRepository.getModes().size();
        // The notice appears when an accessory is connected and fewer features are enabled than
        // there are modes, for example 3 against 5. It is shown again on every view creation that
        // meets this test.
        if (DeviceManager.getInstance().getModeRepository().isAccessoryConnected() && DeviceManager.getInstance().getModeRepository().getEnabledFeatures().size() < allMotionIndexSize) {
            MessageDialogFragment.newInstanceWithoutId("", getString(R.string.MotionControl_TVOn_Dialog), 0)
                    .show(getActivity().getSupportFragmentManager(), null);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (motionPresenter != null) {
            // Each binder is unregistered and stopped, then nulled so a repeated onDestroy skips
            // it.
            motionPresenter.unregister();
            motionPresenter.stop();
            motionPresenter = null;
        }
        if (gyroPresenter != null) {
            gyroPresenter.unregister();
            gyroPresenter.stop();
            gyroPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The widget's animations are stopped while the view still exists, before the superclass
        // tears it down.
        motionTypeWidget.stopAnimations();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Logger2.debug(LOG_TAG, "onResume()");
        super.onResume();
        // A back press postponed by handleBackNavigation is retried before the sensors are set up.
        if (pendingBackNavigation) {
            handleBackNavigation();
        }
        sensorManager = (SensorManager)MyApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        // A new rotation detector is built on each resume with the manager just fetched; onPause
        // stops it with that same manager.
        motionSensorListener = new RotationGestureDetector(this, sensorManager);

        openGLView.onResume();

        updateFunctionUi();
    }

    @Override
    public void onPause() {
        // The detector is stopped with the manager it was built with, then both are cleared until
        // the next resume builds them again.
        if(motionSensorListener != null) {
            motionSensorListener.stop(sensorManager);
        }
        
        openGLView.onPause();
        sensorManager = null;
        motionSensorListener = null;
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (functionController != null) {
            functionController.onScreenChanged(this);        
        }
    }

    @Override
    public ScreenName getConfig() {
        return ScreenName.MOTION_CONTROL;
    }

    @Override
    public void onServiceConnectedAndResumed() {
        MyApplication app = (MyApplication) MyApplication.getAppContext();
        // Runs only once app settings are ready: it scrolls the list back to the checked button,
        // if any, and resends the current category id plus one.
        if (app.getSettings().isReady()) {
            MotionControlSpec motionSpec = MotionControlFactory.get(modeRepository.getCurrentMode());

            int checkedPosition = topListView.getCheckedItemPosition();
            if (checkedPosition >= 0) {
                topListView.setSelectionInList(checkedPosition);
            }
            deviceService.setMotionStatus(motionSpec.getCategoryId() + 1);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl,EGLConfig config) {
        // On each surface creation the component at index 1 is removed before the sparkle
        // background is added.
        openGLView.removeComponent(1);
        openGLView.addComponent(motionRenderer);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        motionRenderer.setSize(width, height, orientation3);
    }

    @Override
    public void onRotation(RotationGestureDetector.RotationDirection direction) {
        MotionControlSpec spec = MotionControlFactory.get(modeRepository.getCurrentMode());
        // The logged command is category index times 6 plus the direction ordinal, taken before
        // remapping; for example, index 1 and ordinal 4 log cmd10.
        Logger2.debug(LOG_TAG, direction.name() + " current function: " + spec.getEnumName() + " cmd" +
                (spec.getCategoryIndex() * 6 + direction.ordinal()));
        // For DJ_TYPE3 only, PITCH_UP is sent as PITH_DOWN; every other spec and direction is sent
        // as detected.
        if (spec == LegacyMotionControl.DJ_TYPE3 && direction == RotationGestureDetector.RotationDirection.PITCH_UP) {
            direction = RotationGestureDetector.RotationDirection.PITH_DOWN;
        }
        if(deviceService != null) {
            // The device receives the one-based ordinal (ordinal 0 is sent as 1), while the logger
            // receives the zero-based one. Nothing is sent or logged while the service is not
            // connected.
            deviceService.sendMotionOperation(direction.ordinal() + 1);
            if(functionController != null) {
                functionController.selectedTouchAction(spec, direction.ordinal());
            }
        }
    }

    @Override
    public void onListChanged(List<Contents> changedList) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // With a non-empty back stack, the change is acted on only when the top entry is named
            // CLASS_NAME. With an empty back stack it is always acted on.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
                if (!CLASS_NAME.equals(backEntry.getName())) {
                    return;
                }
            }
            handleBackNavigation();
        }
    }

    /**
     * Applies the same back-stack test and back navigation as onListChanged, for changes reported
     * by the feature-model binder.
     */
    @Override
    public void onItemsChanged(java.util.List<Contents> changedList) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
                if (!CLASS_NAME.equals(backEntry.getName())) {
                    return;
                }
            }
            handleBackNavigation();
        }
    }
}
