/*
 * Request with no body, command type 16, for the detail-screen volume. Parsing ignores its input,
 * and the serialized stream holds only the protocol type.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/*
* コマンドカテゴリ
* 0x10:共通機能
* コマンドタイプ
* 0x10:詳細スクリーン用の音量要求（DS->DJ）
*
*
*/

public class DJCommandGetCommonVolDetail extends DJpluginCommandBase{



// コンストラクタ
    public DJCommandGetCommonVolDetail()
    {

        // コマンドカテゴリ設定
        mCommandType = 16;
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
