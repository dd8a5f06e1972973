/*
 * Converts the byte that chooses stepwise or direct volume setting.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

/**
 * 音量の設定方法を定義します。
 */
public enum VolumeControl {
    UP_DOWN((byte) 0x00),
    DIRECT_SELECTION((byte) 0x01);
    private final byte mByteCode;
    VolumeControl(byte byteCode){
        this.mByteCode =  byteCode;
    }
    public byte byteCode(){
        return this.mByteCode;
    }
    public static VolumeControl fromByteCode(byte byteCode){
        for(VolumeControl type:values()){
            if (type.mByteCode == byteCode){
                return type;
            }
        }
        // Any byte other than 0x01 decodes to UP_DOWN, the constant for 0x00.
        return UP_DOWN;
    }
}
