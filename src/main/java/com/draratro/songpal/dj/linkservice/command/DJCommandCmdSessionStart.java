/*
 * Encodes and decodes the session-start command, type 0. It carries a 16-bit protocol version, a
 * model name and a device unique ID, each string preceded by a one-byte length. Parsing reads from
 * offset 5 and clamps each declared length to the bytes actually present. Serializing writes the
 * version high byte first and limits the model name to 128 bytes.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/*
* コマンドタイプ
* 0x00:セッション開始
*
* Version (short)   : プロトコルバージョン
* Model Name Length (byte) : モデル名の文字数
* Model Name (byte N) : モデル名(文字数は上記で決定)
* Device UniqueId Length (byte) : ユニークデバイスIDの文字数
* Device UniqueId (byte N) : ユニークデバイスID
*
*/


public class DJCommandCmdSessionStart extends DJpluginCommandBase{
    private static final int COMMAND_DETAIL_PROTOCOL_VERSION_UPPER = 5;
    private static final int COMMAND_DETAIL_PROTOCOL_VERSION_LOWER = 6;
    private static final int COMMAND_DETAIL_MODEL_NAME_LENGTH      = 7;
    private static final int COMMAND_DETAIL_MODEL_NAME             = 8;
    /**
     * Cap on model-name bytes; the length byte and writeByte both use it, so the two agree.
     */
    private static final int MAX_BYTE_LENGTH = 128;

    /**
     * Held as an int but only the low 16 bits are written.
     */
    private int mProtocolVersion = 0;                              // Short
    private String mModelName = null;                              // Byte N
    private String mUniqueId = null;                               // Byte N

// コンストラクタ
    public DJCommandCmdSessionStart()
    {
        // コマンドカテゴリ設定
        mCommandType = 0;
    }

//  Getter Setter
    public int getVersion()
    {
        return  mProtocolVersion;
    }
    public void setVersion(int ver)
    {
        mProtocolVersion = ver;
    }

    public String getModelName()
    {
        return mModelName;
    }
    public void setModelName(String modelName)
    {
        this.mModelName = modelName;
    }

    public String getUniqueId()
    {
        return mUniqueId;
    }
    public void setUniqueId(String uniqueId)
    {
        this.mUniqueId = uniqueId;
    }

// 動作関数
    @Override
    public void setCommandStream(byte[] CommanddataByte)
    {
        int verdata = CommanddataByte[COMMAND_DETAIL_PROTOCOL_VERSION_UPPER];
        // Masking with 0xff00 removes the sign extension of the upper byte, and 0xff does the same
        // for the lower byte. Bytes 0x01, 0x02 give 258, and 0xFF, 0x00 give 65280 rather than a
        // negative value.
        verdata = ((verdata << 8) & 0xff00) | (CommanddataByte[COMMAND_DETAIL_PROTOCOL_VERSION_LOWER] & 0xff);
        mProtocolVersion = verdata;

        int mModelNameLength = getInt(CommanddataByte[COMMAND_DETAIL_MODEL_NAME_LENGTH]);
        // Clamps the declared name length to the bytes after offset 8. For a 12-byte array that
        // declares 10, only 4 bytes are read.
        mModelNameLength = Math.max(0, Math.min(mModelNameLength, CommanddataByte.length - COMMAND_DETAIL_MODEL_NAME));
        ByteArrayOutputStream modelName = new ByteArrayOutputStream();;
        if (mModelNameLength > 0) {
            modelName.write(CommanddataByte, COMMAND_DETAIL_MODEL_NAME, mModelNameLength);
        }
        // An empty stream gives an empty string, so the model name is never null after parsing.
        setModelName(modelName.toString());

        int index = COMMAND_DETAIL_MODEL_NAME + mModelNameLength;
        int mUniqueIdLength = 0;
        // The ID length byte is read only if it exists; the index still moves past it, and the
        // clamp below then gives 0. For example, with an 8-byte array and no name, the index
        // becomes 9 and min(0, -1) is raised to 0.
        if (index < CommanddataByte.length) {
            mUniqueIdLength = getInt(CommanddataByte[index]);
        }
        index++;
        mUniqueIdLength = Math.max(0, Math.min(mUniqueIdLength, CommanddataByte.length - index));
        ByteArrayOutputStream uniqueId = new ByteArrayOutputStream();;
        if (mUniqueIdLength > 0) {
            uniqueId.write(CommanddataByte, index, mUniqueIdLength);
        }
        setUniqueId(uniqueId.toString());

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

        // Version
        byte V_H = (byte)((mProtocolVersion & 0xff00) >> 8);
        // Written in the same high-then-low order that setCommandStream reads; version 258 goes
        // out as 0x01, 0x02.
        sendCommand.write((int)V_H);
        byte V_L = (byte)(mProtocolVersion & 0x00ff);
        sendCommand.write((int)V_L);

        // ModelNameLength
        byte modelName[] = mModelName.getBytes();
        // mModelName starts as null, so setModelName must be called before serializing or getBytes
        // throws NullPointerException.
        byte modelNameLength = getByte(Math.min(modelName.length, MAX_BYTE_LENGTH));
        sendCommand.write(modelNameLength);

        // ModelName
        // Name bytes past 128 are dropped. A 200-byte name sends its first 128 bytes.
        writeByte(sendCommand, modelName, MAX_BYTE_LENGTH);

        // UniqueIdLength
        byte uniqueIdLength = getByte(getUniqueId().length());
        // setUniqueId must likewise be called first, because the ID also starts as null.
        sendCommand.write(uniqueIdLength);

        // UniqueId
        byte unique[] = mUniqueId.getBytes();
        // A maxLength of 0 means no limit, so the whole ID is written.
        writeByte(sendCommand, unique,0);

        return sendCommand;
    }

    // バイト列の書き込み(maxLength が 0 のときは全長)
    private void writeByte(ByteArrayOutputStream SendCommand, byte[] data, int maxLength)
    {
        // A 5-byte array with maxLength 128 is written in full; a 200-byte array is cut to 128.
        if (data.length > maxLength && maxLength != 0)
        {
            SendCommand.write(data, 0, maxLength);
        } else {
            SendCommand.write(data, 0, data.length);
        }

    }

}
