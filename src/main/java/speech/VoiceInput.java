/*
 * Wraps Android's SpeechRecognizer for one-shot recognition and relays its events to a
 * SpeechListener. startListening checks availability and lazily creates the recognizer. It then
 * builds a free-form recognition intent for the chosen language asking for one result, and starts
 * it with this object as listener. Both onResults and onError end in release, which tears the
 * recognizer down; isListening is true exactly while a recognizer exists.
 */
package speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import app.helpers.LanguageUtils;

import java.util.ArrayList;

import util.Logger2;

import app.input.SpeechListener;

import model.LvcLanguage;

public class VoiceInput implements RecognitionListener {

    private final static String tag = VoiceInput.class.getSimpleName();
    private Context context;
    private final int maxResults = 1;
    /**
     * Static, so one recognizer is shared by every VoiceInput: release from any instance ends
     * recognition for all, and isListening reports that shared state.
     */
    private static SpeechRecognizer recognizer;
    private SpeechListener listener;

    public VoiceInput(Context context, SpeechListener speechListener) {
        this.context = context;
        this.listener = speechListener;
    }

    public void startListening(LvcLanguage languageType) {
        if (!SpeechRecognizer.isRecognitionAvailable(this.context)) {
            // When recognition is unavailable the listener gets ERROR_CLIENT and no recognizer is
            // created.
            listener.onError(SpeechRecognizer.ERROR_CLIENT);
            return;
        }

        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(this.context);
        }

        // The listener's onEndOfSpeech is sent here as recognition starts; its onBeginningOfSpeech
        // is sent from release.
        listener.onEndOfSpeech();

        // Set recognition language from LvcLanguage argument.
        String languageTag = LanguageUtils.getLanguageTag(languageType);
        Logger2.debug(tag, "LVC SpeechRecognizer IETFtag:" + languageTag);

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTag);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageTag);
        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, languageTag);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());

        // maxResults is 1, so onResults normally carries a single best transcription.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);

        recognizer.setRecognitionListener(this);
        recognizer.startListening(intent);
    }

    public void release() {
        if (recognizer == null) {
            return;
        }

        // cancel and stopListening run before destroy; an IllegalArgumentException from destroy is
        // logged, and release still clears the field and notifies the listener.
        recognizer.cancel();
        recognizer.stopListening();
        try {
            recognizer.destroy();
        } catch (IllegalArgumentException e) {
            Logger2.error(tag, e);
        }
        recognizer = null;

        listener.onBeginningOfSpeech();
    }

    @Override
    public void onError(int error) {
        Logger2.debug(tag, "Voice input error type :" + error);
        listener.onError(error);
        // The listener hears the error first, then also gets onBeginningOfSpeech from release.
        release();
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> inputList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A null or empty result list skips onResult but still releases the recognizer.
        if (inputList != null && !inputList.isEmpty()) {
            Logger2.debug(tag, "Speech Recognition input voice text : " + inputList.get(0));
            listener.onResult(inputList.get(0));
        }
        release();
    }

    /**
     * Beginning, end, buffer, event and partial-result callbacks are ignored; only readiness, RMS
     * level, results and errors reach the SpeechListener.
     */
    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.onReadyForSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        Logger2.debug(tag, "Speech Recognize rmsdB :" + rmsdB);
        listener.onRmsChanged(rmsdB);
    }

    public boolean isListening() {
        return (recognizer != null);
    }
}
