/*
 * Holds one mic file entry as an index paired with a file name, alongside five fixed id constants
 * numbered 1 through 5.
 */
package com.draratro.songpal.dj.model;

public class DJMicFile {

    public static final int ID_REC = 1;
    public static final int ID_PLAY = 2;
    public static final int ID_PRESET1 = 3;
    public static final int ID_PRESET2 = 4;
    public static final int ID_PRESET3 = 5;

    public int mIndex;
    public String mFileName;

    public DJMicFile(int index, String fielName) {
        mIndex = index;
        mFileName = fielName;
    }
}
