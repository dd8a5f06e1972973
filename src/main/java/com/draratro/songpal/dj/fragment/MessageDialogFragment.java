/*
 * Builds an alert dialog from a title, a message, button labels, a type and a caller-chosen dialog
 * id, all stored in the arguments by newInstance or its two shortcuts. onAttach picks a
 * MessageDialogListener, preferring the target fragment over the attaching context, and onDetach
 * drops it. onCreateDialog reads the arguments, replaces null button labels with the default OK
 * and Cancel strings, and adds the negative button only for type 1. Either button reports the
 * stored dialog id to the listener, if there is one, and then dismisses. onStart makes links in
 * the message clickable unless TalkBack is on.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.draratro.songpal.dj.R;

import app.helpers.AccessibilityUtils;

/**
 * メッセージ表示.
 */
public class MessageDialogFragment extends DialogFragment {

    /**
     * クラス名
     */
    public static final String CLASS_NAME = MessageDialogFragment.class.getName();

    /**
     * ボタン押下コールバック
     */
    private MessageDialogListener callback = null;

    /**
     * コンストラクタ.
     */
    public MessageDialogFragment() {
        super();

    }

    /**
     * プッシュ処理.
     *
     * @param dialog ダイアログ
     * @param id     選択されたボタンを表す ID
     */
    private void onPositiveClicked(DialogInterface dialog, int id) {
        // OKボタン押下のイベントを通知.
        if (callback != null) {
            // Passes back the dialogId stored by newInstance, so one listener can tell several
            // dialogs apart. For example, newInstanceWithoutId dialogs report Integer.MIN_VALUE.
            callback.onPositiveButtonClicked(getArguments().getInt("dialogId"));
        }
        // Dismisses after the listener has run, so the callback sees the dialog still attached.
        dismiss();
    }

    /**
     * プッシュ処理.
     *
     * @param dialog ダイアログ
     * @param id     選択されたボタンを表す ID
     */
    private void onNegativeClicked(DialogInterface dialog, int id) {
        // Cancelボタン押下のイベントを通知.
        if (callback != null) {
            // Only type 1 dialogs have a negative button, so only they reach this path.
            callback.onNegativeButtonClicked(getArguments().getInt("dialogId"));
        }
        dismiss();
    }

    /**
     * インスタンス取得.
     *
     * @param title        タイトル
     * @param message      メッセージ
     * @param positiveText OKボタンの文字
     * @param negativeText Cancelボタンの文字(nullの場合は既定の文字)
     * @param type         0:OKのみ　1:OK/Cancel
     * @param dialogId     ダイアログ番号 (onNegativeButtonClicked/onPositiveButtonClicked引数で取得)
     * @return フラグメント
     */
    public static MessageDialogFragment newInstance(final CharSequence title, final CharSequence message, final CharSequence positiveText, final CharSequence negativeText, final int type, final int dialogId) {
        // Null labels are stored as null and turned into the default OK or Cancel text in
        // onCreateDialog.
        final MessageDialogFragment dlg = new MessageDialogFragment();
        final Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("message", message);
        args.putCharSequence("positiveText", positiveText);
        args.putCharSequence("negativeText", negativeText);
        args.putInt("type", type);
        args.putInt("dialogId", dialogId);
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * コールバック登録.
     */
    private void attachListener(Context context) {
        // Reset first, so a listener from an earlier attach is not kept when neither candidate
        // qualifies.
        callback = null;

        // getTargetFragment() takes precedence over the context. If neither implements MessageDialogListener,
        // button presses only call W3.
        final Fragment fragment = getTargetFragment();
        if (fragment instanceof MessageDialogListener) {
            callback = (MessageDialogListener) fragment;
            return;
        }

        if (context instanceof MessageDialogListener) {
            callback = (MessageDialogListener) context;
            return;
        }
    }

    @Override
    public void onDetach() {
        // Dropping the callback means the fragment keeps no reference to its old target or host.
        callback = null;

        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!AccessibilityUtils.isTalkBackEnabled()) {
            // android.R.id.message is the message view inside the built AlertDialog. With TalkBack
            // on, the message keeps its default movement method.
            TextView text = (TextView) getDialog().findViewById(android.R.id.message);
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Without getActivity() there is no context for the builder, so the base dialog is returned.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        // Used when there are no arguments: empty title and message, default button labels and
        // type 0.
        CharSequence title = "";
        CharSequence message = "";
        CharSequence positiveText = "";
        CharSequence negativeText = "";
        int type = 0;

        final Bundle args = getArguments();
        if (args != null) {
            title = getArguments().getCharSequence("title");
            message = getArguments().getCharSequence("message");
            positiveText = getArguments().getCharSequence("positiveText");
            negativeText = getArguments().getCharSequence("negativeText");
            type = getArguments().getInt("type");
        }

        if (positiveText == null) {
            positiveText = getActivity().getString(R.string.Common_OK);
        }
        if (negativeText == null) {
            negativeText = getString(R.string.Common_Cancel);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, this::onPositiveClicked);

        // Any type other than 1, including 0, gives an OK-only dialog.
        if (type == 1) {
            builder.setNegativeButton(negativeText, this::onNegativeClicked);
        }

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is chosen again on every attach, so a recreated dialog binds to its current
        // target or host.
        attachListener(context);
    }

    /**
     * インスタンス取得.
     *
     * @param title   タイトル
     * @param message メッセージ
     * @param type    0:OKのみ　1:OK/Cancel
     * @return フラグメント
     */
    public static MessageDialogFragment newInstanceWithoutId(final CharSequence title, final CharSequence message, final int type) {
        // Integer.MIN_VALUE marks a dialog with no id, and listeners receive that value as
        // dialogId.
        return newInstance(title, message, null, null, type, Integer.MIN_VALUE);
    }

    /**
     * インスタンス取得.
     *
     * @param title   タイトル
     * @param message メッセージ
     * @param type    0:OKのみ　1:OK/Cancel
     * @param id      オプション
     */
    public static MessageDialogFragment newInstanceWithId(final CharSequence title, final CharSequence message, final int type, final int id) {
        // Both buttons get their default labels, and the caller's id is passed back in either
        // callback.
        return newInstance(title, message, null, null, type, id);
    }

    /**
     * コールバック.
     */
    public interface MessageDialogListener {
        /**
         * ポジティブボタン押下イベント.
         *
         * @param dialogId 選択されたボタンを表す ID
         */
        void onPositiveButtonClicked(final int dialogId);

        /**
         * ネガティブボタン押下イベント.
         *
         * @param dialogId 選択されたボタンを表す ID
         */
        void onNegativeButtonClicked(final int dialogId);
    }
}
