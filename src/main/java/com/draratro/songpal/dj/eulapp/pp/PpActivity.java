/*
 * Hosts the privacy policy screen and reports the user's decision to the caller as an activity
 * result. onCreate adds the policy fragment once and puts it on the back stack. The fragment
 * answers through onAgreementSet. Back and Up presses either pop a deeper fragment or finish the
 * activity as a cancel.
 */
package com.draratro.songpal.dj.eulapp.pp;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.draratro.songpal.dj.R;

import app.eula2.PrivacyPolicyFragment2;
import app.eula2.PrivacyPolicyFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PpActivity extends AppCompatActivity implements PrivacyPolicyFragment2.AgreementListener {

    private static final String TAG = PpActivity.class.getSimpleName();

    public static final Companion companion = new Companion();

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Maps the outcome to a result code. A cancel gives 1 whatever accepted is; otherwise the code
     * is 2 when accepted and 3 when declined. The activity finishes right after setting it.
     */
    private final void finishWithResult(boolean cancel, boolean accepted) {
        int i;
        if (cancel) {
            i = 1;
        } else {
            i = accepted ? 2 : 3;
        }
        setResult(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first policy fragment is itself on the back stack, so a count of 1 means only it is
        // showing. Popping it would leave an empty screen, so the activity finishes as cancelled
        // instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finishWithResult(true, false);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(128);
        if ((getResources().getConfiguration().screenLayout & 15) == 4) {
            setRequestedOrientation(0);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.a_action_icon_arrow);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        // A fragment already in the content container means the activity is being recreated with
        // its fragments restored, so adding another one would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PrivacyPolicyFragment.Companion privacyPolicyCompanion = PrivacyPolicyFragment.Companion;
        transaction.replace(android.R.id.content, privacyPolicyCompanion.newInstance(), privacyPolicyCompanion.getTag());
        // This back-stack entry is what makes onBackPressed see a count of at least 1 on the first
        // page.
        transaction.addToBackStack(privacyPolicyCompanion.getTag());
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The Up arrow goes through the same back logic, so it either pops a nested page or
        // cancels.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    public void onAgreementSet(boolean accepted) {
        finishWithResult(false, accepted);

    }

    public static final class Companion {
        private Companion() {
        }
    }
}
