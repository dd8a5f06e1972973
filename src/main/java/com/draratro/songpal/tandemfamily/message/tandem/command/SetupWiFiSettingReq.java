/*
 * Builds and parses the Wi-Fi setup request, whose byte 1 selects one of three bodies: a connect
 * request, an SSID or a password. The outer class picks the body either from a type given to its
 * constructor or from the type byte of a received payload. It holds that body in mCommandData and
 * delegates serialization to it. The inner classes are non-static, so each writes the outer
 * mCommandType as byte 0. The password body keeps its value AES-GCM encrypted under a per-instance
 * key, turned into a string by the caller's PasswordEncoder, and decrypts it whenever it is read
 * or written out.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.SetupConnectRequestType;
import com.draratro.songpal.tandemfamily.message.tandem.param.SetupPasswordSecurityType;
import com.draratro.songpal.tandemfamily.message.util.StringWriter;
import com.draratro.songpal.util.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SetupWiFiSettingReq extends Payload {

    private static final int MAX_SETUP_STRING_LENGTH = 128;

    public enum SetupWiFiReqType {
        CONNECT_REQUEST((byte) 0x00), SSID((byte) 0x01), PASSWORD((byte) 0x02);

        private final byte mByteCode;

        SetupWiFiReqType(byte byteCode) {
            mByteCode = byteCode;
        }

        public byte byteCode() {
            return mByteCode;
        }

        public static SetupWiFiReqType fromByteCode(byte byteCode) {
            for (SetupWiFiReqType type : values()) {
                if (type.mByteCode == byteCode) {
                    return type;
                }
            }
            return CONNECT_REQUEST;
        }
    }

    /**
     * Offset of the request-type byte; byte 0 holds the command type.
     */
    private final int INDEX_TYPE = 1;
    private SetupWiFiSettingReqBase mCommandData = null;
    private final PasswordEncoder mPasswordEncoder;

    /**
     * Leaves mCommandData null, so restoreFromPayload must run before getCommandStream returns
     * anything other than null.
     */
    public SetupWiFiSettingReq(PasswordEncoder passwordEncoder) {
        super(Command.SETUP_WIFI_SETTING_REQ.byteCode());
        mPasswordEncoder = passwordEncoder;
    }

    /**
     * Only the PASSWORD body uses myKey, taking its getBytes() as the raw AES key. That byte
     * length must be 16, 24 or 32, or Cipher.init throws InvalidKeyException inside encryptPW and
     * the stored password becomes null.
     */
    public SetupWiFiSettingReq(SetupWiFiReqType type, String myKey, PasswordEncoder passwordEncoder) {
        super(Command.SETUP_WIFI_SETTING_REQ.byteCode());
        mPasswordEncoder = passwordEncoder;

        switch (type) {
            case CONNECT_REQUEST:
                mCommandData = new SettingReqConnectRequest();
                break;
            case SSID:
                mCommandData = new SettingReqSSID();
                break;
            case PASSWORD:
                mCommandData = new SettingReqPassword(myKey, mPasswordEncoder);
                break;
            default:
                mCommandData = null;
                break;
        }
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        // When mCommandData is null (no-arg constructor without restoreFromPayload), the call
        // throws the NullPointerException caught here, so the method returns null instead.
        ByteArrayOutputStream ret = null;
        try {
            ret = mCommandData.getCommandStream();
        } catch (NullPointerException e) {
            ret = null;
        }
        return ret;
    }

    public SetupWiFiSettingReqBase getSetUpWiFiSettingReqInfo() {
        return this.mCommandData;
    }

    public boolean isReqTypeConnectReq() {
        return (mCommandData instanceof SettingReqConnectRequest);
    }

    public boolean isReqTypeSSID() {
        return (mCommandData instanceof SettingReqSSID);
    }

    public boolean isReqTypePassword() {
        return (mCommandData instanceof SettingReqPassword);
    }

    @Override
    public void restoreFromPayload(byte[] payload) {

        // fromByteCode maps unknown type bytes to CONNECT_REQUEST, so any unrecognised payload is
        // rebuilt as a connect request.
        byte reqtypeByted = payload[INDEX_TYPE];
        SetupWiFiReqType reqType = SetupWiFiReqType.fromByteCode(reqtypeByted);

        switch (reqType) {
            case CONNECT_REQUEST:
                mCommandData = new SettingReqConnectRequest(payload);
                break;
            case SSID:
                mCommandData = new SettingReqSSID(payload);
                break;
            case PASSWORD:
                // The shared encoder is passed on so the rebuilt password body can turn its
                // ciphertext into a string.
                mCommandData = new SettingReqPassword(payload, mPasswordEncoder);
                break;
            default:
                mCommandData = null;
                break;
        }
    }

    /**
     * Converts the IV-plus-ciphertext bytes into the string kept in memory, and back again. If
     * decode returns null, decryptPW treats the result as no password.
     */
    public interface PasswordEncoder {
        String encode(byte[] bytes);

        byte[] decode(String str);
    }

    /**
     * Common type for the three bodies. Each body writes the whole message, including the command
     * type and request type bytes.
     */
    public abstract class SetupWiFiSettingReqBase {
        abstract ByteArrayOutputStream getCommandStream();
    }

    // Connect Request
    public class SettingReqConnectRequest extends SetupWiFiSettingReqBase {

        private final int INDEX_REQUEST_TYPE = 2;
        /**
         * Stays OUT_OF_RANGE until it is set or parsed from a payload.
         */
        private SetupConnectRequestType mReqType = SetupConnectRequestType.OUT_OF_RANGE;

        public SettingReqConnectRequest() {
            super();
        }

        public SettingReqConnectRequest(byte[] CommanddataByte) {
            super();
            // The connect body layout is command type, request type 0x00, then this connect type
            // at byte 2.
            byte reqtypeByteD = CommanddataByte[INDEX_REQUEST_TYPE];
            mReqType = SetupConnectRequestType.fromByteCode(reqtypeByteD);
        }

        public void setReqType(SetupConnectRequestType type) {
            mReqType = type;
        }

        public SetupConnectRequestType getReqType() {
            return mReqType;
        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

            SendCommand.write(mCommandType);
            SendCommand.write(SetupWiFiReqType.CONNECT_REQUEST.byteCode());
            SendCommand.write(mReqType.byteCode());

            return SendCommand;
        }
    }

    // SSID
    public class SettingReqSSID extends SetupWiFiSettingReqBase {

        /**
         * The SSID body layout is a length at byte 2 followed by the name from byte 3.
         */
        private final int INDEX_NAME_LENGTH = 2;
        private final int INDEX_NAME = 3;
        private String mSSID = "";

        public SettingReqSSID() {
            super();
        }

        public SettingReqSSID(byte[] CommanddataByte) {
            super();
            // Copies name_length bytes starting at offset 3. The array must hold them, or write
            // throws IndexOutOfBoundsException.
            int name_length = CommanddataByte[INDEX_NAME_LENGTH];
            ByteArrayOutputStream SSIDNameStr = new ByteArrayOutputStream();
            SSIDNameStr.write(CommanddataByte, INDEX_NAME, name_length);
            mSSID = SSIDNameStr.toString();
        }

        public void setSSID(String ssid) {
            mSSID = ssid;
        }

        public String getSSID() {
            return mSSID;
        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

            SendCommand.write(mCommandType);
            SendCommand.write(SetupWiFiReqType.SSID.byteCode());
            StringWriter.toByteArrayOutputStream(mSSID, SendCommand,MAX_SETUP_STRING_LENGTH);

            return SendCommand;
        }
    }

    // Password
    public class SettingReqPassword extends SetupWiFiSettingReqBase {

        /**
         * The password body layout is security type at byte 2, length at byte 3, then the password
         * from byte 4.
         */
        private final int INDEX_SECURITY_TYPE = 2;
        private final int INDEX_NAME_LENGTH = 3;
        private final int INDEX_NAME = 4;

        private SetupPasswordSecurityType mSecurityType = SetupPasswordSecurityType.OUT_OF_RANGE;
        // Kept encrypted in memory; decrypted only when read or serialized
        private String mAccessPointPW = "";

        /**
         * Its getBytes() are the AES key for every encryption and decryption of mAccessPointPW. If
         * it changes after a password is stored, the tag check fails and getPassword returns an
         * empty string.
         */
        private String MY_KEY = "";
        private final String ALGORITHM = "AES";
        private final String TRANSFORMATION = "AES/GCM/NoPadding";
        /**
         * A 12-byte IV and a 128-bit tag. The IV is stored in front of the ciphertext so that
         * decryption can recover it.
         */
        private final int IV_LENGTH = 12;
        private final int TAG_LENGTH_BITS = 128;
        private final SecureRandom mRandom = new SecureRandom();
        private PasswordEncoder mEncoder;

        public SettingReqPassword(String myKey, PasswordEncoder encoder) {
            super();
            MY_KEY = myKey;
            mEncoder = encoder;
        }

        public SettingReqPassword(byte[] CommanddataByte, PasswordEncoder encoder) {
            super();
            mEncoder = encoder;
            mSecurityType = SetupPasswordSecurityType.fromByteCode(CommanddataByte[INDEX_SECURITY_TYPE]);
            // Reads name_length bytes from offset 4. Too short an array makes write throw
            // IndexOutOfBoundsException.
            int name_length = CommanddataByte[INDEX_NAME_LENGTH];
            ByteArrayOutputStream passwordNameStr = new ByteArrayOutputStream();
            passwordNameStr.write(CommanddataByte, INDEX_NAME, name_length);

            // A parsed password is re-encrypted under a fresh key of 16 random hex digits. Their
            // 16 ASCII bytes form an AES-128 key, so only ciphertext is kept in a field.
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                key.append(Integer.toHexString(mRandom.nextInt(16)));
            }
            MY_KEY = key.toString();
            mAccessPointPW = encryptPW(MY_KEY.getBytes(), passwordNameStr.toString());
        }

        private String encryptPW(byte[] myKey, String pwstr) {

            String retstr = null;

            SecretKeySpec secretKeySpec = new SecretKeySpec(myKey, ALGORITHM);

            if (pwstr != null) {
                try {
                    byte[] iv = new byte[IV_LENGTH];
                    // Draws a new random IV on every call, so encrypting the same password twice
                    // gives different strings.
                    mRandom.nextBytes(iv);
                    final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
                    // Encodes with the platform default charset, while decryptPW decodes as ASCII;
                    // the round trip is exact for ASCII passwords.
                    byte[] encrypted = cipher.doFinal(pwstr.getBytes());
                    // The combined layout is the IV followed by the ciphertext with its 16-byte
                    // tag appended. For example, a 3-byte password gives 12 + 3 + 16 = 31 bytes
                    // before encoding.
                    byte[] combined = new byte[iv.length + encrypted.length];
                    System.arraycopy(iv, 0, combined, 0, iv.length);
                    System.arraycopy(encrypted, 0, combined, iv.length, encrypted.length);
                    retstr = mEncoder.encode(combined);

                } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                        | InvalidAlgorithmParameterException
                        | IllegalBlockSizeException | BadPaddingException e) {
                }
            }
            // Returns null when pwstr is null or when any listed cipher exception is thrown,
            // because those exceptions are caught without action.
            return retstr;
        }

        private String decryptPW(byte[] myKey, String encStr) {

            if (TextUtils.isEmpty(encStr)) {
                return "";
            }

            String decStr = null;
            SecretKeySpec secretKeySpec = null;
            try {
                secretKeySpec = new SecretKeySpec(myKey, ALGORITHM);
                byte[] combined = mEncoder.decode(encStr);
                // Fewer than 12 bytes cannot hold an IV, so such input is treated as no password.
                if (combined == null || combined.length < IV_LENGTH) {
                    return "";
                }
                final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                // The IV is taken from the first 12 bytes of combined.
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,
                        new GCMParameterSpec(TAG_LENGTH_BITS, combined, 0, IV_LENGTH));
                // GCM checks the tag here. A wrong key or altered data throws a
                // GeneralSecurityException, which is caught below, so the result is an empty
                // string rather than an error.
                byte[] decdata = cipher.doFinal(combined, IV_LENGTH, combined.length - IV_LENGTH);
                decStr = new String(decdata, "ASCII");
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                decStr = "";
            }
            return decStr;
        }

        public void setSecurityType(SetupPasswordSecurityType type) {
            mSecurityType = type;
        }

        public SetupPasswordSecurityType getSecurityType() {
            return mSecurityType;
        }

        public void setPassword(String Password) {
            // Every call draws a new IV and replaces the stored ciphertext.
            mAccessPointPW = encryptPW(MY_KEY.getBytes(), Password);
        }

        public String getPassword() {
            return decryptPW(MY_KEY.getBytes(), mAccessPointPW);
        }

        @Override
        protected ByteArrayOutputStream getCommandStream() {
            ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();

            SendCommand.write(mCommandType);
            SendCommand.write(SetupWiFiReqType.PASSWORD.byteCode());
            SendCommand.write(mSecurityType.byteCode());
            // The password is decrypted only while it is being written. If decryption fails, an
            // empty string is written in its place.
            StringWriter.toByteArrayOutputStream(decryptPW(MY_KEY.getBytes(), mAccessPointPW), SendCommand,MAX_SETUP_STRING_LENGTH);

            return SendCommand;
        }

    }

}
