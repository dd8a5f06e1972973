/*
 * Drives the full speaker link against StandInSpeaker under Robolectric with a shadowed Bluetooth
 * adapter: setUp grants Bluetooth permissions, listens for initial-sequence broadcasts and starts
 * a DeviceFinder whose handler wraps each opened session in a CysalioSession. connect makes the
 * speaker dial in and waits for message 2, the initial-sequence-complete broadcast; each test then
 * sends through the session and checks what the speaker received or what DeviceManager and
 * SessionState hold. Replies arrive asynchronously, so checks go through await or model observers,
 * and tearDown closes the speaker, disposes the finder and releases the session.
 */
package app.cysalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static util.Await.await;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

import app.bluetooth.BluetoothUuids;
import app.bluetooth.SessionHandler;
import app.command2.SetCurrentVolume;
import app.device.FeatureCheck;
import app.device.LanguageSource;
import app.device.SequenceEventSender;
import app.party3.DeviceManager;
import app.party3.PartyObservable;
import app.prefs.DatabaseFactory;
import app.prefs.ServiceFactory;
import app.state.SessionState;
import connection.ConnectionFactory;
import connection.ConnectionListener;
import discovery.DeviceFinder;
import karaoke.device.ControlId;
import karaoke.device.ParameterEntry;
import karaoke.device.ResultCode;
import model.ListEvent;
import protocol.Session;
import speaker.SpeakerBluetoothAdapter;
import speaker.StandInSpeaker;
import voice.CommandResult;
import voice.CommandStatus;
import voice.SupportCategoryType;

