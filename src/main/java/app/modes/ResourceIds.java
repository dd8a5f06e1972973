/*
 * Collects view ids from the app's generated R class as static int constants, so screens can refer
 * to them through one class.
 */
package app.modes;

import com.draratro.songpal.dj.R;

/** View ids of the top, welcome, licence, privacy-policy and party-light screens. */
public final class ResourceIds {
    /**
     * Each field holds the value of the R.id field of the same name. A layout must declare that id
     * for a lookup by this constant to find a view.
     */
    public static final int listView = R.id.listView;
    public static final int animatedIcon = R.id.animatedIcon;
    public static final int agreeButton = R.id.agreeButton;
    public static final int agreeCheckBox = R.id.agreeCheckBox;
    public static final int agreeLabel = R.id.agreeLabel;
    public static final int countryText = R.id.countryText;
    public static final int eulaText = R.id.eulaText;
    public static final int scrollView = R.id.scrollView;
    public static final int scrollIndicator = R.id.scrollIndicator;
    public static final int licenseScrollView = R.id.licenseScrollView;
    public static final int licenseText = R.id.licenseText;
    public static final int scrollUpIndicator = R.id.scrollUpIndicator;
    public static final int scrollDownIndicator = R.id.scrollDownIndicator;
    public static final int supportLink = R.id.supportLink;
    public static final int checkBox = R.id.checkBox;
    public static final int tvLinkToEula = R.id.tvLinkToEula;
    public static final int policy_detail = R.id.policy_detail;
    public static final int btnAgree = R.id.btnAgree;
    public static final int btnCancel = R.id.btnCancel;

    /**
     * The class holds only static constants, so it is never instantiated.
     */
    private ResourceIds() {
    }
}
