/*
 * Sends a list of EQ values that addValue builds up: createStream writes the command code, a count
 * byte and then one byte for each value, and parse reads the count at byte 1 and turns each
 * following byte into an EqValue added to the same list.
 */
package app.command2;

import eq.EqValue;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * DJ Controller EQ(Equalizing) 설정하는 커맨드
 */
public class DjCtrlSetEqSettingCommand extends Payload {

	private final int valueOffset = 1;

	private ArrayList<EqValue> eqValues = new ArrayList<EqValue>();

	public DjCtrlSetEqSettingCommand() {
		super(CommandType.DJCTRL_SET_EQ_SETTING.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);

        // The count comes from the list size via getValueCount, so it always matches the number of
        // addValue calls plus any values added by parse.
        int valueSize = getValueCount();

        if(valueSize >=0 && valueSize <= 255) {
            stream.write(ByteUtil.toByte(valueSize));
        }

		for (EqValue value : this.eqValues) {
            if(value.getValue() >=0 && value.getValue() <= 255) {
                stream.write(ByteUtil.toByte(value.getValue()));
            }
        }
		return stream;
	}

	@Override
	public 
	void parse(byte[] buf) {
        int valueSize = 0;

        if(ByteUtil.toUnsignedInt(buf[1]) >= 0 && ByteUtil.toUnsignedInt(buf[1]) <= 255) {
            valueSize = ByteUtil.toUnsignedInt(buf[1]);
        }

        int valueOffset_ = 1;
        for (int idx = 0; idx < valueSize; idx++) {

            // The offset is advanced before each read, so the first value comes from byte 2; a
            // count of 3 reads bytes 2, 3 and 4.
            valueOffset_++;

            // A buffer shorter than count plus two bytes throws ArrayIndexOutOfBoundsException
            // partway through, after the earlier values have already been added.
            EqValue value = new EqValue(ByteUtil.toUnsignedInt(buf[valueOffset_]));

            this.eqValues.add(value);
        }
	}

    public int getValueCount(){
        return this.eqValues.size();
    }

    public void addValue(int value){
	   this.eqValues.add(new EqValue(value));
    }

}
