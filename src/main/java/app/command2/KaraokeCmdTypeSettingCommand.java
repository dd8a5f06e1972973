/*
 * Transfers a per-control karaoke setting whose ranking details are present only when the control
 * is RANKING. Every message starts with the command code, the control code and an index byte. For
 * RANKING with a command other than DO_NOT_CARE, createStream adds the setting's id and, unless
 * the index equals the RANK_OUT code, its parameter and its label written with a length of 24.
 * parse reads the control and index, then for RANKING rebuilds the RankingMessage from bytes 3
 * onward.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import karaoke.device.ControlId;
import karaoke.device.RankingCommand;
import karaoke.device.RankingMessage;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

/**
 * 노래방 장치 별 기능 설정을 확인하는 커맨드
 */
public class KaraokeCmdTypeSettingCommand extends Payload {

	private RankingMessage setting = new RankingMessage(RankingCommand.DO_NOT_CARE, 0);

	private ControlId karaokeType = ControlId.DO_NOT_CARE;

	/**
	 * Holds -1 until parse assigns it, and createStream sends it as the index byte.
	 */
	private int index = -1;

	public KaraokeCmdTypeSettingCommand() {
		super(CommandType.KARAOKE_CMD_TYPE_SETTING.getCode());
	}

	@Override
	public 
	ByteArrayOutputStream createStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(this.code);

		stream.write(this.karaokeType.getCode());

		stream.write(ByteUtil.toByte(this.index));

        if(this.karaokeType.getCode() == ControlId.RANKING.getCode()){

            if (setting.getCommand() != RankingCommand.DO_NOT_CARE) {

                stream.write(ByteUtil.toByte(setting.getId()));

                // When the index equals the RANK_OUT code, the message ends after the id byte.
                if(this.index == RankingCommand.RANK_OUT.getCode()){
                    return stream;
                }

                stream.write(ByteUtil.toByte(setting.getParam()));

                ByteUtil.writeString(stream, setting.getLabel(), 24);
            }
        }

		return stream;
	}

	@Override
	public 
	void parse(byte[] buf) {
        this.karaokeType = ControlId.fromCode(buf[1]);
        this.index = ByteUtil.toUnsignedInt(buf[2]);

        // For any control other than RANKING, setting keeps the value it had before this parse.
        if(this.karaokeType.getCode() == ControlId.RANKING.getCode()){
        	// The index byte also serves as the ranking command code.
        	final RankingCommand ranking = RankingCommand.fromCode(ByteUtil.toByte(this.index));
            // Values above 99 become 99; for example a byte of 150 is stored as 99.
            final int parm = Math.min(99,Math.max(0,ByteUtil.toUnsignedInt(buf[3])));  // range: 0 ~ 99

            // A RANK_OUT message carries only the parameter, so bytes 4 onward are not read.
            if(ranking == RankingCommand.RANK_OUT){
            	this.setting = new RankingMessage(ranking, parm);
                return;
            }

            final int id = ByteUtil.toUnsignedInt(buf[4]);
            // The label length at byte 5 is capped at 24 and the text starts at byte 6; a length
            // of 30 copies only 24 bytes.
            final int size = Math.min(24, ByteUtil.toUnsignedInt(buf[5]));
            String label = "";

            // With a length of 0 the label stays empty and no bytes past index 5 are read.
            if(size > 0) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                ByteUtil.copy(6,size,buf,stream);
                // ByteArrayOutputStream.toString() decodes with the platform default charset.
                label = stream.toString();
            }

            this.setting = new RankingMessage(ranking,parm,id,label);
        }
	}

	public int getIndex() {
		return this.index;
	}

	public RankingMessage getSetting() {
		return this.setting;
	}

    public ControlId getKaraokeType() {
        return this.karaokeType;
    }
}
