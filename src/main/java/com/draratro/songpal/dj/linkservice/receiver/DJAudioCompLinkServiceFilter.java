package com.draratro.songpal.dj.linkservice.receiver;

import com.draratro.songpal.dj.linkservice.command.DJCommandCmdCurrentVol;
import com.draratro.songpal.dj.linkservice.command.DJCommandCmdSessionStart;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlCmdOperation;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlGetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlGetEqSetting;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlRetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlRetEqSetting;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlSetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlSetEqSetting;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetCommonVolDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetCurrentVol;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetDjctrlEqDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetDjctrlSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetKaraokeMultiControlPadDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetKaraokeSliderDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetKaraokeSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetLightSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetMicSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetMotionSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetSupportContent;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeCmdActiveType;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeCmdOperation;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeCmdOperationSlider;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeCmdTypeSetting;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeGetActiveType;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeGetTypeSetting;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeRetActiveType;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeRetTypeSetting;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeSetTypeSetting;
import com.draratro.songpal.dj.linkservice.command.DJCommandLightCmdOperation;
import com.draratro.songpal.dj.linkservice.command.DJCommandLightGetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandLightRetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandLightSetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandMicCmdOperation;
import com.draratro.songpal.dj.linkservice.command.DJCommandMicSetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetCommonVolDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetCurrentVol;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetDjctrlEqDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetDjctrlSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetKaraokeMultiControlPadDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetKaraokeSliderDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetKaraokeSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetLightSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetMicSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetMotionSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetSupportContent;
import com.draratro.songpal.dj.linkservice.command.DJCommandSetCurrentVol;
import com.draratro.songpal.dj.linkservice.command.DJCommandSetMotionOperation;
import com.draratro.songpal.dj.linkservice.command.DJCommandSetMotionStatus;
import com.draratro.songpal.dj.util.TLog;

import java.util.ArrayList;

/**
 * A class for specifying the commands and status to receive in DJAudioCompLinkServiceReceiver and sub classes.
 * 
 * @see DJAudioCompLinkServiceReceiver
 *
 */
public class DJAudioCompLinkServiceFilter {
    /**
     * All four lists are created in the constructor and never reassigned. Lists may hold
     * duplicates, and the match methods count them instead of collapsing them.
     */
    private ArrayList<Class<?>> mCommand = null;
    private ArrayList<String> mCategory = null;
    private ArrayList<String> mLinkType = null;
    private ArrayList<String> mStatus = null;

    /**
     * Status keys are compared with equals(). The value of SPP_CONNECT_STATUS is spelled
     * differently from its name, so always match against the constant and never a retyped string.
     */
    public static final String BIND_STATUS = "BIND_STATUS";
    public static final String CONNECT_STATUS = "CONNECT_STATUS";
    public static final String ACCEPT_STATUS = "ACCEPT_STATUS";
    public static final String CONNECT_DEVICE = "CONNECT_DEVICE";
    public static final String SPP_CONNECT_STATUS = "SPPCONNECT_STATUS";

    /**
     *  Constructor of DJAudioCompLinkServiceFilter
     *  Create an empty filter which receives no commands and no status changes.
     *  
     */
    public DJAudioCompLinkServiceFilter() {
        mCommand = new ArrayList<Class<?>>();
        mCategory = new ArrayList<String>();
        mLinkType = new ArrayList<String>();
        mStatus = new ArrayList<String>();
    }

    /**
     * Add a command specified by its type to the ArrayList of commands to filter.
     * 
     * @param classType A reference to the class of the command to add
     */
    public void addCommand(Class<?> classType) {
        // ArrayList accepts null, so a null class is stored as an entry and is later matched by
        // commandMatch(null).
        try {
            mCommand.add(classType);
        } catch (NullPointerException e) {
            TLog.e(e);
        }
    }

    /**
     * Get a command by its index.
     * 
     * @param index the index of the desired command
     * @return Class of the desired command
     */
    public Class<?> getCommand(int index) {
        // Entries are in insertion order, duplicates included. An index outside 0 to
        // countCommand()-1 throws IndexOutOfBoundsException.
        return mCommand.get(index);
    }

    /**
     * Count the number of commands in the ArrayList of commands to filter.
     * 
     * @return the size of the list
     */
    public int countCommand() {
        // Counts duplicate entries, so this can exceed the number of distinct command classes.
        return mCommand.size();
    }

    /**
     * Match a command by its type.
     * The provided command is matched against all command in the list
     * of commands to filter.
     * 
     * @param commandClass the command type
     * @return number of match for the command type
     */
    public int commandMatch(Class<?> commandClass) {
        // Returns a count, not a flag. Registering the same group twice gives 2 for each of its
        // classes, and 0 means no entry matched.
        int match = 0;
        for (Class<?> listitem : mCommand) {
            // Identity comparison on Class objects, so only the exact class matches and a subclass
            // of a listed command does not.
            if (commandClass == listitem ) ++match;
        }
        return match;
    }

