/*
 * Runs a Kannada voice-dictation screen built on the platform SpeechRecognizer. The record button
 * flips recordingState, starts or stops listening, a timer and a ripple animation, and mutes the
 * music stream while recording. onEndOfSpeech and onError restart listening after each utterance
 * until the user presses stop, so dictation continues. Each partial or final result is appended to
 * a snapshot of the field taken at onBeginningOfSpeech. Copy, share, delete, edit and save are
 * refused while recording. Edit opens a custom Kannada KeyboardView driven by the inner listener,
 * and save stores a titled entry through SpeechDataBaseAdapter before moving to SpeechActivity.
 */
package kannada.type.kannadatype;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.tutoshowcase.TutoShowcase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.skyfishjy.library.RippleBackground;

import kannada.type.kannadatype.Database.SpeechDataBaseAdapter;

/**
 * The activity is its own click, recognition, focus and touch listener, so the callbacks below all
 * share the fields declared here and run on the main thread.
 */
@SuppressLint("WrongConstant")
public class RecordSpeechActivity extends Activity implements View.OnClickListener, RecognitionListener, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * Created in onCreate with this activity as its listener and released in onDestroy. Every
     * start and restart reuses recognizerIntent.
     */
    private SpeechRecognizer speech;
    private Intent recognizerIntent;
    /**
     * Holds the whole transcript. Recognition results, the delete button and the custom keyboard
     * all write to it.
     */
    private EditText edit_myspeech;
    private ImageView recording, share, copy, edit, delete, save;
    // 1 = not recording, 0 = recording
    private int recordingState = 1;
    /**
     * Snapshot of the field taken when an utterance begins. Results are appended to it rather than
     * to the live text, so a newer partial replaces the older one. For example, with "hello"
     * saved, partials "wor" then "world" show "hello wor" and then "hello world".
     */
    public String currentText;
    KeyboardView keyboardView;
    private Keyboard keyboard;


    /**
     * Elapsed time saved when recording stops. The timer adds it, so a new session keeps counting
     * from where the last one ended instead of from 00:00.
     */
    long lastTime = 0;

    // Recording timer
    private Handler timerHandler;
    /**
     * Latest elapsed value computed by timerRunnable. It is copied into lastTime on stop.
     */
    long milliseconds;
    /**
     * Wall-clock time at which the current recording session started.
     */
    private long startTime = 0L;
    private TextView tv_duration;

    RippleBackground rippleBackground;
    /**
     * Gets 80 px of bottom padding while the custom keyboard is shown and none when it is hidden.
     */
    RelativeLayout middle_ly;

    /**
     * Opened for writing only for a single insert in the save dialog, then closed again.
     */
    SpeechDataBaseAdapter speechsqldata;
    /**
     * Kept in a field so the dialog's own buttons can dismiss it. It is assigned after their
     * listeners are set but before any click can happen.
     */
    private AlertDialog alertDialog;

    /**
     * Loaded once here. After a save or a back_btn press it is shown only if isLoaded reports
     * true.
     */
    private InterstitialAd iad;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on so a long dictation is not cut short by the screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_record_speech);

        iad = new InterstitialAd(RecordSpeechActivity.this);
        iad.setAdUnitId(getString(R.string.interstitial_id));
        AdRequest ad = new AdRequest.Builder().build();
        iad.loadAd(ad);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Looks up the views and wires the listeners before the recognizer exists. Clicks are not
        // delivered until onCreate returns.
        getviewidandclick();

        speech = SpeechRecognizer.createSpeechRecognizer(RecordSpeechActivity.this);
        speech.setRecognitionListener(this);

        speechsqldata = new SpeechDataBaseAdapter(this);

        // Free-form language model with the Kannada (India) locale tag. With partial results on,
        // onPartialResults updates the field while the user is still speaking.
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                "kn-IN");

        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS,
                true);

        // Asks for at least one second of input and up to five alternatives, but onResults and
        // onPartialResults only read the first entry.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 1000);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        recognizerIntent.putExtra("android.speech.extra.DICTATION_MODE", true);

        // Only warns when there is no network. The record button checks again on every press and
        // refuses to start without one.
        if(!isNetworkConnected()){
            Toast.makeText(RecordSpeechActivity.this,"ದಯವಿಟ್ಟು ಇಂಟರ್ನೆಟ್ ಅನ್ನು ಆನ್ ಮಾಡಿ",Toast.LENGTH_SHORT).show();
        }
    }

    private void getviewidandclick() {
        // Created on the main thread, so timerRunnable runs there too and can update tv_duration
        // directly.
        timerHandler = new Handler();

        keyboardView = findViewById(R.id.keyboardView);
        tv_duration = findViewById(R.id.tv_duration);
        edit_myspeech = findViewById(R.id.maintextview);
        recording = findViewById(R.id.btn_recording);
        share = findViewById(R.id.share_txt);
        copy = findViewById(R.id.copy_txt);
        edit = findViewById(R.id.edit_txt);
        delete = findViewById(R.id.delete_txt);
        save = findViewById(R.id.btn_save);
        rippleBackground = findViewById(R.id.content);
        middle_ly = findViewById(R.id.middle_ly);

        recording.setOnClickListener(this);
        share.setOnClickListener(this);
        copy.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
        save.setOnClickListener(this);
        edit_myspeech.setOnTouchListener(this);
        edit_myspeech.setOnFocusChangeListener(this);

        // Hides any system keyboard and clears the field's focus, so the screen opens without the
        // default input method showing.
        hideKeyboard();
        edit_myspeech.clearFocus();
        hideDefaultKeyboard();

        // Shows the information layout as a scrollable tutorial overlay anchored on the record
        // button after a 399 ms delay. Dismissing it does nothing further.
        TutoShowcase.from(this)
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {

                    }
                }).setContentView(R.layout.information)
                .setFitsSystemWindows(true)
                .on(R.id.btn_recording)
                .displayScrollable()
                .delayed(399)
                .show();
    }

    /**
     * Dispatches on the view id. Every action except record is blocked while recordingState is 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recording:
                // Without an active network the press only shows a toast, and recordingState stays
                // unchanged.
                if (!isNetworkConnected()) {
                    Toast.makeText(RecordSpeechActivity.this, "ದಯವಿಟ್ಟು ಇಂಟರ್ನೆಟ್ ಅನ್ನು ಆನ್ ಮಾಡಿ", Toast.LENGTH_SHORT).show();
                } else {
                    // Start order: mark recording, stamp startTime, schedule the first timer tick
                    // 100 ms later, switch to the stop icon, start the ripple, mute music, then
                    // begin listening.
                    if (recordingState == 1) {
                        recordingState = 0;
                        startTime = System.currentTimeMillis();
                        timerHandler.postDelayed(timerRunnable, 100);
                        recording.setImageResource(R.mipmap.type_speech_stop);
                        rippleBackground.startRippleAnimation();
                        muteSound(true);
                        recordSpeech();
                    } else if (recordingState == 0) {
                        recordingState = 1;
                        // Storing the elapsed time before removing the timer callbacks lets the
                        // next start continue the count from this point.
                        lastTime = milliseconds;
                        timerHandler.removeCallbacks(timerRunnable);
                        muteSound(false);
                        rippleBackground.stopRippleAnimation();
                        speech.stopListening();
                        recording.setImageResource(R.mipmap.type_speech);
                    }
                }
                break;

            case R.id.copy_txt:

                // The empty-text check comes first, so an empty field shows the empty message even
                // while recording.
                if (edit_myspeech.getText().toString().length() == 0) {
                    Toast.makeText(RecordSpeechActivity.this, "ಪಠ್ಯ ಖಾಲಿಯಾಗಿದೆ", Toast.LENGTH_SHORT).show();
                } else if (recordingState == 0) {
                    Toast.makeText(RecordSpeechActivity.this, "ರೆಕಾರ್ಡಿಂಗ್ ಆಫ್ ಮಾಡಿ", Toast.LENGTH_LONG).show();
                } else {
                    if (speech != null) {
                        speech.stopListening();
                        rippleBackground.stopRippleAnimation();
                    }
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The transcript is used as both the clip label and the clip text.
                    ClipData clip = ClipData.newPlainText(edit_myspeech.getText().toString(), edit_myspeech.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(RecordSpeechActivity.this, "ಪಠ್ಯ ನಕಲಿಸಲಾಗಿದೆ", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.edit_txt:
                if (recordingState == 0) {
                    Toast.makeText(RecordSpeechActivity.this, "ರೆಕಾರ್ಡಿಂಗ್ ಆಫ್ ಮಾಡಿ", Toast.LENGTH_LONG).show();
                } else {
                    // Hide path. Making the field unfocusable and clearing keyboardhandle send
                    // later touches through onTouch's else branch, which consumes them.
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.GONE);
                        edit_myspeech.setFocusable(false);
                        keyboardhandle = false;
                        middle_ly.setPadding(0, 0, 0, 0);
                    } else {
                        // Runs the same stop sequence as the record button before the custom
                        // keyboard opens. recordingState is already 1 here because the recording
                        // case is handled above.
                        recordingState = 1;
                        lastTime = milliseconds;
                        timerHandler.removeCallbacks(timerRunnable);
                        muteSound(false);
                        rippleBackground.stopRippleAnimation();
                        speech.stopListening();
                        recording.setImageResource(R.mipmap.type_speech);

                        // Show path. With keyboardhandle set, onTouch lets the field place the
                        // cursor, and the padding keeps the text above the keyboard.
                        keyboardhandle = true;
                        edit_myspeech.setFocusableInTouchMode(true);
                        edit_myspeech.requestFocus();
                        middle_ly.setPadding(0, 0, 0, 80);
                        CustomKeyboardOpen();
                    }
                }
                break;

            case R.id.delete_txt:
                if (recordingState == 0) {
                    Toast.makeText(RecordSpeechActivity.this, "ರೆಕಾರ್ಡಿಂಗ್ ಆಫ್ ಮಾಡಿ", Toast.LENGTH_LONG).show();
                } else {
                    // Clears only the text. lastTime is not reset, so the duration keeps counting
                    // from its previous total.
                    edit_myspeech.setText("");
                    if (speech != null) {
                        speech.stopListening();
                        rippleBackground.stopRippleAnimation();
                    }
                }
                break;

            case R.id.share_txt:
                if (edit_myspeech.getText().toString().length() == 0) {
                    Toast.makeText(RecordSpeechActivity.this, "ಪಠ್ಯ ಖಾಲಿಯಾಗಿದೆ", Toast.LENGTH_SHORT).show();
                } else if (recordingState == 0) {
                    Toast.makeText(RecordSpeechActivity.this, "ರೆಕಾರ್ಡಿಂಗ್ ಆಫ್ ಮಾಡಿ", Toast.LENGTH_LONG).show();
                } else {
                    if (speech != null) {
                        speech.stopListening();
                        rippleBackground.stopRippleAnimation();
                    }
                    String shareBody = edit_myspeech.getText().toString();
                    // Plain-text ACTION_SEND wrapped in a chooser, so the user picks the receiving
                    // app.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share Using.."));
                }
                break;

            case R.id.btn_save:

                // Saving is only offered when not recording. The dialog opens only if the field
                // holds text.
                if (recordingState == 1) {

                    if (TextUtils.isEmpty(edit_myspeech.getText().toString())) {
                        Toast.makeText(RecordSpeechActivity.this, "ಉಳಿಸಲು ಪಠ್ಯವನ್ನು ರೆಕಾರ್ಡ್ ಮಾಡಿ", Toast.LENGTH_LONG).show();
                    } else {
                        // The custom keyboard is hidden before the title dialog opens.
                        keyboardView.setVisibility(View.GONE);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RecordSpeechActivity.this);
                        LayoutInflater inflater = this.getLayoutInflater();
                        // The title layout is inflated without a parent and attached to the dialog
                        // through setView.
                        View dialogView = inflater.inflate(R.layout.enter_title_dialog, null);
                        final EditText et_title = dialogView.findViewById(R.id.et_title);
                        View cancelButton = dialogView.findViewById(R.id.btn_cancel);
                        ImageView okButton = dialogView.findViewById(R.id.btn_ok);

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty title shows a toast and leaves the dialog open so the
                                // user can type one.
                                if (TextUtils.isEmpty(et_title.getText().toString())) {
                                    Toast.makeText(RecordSpeechActivity.this, "ಶೀರ್ಷಿಕೆಯನ್ನು ನಮೂದಿಸಿ", Toast.LENGTH_LONG).show();
                                } else {
                                    speechsqldata.openToWrite();
                                    // Title and transcript are trimmed before insert. The last
                                    // three arguments are fixed literals passed the same way on
                                    // every save.
                                    speechsqldata.insert(et_title.getText().toString().trim(), edit_myspeech.getText().toString().trim(), "english", "hindi", "0");
                                    Log.e("et tiel", et_title.getText().toString().trim());
                                    Log.e("edit_myspeech", edit_myspeech.getText().toString().trim());
                                    speechsqldata.close();
                                    hideKeyboard();
                                    Toast.makeText(RecordSpeechActivity.this, "ಪಠ್ಯ ಉಳಿಸಲಾಗಿದೆ", Toast.LENGTH_LONG).show();

                                    // The dialog is dismissed before this activity finishes. The
                                    // interstitial is then shown on top of the newly started
                                    // SpeechActivity if it has loaded.
                                    alertDialog.dismiss();

                                    Intent intent = new Intent(RecordSpeechActivity.this, SpeechActivity.class);
                                    startActivity(intent);
                                    finish();

                                    if (iad.isLoaded()) {
                                        iad.show();
                                    }
                                }
                            }
                        });
                        dialogBuilder.setView(dialogView);
                        alertDialog = dialogBuilder.create();
                        alertDialog.show();
                    }
                } else if (recordingState == 0) {
                    Toast.makeText(RecordSpeechActivity.this, "ರೆಕಾರ್ಡಿಂಗ್ ಅನ್ನು ಆಫ್ ಮಾಡಲು ಉಳಿಸಲು", Toast.LENGTH_LONG).show();
                }

                break;
        }

    }

    private void muteSound(boolean mute) {
        AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Mutes the music stream when recording starts, and unmutes it on stop and in onDestroy.
        amanager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    /**
     * Used only by the record button's start branch. The restarts in onEndOfSpeech and onError
     * call startListening directly with the same intent.
     */
    private void recordSpeech() {
        speech.startListening(recognizerIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listening stops when the activity leaves the foreground, but recordingState, timer and
        // ripple are left as they are.
        if (speech != null) {
            speech.stopListening();
        }
    }

    /**
     * Removing the timer callbacks stops the self-rescheduling runnable from running after the
     * views are gone. Unmuting restores music even if the activity closes mid-recording.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        timerHandler.removeCallbacks(timerRunnable);
        muteSound(false);
        speech.destroy();

    }


    @Override
    public void onReadyForSpeech(Bundle bundle) {
        // Runs each time listening starts or restarts, so the stop icon stays shown through a
        // chain of restarts.
        recording.setImageResource(R.mipmap.type_speech_stop);
    }

    @Override
    public void onBeginningOfSpeech() {
        // Taking the snapshot here keeps any edits, deletions or keyboard input made between
        // utterances.
        currentText = edit_myspeech.getText().toString();

    }

    @Override
    public void onRmsChanged(float v) {

    }

    @Override
    public void onBufferReceived(byte[] bytes) {

    }

    @Override
    public void onEndOfSpeech() {
        // Keep listening while recording is on
        if (recordingState == 0) {
            // The recognizer stops after each utterance, so it is restarted here while
            // recordingState is 0 to give continuous dictation until the user presses stop.
            speech.startListening(recognizerIntent);

        }
    }

    @Override
    public void onError(int errorCode) {
        // No match and speech timeout also end a session, so recording restarts in the same way.
        // Other errors, such as no network, would only fail again, so they do not restart.
        if (errorCode == SpeechRecognizer.ERROR_NO_MATCH || errorCode == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            // A session that ends after the user pressed stop finds recordingState at 1, so
            // listening is not reopened.
            if (recordingState == 0) {
                speech.startListening(recognizerIntent);
            }
        }
    }

    @Override
    public void onResults(Bundle bundle) {
        // Final text for the utterance. It is built from the same snapshot as the partials, so it
        // replaces the last partial instead of being added after it.
        edit_myspeech.setText(currentText + " " + bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0));
    }

    @Override
    public void onPartialResults(Bundle bundle) {
        // Every partial rebuilds the field from currentText, so only the newest partial is
        // visible.
        edit_myspeech.setText(currentText + " " + bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0));
    }

    @Override
    public void onEvent(int i, Bundle bundle) {

    }

    /**
     * Each call builds a new first Kannada layout and a new listener. Key preview popups are
     * disabled, and the cursor is moved to the end so typing continues after the transcript.
     */
    public void CustomKeyboardOpen() {
        keyboardView.setPreviewEnabled(false);
        keyboard = new Keyboard(this, R.xml.voice_kannada1);
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setKeyboard(keyboard);
        edit_myspeech.setSelection(edit_myspeech.getText().length());
        keyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(this, edit_myspeech, keyboardView));

    }

    /**
     * Runs the back logic first, then shows the interstitial if loaded. This happens even when the
     * back logic only closed the keyboard or showed a toast.
     */
    public void back_btn(View view) {
        onBackPressed();
        if (iad.isLoaded()) {
            iad.show();
        }
    }

    /**
     * Three outcomes: close the custom keyboard if it is showing, refuse with a toast while
     * recording, or go to HomeSpeechActivity and finish.
     */
    @Override
    public void onBackPressed() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardhandle = false;
            edit_myspeech.setFocusable(false);
            keyboardView.setVisibility(View.GONE);
            speech.stopListening();
            middle_ly.setPadding(0, 0, 0, 0);
        } else {
            if (recordingState == 0) {
                Toast.makeText(RecordSpeechActivity.this, "ರೆಕಾರ್ಡಿಂಗ್ ಆಫ್ ಮಾಡಿ", Toast.LENGTH_LONG).show();
            } else {
                // Starts the home screen explicitly and finishes, instead of using the default
                // back behaviour.
                startActivity(new Intent(RecordSpeechActivity.this, HomeSpeechActivity.class));
                finish();
            }
        }
    }


    /**
     * Bridges the custom KeyboardView to the transcript field. Layout-switch keys swap the
     * keyboard XML, Enter and Delete become key events, and text keys are spliced in at the
     * cursor.
     */
    public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

        private Activity activity;
        EditText editText;
        KeyboardView displayKeyboard;

        public BasicOnKeyboardActionListener(Activity activity, EditText editText, KeyboardView displayKeyboard) {
            this.activity = activity;
            this.editText = editText;
            this.displayKeyboard = displayKeyboard;
        }

        /**
         * Only the two layout codes, Enter and Delete are handled here. KeyboardView delivers keys
         * that carry output text through onText instead.
         */
        public void onKey(int primaryCode, int[] keyCodes) {

            // These outer fields are written on every key press.
            text = editText.getText();
            selectionStart = editText.getSelectionEnd();

            switch (primaryCode) {
                // -107 switches to the first Kannada layout and -106 to the second. A new Keyboard
                // is built on each press.
                case -107:
                    displayKeyboard.setKeyboard(new Keyboard(activity, R.xml.voice_kannada1));
                    break;
                case -106:
                    displayKeyboard.setKeyboard(new Keyboard(activity, R.xml.voice_kannada2));
                    break;

                // Enter and delete are forwarded to the activity as real key events
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DEL:
                    // Only an ACTION_DOWN event is dispatched, with equal down and event times.
                    // The focused field handles it as it would a hardware key, inserting a newline
                    // or deleting the character before the cursor.
                    long eventTime = System.currentTimeMillis();
                    KeyEvent event = new KeyEvent(eventTime, eventTime,
                            KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD|KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    activity.dispatchKeyEvent(event);
                    break;
            }
        }

        public void onText(CharSequence text) {

            // With a selected range, the text goes in at the range's start and the selected text
            // is kept.
            int pos = editText.getSelectionStart();
            String leftStr = editText.getText().toString().substring(0, pos);
            String rightStr = editText.getText().toString().substring(pos);

            editText.setText(leftStr + text + rightStr);
            // The cursor moves past the inserted text. For example, "ab" with the cursor at 1 and
            // key text "xy" becomes "axyb" with the cursor at 3. setText replaces the whole content
            // each time.
            editText.setSelection(pos + text.length());

        }

        /**
         * The swipe, press and release callbacks are required by the interface and do nothing.
         */
        public void swipeRight() {
        }

        public void swipeLeft() {
        }

        public void swipeDown() {
        }

        public void swipeUp() {
        }

        @Override
        public void onPress(int i) {

        }

        @Override
        public void onRelease(int i) {

        }
    }

    Editable text;
    int selectionStart;

    /**
     * True only while the custom keyboard is open. It is read by onTouch and onFocusChange to
     * decide how the field reacts.
     */
    Boolean keyboardhandle = false;

    /**
     * Uses the transcript field's window token to close the system keyboard.
     */
    private void hideDefaultKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_myspeech.getWindowToken(), 0);
    }

    /**
     * Uses the focused view's window token, or a new View's when nothing has focus.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In custom-keyboard mode, the parent is stopped from stealing the gesture so the field
        // can scroll. On ACTION_UP the parent is released again, the field places the cursor, and
        // the system keyboard that this may show is hidden.
        if (v == edit_myspeech && (keyboardhandle)) {
            hideKeyboard();
            edit_myspeech.setVerticalScrollBarEnabled(true);
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    v.onTouchEvent(event);
                    hideKeyboard();
                    return true;
            }
        } else {
            // With the custom keyboard closed, every touch on the field is consumed, so it never
            // takes focus or moves its cursor.
            hideKeyboard();
            return true;
        }
        // Down and move events return false so the field handles them itself and can scroll.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Whenever the field gains focus, in either mode, the system keyboard is hidden so only
        // the custom one is used.
        if (v == edit_myspeech) {
            if (hasFocus) {
                if (keyboardhandle) {
                    hideKeyboard();
                }
                hideKeyboard();
            }
        }
    }

    // Updates the mm:ss duration label every 100 ms while recording
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {

            // Elapsed time is this session's time plus lastTime. For example, with lastTime 5000
            // and 2300 ms since start, it gives 7300, shown as 00:07.
            milliseconds = System.currentTimeMillis() + lastTime - startTime;
            int seconds = (int) (milliseconds / 1000) % 60;
            // Minutes wrap every hour, so 3 723 000 ms shows as 02:03.
            int minutes = (int) ((milliseconds / 1000 / 60) % 60);

            tv_duration.setText(String.format("%02d:%02d", minutes, seconds));
            // Reschedules itself every 100 ms until removeCallbacks is called on stop, edit or
            // destroy.
            timerHandler.postDelayed(this, 100);
        }
    };

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks only that an active network exists, not that it can reach the recognition
        // service.
        return cm.getActiveNetworkInfo() != null;
    }

}
