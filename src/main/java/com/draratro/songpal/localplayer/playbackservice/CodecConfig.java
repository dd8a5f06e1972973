/*
 * Holds one Bluetooth codec setting as nine plain values and converts it to and from the platform
 * android.bluetooth.BluetoothCodecConfig through reflection. createCodecConfig() uses the
 * nine-argument public constructor, createCodecConfigBuilder() uses the nested Builder, and the
 * Object constructor reads the values back through the getters. Codec type 4 stands for LDAC in
 * this class. Going out, it is swapped for the platform's SOURCE_CODEC_TYPE_LDAC when that value
 * differs, and coming in, the platform LDAC value becomes 4. Reflection failures make the create
 * methods return null and leave unread fields at zero in the reading constructor.
 */
package com.draratro.songpal.localplayer.playbackservice;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * Internal usage only. Converts between plain codec values and android.bluetooth.BluetoothCodecConfig via reflection.
 */
class CodecConfig {

    private int codecType;
    private int codecPriority;
    private int sampleRate;
    private int bitsPerSample;
    private int channelMode;
    private long codecSpecific1;
    private long codecSpecific2;
    private long codecSpecific3;
    private long codecSpecific4;

    CodecConfig(int codecType, int codecPriority, int sampleRate, int bitsPerSample, int channelMode,
                long codecSpecific1, long codecSpecific2, long codecSpecific3, long codecSpecific4) {
        this.codecType = codecType;
        this.codecPriority = codecPriority;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.channelMode = channelMode;
        this.codecSpecific1 = codecSpecific1;
        this.codecSpecific2 = codecSpecific2;
        this.codecSpecific3 = codecSpecific3;
        this.codecSpecific4 = codecSpecific4;
    }

    Object createCodecConfig() {
        try {
            final Class<?> clazz = Class.forName("android.bluetooth.BluetoothCodecConfig");
            Constructor ctor = clazz.getConstructor(
                    new Class[]
                            {
                                    int.class, int.class, int.class, int.class, int.class,
                                    long.class, long.class, long.class, long.class
                            }
            );

            try {
                Field f = clazz.getField("SOURCE_CODEC_TYPE_LDAC");
                // The field is static, so the object passed to getInt is ignored.
                int ldacType = f.getInt(clazz);

                // This rewrites the codecType field itself. After the call getCodecType() returns
                // the platform LDAC value, and a second call leaves it unchanged because it is no
                // longer 4.
                if (codecType == 4 && ldacType != codecType) {
                    codecType = ldacType;
                }
            } catch (NoSuchFieldException e) {
                // Ignore.
            }
            // Reflection boxes the primitive values and unboxes them again to match the int and
            // long parameters.
            return ctor.newInstance(codecType, codecPriority, sampleRate, bitsPerSample, channelMode,
                    codecSpecific1, codecSpecific2, codecSpecific3, codecSpecific4);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                | NoSuchMethodException | InvocationTargetException e) {
            // Callers get null when the class, the constructor or access to them is unavailable,
            // or when the constructor throws.
            return null;
        }
    }

    Object createCodecConfigBuilder() {
        try {
            final Class<?> builderClazz = Class.forName("android.bluetooth.BluetoothCodecConfig$Builder");
            // The Builder needs a public no-argument constructor; without one,
            // NoSuchMethodException leads to null.
            Object builder = builderClazz.getConstructor().newInstance();

            // Special handling for LDAC.
            try {
                Class<?> clazz = Class.forName("android.bluetooth.BluetoothCodecConfig");
                Field f = clazz.getField("SOURCE_CODEC_TYPE_LDAC");
                int ldacType = f.getInt(clazz);

                if (codecType == 4 && ldacType != codecType) {
                    codecType = ldacType;
                }
            } catch (NoSuchFieldException e) {
                // Ignore
            }

            // Each setter is looked up by its exact primitive parameter type. A missing setter
            // makes the whole method return null rather than a partly set config.
            builderClazz.getMethod("setCodecType", new Class[] {int.class}).invoke(builder, codecType);
            builderClazz.getMethod("setCodecPriority", new Class[] {int.class}).invoke(builder, codecPriority);
            builderClazz.getMethod("setSampleRate", new Class[] {int.class}).invoke(builder, sampleRate);
            builderClazz.getMethod("setBitsPerSample", new Class[] {int.class}).invoke(builder, bitsPerSample);
            builderClazz.getMethod("setChannelMode", new Class[] {int.class}).invoke(builder, channelMode);
            builderClazz.getMethod("setCodecSpecific1", new Class[] {long.class}).invoke(builder, codecSpecific1);
            builderClazz.getMethod("setCodecSpecific2", new Class[] {long.class}).invoke(builder, codecSpecific2);
            builderClazz.getMethod("setCodecSpecific3", new Class[] {long.class}).invoke(builder, codecSpecific3);
            builderClazz.getMethod("setCodecSpecific4", new Class[] {long.class}).invoke(builder, codecSpecific4);

            return builderClazz.getMethod("build").invoke(builder);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                | NoSuchMethodException | InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Reads the nine values from a BluetoothCodecConfig instance. If a getter or the LDAC field is
     * missing, reading stops at that point. Earlier fields keep what was read, later ones stay
     * zero, and the type stays in platform numbering.
     */
    CodecConfig(Object codecConfig) {
        try {
            codecType = (int)codecConfig.getClass().getMethod("getCodecType", new Class[]{}).invoke(codecConfig);
            codecPriority = (int)codecConfig.getClass().getMethod("getCodecPriority", new Class[]{}).invoke(codecConfig);
            sampleRate = (int)codecConfig.getClass().getMethod("getSampleRate", new Class[]{}).invoke(codecConfig);
            bitsPerSample = (int)codecConfig.getClass().getMethod("getBitsPerSample", new Class[]{}).invoke(codecConfig);
            channelMode = (int)codecConfig.getClass().getMethod("getChannelMode", new Class[]{}).invoke(codecConfig);
            codecSpecific1 = (long)codecConfig.getClass().getMethod("getCodecSpecific1", new Class[]{}).invoke(codecConfig);
            codecSpecific2 = (long)codecConfig.getClass().getMethod("getCodecSpecific2", new Class[]{}).invoke(codecConfig);
            codecSpecific3 = (long)codecConfig.getClass().getMethod("getCodecSpecific3", new Class[]{}).invoke(codecConfig);
            codecSpecific4 = (long)codecConfig.getClass().getMethod("getCodecSpecific4", new Class[]{}).invoke(codecConfig);

            // LDAC special case.
            int ldacType = codecConfig.getClass().getField("SOURCE_CODEC_TYPE_LDAC").getInt(codecConfig);
            // Example: if the platform's LDAC constant is not 4, a config of that type becomes 4
            // here. A config that really has platform type 4 becomes 1000000, so it is not read
            // back as LDAC.
            if (codecType == ldacType) {
                codecType = 4;
            } else if (codecType == 4){
                codecType = 1000000;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NoSuchFieldException e) {
            // Do nothing.
        }
    }

    int getCodecPriority() {
        return codecPriority;
    }

    /**
     * After the reading constructor this holds this class's numbering, but it holds the platform's
     * LDAC value once a create method has rewritten it.
     */
    int getCodecType() {
        return codecType;
    }

    int getSampleRate() {
        return sampleRate;
    }
}
