/*
 * Turns frames delimited by the start and end markers into typed packets and routes them.
 * FrameParser hands each frame to onFrame after unescaping it with ByteEscaper. ACK frames go to
 * the sequence listener. DATA and SHOT frames are decoded by their first body byte into a Payload
 * and passed to dispatch; other types are logged and handled as unknown. Handlers and logger are
 * held weakly, so each callback is skipped once its target has been collected.
 */
package protocol;

import java.lang.ref.WeakReference;

import util.Logger2;

import app.bluetooth.EventLogger;
import app.bluetooth.SequenceListener;

import app.command2.ConnectCmdSessionStart;

import app.frame.FrameParser;
import app.frame.FrameType;

import protocol2.CommandHandler;
import protocol2.CommandType;
import protocol2.Packet;
import protocol2.PacketHandler;
import protocol2.Payload;
import protocol2.UnknownPayload;

/**
 * <p>
 * Restores commands from the frames parsed by FrameParser and dispatches them to the handlers.
 * </p>
 */
public final class FrameReceiver extends FrameParser {

    private static final String tag = FrameReceiver.class.getSimpleName();
    /**
     * Weak references mean this receiver does not keep its handlers or logger alive; each use
     * re-reads get() and checks for null.
     */
    private final WeakReference<CommandHandler> commandListener;
    private final WeakReference<PacketHandler> dataListener;
    private final WeakReference<EventLogger> logger;

    /**
     *  Constructor.
     *  @param commandHandler The command handler.
     *  @param dataHandler The packet handler.
     *  @param logger The EventLogger instance.
     */
    public FrameReceiver(CommandHandler commandHandler, PacketHandler dataHandler, EventLogger logger) {
        // start mark, end mark
        super((byte) -98, (byte) -100, logger);
        // FrameParser gets start mark -98 and end mark -100, the same bytes FrameSender writes and
        // ByteEscaper escapes.
        this.commandListener = new WeakReference<CommandHandler>(commandHandler);
        this.dataListener = new WeakReference<PacketHandler>(dataHandler);
        this.logger = new WeakReference<EventLogger>(logger);
    }

    @Override
    protected byte[] unescape(final byte[] raw) {
        // Reverses ByteEscaper.escape: an escape byte followed by b becomes b | 0x10, so the pair
        // -99,-114 becomes the start mark -98.
        return ByteEscaper.unescape(raw);
    }

    /**
     * The sequence listener must first accept the packet via onSend. A session start then resyncs
     * the sequence before reaching the command handler. Any other payload is checked against the
     * expected sequence, and a mismatch is only logged. Every accepted packet, the session start
     * included, then reaches the packet handler.
     */
    private void dispatch(Packet packet) {
        SequenceListener sequenceListener = getDevice();
        if (sequenceListener == null) {
            return;
        }

        if (!sequenceListener.onSend(packet.type, packet.code)) {
            return;
        }

        EventLogger loggerObject;
        if (packet.payload instanceof ConnectCmdSessionStart) {
            sequenceListener.onSequenceSync(packet.code);
            CommandHandler commandHandler = commandListener.get();
            if (commandHandler != null) {
                commandHandler.onMessage((ConnectCmdSessionStart) packet.payload, packet.type, packet.code);
            }
        }
        else if (!sequenceListener.onReceive(packet.code)) {
            loggerObject = logger.get();
            if (loggerObject != null) {
                loggerObject.logUnexpectedSequence("SeqNo = " + packet.code + ", Type = " + packet.type.name() + ", Command = " + Integer.toHexString(packet.payload.getCode()));
            }
        }

        PacketHandler packetHandler = dataListener.get();
        if (packetHandler != null) {
            packetHandler.onPacket(packet);
        }

    }

    protected void onAck(byte seqNo) {
        SequenceListener sequenceListener = getDevice();
        if (sequenceListener != null) {
            sequenceListener.onAck(seqNo);
        }
    }

    /**
     * Unknown frames still pass through onSend and onReceive, so the sequence listener sees their
     * sequence number, but nothing is dispatched.
     */
    protected void onUnknown(FrameType type, byte seqNo) {
        SequenceListener sequenceListener = getDevice();
        if (sequenceListener == null) {
            return;
        }

        if (!sequenceListener.onSend(type, seqNo)) {
            return;
        }

        sequenceListener.onReceive(seqNo);
    }

    @Override
    protected void onFrame(FrameType type, byte seqNo, byte[] body) {
        Logger2.info(tag, "");
        switch (type) {
            case ACK:
                onAck(seqNo);
                break;

            case DATA:
            case SHOT:
                // The command type comes from the first body byte, so a DATA or SHOT body must
                // hold at least one byte.
                CommandType commandType = CommandType.fromCode(body[0]);
                try {
                    // Commands mapped to UnknownPayload are logged with the command byte in hex
                    // and treated like unknown frame types; the break leaves the switch from
                    // inside the try.
                    if (commandType.getPayloadClass() == UnknownPayload.class) {
                        Logger2.warn(tag, "Ignore unknown command: " + commandType);
                        EventLogger loggerObject = logger.get();
                        if (loggerObject != null) {
                            loggerObject.logUnknownCommand("Unknown Command: Type = " + type.name() + ", SeqNo = " + seqNo + ", CommandByte = " + Integer.toHexString(body[0]));
                        }
                        onUnknown(type, seqNo);
                        break;
                    }
                    // A fresh payload is built by reflection for each frame, so every payload
                    // class needs an accessible no-argument constructor; parse receives the whole
                    // body, command byte included.
                    Payload p = (Payload) commandType.getPayloadClass().newInstance();
                    p.parse(body);
                    Logger2.debug(tag, "Restored: " + commandType.getPayloadClass().getSimpleName());
                    dispatch(new Packet(seqNo, type, p));

                }
                catch (InstantiationException e) {
                    // Reflection failures come from the payload class, not from the frame bytes,
                    // so they are rethrown as Error instead of being skipped like unknown
                    // commands.
                    throw new Error(e);
                }
                catch (IllegalAccessException e) {
                    throw new Error(e);
                }
                break;

            default:
                Logger2.warn(tag, "Unknown data type: " + type);
                EventLogger loggerObject = logger.get();
                if (loggerObject != null) {
                    loggerObject.logUnknownType(type.name() + " : " + Integer.toHexString(type.getCode()));
                }
                onUnknown(type, seqNo);
                break;
        }
    }
}
