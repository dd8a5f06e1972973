/*
 * Holds one plugin content kind as a single int code, chosen by the caller from the CONTENT_*
 * constants below.
 */
package com.draratro.songpal.dj.linkservice.command.base;

/***************************************************************************************
 * DJ plugin content class
 **************************************************************************************/
public class DJpluginContent {
    /**
     * Content kinds as plain int codes from 0 to 7. The constructor and setContent accept any int,
     * so a value outside this range is stored without a check.
     */
    public static final int CONTENT_NO_USE = 0;
    public static final int CONTENT_DJ_CONTROL = 1;
    public static final int CONTENT_LIGHTING = 2;
    public static final int CONTENT_MICROPHONE = 3;
    public static final int CONTENT_KARAOKE = 4;
    public static final int CONTENT_MOTION_CONTROL = 5;
    public static final int CONTENT_DJ_CONTROL_TYPE2 = 6;
    public static final int CONTENT_DJ_CONTROL_TYPE3 = 7;

    private int content;

    /**
     * Constructor.
     *
     * @param content content
     */
    public DJpluginContent(int content) {
        this.content = content;
    }

    /**
     * Get content.
     *
     * @return content
     */
    public int getContent() {
        return content;
    }

    /**
     * Set content.
     * @param content content.
     */
    public void setContent(int content) {
        // The object is mutable, so a change here is seen by every holder of the same reference.
        this.content = content;
    }
}