/**
 * The speaker link against the stand-in speaker: the speaker connects to the app's listening
 * service, the handshake runs to "initial sequence complete", then one round trip per feature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeakerBluetoothAdapter.class)
public class CysalioLinkTest {
    private static final String ADDRESS = "00:11:22:33:44:55";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds each broadcast's Message extra in arrival order, 0 if the extra is missing; the list
     * is synchronized because the receiver fills it while the test's checks read it.
     */
    private final List<Integer> events = Collections.synchronizedList(new ArrayList<>());
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            events.add(intent.getIntExtra("Message", 0));
        }
    };
    private final StandInSpeaker speaker = new StandInSpeaker();
    /**
     * Volatile because the session-opened callback sets it while the test and tearDown read it; it
     * stays null if no session opened, hence the check in tearDown.
     */
    private volatile CysalioSession session;
    private DeviceFinder finder;

    /** Analytics are not under test: its listeners record nothing. */
    private static final ConnectionListener NO_ANALYTICS = (ConnectionListener) Proxy.newProxyInstance(
            ConnectionListener.class.getClassLoader(), new Class<?>[] {ConnectionListener.class}, (proxy, method, args) -> null);
    /**
     * Hands the same no-op proxy to every caller, whatever session is passed; the proxy returns
     * null from every method.
     */
    private static final ConnectionFactory ANALYTICS = new ConnectionFactory() {
        @Override
        public ConnectionListener create() {
            return NO_ANALYTICS;
        }

        @Override
        public ConnectionListener createWith(Session session) {
            return NO_ANALYTICS;
        }
    };

    /** Opens sessions as CysalioConnectionManager does. */
    private final SessionHandler<Session> handler = new SessionHandler<Session>() {
        @Override
        public void onSessionOpened(Session cysalio) {
            // Each opened session is wrapped with the application's database, service, event
            // sender, language source and feature check, replacing the field so later calls go to
            // the newest session.
            session = new CysalioSession(cysalio, ANALYTICS, DatabaseFactory.create(app),
                    ServiceFactory.createService(app), new SequenceEventSender(app), new LanguageSource(app),
                    new FeatureCheck(app));
        }

        @Override
        public void onSessionClosed(Session cysalio) {
        }
    };

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Listens for the initial-sequence action on the local broadcast manager; tearDown
        // unregisters it so a later test starts without this receiver.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
                new IntentFilter("com.draratro.songpal.dj.action.InitialSequenceEvent"));
        finder = new DeviceFinder(app, handler, BluetoothUuids.SPP_PROFILE.getUuid(), BluetoothUuids.SPP_PROFILE.getName());
        finder.start();
    }

    @After
    public void tearDown() {
        // Unregisters first so no broadcast from the closing link lands in events, then closes the
        // speaker, disposes the finder and releases any session.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        speaker.close();
        finder.dispose();
        if (session != null) {
            session.release();
        }
    }

    private void connect() throws Exception {
        speaker.connectToApp(BluetoothUuids.SPP_PROFILE.getName(), ADDRESS);
        // Returns once message 2 is seen; the speaker dials the app's SPP service by name with the
        // fixed address.
        await(() -> events.contains(2));
    }

    @Test
    public void theHandshakeAsksForEachListedFeatureAndEndsWithInitialSequenceComplete() throws Exception {
        connect();
        // Exactly two broadcasts, 3 then 2, so the handshake reported nothing else; each listed
        // query then reached the speaker exactly once.
        assertEquals(Arrays.asList(3, 2), events);
        for (int query : new int[] {0x02, 0x04, 0x06, 0x08, 0x0A, 0x0E, 0x10, 0x12, 0x14, 0x16, 0x18, 0x1A, 0x1C, 0x28, 0x72, 0x74, 0x96}) {
            assertEquals("query " + Integer.toHexString(query), 1, speaker.received(query).size());
        }
        // then the party changes to notify (rank, rate, bonus) and "no motion function"
        assertArrayEquals(new byte[] {0x70, 3, 0x00, 1, 0x01, 1, 0x02, 1}, speaker.await(0x70, 2000));
        assertArrayEquals(new byte[] {0x24, 0}, speaker.await(0x24, 2000));

        // The handshake fills SessionState and DeviceManager from the speaker's replies: name,
        // description, selection, device value, six presets, karaoke support, bonus functions and
        // two modes with DJ control and lighting enabled.
        SessionState state = SessionState.getInstance();
        assertEquals("Party speaker", state.getName());
        assertEquals("speaker-1", state.getDescription());
        assertEquals(3, state.getSelection().getType());
        assertEquals(30, state.getDevice().getValue());
        assertEquals(6, state.getPresets().size());
        assertTrue(DeviceManager.getInstance().getFeatureModel().getFeatures().contains(Contents.KARAOKE));
        assertTrue(DeviceManager.getInstance().getDevice().hasBonusFunctions());
        assertEquals(2, DeviceManager.getInstance().getModeRepository().getModes().size());
        assertEquals(Arrays.asList(Contents.DJ_CONTROL, Contents.LIGHTING), DeviceManager.getInstance().getModeRepository().getEnabledFeatures());
        assertTrue(session.isReady());
    }

    @Test
    public void aStoredHandshakeIsReadBackForTheSameSpeakerAndLanguage() throws Exception {
        connect();
        // Releasing the first session and clearing events lets the second connection's broadcasts
        // be counted alone; the finder is replaced because the old one was disposed.
        session.release();
        events.clear();
        StandInSpeaker again = new StandInSpeaker();
        finder.dispose();
        finder = new DeviceFinder(app, handler, BluetoothUuids.SPP_PROFILE.getUuid(), BluetoothUuids.SPP_PROFILE.getName());
        finder.start();
        // A new speaker with the same address reconnects, so what it receives shows which queries
        // were answered from storage instead.
        again.connectToApp(BluetoothUuids.SPP_PROFILE.getName(), ADDRESS);
        await(() -> events.contains(2));
        again.close();

        // the party details are always asked for; the stored replies answer the rest
        assertEquals(1, again.received(0x72).size());
        // These queries were never sent to the new speaker, yet six presets are still known
        // afterwards.
        for (int query : new int[] {0x02, 0x04, 0x0A, 0x10}) {
            assertTrue(again.received(query).isEmpty());
        }
        assertEquals(6, SessionState.getInstance().getPresets().size());
    }

    @Test
    public void anUnsupportedProtocolVersionIsReported() throws Exception {
        // Set before connecting so the speaker announces version 0x3000; the test waits for
        // message 1 and then finds that no 0x02 query followed.
        speaker.version = 0x3000;
        speaker.connectToApp(BluetoothUuids.SPP_PROFILE.getName(), ADDRESS);
        await(() -> events.contains(1));
        assertTrue(speaker.received(0x02).isEmpty());
    }

    @Test
    public void volumeIsSetAndTheSpeakersValueComesBack() throws Exception {
        connect();
        // Observer notifications land in this list; the test expects 11 after its own set, then
        // exactly three notifications with 5, pushed by the speaker and requested with
        // requestVolumeState, as the third.
        List<Object> volumes = new ArrayList<>();
        Observer observer = (o, value) -> volumes.add(value);
        DeviceManager.getInstance().getVolumeModel().addObserver(observer);
        session.setCurrentVolume(SetCurrentVolume.VolumeDirection.VOL_UP, 11);
        await(() -> volumes.contains(11));
        speaker.pushVolume(5);
        session.requestVolumeState();
        await(() -> volumes.size() == 3 && volumes.get(2).equals(5));
        DeviceManager.getInstance().getVolumeModel().deleteObserver(observer);
    }

    @Test
    public void djTypeAndEqualizerAreSetAndReadBack() throws Exception {
        connect();
        List<Object> eqEvents = new ArrayList<>();
        Observer observer = (o, event) -> eqEvents.add(event);
        DeviceManager.getInstance().getEffectModel().addObserver(observer);
        session.setDjCurrentType(2);
        session.setDjEqSetting(Arrays.asList(1, 2, 3));
        session.requestDjCurrentType();
        session.requestDjEqSetting();
        // Two effect-model notifications are awaited; afterwards the current index is 2, and the
        // second event is a ListEvent whose third item is 3, the last value sent.
        await(() -> eqEvents.size() == 2);
        assertEquals(2, DeviceManager.getInstance().getEffectModel().getCurrentIndex());
        assertEquals(3, ((ListEvent) eqEvents.get(1)).getItems().get(2).getValue());
        DeviceManager.getInstance().getEffectModel().deleteObserver(observer);
    }

    @Test
    public void lightingTypeIsSetAndATouchCarriesItsColour() throws Exception {
        connect();
        session.setLightCurrentType(1);
        session.requestLightCurrentType();
        await(() -> DeviceManager.getInstance().getLightingState().getMode() == 1);
        // Values go out as signed bytes: 255 becomes -1 and 128 becomes -128, while -50 and 50
        // keep their values, and the two bytes after 0x43 are both 1.
        session.sendLightOperation(1, TouchPadOperation.DOWN, -50, 50, 255, 0, 128);
        assertArrayEquals(new byte[] {0x43, 1, 1, -50, 50, -1, 0, -128}, speaker.await(0x43, 2000));
    }

    @Test
    public void karaokeControlsSettingsAndRankingComeBackFromTheSpeaker() throws Exception {
        connect();
        session.requestKaraokeActiveType();
        session.setKaraokeTypeSetting(ControlId.SCORE_CONTROL, 1);
        // The score control appears in the karaoke model only after the speaker answers, hence the
        // await before reading its value 1.
        await(() -> DeviceManager.getInstance().getKaraokeModel().getControl(ControlId.SCORE_CONTROL) != null);
        assertEquals(1, DeviceManager.getInstance().getKaraokeModel().getControl(ControlId.SCORE_CONTROL).getValue());

        // The rank is registered with the speaker, and the model's result code turns SUCCESS once
        // it replies; the speaker's first ranking row holds the name at index 1.
        session.registerKaraokeRank(new ParameterEntry("Alex", "Song", 88));
        await(() -> DeviceManager.getInstance().getKaraokeModel().getResultCode() == ResultCode.SUCCESS);
        assertEquals("Alex", speaker.karaokeRanking.get(0)[1]);
    }

    @Test
    public void voiceCommandsArriveAreStoredAndReadBackAndACommandIsCarriedOut() throws Exception {
        connect();
        PartyObservable voice = DeviceManager.getInstance().getVoiceCommands();
        List<Object> results = new ArrayList<>();
        Observer observer = (o, message) -> results.add(message);
        voice.addObserver(observer);
        // Categories and then VOLUME commands are requested in turn, each awaited in the
        // PartyObservable until two categories and a VOLUME entry are present.
        session.requestLvcCategories();
        await(() -> voice.getCategories().size() == 2);
        session.requestLvcCommands(SupportCategoryType.VOLUME);
        await(() -> voice.getCommandMap().containsKey(SupportCategoryType.VOLUME));

        // After clearCommands the test still finds category 1 supported, two categories and the
        // volume up command available.
        voice.clearCommands();
        assertTrue(session.isSupported(1));
        assertEquals(2, voice.getCategories().size());
        assertEquals("volume up", voice.getCommandMap().get(SupportCategoryType.VOLUME).get(0).getCommand());

        // The command text goes to the speaker, and its answer reaches the observer as a
        // CommandResult; the last message must be one with status SUCCESS.
        session.setLvcVoiceCommandText("volume up");
        await(() -> results.get(results.size() - 1) instanceof CommandResult);
        assertEquals(CommandStatus.SUCCESS, ((CommandResult) results.get(results.size() - 1)).getStatus());
        voice.deleteObserver(observer);
    }

    @Test
    public void partyRankChangesArriveAndABonusFunctionIsEnabled() throws Exception {
        connect();
        // The speaker pushes a party status with 1 and 40, after which the device reports the
        // PARTY_LOVER rank.
        speaker.pushPartyStatus(1, 40);
        await(() -> DeviceManager.getInstance().getDevice().getPartyRank() == PartyPeopleRank.PARTY_LOVER);
        // Enabling bonus function 0 sends exactly one 0x76 message, and the device then reports
        // that function NEWLY_UNLOCKED.
        session.enableBonusFunctions(Collections.singletonList(BonusFunctionIdentifier.fromCode((byte) 0)));
        await(() -> DeviceManager.getInstance().getDevice().getBonusStatus(BonusFunctionIdentifier.fromCode((byte) 0))
                == BonusFunctionStatus.NEWLY_UNLOCKED);
        assertEquals(1, speaker.received(0x76).size());
    }
}
