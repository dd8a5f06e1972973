/*
 * Carries one command payload between Android components as a Parcelable. writeCommandData copies
 * the first length bytes into a new array, and the getters return that array, its size and a flag.
 * The flag is kept in a one-element array and parcelled with writeBooleanArray and
 * readBooleanArray.
 */
package com.draratro.songpal.dj.linkservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * コマンドデータ管理クラス
 * 
 */
public class DJServiceCommandData implements Parcelable {
	byte[] mPayloadData;
	int mPayloadsize;
	boolean[] mIsDSappliProtocolCommand;

	public DJServiceCommandData(){
		mPayloadData = null;
		mPayloadsize = 0;
		mIsDSappliProtocolCommand = new boolean[]{false};
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException when length exceeds payload.length. The flag keeps its
	 * previous value, which is false for a new object.
	 */
	public void writeCommandData(byte[] payload, int length){
		mPayloadsize = length;
		mPayloadData = new byte[length];
		
		for(int i = 0;i<length;i++){
			mPayloadData[i] = payload[i];
		}
	}
	
	public void writeCommandData(byte[] payload, int length, boolean isDSappliProtocol){
		mPayloadsize = length;
		mPayloadData = new byte[length];
		
		for(int i = 0;i<length;i++){
			mPayloadData[i] = payload[i];
		}
		
		mIsDSappliProtocolCommand[0] = isDSappliProtocol;
	}
	
	/**
	 * Returns the internal array itself, so changes made by the caller alter this object.
	 */
	public byte[] getPayload(){
		return mPayloadData;
	}
	
	public int getPayloadsize(){
		return mPayloadsize;
	}

	public boolean isDSappliProtocolCommand(){ return mIsDSappliProtocolCommand[0]; }
	
	///////////////////////////////////////////
	////// Parcelable用のメソッド・フィールド
	////////////////////////////////////////////
	private DJServiceCommandData(Parcel in){
		readToParcel(in);
	}
	public static final Parcelable.Creator<DJServiceCommandData> CREATOR
	= new Parcelable.Creator<DJServiceCommandData>() {
		@Override
		public DJServiceCommandData createFromParcel(Parcel in) {
			return new DJServiceCommandData(in);
		}
		@Override
		public DJServiceCommandData[] newArray(int size) {
			return new DJServiceCommandData[size];
		}
	};
	/**
	 * コンテンツディスクリプタ
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write object to Parcel.
	 *
	 * @param parcel The Parcel in which the object should be written.
	 * @param i Additional flags about how the object should be written.
	 *        May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The field order here must match readToParcel: size, then bytes, then flag.
		parcel.writeInt(mPayloadsize);
		parcel.writeByteArray(mPayloadData);
		parcel.writeBooleanArray(mIsDSappliProtocolCommand);
	}

	/**
	 * Read Data From Parcel
	 *
	 * @param parcel The Parcel in which the object should be read.
	 */
	public void readToParcel(Parcel parcel) {
		mPayloadsize = parcel.readInt();
		// The size read first sets the array length, because readByteArray fills an array whose
		// length must equal the one written.
		mPayloadData = new byte[mPayloadsize];

		parcel.readByteArray(mPayloadData);

		mIsDSappliProtocolCommand = new boolean[1];
		parcel.readBooleanArray(mIsDSappliProtocolCommand);
	}
}
