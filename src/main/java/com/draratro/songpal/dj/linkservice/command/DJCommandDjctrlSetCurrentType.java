/*
 * Sets the current type ID, command type 50, as one byte; 0 turns the effect off. It is encoded
 * exactly like the reply to a current-type request: parsing reads offset 5, and serializing writes
 * the protocol type followed by the type byte.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/*
* コマンドカテゴリ
* 0x30:DJEXT設定関連
* コマンドタイプ
* 0x32:DJExt値設定(DS->DJExt)
*
* type(byte)  0	    DJエフェクトOFF
*             それ以外 TypeID
*
*/

public class DJCommandDjctrlSetCurrentType extends DJpluginCommandBase{

    /**
     * Both off constants are 0, so the switch below always stores the number it read.
     */
    private final int PROTOCOL_TYPE_DJEFFECT_OFF = 0x00;
    public static final int TYPE_DJEFFECT_OFF = 0x00;

    private final int COMMAND_DETAIL_INDEX_TYPE = 5;
    private int typeNumber = 0;

// コンストラクタ
    public DJCommandDjctrlSetCurrentType()
    {
        // コマンドカテゴリ設定
        mCommandType = 50;
    }

    public void setCurrentType(int number)
    {
        this.typeNumber = number;
    }
    public int getCurrentTypeNumber()
    {
        return typeNumber;
    }

// 動作関数
    @Override
    public void setCommandStream(byte[] CommanddataByte)
    {
        // Needs at least 6 bytes in the array; any nonzero number is kept as the type ID.
        int number = getInt(CommanddataByte[COMMAND_DETAIL_INDEX_TYPE]);
        switch (number)
        {
            case PROTOCOL_TYPE_DJEFFECT_OFF:
                typeNumber = TYPE_DJEFFECT_OFF;
                break;
            default:
                typeNumber = number;
                break;
        }
    }

    /**
     *
     * @return データストリーム
     */
    @Override
    public ByteArrayOutputStream getCommandStream()
    {
        // A type of 0 is written as the wire value 0, and any other number goes through getByte.
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        // プロトコルタイプ
        sendCommand.write(getDJprotocolType(mCommandType));

        // type
        if (typeNumber == TYPE_DJEFFECT_OFF) {
            sendCommand.write(getByte(this.PROTOCOL_TYPE_DJEFFECT_OFF));
        } else {
            sendCommand.write(getByte(typeNumber));
        }

        return sendCommand;
    }
}
