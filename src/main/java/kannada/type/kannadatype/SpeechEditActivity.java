/*
 * Lets the user revise one stored dictation, picked by a row id from the launching intent, by
 * dictating more through Android's SpeechRecognizer or by typing on an in-app KeyboardView, then
 * writes it back through SpeechDataBaseAdapter. Two shared flags tie the handlers together:
 * dictating blocks the action buttons and makes the recognizer restart itself, and edited decides
 * whether save writes anything. Each recognition callback rebuilds the field from the text
 * captured when speech began plus the top hypothesis. A Handler-posted runnable shows elapsed
 * dictation time, and the music stream is muted when listening starts and unmuted when recording
 * stops or the screen is destroyed.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.skyfishjy.library.RippleBackground;

import kannada.type.kannadatype.Database.SpeechDataBaseAdapter;

/**
 * Screen for reviewing one saved dictation. The user can re-dictate into it, type on an in-app
 * Kannada keyboard, share, copy, delete or save it. While dictating, share, copy, delete, edit
 * and save refuse with the same toast.
 */
@SuppressLint("WrongConstant")
public class SpeechEditActivity extends Activity implements View.OnFocusChangeListener,View.OnTouchListener,RecognitionListener {
    KeyboardView keyboardView;
    private Keyboard keyboard;
    TextView title_tv;
    ImageView delete_txt, copy_txt, share_txt,edit_txt,recording,btn_ok;
    EditText description;
    RippleBackground rippleBackground;
    private SpeechRecognizer speech = null;
    private Intent recognizerIntent;
    int selectionStart;
    String message,  title,currentText;
    Editable text;
    private AlertDialog alertDialog;
    private TextView tv_duration;
    private Handler timerHandler;
    /**
     * dictating is true from the start of listening until the user stops it, opens typing or goes
     * back; edited becomes true once either edit-dialog option is taken and is never cleared.
     */
    Boolean dictating=false,edited=false;
    RelativeLayout ll_bottom,middle_ly;
    /**
     * lastTime banks the elapsed total at the last stop so the next session keeps counting from
     * it; milliseconds is the latest total the timer computed.
     */
    long lastTime = 0, milliseconds;
    private long startTime =0 ;
    SpeechDataBaseAdapter sqldata;
    int rowId;
    /**
     * Reposts itself every 100 ms until its callbacks are removed. With 5000 ms banked in lastTime
     * and a restart 3000 ms ago, milliseconds is 8000 and the label reads 00:08; seconds and
     * minutes each stay within 0–59.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            milliseconds = System.currentTimeMillis()+ lastTime -  startTime;
            int secs = (int) (milliseconds / 1000) % 60;
            int mins = (int) ((milliseconds / (1000 * 60)) % 60);
            tv_duration.setText(String.format("%02d:%02d", mins, secs));
            timerHandler.postDelayed(this, 100);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_edit);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        description = findViewById(R.id.description);
        title_tv = findViewById(R.id.title);
        share_txt = findViewById(R.id.share_txt);
        tv_duration = findViewById(R.id.tv_duration);
        copy_txt = findViewById(R.id.copy_txt);
        delete_txt = findViewById(R.id.delete_txt);
        edit_txt = findViewById(R.id.edit_txt);
        btn_ok = findViewById(R.id.btn_save);
        ll_bottom = findViewById(R.id.ll_bottom);
        recording = findViewById(R.id.btn_recording);
        rippleBackground = findViewById(R.id.content);
        middle_ly = findViewById(R.id.middle_ly);
        // Expects the extras message, title and position; position is used as the database row id
        // for both delete_ID and update_ID.
        Bundle b = getIntent().getExtras();
        message = b.getString("message");
        title = b.getString("title");
        rowId = b.getInt("position");
        description.setText(message);
        title_tv.setText(title);
        timerHandler = new Handler();
        // One recognizer serves every startListening call on this screen and is released only in
        // onDestroy.
        speech = SpeechRecognizer.createSpeechRecognizer(this);
        speech.setRecognitionListener(this);

        // Asks for free-form Kannada (kn-IN) with partial results and up to five hypotheses,
        // though only the first is ever read.
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "kn-IN");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 1000);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,5);
        recognizerIntent.putExtra("android.speech.extra.DICTATION_MODE", true);

        keyboardView = findViewById(R.id.keyboardView);
        sqldata = new SpeechDataBaseAdapter(this);
        sqldata.openToRead();

        share_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dictating) {
                    Toast.makeText(SpeechEditActivity.this, "ರೆಕಾರ್ಡಿಂಗ್ ಆಫ್ ಮಾಡಿ", Toast.LENGTH_LONG).show();
                } else {
                    String shareBody = description.getText().toString();
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share Using.."));
                }
            }
        });
        copy_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dictating) {
                    Toast.makeText(SpeechEditActivity.this, "ರೆಕಾರ್ಡಿಂಗ್ ಆಫ್ ಮಾಡಿ", Toast.LENGTH_LONG).show();
                } else {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label is the same string as the copied text.
                    ClipData clip = ClipData.newPlainText(description.getText().toString(), description.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(SpeechEditActivity.this, "ಪಠ್ಯ ನಕಲಿಸಲಾಗಿದೆ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        delete_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dictating) {
                    Toast.makeText(SpeechEditActivity.this, "ರೆಕಾರ್ಡಿಂಗ್ ಆಫ್ ಮಾಡಿ", Toast.LENGTH_LONG).show();
                } else {
                    // onBackPressed only leaves the screen when the KeyboardView is hidden, so it
                    // is hidden first.
                    sqldata.delete_ID(rowId);
                    keyboardView.setVisibility(View.GONE);
                    Toast.makeText(SpeechEditActivity.this, "ಅಳಿಸಲಾಗಿದೆ", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }
        });
        edit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dictating) {
                    Toast.makeText(SpeechEditActivity.this, "ರೆಕಾರ್ಡಿಂಗ್ ಆಫ್ ಮಾಡಿ", Toast.LENGTH_LONG).show();
                } else {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SpeechEditActivity.this);
                    LayoutInflater li = getLayoutInflater();
                    // The dialog offers two choices, typing on the custom keyboard or dictating;
                    // the dictation choice is the view with id btn_save.
                    View promptsView = li.inflate(R.layout.choose_option_dialog, null);
                    final ImageView btn_save = promptsView.findViewById(R.id.btn_save);
                    final View btn_keyboard = promptsView.findViewById(R.id.btn_keyboard);
                    btn_keyboard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Typing option: sets edited so save will write, and stops any
                            // listening before the custom keyboard is shown.
                            middle_ly.setPadding(0, 0, 0, 80);
                            ll_bottom.setVisibility(View.GONE);
                            edited = true;
                            dictating = false;
                            speech.stopListening();
                            description.setFocusableInTouchMode(true);
                            description.requestFocus();
                            selectKeyboard();
                            alertDialog.dismiss();
                        }
                    });
                    // Dictation choice: runs only when some network is active, then hides the
                    // custom keyboard, locks the field and shows the bottom bar with the recording
                    // controls.
                    btn_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(isNetworkConnected()) {
                                middle_ly.setPadding(0, 0, 0, 0);
                                edited = true;
                                keyboardView.setVisibility(View.GONE);
                                description.setFocusable(false);
                                ll_bottom.setVisibility(View.VISIBLE);
                                // startTime is reset but lastTime is not, so the display continues
                                // from the total banked at the last stop.
                                startTime = System.currentTimeMillis();
                                timerHandler.postDelayed(timerRunnable, 100);
                                muteSound(true);
                                // recordSpeech sets dictating; the stop icon and the ripple appear
                                // later, from onReadyForSpeech.
                                recordSpeech();
                                alertDialog.dismiss();
                            }
                            else {
                                Toast.makeText(SpeechEditActivity.this, "ದಯವಿಟ್ಟು ಇಂಟರ್ನೆಟ್ ಅನ್ನು ಆನ್ ಮಾಡಿ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    alertDialogBuilder.setView(promptsView);

                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });
        // Toggles dictation. Starting resets startTime and begins the timer; stopping banks the
        // elapsed time, halts the timer, unmutes and stops the recognizer.
        recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!dictating) {
                    dictating = true;
                    startTime = System.currentTimeMillis();
                    timerHandler.postDelayed(timerRunnable, 100);
                    recording.setImageResource(R.mipmap.type_speech_stop);
                    muteSound(true);
                    rippleBackground.startRippleAnimation();
                    recordSpeech();
                } else if (dictating) {
                    dictating = false;
                    lastTime = milliseconds;
                    timerHandler.removeCallbacks(timerRunnable);
                    muteSound(false);
                    rippleBackground.stopRippleAnimation();
                    speech.stopListening();
                    recording.setImageResource(R.mipmap.type_speech);
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dictating) {
                    Toast.makeText(SpeechEditActivity.this, "ರೆಕಾರ್ಡಿಂಗ್ ಆಫ್ ಮಾಡಿ", Toast.LENGTH_LONG).show();
                } else {
                    // Before checking edited, save always halts the timer, the ripple and the
                    // recognizer and hides the bottom bar, so it also ends any listening.
                    startTime = System.currentTimeMillis();
                    timerHandler.removeCallbacks(timerRunnable);
                    rippleBackground.stopRippleAnimation();
                    speech.stopListening();
                    ll_bottom.setVisibility(View.GONE);
                    // edited is only set by the two options in the edit dialog. Until one is
                    // chosen, save writes nothing and only shows a toast.
                    if (!edited) {
                        Toast.makeText(SpeechEditActivity.this, "ಅಪ್ಡೇಟ್ ಪಠ್ಯಕ್ಕಾಗಿ ಸಂಪಾದಿಸಿ", Toast.LENGTH_SHORT).show();
                    } else {
                        // The trimmed text replaces the stored row. edited stays true, so later
                        // saves write again without reopening the dialog.
                        String desc = description.getText().toString().trim();
                        sqldata.update_ID(rowId, desc);
                        keyboardView.setVisibility(View.GONE);
                        description.setFocusable(false);
                        Toast.makeText(SpeechEditActivity.this, "ಪಠ್ಯವನ್ನು ನವೀಕರಿಸಲಾಗಿದೆ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The touch and focus handlers decide whether a tap reaches the field; the system soft
        // keyboard is hidden at start so only the custom keyboard is ever used.
        description.setOnTouchListener(this);
        description.setOnFocusChangeListener(this);
        hideKeyboard();
        description.clearFocus();
    }
    @SuppressLint("WrongConstant")
    public void selectKeyboard() {
        keyboardView.setPreviewEnabled(false);
        keyboard = new Keyboard(this, R.xml.voice_kannada1);
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setKeyboard(keyboard);
        description.setSelection(description.getText().length());
        // A new listener is attached on each call, bound to the description field and this
        // KeyboardView.
        keyboardView.setOnKeyboardActionListener(new SpeechEditActivity.BasicOnKeyboardActionListener(this, description, keyboardView));
    }
    /**
     * Only stops listening; the recognizer object is kept and destroyed in onDestroy.
     */
    protected void onPause() {
        super.onPause();
        if (speech != null) {
            speech.stopListening();
        }
    }
    /**
     * Removes pending timer posts so the runnable never touches the view after destroy, and undoes
     * any mute left from dictation.
     */
    protected void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacks(timerRunnable);
        muteSound(false);
        speech.destroy();
        sqldata.close();
    }
    /**
     * Mutes or unmutes the device-wide music stream, so each mute(true) needs a matching
     * mute(false); the record toggle and onDestroy provide it.
     */
    private void muteSound(boolean mute)
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }
    /**
     * Shared start path for the record button and the dialog's dictation choice.
     */
    private void recordSpeech()
    {
        dictating = true;
        speech.startListening(recognizerIntent);
    }
    /**
     * Sets the stop icon and the ripple for both start paths, including the dialog path, which
     * does not set them itself.
     */
    public void onReadyForSpeech(Bundle params) {
        recording.setImageResource(R.mipmap.type_speech_stop);
        rippleBackground.startRippleAnimation();
    }
    /**
     * Snapshot of the field at the start of an utterance; results are appended to it rather than
     * to the live text.
     */
    public void onBeginningOfSpeech() {
        currentText = description.getText().toString();
    }
    public void onRmsChanged(float rmsdB) {
    }
    public void onBufferReceived(byte[] buffer) {
    }
    /**
     * While dictating is true, each utterance end starts a new listen, which gives continuous
     * dictation until the user stops it.
     */
    public void onEndOfSpeech() {
        if(dictating) {
            speech.startListening(recognizerIntent);
        }
    }
    public void onError(int error) {
        // No match and speech timeout restart listening in the same way. Other errors, such as no
        // network, would only fail again, so they do not restart.
        if(dictating && (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)) {
            speech.startListening(recognizerIntent);
        }
    }

    @Override
    public void onResults(Bundle results) {
        // With currentText "hello" and a top result "how are you", the field becomes "hello how
        // are you".
        description.setText(currentText + " " + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0));
    }
    @Override
    public void onPartialResults(Bundle partialResults) {
        // Each partial replaces the whole field with snapshot plus hypothesis, so successive
        // partials ("how", then "how are") overwrite one another instead of piling up.
        description.setText(currentText + " " + partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0));
    }
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (v == description && dictating) {
            selectKeyboard();
            hideKeyboard();
            // Stops parents from intercepting the gesture until ACTION_UP releases them; other
            // actions return false so the touch still passes on.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
            }

            return false;
        } else {
            // In typing mode the field still takes the touch, so a tap places the cursor.
            if (keyboardView.getVisibility() == View.VISIBLE) {
                v.onTouchEvent(event);
            }
            hideKeyboard();
            // Returning true means the EditText's own touch handling runs only through the
            // explicit call above, so outside typing mode a tap does not move the cursor.
            return true;
        }
    }

    @Override
    public void onFocusChange(View v,boolean hasFocus) {
        if (v == description) {
            if (hasFocus) {
                if (dictating) {
                    hideKeyboard();
                    selectKeyboard();
                }
                hideKeyboard();
            }
        }
    }
    /*****************************************************keyboard*************************************************************/
    public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener
    {
        /**
         * As an inner class, onKey writes the activity's text and selectionStart fields; the
         * target activity is where synthesized key events are dispatched.
         */
        private Activity mTargetActivity;
        KeyboardView displayKeyboardView;
        EditText editText;
        public BasicOnKeyboardActionListener(Activity targetActivity, EditText view, KeyboardView keyboardView)
        {
            mTargetActivity = targetActivity;
            editText = view;
            displayKeyboardView = keyboardView;
        }

        /**
         * Handles only layout switches, delete and enter; printable keys come through onText
         * instead.
         */
        @Override
        public void onKey(int primaryCode, int[] keyCodes)
        {
            text = editText.getText();
            selectionStart=editText.getSelectionEnd();
            switch (primaryCode)
            {
                // -106 and -107 are the layout's own codes for switching between the two Kannada
                // keyboards.
                case -106:
                    displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity,R.xml.voice_kannada2));
                    break;
                case -107:
                    displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity, R.xml.voice_kannada1));
                    break;
                // Only an ACTION_DOWN is dispatched, through the activity to the focused view.
                case KeyEvent.KEYCODE_DEL:
                case KeyEvent.KEYCODE_ENTER:
                    long eventTime = System.currentTimeMillis();
                    KeyEvent key = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    mTargetActivity.dispatchKeyEvent(key);

                    break;

                // Any other code is ignored here.
                default:
                    break;
            }

        }
        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onPress(int arg0) {

        }

        @Override
        public void onRelease(int primaryCode) {
        }

        /**
         * Inserts at the selection start and moves the cursor past the insertion: with "abcd" and
         * the cursor at 2, inserting "X" gives "abXcd" with the cursor at 3. Selected text is
         * kept, not replaced.
         */
        @Override
        public void onText(CharSequence text) {
            int position = editText.getSelectionStart();


            // get the text in editText
            String oldText = editText.getText().toString().substring(0, position);
            String newText = editText.getText().toString().substring(position);

            // set the new text back to the EditText
            editText.setText(oldText+text+newText);

            // move the cursor past the inserted text
            editText.setSelection(position+text.length());
        }

    }
    /**
     * Uses the focused view's window token, falling back to a new View when nothing has focus so
     * there is always a view to pass.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view == null) {
            view = new View(this);

        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /*****************************************************keyboard*************************************************************/

    public void back_btn(View view) {
        // Click handler for the back button in the layout; it takes the same two-stage path as the
        // system back key.
        onBackPressed();
    }

    /**
     * Two stages: while the custom keyboard is up, back only closes it, locks the field and
     * removes the padding added for it; otherwise it opens SpeechActivity and finishes this
     * screen.
     */
    public void onBackPressed() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            dictating = false;
            description.setFocusable(false);
            keyboardView.setVisibility(View.GONE);
            middle_ly.setPadding(0, 0, 0, 0);
        } else {
            dictating = false;
            startActivity(new Intent(SpeechEditActivity.this, SpeechActivity.class));
            finish();
        }
    }
    /**
     * Reports only that some network is active, not that the recognition service can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }


}
