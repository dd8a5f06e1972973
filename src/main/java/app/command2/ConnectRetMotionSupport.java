/*
 * Encodes and decodes the supported device types, each followed by a count and the codes of its
 * supported actions. parse appends the types to supportTypes in order and stores each action list
 * in detailsByType. createStream writes them back in the same layout, walking supportTypes and
 * looking each type up in the map. Both sides limit the device count to 1 through 4 and replace
 * any other value with 1.
 */
package app.command2;

import app.control.ActionType;
import app.control.DeviceType;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

public class ConnectRetMotionSupport extends Payload {

    private final int version = 1;
    private List<DeviceType> supportTypes;
    /**
     * Keyed by device type, so a type listed twice keeps only the actions parsed last, while
     * supportTypes holds it twice.
     */
    private Map<DeviceType, List<ActionType>> detailsByType;

    public ConnectRetMotionSupport() {
        super(CommandType.CONNECT_RET_MOTION_SUPPORT_TYPE.getCode());

        supportTypes = new ArrayList<>();
        detailsByType = new HashMap<>();
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(code);

        int size = supportTypes.size();
        // A list of 0 types or more than 4 is sent with a count of 1. With 6 types only the first
        // is written; with none, the count byte says 1 but no entry follows.
        if (size < 1 || size > 4) {
            size = 1;
        }
        outputStream.write(ByteUtil.toByte(size));

        for (int i = 0; i < size && i < supportTypes.size(); i++) {
            DeviceType type = getSupportTypes().get(i);
            outputStream.write(type.getCode());

            List<ActionType> actions = getDetailsFor(type);
            int actionCount = actions.size();
            outputStream.write(ByteUtil.toByte(actionCount));

            for (int j = 0; j < actionCount; j++) {
                outputStream.write(actions.get(j).getCode());
            }
        }

        return outputStream;
    }

    @Override
    public void parse(byte[] args) {
        int count = ByteUtil.toInt(args[1]);
        // An announced count of 0, or of 5 or more, still reads one entry starting at byte 2.
        if (count < 1 || count > 4) {
            count = 1;
        }

        // Each entry: device type, action count, then the action codes
        int offset = 2;
        for (int i = 0; i < count; i++) {
            // args must hold every byte the counts announce, since offset is never compared with
            // args.length.
            DeviceType type = DeviceType.fromCode(args[offset]);
            supportTypes.add(type);
            offset += 1;

            int actionCount = ByteUtil.toInt(args[offset]);
            offset += 1;
            List<ActionType> actions = new ArrayList<>();
            for (int j = 0; j < actionCount; j++) {
                actions.add(ActionType.fromCode(args[offset]));
                offset += 1;
            }
            detailsByType.put(type, actions);
        }

    }

    public List<ActionType> getDetailsFor(DeviceType type) {
        List<ActionType> actions = detailsByType.get(type);
        // A missing type gets a fresh empty list that is not stored, so adding to it leaves the
        // map unchanged.
        return actions == null ? new ArrayList<>() : actions;
    }

    public Map<DeviceType, List<ActionType>> getDetailMap() {
        return detailsByType;
    }

    public List<DeviceType> getSupportTypes() {
        return supportTypes;
    }
}
