/*
 * Translates between three forms of a language: the app's current Android locale, a display
 * language id (the DISPLAY_* ints) and a one-byte protocol code. getLanguage turns the locale into
 * a display id, getDisplayLanguage decodes a protocol byte into a display id, and
 * getStreamLanguage encodes a display id back into a byte. All methods are static and keep no
 * state beyond constant tables. Display id 0 stands for an undefined language throughout.
 */
package com.draratro.songpal.dj.linkservice.command.base;

import android.content.Context;

import com.draratro.songpal.dj.linkservice.util.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/***************************************************************************************
 * Language definition class
 **************************************************************************************/
public class Language {
    /** Undefined */
    private static final byte UNDEFINED_LANGUAGE = 0;
    /** English */
    private static final byte ENGLISH = 0x01;
    /** French */
    private static final byte FRENCH = 0x02;
    /** German */
    private static final byte GERMAN = 0x03;
    /** Spanish */
    private static final byte SPANISH = 0x04;
    /** Italian */
    private static final byte ITALIAN = 0x05;
    /** Portuguese */
    private static final byte PORTUGUESE = 0x06;
    /** Dutch */
    private static final byte DUTCH = 0x07;
    /** Swedish */
    private static final byte SWEDISH = 0x08;
    /** Finnish */
    private static final byte FINNISH = 0x09;
    /** Russian */
    private static final byte RUSSIAN = 0x0A;
    /** Japanese */
    private static final byte JAPANESE = 0x0B;
    /** Simplified Chinese */
    private static final byte SIMPLIFIED_CHINESE = 0x0C;
    /** Brazilian Portuguese */
    private static final byte BRAZILIAN_PORTUGUESE = 0x0D;
    /** Traditional Chinese */
    private static final byte TRADITIONAL_CHINESE = 0x0E;
    /** Korean */
    private static final byte KOREAN = 0x0F;

    /** ISO639-1 */
    private static final List<String> ISO639_1 = Arrays.asList("en", "fr", "de", "es",
            "it", "pt", "nl", "sv", "fi", "ru", "ja", "ko");


    /** Language id : undefined */
    private static final int DISPLAY_UNDEFINED_LANGUAGE = 0;
    /** Language id : English */
    private static final int DISPLAY_ENGLISH = 1;
    /** Language id : French */
    private static final int DISPLAY_FRENCH = 2;
    /** Language id : German */
    private static final int DISPLAY_GERMAN = 3;
    /** Language id : Spanish */
    private static final int DISPLAY_SPANISH = 4;
    /** Language id : Italian */
    private static final int DISPLAY_ITALIAN = 5;
    /** Language id : Portuguese */
    private static final int DISPLAY_PORTUGUESE = 6;
    /** Language id : Dutch */
    private static final int DISPLAY_DUTCH = 7;
    /** Language id : Swedish */
    private static final int DISPLAY_SWEDISH = 8;
    /** Language id : Finnish */
    private static final int DISPLAY_FINNISH = 9;
    /** Language id : Russian */
    private static final int DISPLAY_RUSSIAN = 10;
    /** Language id : Japanese */
    private static final int DISPLAY_JAPANESE = 11;
    /** Language id : Simplified Chinese */
    private static final int DISPLAY_SIMPLIFIED_CHINESE = 12;
    /** Language id : Brazilian Portuguese */
    private static final int DISPLAY_BRAZILIAN_PORTUGUESE = 13;
    /** Language id : Traditional Chinese */
    private static final int DISPLAY_TRADITIONAL_CHINESE = 14;
    /** Language id : Korean */
    private static final int DISPLAY_KOREAN = 15;

    /**
     * This list runs parallel to ISO639_1: the entry at each index is the display id for the code
     * at the same index, so both lists hold twelve entries in matching order. Inserting or
     * removing in one list without the other shifts every later mapping. The three languages that
     * need a region are left out here and are handled first in getLanguage.
     */
    private static final List<Integer> LANGUAGE_LIST = Arrays.asList(DISPLAY_ENGLISH,
            DISPLAY_FRENCH, DISPLAY_GERMAN, DISPLAY_SPANISH, DISPLAY_ITALIAN, DISPLAY_PORTUGUESE,
            DISPLAY_DUTCH, DISPLAY_SWEDISH, DISPLAY_FINNISH, DISPLAY_RUSSIAN, DISPLAY_JAPANESE,
            DISPLAY_KOREAN);


