/*
 * Tests the framed serial link with the test acting as the far end: Wire records every write and
 * feeds received bytes to the parser the session registers. Frames start with 0x9E and end with
 * 0x9C; between them come a type byte (0 data, 1 ACK), a sequence byte, a four-byte length, the
 * payload and a checksum, with a payload 0x9C sent as 9D 8C. The session ACKs and delivers data,
 * drops duplicates and bad checksums, and blocks each send until the ACK naming the next sequence.
 */
package app.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.command2.CommonCmdCurrentVolCommand;
import app.command2.GetSupportContent;
import app.frame.FrameParser;
import app.frame.FrameType;
import protocol.FrameReceiver;
import protocol.FrameSender;
import protocol.MessageListener;
import protocol.Session;
import protocol2.Payload;

/** The frame link: build and parse with escaping and checksum, ACK and sequence, duplicates and resends. */
@RunWith(RobolectricTestRunner.class)
public class SppConnectionTest {

    /** A transport whose other end is the test: written bytes are kept, received bytes are fed in. */
    static class Wire implements Transport {
        final List<byte[]> written = new ArrayList<>();
        FrameParser parser;
        boolean open = true;

        /**
         * write is synchronized and calls notifyAll so awaitWrite, waiting on the same monitor,
         * wakes as soon as a frame is written from another thread.
         */
        @Override public synchronized void write(byte[] data) { written.add(data); notifyAll(); }
        @Override public void flush() { }
        @Override public void start() { }
        @Override public void attachHandler(ConnectionListener listener) { }
        @Override public void registerListener(FrameParser parser) { this.parser = parser; }
        @Override public int getState() { return 2048; }
        @Override public boolean isConnected() { return open; }
        @Override public void close() { open = false; }

        /**
         * Packs the ints into bytes and hands them straight to the parser given through
         * registerListener, so a parser must have been registered first.
         */
        void feed(int... bytes) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b : bytes) out.write(b);
            parser.write(out.toByteArray(), 0, out.size());
        }

        /**
         * Each wait is capped at 2000, but the loop repeats until the list has an entry at index,
         * so it returns only once that write exists.
         */
        synchronized byte[] awaitWrite(int index) throws InterruptedException {
            while (written.size() <= index) wait(2000);
            return written.get(index);
        }
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    private final Wire wire = new Wire();
    private final List<Payload> received = new ArrayList<>();
    private final MessageListener listener = received::add;
    private final Session session = new Session(wire, new SessionHandler<Session>() {
        @Override public void onSessionOpened(Session s) { }
        @Override public void onSessionClosed(Session s) { }
    });

    private void startSession() {
        // The listener is attached before start so the session-start payload itself is delivered,
        // as received index 0 in the first test.
        session.addListener(listener);
        session.start();
        // DATA seq 0: session start, version 0x1000, empty model name
        wire.feed(0x9E, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04, 0x00, 0x10, 0x00, 0x00, 0x14, 0x9C);
    }

    @Test
    public void receivedFramesAreUnescapedCheckedAcknowledgedAndDeliveredOnce() {
        startSession();
        // The ACK for data sequence 0 carries sequence 1, the next one expected; its checksum 0x02
        // is the low byte of the sum of the bytes between the markers, 1+1+0 = 2, just as
        // 0+0+4+0x10 = 0x14 closes the session-start frame.
        assertArrayEquals(bytes(0x9E, 0x01, 0x01, 0, 0, 0, 0, 0x02, 0x9C), wire.written.get(0));
        assertEquals(0x1000, session.getSessionInfo().version);

        // DATA seq 1: volume notify 0x9C, escaped as 9D 8C, in two pieces
        wire.feed(0x55, 0x9E, 0x00, 0x01, 0x00, 0x00, 0x00);
        wire.feed(0x02, 0x23, 0x9D, 0x8C, 0xC2, 0x9C);
        // The ACK for sequence 1 names 0, since sequences alternate between 0 and 1.
        assertArrayEquals(bytes(0x9E, 0x01, 0x00, 0, 0, 0, 0, 0x01, 0x9C), wire.written.get(1));
        // Two payloads so far: the session start and the volume notify.
        assertEquals(2, received.size());
        assertEquals(0x9C, ((CommonCmdCurrentVolCommand) received.get(1)).getCurrentVol());

        // the same frame again: ACKed, not delivered
        wire.feed(0x9E, 0x00, 0x01, 0x00, 0x00, 0x00, 0x02, 0x23, 0x9D, 0x8C, 0xC2, 0x9C);
        assertEquals(3, wire.written.size());
        assertEquals(2, received.size());

        // a wrong checksum: neither ACKed nor delivered
        wire.feed(0x9E, 0x00, 0x00, 0x00, 0x00, 0x00, 0x02, 0x23, 0x10, 0x00, 0x9C);
        // The bytes sum to 2+0x23+0x10 = 0x35, so the 0x00 checksum fails and the write count
        // stays at 3.
        assertEquals(3, wire.written.size());
        assertEquals(2, received.size());
    }

    @Test
    public void nothingIsDeliveredBeforeTheSessionStart() {
        session.addListener(listener);
        session.start();
        // This frame's checksum 0x2A = 2+0x23+0x05 is valid, so only the missing session start
        // keeps the payload from the listener.
        wire.feed(0x9E, 0x00, 0x00, 0x00, 0x00, 0x00, 0x02, 0x23, 0x05, 0x2A, 0x9C);
        assertEquals(1, wire.written.size());
        assertTrue(received.isEmpty());
    }

    @Test
    public void aSendWaitsForItsAckAndTheAckGivesTheNextSequence() throws Exception {
        startSession();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // send blocks until acknowledged, so it runs on an executor while the test thread
            // plays the far end.
            Future<?> first = executor.submit(() -> { session.send(new GetSupportContent()); return null; });
            assertArrayEquals(bytes(0x9E, 0x00, 0x00, 0, 0, 0, 0x01, 0x02, 0x03, 0x9C), wire.awaitWrite(1));
            // an ACK carrying the sequence in flight does not count
            wire.feed(0x9E, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x9C);
            // The short sleep gives a wrongly accepted ACK time to complete the send before isDone
            // is checked.
            Thread.sleep(100);
            assertFalse(first.isDone());
            wire.feed(0x9E, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00, 0x02, 0x9C);
            first.get();

            Future<?> second = executor.submit(() -> { session.send(new GetSupportContent()); return null; });
            // The second frame goes out with sequence 1 and checksum 1+1+2 = 4, and an ACK naming
            // 0 releases it.
            assertArrayEquals(bytes(0x9E, 0x00, 0x01, 0, 0, 0, 0x01, 0x02, 0x04, 0x9C), wire.awaitWrite(2));
            wire.feed(0x9E, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x9C);
            second.get();
        } finally {
            // shutdownNow interrupts any send still blocked if an assert failed first.
            executor.shutdownNow();
        }
    }

    @Test
    public void anUnacknowledgedFrameIsResentThenTheLinkCloses() {
        // A connection over the same wire that nothing acknowledges; the FrameReceiver is given
        // nulls.
        SppConnection connection = new SppConnection(wire, new FrameReceiver(null, null, null),
                new FrameSender(wire), new NoOpLogger());
        connection.start(() -> { });
        // With 3 retries and no ACK the frame is written once plus three resends, four writes in
        // all, before the IOException, and the wire ends closed.
        assertThrows(IOException.class, () -> connection.sendWithRetry(FrameType.DATA, bytes(0x02), 20, 3));
        assertEquals(4, wire.written.size());
        assertFalse(wire.open);
    }
}
