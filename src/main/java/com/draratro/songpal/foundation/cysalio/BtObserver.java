package com.draratro.songpal.foundation.cysalio;

import android.content.Context;

import com.draratro.songpal.tandemfamily.SessionHandler;
import com.draratro.songpal.tandemfamily.SppSessionProvider;
import com.draratro.songpal.tandemfamily.cysalio.Cysalio;
import com.draratro.songpal.tandemfamily.mdr.Mdr;
import com.draratro.songpal.tandemfamily.tandem.Tandem;
import com.draratro.songpal.util.SpLog;

import javax.annotation.Nonnull;

public final class BtObserver {
    private static final String TAG = BtObserver.class.getSimpleName();

    private SppSessionProvider mCysalioProvider;
    private CysalioHandler mCysalioHandler;

    public BtObserver() {
        SpLog.d(TAG, "new BtObserver()");
    }

    /**
     * Starts listening for incoming Cysalio SPP connections. Only Cysalio create and close
     * events reach the handler; Tandem and Mdr events are ignored.
     */
    public void observeCysalio(Context context, final CysalioHandler handler) {
        SpLog.d(TAG, "observeCysalio(Context, CysalioHandler)");

        mCysalioHandler = handler;
        mCysalioProvider = new SppSessionProviderCysalio(
                context,
                new SessionHandler() {
                    @Override
                    public void onCreatedTandem(@Nonnull Tandem tandem) {
                        // Do nothing
                    }
                    @Override
                    public void onClosedTandem(@Nonnull Tandem tandem) {
                        // Do nothing
                    }
                    @Override
                    public void onCreatedMdr(@Nonnull Mdr mdr) {
                        // Do nothing
                    }
                    @Override
                    public void onClosedMdr(@Nonnull Mdr mdr) {
                        // Do nothing
                    }

                    @Override
                    public void onCreatedCysalio(@Nonnull Cysalio cysalio) {
                        SpLog.d(TAG, "SessionHandler #onCreatedCysalio()");
                        // The handler is cleared by dispose(), so events after disposal are
                        // dropped.
                        if (mCysalioHandler != null) {
                            mCysalioHandler.onDiscovered(cysalio);
                        }
                    }
                    @Override
                    public void onClosedCysalio(@Nonnull Cysalio cysalio) {
                        SpLog.d(TAG, "SessionHandler #onClosedCysalio()");
                        // The first close reports onLost and tears down the whole observer. Later
                        // closes then find a null handler and do nothing, so onLost fires at most
                        // once per observeCysalio.
                        if (mCysalioHandler != null) {
                            mCysalioHandler.onLost();
                            dispose();
                        }
                    }
                },
                Cysalio.CYSALIO_SPP_UUID_FOR_ACCEPTOR,
                "Cysalio SPP"
        );
        mCysalioProvider.startWaiting();
    }

    /**
     * Clear the handler before disposing the provider so that close callbacks raised during
     * disposal skip onLost. This can be called more than once.
     */
    void dispose() {
        mCysalioHandler = null;
        if (mCysalioProvider != null) {
            mCysalioProvider.dispose();
            mCysalioProvider = null;
        }
    }

}