    /**
     * get the app language.
     *
     * @return display language code
     */
    public static int getLanguage(Context context) {
        // Reads the locale from the context's current resource configuration, so the result
        // follows the app's configured language.
        Locale appLanguage = context.getResources().getConfiguration().locale;

        // Stays 0 (DISPLAY_UNDEFINED_LANGUAGE) when no branch below matches, for example for a
        // locale whose language is not in ISO639_1.
        int language = 0;

        // Locale.equals compares language, country and variant, so only exactly zh_TW and zh_CN
        // match these two branches. A locale such as zh_HK falls through, and because zh is absent
        // from ISO639_1 it ends as 0.
        if (appLanguage.equals(Locale.TRADITIONAL_CHINESE)) {
            language = DISPLAY_TRADITIONAL_CHINESE;
        } else if (appLanguage.equals(Locale.SIMPLIFIED_CHINESE)) {
            language = DISPLAY_SIMPLIFIED_CHINESE;
        } else if (appLanguage.toString().equals("pt_BR")) {
            language = DISPLAY_BRAZILIAN_PORTUGUESE;
        } else {
            // Matches on the language part only and ignores the region. For example, fr_CA gives
            // fr at index 1, and LANGUAGE_LIST index 1 is DISPLAY_FRENCH (2); ko gives index 11
            // and DISPLAY_KOREAN (15).
            int index = ISO639_1.indexOf(appLanguage.getLanguage());
            if (index != -1) {
                language = LANGUAGE_LIST.get(index);
            }
        }
        return language;
    }

    /**
     * Get display language code.
     *
     * @param streamLanguage language code defined in protocol
     * @return display language code
     */
    public static int getDisplayLanguage(byte streamLanguage) {
        // Each protocol byte from 0x01 to 0x0F maps to the display id with the same numeric value;
        // for example, JAPANESE 0x0B gives DISPLAY_JAPANESE 11. Any other byte, including negative
        // ones, falls to the default and yields 0, so unknown input never throws.
        int language;
        switch (streamLanguage) {
            case ENGLISH:
                language = DISPLAY_ENGLISH;
                break;

            case FRENCH:
                language = DISPLAY_FRENCH;
                break;

            case GERMAN:
                language = DISPLAY_GERMAN;
                break;

            case SPANISH:
                language = DISPLAY_SPANISH;
                break;

            case ITALIAN:
                language = DISPLAY_ITALIAN;
                break;

            case PORTUGUESE:
                language = DISPLAY_PORTUGUESE;
                break;

            case DUTCH:
                language = DISPLAY_DUTCH;
                break;

            case SWEDISH:
                language = DISPLAY_SWEDISH;
                break;

            case FINNISH:
                language = DISPLAY_FINNISH;
                break;

            case RUSSIAN:
                language = DISPLAY_RUSSIAN;
                break;

            case JAPANESE:
                language = DISPLAY_JAPANESE;
                break;

            case SIMPLIFIED_CHINESE:
                language = DISPLAY_SIMPLIFIED_CHINESE;
                break;

            case BRAZILIAN_PORTUGUESE:
                language = DISPLAY_BRAZILIAN_PORTUGUESE;
                break;

            case TRADITIONAL_CHINESE:
                language = DISPLAY_TRADITIONAL_CHINESE;
                break;

            case KOREAN:
                language = DISPLAY_KOREAN;
                break;

            case UNDEFINED_LANGUAGE:
            default:
                language = DISPLAY_UNDEFINED_LANGUAGE;
                break;
        }
        return language;
    }

    /**
     * Get undefined language code.
     *
     * @return undefined language code
     */
    public static int getDisplayUndefinedLanguage() {
        // Lets callers compare against the undefined id without access to the private constant.
        return DISPLAY_UNDEFINED_LANGUAGE;
    }

    /**
     * Get stream byte code of the target language.
     *
     * @param displayLanguage the display language
     * @return language byte code defined in protocol
     */
    public static byte getStreamLanguage(int displayLanguage) {
        byte language;

        // This is the inverse of getDisplayLanguage for ids 1 to 15, so encoding and then decoding
        // a listed id returns the same id; for example, DISPLAY_KOREAN 15 gives KOREAN 0x0F.
        switch (displayLanguage) {
            case DISPLAY_ENGLISH:
                language = ENGLISH;
                break;

            case DISPLAY_FRENCH:
                language = FRENCH;
                break;

            case DISPLAY_GERMAN:
                language = GERMAN;
                break;

            case DISPLAY_SPANISH:
                language = SPANISH;
                break;

            case DISPLAY_ITALIAN:
                language = ITALIAN;
                break;

            case DISPLAY_PORTUGUESE:
                language = PORTUGUESE;
                break;

            case DISPLAY_DUTCH:
                language = DUTCH;
                break;

            case DISPLAY_SWEDISH:
                language = SWEDISH;
                break;

            case DISPLAY_FINNISH:
                language = FINNISH;
                break;

            case DISPLAY_RUSSIAN:
                language = RUSSIAN;
                break;

            case DISPLAY_JAPANESE:
                language = JAPANESE;
                break;

            case DISPLAY_SIMPLIFIED_CHINESE:
                language = SIMPLIFIED_CHINESE;
                break;

            case DISPLAY_BRAZILIAN_PORTUGUESE:
                language = BRAZILIAN_PORTUGUESE;
                break;

            case DISPLAY_TRADITIONAL_CHINESE:
                language = TRADITIONAL_CHINESE;
                break;

            case DISPLAY_KOREAN:
                language = KOREAN;
                break;

            case DISPLAY_UNDEFINED_LANGUAGE:
            default:
                // For 0 and every unlisted id, the input itself is passed to Utils.getByte, and
                // that result is returned unchanged.
                language = Utils.getByte(displayLanguage);
                break;
        }
        return language;
    }

}
