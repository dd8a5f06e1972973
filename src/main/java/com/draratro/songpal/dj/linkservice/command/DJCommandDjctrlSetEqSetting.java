/*
 * Carries EQ band steps, command type 54, using the same layout as the EQ reply: a count byte at
 * offset 5 followed by one step byte per band. Parsing appends to the band list, so repeated calls
 * add up. Serializing writes the list size and then each step that lies between 0 and 255.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.Band;
import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/*
* コマンドカテゴリ
* 0x30:DJEXT設定関連
* コマンドタイプ
* 0x36:DJExtensionのEQ値
*
* 各バンド調節値
*
* band数(byte)	    数値はバンド数と同じ
* band(C) …band数   各バンドの調節値
*
*/

public class DJCommandDjctrlSetEqSetting extends DJpluginCommandBase{
    /**
     * Offset of the band-count byte in a received frame, not a number of bands.
     */
    private final int NUMBER_OF_BAND = 5;

    private ArrayList<Band> bands;

// コンストラクタ
    public DJCommandDjctrlSetEqSetting()
    {
        // コマンドカテゴリ設定
        mCommandType = 54;

        bands = new  ArrayList<Band>();
    }

//  Getter Setter
    public void setBand(int step) {
        // Each call adds one band; the list keeps the order in which steps were added, and that
        // order goes on the wire.
        bands.add(new Band(step));
    }

    public ArrayList<Band> getBands ()
    {
        return bands;
    }

    public int getNumOfBands(){
        return bands.size();
    }

// 動作関数
    @Override
    public void setCommandStream(byte[] CommanddataByte)
    {
        int index = NUMBER_OF_BAND;
        int bandNum = 0;
        if(getInt(CommanddataByte[index]) >= 0 && getInt(CommanddataByte[index]) <= 255) {
            bandNum = getInt(CommanddataByte[index]);
        }

        // Reads at most the declared count and never past the array end. With a count of 5 in a
        // 9-byte frame, offsets 6 to 8 give 3 bands.
        for(int i=0; i < bandNum && index + 1 < CommanddataByte.length; i++){
            index++;
            if(getInt(CommanddataByte[index]) >= 0 && getInt(CommanddataByte[index]) <= 255){
                bands.add(new Band(getInt(CommanddataByte[index])));
            }
        }
    }

    /**
     *
     * @return データストリーム
     */
    @Override
    public ByteArrayOutputStream getCommandStream()
    {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();

        // プロトコルタイプ
        sendCommand.write(getDJprotocolType(mCommandType));

        // number of bands
        int bandNum = getNumOfBands();
        // The size byte is written only when the size lies between 0 and 255.
        if (bandNum >= 0 && bandNum <= 255)
        {
            sendCommand.write(getByte(bandNum));
        }

        // bands
        for (Band data : bands) {
            // Steps outside 0 to 255 are not written.
            if (data.getStep() >= 0 && data.getStep() <= 255) {
                sendCommand.write(getByte(data.getStep()));
            }
        }

        return sendCommand;
    }
}