    /***************************************************************************
     **** Categories Section begin ****
     ***************************************************************************/
    /**
     * Add a category of commands used in DJ Link Service
     * 
     * @param category
     *            the category to add
     */
    public void addCategory(int category) {
        // Values 0 to 5 select one command group each, and any other value adds nothing. Each call
        // appends the whole group again, so repeated calls create duplicates.
        switch (category) {
            case 0: // connect
                addDjCommandConnect();
                break;
            case 1: // common
                addDjCommandCommon();
                break;
            case 2: // DJ control
                addDjCommandDjctrl();
                break;
            case 3: // light
                addDjCommandLight();
                break;
            case 4: // mic
                addDjCommandMic();
                break;
            case 5: // karaoke
                addDjCommandKaraoke();
                break;
            default:
                break;
        }
    }

    /**
     * Count the number of entries in the ArrayList of categories.
     * 
     * @return the size of the list
     */
    protected int countCategory() {
        return mCategory.size();
    }

    /**
     * Match a category against the list of categories.
     * 
     * @param arg
     *            the category constant
     * @return number of match for the category
     */
    protected int categoryMatch(String arg) {
        return arrayMatch(mCategory, arg);

    }

    /***************************************************************************
     **** Categories Section end ****
     ***************************************************************************/

    /***************************************************************************
     **** Link Type Section begin ****
     ***************************************************************************/
    /**
     * Add a link type to the filter.
     * This can expand into multiple categories of commands
     * 
     * @param linkType
     *            a Link Type
     */
    public void addLinkType(int linkType) {
        // Only 0 is recognised. It appends all six groups, which is 49 entries (21+6+7+4+2+9), the
        // same as calling addCategory with 0 through 5. For example, addLinkType(0) followed by
        // addCategory(2) makes commandMatch return 2 for each DJ control command.
        switch (linkType) {
            case 0: // all categories
                addDjCommandConnect();
                addDjCommandCommon();
                addDjCommandDjctrl();
                addDjCommandLight();
                addDjCommandMic();
                addDjCommandKaraoke();
            default:
                break;
        }
    }

    /**
     * Count the number of entries in the ArrayList of link types.
     * 
     * @return the size of the list
     */
    protected int countLinkType() {
        return mLinkType.size();
    }

    /**
     * Match a link type against the list of link types.
     * 
     * @param arg
     *            the link type constant
     * @return number of match for the link type
     */
    protected int linkTypeMatch(String arg) {
        return arrayMatch(mLinkType, arg);

    }
    /***************************************************************************
     **** Link Type Section end ****
     ***************************************************************************/

    /***************************************************************************
     **** Status Section begin ****
     ***************************************************************************/
    /**
     * Add a status to the filter.
     * 
     * @param status
     *            a status type
     */
    public void addStatus(int status) {
        // Case 0 appends all five status keys, cases 1 to 5 append one key each, and other values
        // are ignored. Entries stack: addStatus(0) then addStatus(1) stores BIND_STATUS twice, so
        // statusMatch(BIND_STATUS) returns 2.
        switch (status) {
            case 0: // all statuses
                mStatus.add(BIND_STATUS);
                mStatus.add(CONNECT_STATUS);
                mStatus.add(ACCEPT_STATUS);
                mStatus.add(CONNECT_DEVICE);
                mStatus.add(SPP_CONNECT_STATUS);
                break;
            case 1:
                mStatus.add(BIND_STATUS);
                break;
            case 2:
                mStatus.add(CONNECT_STATUS);
                break;
            case 3:
                mStatus.add(ACCEPT_STATUS);
                break;
            case 4:
                mStatus.add(CONNECT_DEVICE);
                break;
            case 5:
                mStatus.add(SPP_CONNECT_STATUS);
            default:
                break;
        }
    }

    /**
     * Get a status by its index.
     * 
     * @param index the index of the desired status
     * @return the desired status
     */
    public String getStatus(int index) {
        // Valid indexes are 0 to countStatus()-1. Anything else throws IndexOutOfBoundsException.
        return mStatus.get(index);
    }

    /**
     * Count the number of statuses in the ArrayList of statuses to filter.
     * 
     * @return the size of the list
     */
    public int countStatus() {
        return mStatus.size();
    }

