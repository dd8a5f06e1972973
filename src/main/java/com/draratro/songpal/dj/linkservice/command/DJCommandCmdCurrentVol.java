/*
 * Carries one volume value for command type 35. Parsing takes the value from byte offset 5 of a
 * received frame. Serializing writes the protocol type followed by the value as a single byte.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/*
* コマンドカテゴリ
* 0x23:設定関連
* コマンドタイプ
* 0x23:現在音量
*
* Vol(Byte)
*
*/


public class DJCommandCmdCurrentVol extends DJpluginCommandBase{

    /**
     * Offset of the value in a received frame; an array shorter than 6 bytes throws
     * ArrayIndexOutOfBoundsException in setCommandStream.
     */
    private final int COMMAND_DETAIL_INDEX_VALUE   = 5;
    private int value;

// コンストラクタ
    public DJCommandCmdCurrentVol()
    {
        // 初期化
        value = 0;

        // コマンドカテゴリ設定
        mCommandType = 35;
    }

//  Getter Setter
    public int getValue()
    {
        return  value;
    }
    public void setValue(int value)
    {
        this.value = value;
    }

// 動作関数
    @Override
    public void setCommandStream(byte[] CommanddataByte)
    {
        value = getInt(CommanddataByte[COMMAND_DETAIL_INDEX_VALUE]);
    }

    /**
     *
     * @return データストリーム
     */
    @Override
    public ByteArrayOutputStream getCommandStream()
    {
        // The outgoing stream has no leading bytes before the protocol type, so offset 5 applies
        // only to parsed input.
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        // プロトコルタイプ
        sendCommand.write(getDJprotocolType(mCommandType));

        // Data
        sendCommand.write(getByte(value));

        return sendCommand;
    }
}
