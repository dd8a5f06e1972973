/*
 * Encodes and decodes a device identifier: the command code, an identifier type byte, then the
 * identifier text. createStream writes the text as UTF-8 behind a one-byte length. parse reads the
 * type at index 1 and the text from index 2. It stores the type even when it rejects the text.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import util.ByteUtil;
import android.bluetooth.BluetoothAdapter;
import util.Logger2;
import protocol2.CommandType;
import protocol2.Payload;
import settings.IdentifierType;

public final class BluetoothDeviceInfoResponse extends Payload {
  private static final String LOG_TAG = "o";

  private IdentifierType addressType = IdentifierType.BLUETOOTH_DEVICE_ADDRESS;
  /**
   * Stays empty until parse accepts an address; an empty value is sent as a zero length with no
   * text.
   */
  private String address = "";

  public BluetoothDeviceInfoResponse() {
    super(CommandType.COMMON_RET_BLUETOOTH_DEVICE_INFO.getCode());
  }

  @Override
  protected ByteArrayOutputStream createStream() {
    final ByteArrayOutputStream stream = new ByteArrayOutputStream();

    stream.write(code);
    stream.write(addressType.getValue());

    byte[] txt= null;
    try {
      txt = address.getBytes(StandardCharsets.UTF_8);
    } catch (UnsupportedCharsetException e) {
      Logger2.warn(LOG_TAG, "UnsupportedCharsetException occurred !");
    }
    if(txt == null || txt.length <= 0) {
      stream.write((byte) 0);
      return stream;
    }

    // The cast keeps only the low 8 bits of the length, so text longer than 255 bytes gets a
    // length byte that does not match the bytes after it.
    stream.write((byte)txt.length);
    try {
      stream.write(txt);
    } catch (IOException e) {
      Logger2.warn(LOG_TAG, "IOException occurred !");
    }
    return stream;
  }

  @Override
  public void parse(final byte[] payloadBytes) {
    addressType = IdentifierType.fromValue(payloadBytes[1]);
    final String addr = ByteUtil.readString(payloadBytes, 2, 128);
    switch (addressType) {
      case BLUETOOTH_DEVICE_ADDRESS:
        // A device address must pass the Android format check, which expects six colon-separated
        // upper-case hex pairs such as 00:11:22:AA:BB:CC. Otherwise the earlier address is kept.
        if(!BluetoothAdapter.checkBluetoothAddress(addr)) {
          Logger2.warn(LOG_TAG, "Illegal Bluetooth Device Address format !!");
          break;
        }
        address = addr;
        break;
      case BLE_HASH_VALUE:
        address = addr;
        break;
      default:
        Logger2.warn(LOG_TAG, "Unexpected BluetoothDeviceInfoType !!");
        break;
    }
  }

  public String getAddress() {
    return address;
  }
  public IdentifierType getAddressType() {
    return addressType;
  }
}