    /**
     * Match a status against the list of statuses to filter.
     * 
     * @param arg
     *            the status constant
     * @return number of match for the status
     */
    public int statusMatch(String arg) {
        return arrayMatch(mStatus, arg);
    }
    /***************************************************************************
     **** Status Section end ****
     ***************************************************************************/

    /***************************************************************************
     **** Common methods Section begin 
     * These are private methods
     ****
     ***************************************************************************/
    private int arrayMatch(ArrayList<String> arg, String type) {
        // equals() is called on the stored item, never on type, so a null type gives 0 instead of
        // throwing. The items stored here are only non-null constants.
        int match = 0;
        for (String listItem : arg) {
            if (listItem.equals(type)) match++;
        }
        return match;
    }
 
    /***************************************************************************
     **** Common methods Section end ****
     ***************************************************************************/

    /***************************************************************************
     **** Category groups Section begin ****
     ***************************************************************************/

    private void addDjCommandConnect() {
        // Connect group, 21 classes: session start plus Get/Ret pairs for the support and detail
        // queries.
        addCommand(DJCommandCmdSessionStart.class);
        addCommand(DJCommandGetSupportContent.class);
        addCommand(DJCommandRetSupportContent.class);
        addCommand(DJCommandGetDjctrlSupportType.class);
        addCommand(DJCommandRetDjctrlSupportType.class);
        addCommand(DJCommandGetLightSupportType.class);
        addCommand(DJCommandRetLightSupportType.class);
        addCommand(DJCommandGetMicSupportType.class);
        addCommand(DJCommandRetMicSupportType.class);
        addCommand(DJCommandGetKaraokeSupportType.class);
        addCommand(DJCommandRetKaraokeSupportType.class);
        addCommand(DJCommandGetMotionSupportType.class);
        addCommand(DJCommandRetMotionSupportType.class);
        addCommand(DJCommandGetCommonVolDetail.class);
        addCommand(DJCommandRetCommonVolDetail.class);
        addCommand(DJCommandGetDjctrlEqDetail.class);
        addCommand(DJCommandRetDjctrlEqDetail.class);
        addCommand(DJCommandGetKaraokeMultiControlPadDetail.class);
        addCommand(DJCommandRetKaraokeMultiControlPadDetail.class);
        addCommand(DJCommandGetKaraokeSliderDetail.class);
        addCommand(DJCommandRetKaraokeSliderDetail.class);
    }

    /**
     * Common group, 6 classes: volume and motion commands.
     */
    private void addDjCommandCommon() {
        addCommand(DJCommandGetCurrentVol.class);
        addCommand(DJCommandRetCurrentVol.class);
        addCommand(DJCommandSetCurrentVol.class);
        addCommand(DJCommandCmdCurrentVol.class);
        addCommand(DJCommandSetMotionStatus.class);
        addCommand(DJCommandSetMotionOperation.class);
    }

    /**
     * DJ control group, 7 classes.
     */
    private void addDjCommandDjctrl() {
        addCommand(DJCommandDjctrlGetCurrentType.class);
        addCommand(DJCommandDjctrlRetCurrentType.class);
        addCommand(DJCommandDjctrlSetCurrentType.class);
        addCommand(DJCommandDjctrlCmdOperation.class);
        addCommand(DJCommandDjctrlGetEqSetting.class);
        addCommand(DJCommandDjctrlRetEqSetting.class);
        addCommand(DJCommandDjctrlSetEqSetting.class);
    }

    /**
     * Light group, 4 classes.
     */
    private void addDjCommandLight() {
        addCommand(DJCommandLightGetCurrentType.class);
        addCommand(DJCommandLightRetCurrentType.class);
        addCommand(DJCommandLightSetCurrentType.class);
        addCommand(DJCommandLightCmdOperation.class);
    }

    /**
     * Mic group, 2 classes.
     */
    private void addDjCommandMic() {
        addCommand(DJCommandMicSetCurrentType.class);
        addCommand(DJCommandMicCmdOperation.class);
    }

    /**
     * Karaoke group, 9 classes.
     */
    private void addDjCommandKaraoke() {
        addCommand(DJCommandKaraokeGetActiveType.class);
        addCommand(DJCommandKaraokeRetActiveType.class);
        addCommand(DJCommandKaraokeCmdActiveType.class);
        addCommand(DJCommandKaraokeGetTypeSetting.class);
        addCommand(DJCommandKaraokeRetTypeSetting.class);
        addCommand(DJCommandKaraokeSetTypeSetting.class);
        addCommand(DJCommandKaraokeCmdTypeSetting.class);
        addCommand(DJCommandKaraokeCmdOperation.class);
        addCommand(DJCommandKaraokeCmdOperationSlider.class);
    }
    /***************************************************************************
     **** Category groups Section end ****
     ***************************************************************************/
}
