package speaker;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the party speaker, which is a device and is not rebuilt. It speaks the link's frame
 * protocol with the app over Robolectric's Bluetooth shadow sockets: it starts the session, ACKs
 * each DATA frame, answers each query from its own state, changes that state on the set commands,
 * pushes notifications, and records every message the app sent.
 */
public class StandInSpeaker {
    private static final int START = 0x9E, END = 0x9C, ESCAPE = 0x9D;
    private static final int DATA = 0x00, ACK = 0x01;

    public int version = 0x2020;
    public String modelName = "Party speaker";
    public String uniqueId = "speaker-1";
    public int level;
    /** Features: 01 DJ, 02 lighting, 03 microphone, 04 karaoke, 05 motion, 06 party, 07 taiko, 08 voice control, 0B auto DJ. */
    public List<Integer> contents = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 11));
    /** Features in use now, which the motion modes follow. */
    public List<Integer> activeContents = new ArrayList<>(Arrays.asList(1, 2));
    public int volume = 10;
    public int volumeSteps = 30;
    public int djType;
    public List<Integer> eqSteps = new ArrayList<>(Arrays.asList(6, 6, 6));
    public int lightType;
    public int micType;
    /** Karaoke controls in use, and each control's setting. */
    public List<Integer> karaokeActive = new ArrayList<>(Arrays.asList(2, 5));
    public Map<Integer, Integer> karaokeSettings = new LinkedHashMap<>();
    /** Karaoke ranking board of ten places, best first: each entry a score, a name and a comment. */
    public List<Object[]> karaokeRanking = new ArrayList<>();
    /** The score the speaker gives the song being sung when its scoring stops. */
    public int karaokeScore = 80;
    public int partyRank;
    /** Bonus function id to its status (00 locked .. 04 unlocked). */
    public Map<Integer, Integer> bonusStatus = new LinkedHashMap<>();
    public int taikoStatus;
    /** Taiko board: player name to score, best first. */
    public Map<String, Integer> taikoScores = new LinkedHashMap<>();
    public int lvcLanguage = 0x01;
    public boolean voiceInput;

    /** The app's messages, as sent. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();

    private static final Map<String, BluetoothServerSocket> listening = new LinkedHashMap<>();

    private final BlockingQueue<byte[]> outgoing = new LinkedBlockingQueue<>();
    private final BlockingQueue<Integer> acks = new LinkedBlockingQueue<>();
    private final Object writeLock = new Object();
    private InputStream in;
    private OutputStream out;
    private volatile boolean open;
    private Thread writer;
    private BluetoothSocket socket;
    private int lastReceived = -1;

    /** Called by the adapter shadow when the app opens a listening socket. */
    static void listening(String name, BluetoothServerSocket socket) {
        synchronized (listening) {
            listening.put(name, socket);
            listening.notifyAll();
        }
    }

    /** Connects from the given address to the app's listening socket of that name, and starts the session. */
    public BluetoothSocket connectToApp(String serviceName, String address) throws InterruptedException {
        BluetoothServerSocket server;
        synchronized (listening) {
            long end = System.currentTimeMillis() + 5000;
            while ((server = listening.remove(serviceName)) == null && System.currentTimeMillis() < end) {
                listening.wait(100);
            }
        }
        if (server == null) {
            throw new IllegalStateException("The app does not listen for " + serviceName);
        }
        BluetoothSocket socket = shadowOf(server).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        attach(socket);
        startSession();
        return socket;
    }

    /** Talks over a socket the app opened to the speaker. */
    public void attach(BluetoothSocket socket) {
        this.socket = socket;
        in = shadowOf(socket).getOutputStreamSink();
        out = shadowOf(socket).getInputStreamFeeder();
        open = true;
        Thread reader = new Thread(this::readLoop, "Stand-in speaker reader");
        writer = new Thread(this::writeLoop, "Stand-in speaker writer");
        reader.setDaemon(true);
        writer.setDaemon(true);
        reader.start();
        writer.start();
    }

    public void startSession() {
        ByteArrayOutputStream start = message(0x00, version >> 8, version & 0xFF);
        text(start, modelName);
        text(start, uniqueId);
        if (version >= 0x2020) {
            start.write(0x00);
            start.write(0x00);
        }
        if (version >= 0x2030) {
            start.write(level);
        }
        send(start);
    }

    /** Sends a message of the speaker's own. */
    public void push(int... payload) {
        send(message(payload));
    }

    public void pushVolume(int value) {
        volume = value;
        push(0x23, value);
    }

    /** A party status change: rank, then the achievement rate towards the next rank. */
    public void pushPartyStatus(int rank, int rate) {
        partyRank = rank;
        push(0x71, 2, 0x00, 1, rank, 0x01, 2, Math.min(rank + 1, 3), rate);
    }

    public void pushTaikoGameOver(int score) {
        taikoStatus = 0x10;
        push(0x81, 0x10, score >>> 24, (score >> 16) & 0xFF, (score >> 8) & 0xFF, score & 0xFF, 3);
    }

    /** The result of a voice command: 00 carried out. */
    public void pushVoiceText(int status, String command) {
        ByteArrayOutputStream notify = message(0x95, status);
        text(notify, command);
        send(notify);
    }

    /** The messages received with this command code. */
    public List<byte[]> received(int code) {
        List<byte[]> list = new ArrayList<>();
        for (byte[] message : received) {
            if ((message[0] & 0xFF) == code) {
                list.add(message);
            }
        }
        return list;
    }

    /** Waits until a message with this code has arrived; null after the timeout. */
    public byte[] await(int code, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            List<byte[]> list = received(code);
            if (!list.isEmpty()) {
                return list.get(list.size() - 1);
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Goes away as a switched-off speaker does: the link breaks (the app's pipe reader finds this
     * end gone only when woken), and this returns once the app has closed its end, so that the
     * app's disconnect belongs to the test that made it.
     */
    public void close() {
        open = false;
        outgoing.offer(new byte[0]);
        if (socket == null) {
            return;
        }
        try {
            writer.join(2000);
            long end = System.currentTimeMillis() + 3000;
            while (socket.isConnected() && System.currentTimeMillis() < end) {
                out.flush();
                Thread.sleep(10);
            }
            Thread.sleep(50);
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static ByteArrayOutputStream message(int... bytes) {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        for (int b : bytes) {
            message.write(b);
        }
        return message;
    }

    private static void text(ByteArrayOutputStream message, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        message.write(bytes.length);
        message.write(bytes, 0, bytes.length);
    }

    private void send(ByteArrayOutputStream message) {
        outgoing.offer(message.toByteArray());
    }

    private void writeLoop() {
        int sequence = 0;
        try {
            while (open) {
                byte[] payload = outgoing.take();
                if (!open) {
                    return;
                }
                acks.clear();
                for (int attempt = 0; attempt < 3; attempt++) {
                    writeFrame(DATA, sequence, payload);
                    Integer ack = acks.poll(1, TimeUnit.SECONDS);
                    if (ack != null && ack != sequence) {
                        sequence = ack;
                        break;
                    }
                }
            }
        } catch (InterruptedException | IOException e) {
            open = false;
        }
    }

    private void writeFrame(int type, int sequence, byte[] payload) throws IOException {
        ByteArrayOutputStream body = message(type, sequence, payload.length >>> 24, (payload.length >> 16) & 0xFF,
                (payload.length >> 8) & 0xFF, payload.length & 0xFF);
        body.write(payload, 0, payload.length);
        int sum = 0;
        for (byte b : body.toByteArray()) {
            sum += b & 0xFF;
        }
        body.write(sum);
        ByteArrayOutputStream frame = message(START);
        for (byte b : body.toByteArray()) {
            int value = b & 0xFF;
            if (value == START || value == END || value == ESCAPE) {
                frame.write(ESCAPE);
                frame.write(value & ~0x10);
            } else {
                frame.write(value);
            }
        }
        frame.write(END);
        synchronized (writeLock) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    private void readLoop() {
        ByteArrayOutputStream frame = null;
        boolean escaped = false;
        try {
            while (open) {
                // The app does not flush, and a pipe read would then wait up to a second: poll.
                if (in.available() == 0) {
                    Thread.sleep(2);
                    continue;
                }
                int value = in.read();
                if (value == START) {
                    frame = new ByteArrayOutputStream();
                    escaped = false;
                } else if (frame == null) {
                    continue;
                } else if (value == END) {
                    onFrame(frame.toByteArray());
                    frame = null;
                } else if (value == ESCAPE) {
                    escaped = true;
                } else {
                    frame.write(escaped ? value | 0x10 : value);
                    escaped = false;
                }
            }
        } catch (IOException | InterruptedException e) {
            open = false;
        }
    }

    private void onFrame(byte[] frame) throws IOException {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        if (frame.length < 7 || (sum & 0xFF) != (frame[frame.length - 1] & 0xFF)) {
            return;
        }
        int sequence = frame[1];
        if (frame[0] == ACK) {
            acks.offer(sequence);
            return;
        }
        writeFrame(ACK, 1 - sequence, new byte[0]);
        if (frame[0] != DATA || sequence == lastReceived) {
            return;
        }
        lastReceived = sequence;
        byte[] payload = Arrays.copyOfRange(frame, 6, frame.length - 1);
        received.add(payload);
        answer(payload);
    }

    private static int u(byte[] payload, int index) {
        return index < payload.length ? payload[index] & 0xFF : 0;
    }

    /** Answers a query from the speaker's state, or takes a setting into it. */
    private void answer(byte[] p) {
        switch (u(p, 0)) {
            case 0x02: {
                ByteArrayOutputStream reply = message(0x03, contents.size());
                for (int content : contents) {
                    reply.write(content);
                }
                send(reply);
                break;
            }
            case 0x04: {
                ByteArrayOutputStream reply = message(0x05, 3, 0x00);
                text(reply, "Flanger");
                reply.write(0x10);
                text(reply, "Horn");
                reply.write(0x20);
                text(reply, "Equalizer");
                send(reply);
                break;
            }
            case 0x06: {
                ByteArrayOutputStream reply = message(0x07, 2, 0x00, 0x00);
                text(reply, "Rave");
                reply.write(0x02);
                reply.write(0x30);
                text(reply, "Colour pad");
                send(reply);
                break;
            }
            case 0x08: {
                ByteArrayOutputStream reply = message(0x09, 2, 0x00);
                text(reply, "Echo");
                reply.write(0x10);
                text(reply, "Cheer");
                send(reply);
                break;
            }
            case 0x0A: {
                ByteArrayOutputStream reply = message(0x0B, 6, 0x10);
                text(reply, "");
                reply.write(0x20);
                text(reply, "Mic Volume");
                reply.write(0x30);
                text(reply, "Vocal Fader");
                reply.write(0x30);
                text(reply, "Guide Vocal");
                reply.write(0x50);
                text(reply, "Scoring");
                reply.write(0x70);
                text(reply, "Ranking");
                send(reply);
                break;
            }
            case 0x0C:
                push(0x0D, 1, 0x05, 2, 0x01, 0x02);
                break;
            case 0x0E: {
                // DJ effects and the lights, each on a yaw and a pitch pair: action type, action, name
                ByteArrayOutputStream reply = message(0x0F, 0x01, 2, 0x02, 0x00, 4);
                String[] effects = {"Wah", "Echo", "Flanger", "Phaser"};
                for (int i = 0; i < 4; i++) {
                    reply.write(3 + i);
                    reply.write(0x00);
                    text(reply, effects[i]);
                }
                reply.write(0x04);
                reply.write(0x00);
                reply.write(4);
                int[] lights = {0x16, 0x17, 0x20, 0x21};
                for (int i = 0; i < 4; i++) {
                    reply.write(3 + i);
                    reply.write(lights[i]);
                    text(reply, "");
                }
                send(reply);
                break;
            }
            case 0x10:
                push(0x11, 0x01, volumeSteps);
                break;
            case 0x12:
                push(0x13, eqSteps.size(), 13);
                break;
            case 0x14:
                push(0x15, 1, 0x01, 0x01);
                break;
            case 0x16:
                push(0x17, 1, 0x02, 0x01, 10);
                break;
            case 0x18:
                push(0x19, 2, 0x01, 0x01);
                break;
            case 0x1A:
                push(0x1B, 0x01, 0x03, 10);
                break;
            case 0x1C:
                push(0x1D, lvcLanguage);
                break;
            case 0x1E:
                // auto DJ version 1 with two effects, flanger and wah
                push(0x1F, 0x01, 2, 0x01, 0x02);
                break;
            case 0x20:
                push(0x21, volume);
                break;
            case 0x28: {
                ByteArrayOutputStream reply = message(0x29, activeContents.size());
                for (int content : activeContents) {
                    reply.write(content);
                }
                send(reply);
                break;
            }
            case 0x22:
                volume = Math.max(0, Math.min(volumeSteps, u(p, 2)));
                pushVolume(volume);
                break;
            case 0x30:
                push(0x31, djType);
                break;
            case 0x32:
                djType = u(p, 1);
                break;
            case 0x34: {
                ByteArrayOutputStream reply = message(0x35, eqSteps.size());
                for (int step : eqSteps) {
                    reply.write(step);
                }
                send(reply);
                break;
            }
            case 0x36:
                eqSteps.clear();
                for (int i = 0; i < u(p, 1); i++) {
                    eqSteps.add(u(p, 2 + i));
                }
                break;
            case 0x40:
                push(0x41, lightType);
                break;
            case 0x42:
                lightType = u(p, 1);
                break;
            case 0x52:
                micType = u(p, 1);
                break;
            case 0x60: {
                ByteArrayOutputStream reply = message(0x61, karaokeActive.size());
                for (int control : karaokeActive) {
                    reply.write(control);
                }
                send(reply);
                break;
            }
            case 0x63:
                push(0x64, u(p, 1), karaokeSettings.getOrDefault(u(p, 1), 0));
                break;
            case 0x65:
                onKaraokeSetting(p);
                break;
            case 0x68:
                karaokeSettings.put(u(p, 1), u(p, 2));
                break;
            case 0x69:
                sendRanking(message(0x6A));
                break;
            case 0x72:
                push(0x73, partyRank, 4, 0x00, 100, 0, 0x01, 0, 0, 0x02, 0, 0, 0x03, 0, 0);
                break;
            case 0x74: {
                ByteArrayOutputStream reply = message(0x75, 1, 0x00, bonusStatus.getOrDefault(0, 0), 0x01, 0x02);
                text(reply, "Lighting unlocked");
                text(reply, "Rank up to use the lighting");
                send(reply);
                // a newly unlocked function is reported as new once
                bonusStatus.replace(0, 0x03, 0x04);
                break;
            }
            case 0x76:
                for (int i = 0; i < u(p, 1); i++) {
                    bonusStatus.put(u(p, 2 + 2 * i), u(p, 3 + 2 * i) == 0x01 ? 0x03 : 0x00);
                    push(0x71, 1, 0x02, 2, u(p, 2 + 2 * i), bonusStatus.get(u(p, 2 + 2 * i)));
                }
                break;
            case 0x80:
                taikoStatus = u(p, 1);
                if (taikoStatus == 0x00) {
                    push(0x81, 0x11);
                }
                break;
            case 0x82:
                sendTaikoBoard(0x83, 0x00);
                break;
            case 0x84:
                if (u(p, 1) == 0xF0) {
                    taikoScores.clear();
                } else {
                    int score = (u(p, 2) << 24) | (u(p, 3) << 16) | (u(p, 4) << 8) | u(p, 5);
                    taikoScores.put(new String(p, 7, u(p, 6), StandardCharsets.UTF_8), score);
                }
                sendTaikoBoard(0x85, 0x00);
                break;
            case 0x90:
                voiceInput = u(p, 1) == 0x00;
                push(0x91, u(p, 1), 0x00);
                break;
            case 0x92:
                sendCommandInformation(p);
                break;
            case 0x94:
                pushVoiceText(0x00, new String(p, 2, u(p, 1), StandardCharsets.UTF_8));
                break;
            case 0x96:
                push(0x97, lvcLanguage);
                break;
            case 0x98:
                lvcLanguage = u(p, 1);
                push(0x99, lvcLanguage);
                break;
            default:
                break;
        }
    }

    /**
     * The ranking (control 09) registers a score with a name and a comment (command 03) or is reset
     * (04), and the speaker tells the result (00 done, 01 failed) with the board; or a control's
     * setting changes, and when scoring stops (control 07 to 02) the song is scored.
     */
    private void onKaraokeSetting(byte[] p) {
        int control = u(p, 1);
        if (control == 0x09) {
            int result = 0x00;
            if (u(p, 2) == 0x03) {
                int score = u(p, 3);
                String name = new String(p, 5, u(p, 4), StandardCharsets.UTF_8);
                String comment = new String(p, 6 + u(p, 4), u(p, 5 + u(p, 4)), StandardCharsets.UTF_8);
                int place = place(score);
                if (place < 10) {
                    karaokeRanking.add(place, new Object[] {score, name, comment});
                    karaokeRanking.subList(Math.min(10, karaokeRanking.size()), karaokeRanking.size()).clear();
                } else {
                    result = 0x01;
                }
            } else if (u(p, 2) == 0x04) {
                karaokeRanking.clear();
            }
            sendRanking(message(0x6B, 0x09, 0x00, result));
            return;
        }
        karaokeSettings.put(control, u(p, 2));
        push(0x66, control, u(p, 2));
        if (control == 0x07 && u(p, 2) == 0x02) {
            // the score's place on the board: ranked in (01) with no song name, or out (02)
            int place = place(karaokeScore);
            if (place < 10) {
                ByteArrayOutputStream rank = message(0x66, 0x09, 0x01, karaokeScore, place + 1);
                text(rank, "");
                send(rank);
            } else {
                push(0x66, 0x09, 0x02, karaokeScore);
            }
            karaokeSettings.put(control, 0x00);
            push(0x66, control, 0x00);
        }
    }

    /** The place, from 0, that a score takes on the board: after every score as good. */
    private int place(int score) {
        int place = 0;
        while (place < karaokeRanking.size() && (int) karaokeRanking.get(place)[0] >= score) {
            place++;
        }
        return place;
    }

    /** Sends the message with the board after it. */
    private void sendRanking(ByteArrayOutputStream reply) {
        reply.write(karaokeRanking.size());
        for (int i = 0; i < karaokeRanking.size(); i++) {
            Object[] entry = karaokeRanking.get(i);
            reply.write((int) entry[0]);
            reply.write(i + 1);
            text(reply, (String) entry[1]);
            text(reply, (String) entry[2]);
        }
        send(reply);
    }

    private void sendTaikoBoard(int code, int type) {
        ByteArrayOutputStream reply = message(code, type, taikoScores.size());
        int rank = 1;
        List<Map.Entry<String, Integer>> board = new ArrayList<>(taikoScores.entrySet());
        board.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        for (Map.Entry<String, Integer> entry : board) {
            int score = entry.getValue();
            reply.write(rank++);
            reply.write(score >>> 24);
            reply.write((score >> 16) & 0xFF);
            reply.write((score >> 8) & 0xFF);
            reply.write(score & 0xFF);
            text(reply, entry.getKey());
        }
        send(reply);
    }

    /** The categories (00), or the commands of one category (01). */
    private void sendCommandInformation(byte[] p) {
        if (u(p, 1) == 0x00) {
            ByteArrayOutputStream reply = message(0x93, 0x00, 2, 0x01);
            text(reply, "Volume");
            reply.write(0x03);
            text(reply, "Lighting");
            send(reply);
        } else {
            ByteArrayOutputStream reply = message(0x93, 0x01, u(p, 2), 1);
            text(reply, u(p, 2) == 0x01 ? "volume up" : "lights on");
            text(reply, "Say it to the speaker");
            send(reply);
        }
    }
}
