/*
 * Carries one touch operation, command type 51: a type ID, an operation code, and X and Y
 * movement. Parsing and serializing apply the same limits. Type IDs below 1 become 0, operation
 * codes outside 1 to 4 become NO_USE, and X or Y outside -100 to 100 become 0.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/*
* コマンドカテゴリ
* 0x33:DJEXT動作関連
* コマンドタイプ
* 0x33:操作値(DS->DJ)
*
* type(byte)号機ごとに割り振られたTypeID
* operation(byte)DS側で行われるタッチの操作値
* X(byte)DS側でのタッチイベントのX軸移動量
* Y(byte)DS側でのタッチイベントのY軸移動量
*
*/


public class DJCommandDjctrlCmdOperation extends DJpluginCommandBase{
    /**
     * Operation codes as they appear on the wire; 0 means no operation, and any unrecognised code
     * is folded into it.
     */
    public static final byte NO_USE       = 0x00;
    public static final byte DOWN         = 0x01;
    public static final byte UP           = 0x02;
    public static final byte MOVE         = 0x03;
    public static final byte CONTINUE     = 0x04;

    /**
     * Parsing reads offsets 5 to 8, so a received array must hold at least 9 bytes.
     */
    private final int COMMAND_DETAIL_INDEX_TYPE      = 5;
    private final int COMMAND_DETAIL_OPERATION_INDEX = 6;
    private final int COMMAND_DETAIL_X_INDEX         = 7;
    private final int COMMAND_DETAIL_Y_INDEX         = 8;
    private int typeNumber = 0;
    private int operation = 0;
    private int vectX = 0;
    private int vectY = 0;

// コンストラクタ
    public DJCommandDjctrlCmdOperation()
    {
        // コマンドカテゴリ設定
        mCommandType = 51;
    }

//  Getter Setter
    public void setTypeNumber(int typeNumber)
    {
        this.typeNumber = typeNumber;
    }
    public int getTypeNumber()
    {
        return typeNumber;
    }
    //操作値
    public void setOperation(int operation)
    {
        this.operation = operation;
    }
    public int getOperation()
    {
        return operation;
    }


    public int getX()
    {
        return vectX;
    }
    public void setX(int x)
    {
        this.vectX = x;
    }
    public int getY()
    {
        return vectY;
    }
    public void setY(int y)
    {
        this.vectY = y;
    }

// 動作関数
    @Override
    public void setCommandStream(byte[] CommanddataByte)
    {
        int number = getInt(CommanddataByte[COMMAND_DETAIL_INDEX_TYPE]);
        // Type IDs below 1 are stored as 0.
        if(number >= 1) {
            this.typeNumber = number;
        } else {
            this.typeNumber = 0;
        }

        // Codes 1 to 4 are kept and anything else becomes 0; for example, an operation byte of 7
        // is stored as NO_USE.
        switch (getInt(CommanddataByte[COMMAND_DETAIL_OPERATION_INDEX]))
        {
            case 0x01:
                operation = getInt((byte)DOWN);
                break;
            case 0x02:
                operation = getInt((byte)UP);
                break;
            case 0x03:
                operation = getInt((byte)MOVE);
                break;
            case 0x04:
                operation = getInt((byte)CONTINUE);
                break;
            default:
                operation = getInt((byte)NO_USE );
                break;
        }

        // X is read as signed. A value outside -100 to 100 is replaced by 0, not clamped, so 120
        // becomes 0 while -50 stays -50.
        int x = getSignedInt(CommanddataByte[COMMAND_DETAIL_X_INDEX]);
        if (x < -100 || x > 100)
        {
            vectX = 0;
        } else {
            vectX = x;
        }

        int y = getSignedInt(CommanddataByte[COMMAND_DETAIL_Y_INDEX]);
        if (y < -100 || y > 100)
        {
            vectY = 0;
        } else {
            vectY = y;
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

        // type
        if (typeNumber >= 1)
        {
            // Same rule as parsing: a type below 1 is sent as 0.
            sendCommand.write(getByte(typeNumber));
        } else {
            sendCommand.write(getByte(0));
        }

        // operation
        switch (operation)
        {
            case DOWN:
                sendCommand.write(1);
                break;
            case UP:
                sendCommand.write(2);
                break;
            case MOVE:
                sendCommand.write(3);
                break;
            case CONTINUE:
                sendCommand.write(4);
                break;
            default:
                sendCommand.write(0);
                break;
        }

        // X
        if ((vectX < -100) || (vectX > 100))
        {
            // Out-of-range movement is sent as 0, which matches what the parser would store for
            // it.
            sendCommand.write(getByte(0));
        } else {
            sendCommand.write(getByte(getX()));
        }

        // Y
        if ((vectY < -100) || (vectY > 100))
        {
            sendCommand.write(getByte(0));
        } else {
            sendCommand.write(getByte(getY()));
        }

        return sendCommand;
    }
}
