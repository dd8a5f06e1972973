/*
 * Supplies party screen texts and stored settings, with each method picking a host or a guest
 * variant by its hosting flag. Strings come from the application context's resources, and names
 * and help flags come from MainPrefs. requestHostInfo starts a host connection through the
 * application object and reports the outcome to a callback.
 */
package app.braretix;

import android.content.Context;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import app.helpers.WifiNetworkUtil;

import app.party2.GuestPartyModel;

import app.prefs.MainPrefs;

import fentebex.PartyError;
import fentebex.PartySession;

public class PartyHostUi implements GuestPartyModel {

    @Override
    public String getPartyName(boolean hosting) {
        Context context = MyApplication.getAppContext();
        // When hosting there is no name to show, so null is returned; otherwise the searching
        // message is returned.
        if (hosting) {
            return null;
        }
        return context.getString(R.string.Playqueue_Searching_Party);
    }

    @Override
    public void setWifiFlags(boolean hosting, boolean ok) {
        if (hosting) {
            MainPrefs.setBrareTixHostHelpShown(ok);
        } else {
            MainPrefs.setBrareTixGuestHelpShown(ok);
        }
    }

    @Override
    public String getHostList(boolean hosting) {
        if (hosting) {
            return MainPrefs.getHostName();
        } else {
            return MainPrefs.getGuestName();
        }
    }

    @Override
    public String getHostAddress(boolean hosting) {
        Context context = MyApplication.getAppContext();
        if (hosting) {
            return context.getString(R.string.Playqueue_Input_User_Name_Message_Host);
        } else {
            return context.getString(R.string.Playqueue_Input_User_Name_Message_Guest);
        }
    }

    @Override
    public String getHostNameOrDefault(boolean hosting, String partyName) {
        Context context = MyApplication.getAppContext();
        if (hosting) {
            return context.getString(R.string.Playqueue_Input_User_Name_Host);
        }
        // The guest text is formatted with the party name, while the host text takes no argument.
        String choogo = context.getString(R.string.Playqueue_Input_User_Name_Guest, partyName);
        return choogo;
    }

    @Override
    public boolean hasWifi() {
        return WifiNetworkUtil.isWifiEnabled();
    }

    @Override
    public boolean isFeatureIntroShown(boolean hosting) {
        // Returns the inverse of the help-shown flag that setWifiFlags writes, so this stays true
        // until that flag is set to true.
        if (hosting) {
            return !MainPrefs.isBrareTixHostHelpShown();
        }
        return !MainPrefs.isBrareTixGuestHelpShown();
    }

    @Override
    public boolean isHost() {
        return false;
    }

    @Override
    public String getPlaylistName(boolean hosting) {
        Context context = MyApplication.getAppContext();
        if (hosting) {
            return context.getString(R.string.Playqueue_Feature_Message_Host);
        }
        return context.getString(R.string.Playqueue_Feature_Message_Guest);
    }

    @Override
    public void setPartyName(boolean hosting, String name) {
        if (hosting) {
            // Names are stored per role, so the host name and the guest name can differ.
            MainPrefs.setBrareTixHostName(name);
        } else {
            MainPrefs.setBrareTixGuestName(name);
        }
    }

    @Override
    public String getGuestName(boolean hosting) {
        Context context = MyApplication.getAppContext();
        if (hosting) {
            return context.getString(R.string.Common_App_Start);
        } else {
            return context.getString(R.string.Playqueue_Input_User_Name_Button_Guest);
        }
    }

    @Override
    public void requestHostInfo(String name, Callback callback) {
        ((MyApplication)MyApplication.getAppContext()).connectBrareTixHost(name, new MyApplication.BrareTixCallback() {
            @Override
            public void onInitFailure(PartySession.StartFailure failure) {
                ((MyApplication)MyApplication.getAppContext()).disconnectBrareTixHost();
                switch (failure) {
                    case DNSSD_SERVICER:
                        callback.onFailure(PartyError.HOST_PARTY_INITIALIZE_FAILED_CAUSED_BY_DNSSD);
                        break;
                    default:
                        callback.onFailure(PartyError.HOST_PARTY_INITIALIZE_FAILED);
                        break;
                }
            }

            @Override
            public void onInitSuccess() {
                // Success goes straight to the callback without touching the connection.
                callback.onSuccess();
            }
        });
    }
}
