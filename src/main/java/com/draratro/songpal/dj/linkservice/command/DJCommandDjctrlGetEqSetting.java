/*
 * Request with no body, command type 52. Parsing ignores its input, and the serialized stream
 * holds only the protocol type.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/*
* コマンドカテゴリ
* 0x30:DJEXT設定関連
* コマンドタイプ
* 0x34:PDJEXTのEQ値要求
*
*
*/

public class DJCommandDjctrlGetEqSetting extends DJpluginCommandBase{



// コンストラクタ
    public DJCommandDjctrlGetEqSetting()
    {


        // コマンドカテゴリ設定
        mCommandType = 52;
    }


// 動作関数
    @Override
    public void setCommandStream(byte[] CommanddataByte)
    {

    }

    /**
     *
     * @return データストリーム
     */
    @Override
    public ByteArrayOutputStream getCommandStream()
    {
        // Nothing follows the protocol type, because this request carries no data.
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        // プロトコルタイプ
        sendCommand.write(getDJprotocolType(mCommandType));



        return sendCommand;
    }
}
