/*
 * Exercises the recording screen: dictation into its EditText through Robolectric's shadow speech
 * recognizer, the running duration, the restart of listening after each end, and the copy, share,
 * clear, keyboard, save and back buttons, each of which the screen refuses with a toast while
 * recording is on. Each test opens a fresh screen and starts or stops recording by clicking
 * btn_recording, which toggles it. The music stream is muted while recording, and the record
 * button's icon switches between two mipmaps.
 */
package kannada.type.kannadatype;

import static kannada.type.kannadatype.Screens.app;
import static kannada.type.kannadatype.Screens.forgetListening;
import static kannada.type.kannadatype.Screens.heard;
import static kannada.type.kannadatype.Screens.idle;
import static kannada.type.kannadatype.Screens.key;
import static kannada.type.kannadatype.Screens.muted;
import static kannada.type.kannadatype.Screens.nextStarted;
import static kannada.type.kannadatype.Screens.offline;
import static kannada.type.kannadatype.Screens.open;
import static kannada.type.kannadatype.Screens.recognizer;
import static kannada.type.kannadatype.Screens.started;
import static kannada.type.kannadatype.Screens.tap;
import static kannada.type.kannadatype.Screens.toast;
import static kannada.type.kannadatype.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.inputmethodservice.KeyboardView;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.InputMethodManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import kannada.type.kannadatype.Database.SpeechDataBaseAdapter;

@RunWith(RobolectricTestRunner.class)
public class RecordSpeechActivityTest {

    /**
     * Toast shown when an action is refused because recording is on.
     */
    private static final String RECORDING_OFF = "ರೆಕಾರ್ಡಿಂಗ್ ಆಫ್ ಮಾಡಿ";
    /**
     * Toast shown when copy or share is asked for with no text.
     */
    private static final String EMPTY = "ಪಠ್ಯ ಖಾಲಿಯಾಗಿದೆ";

    private RecordSpeechActivity screen;
    private EditText text;

    @Before
    public void openRecording() {
        screen = open(RecordSpeechActivity.class);
        text = screen.findViewById(R.id.maintextview);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Resource id the record button's current drawable was made from, used to tell the stop icon
     * from the start icon.
     */
    private int icon() {
        return shadowOf(((ImageView) screen.findViewById(R.id.btn_recording)).getDrawable()).getCreatedFromResId();
    }

    private String duration() {
        return ((TextView) screen.findViewById(R.id.tv_duration)).getText().toString();
    }

    @Test
    public void dictationAddsEachResultAfterTheTextBeforeIt() {
        text.setText("ಮೊದಲು");
        click(R.id.btn_recording);
        Intent asked = recognizer().getLastRecognizerIntent();
        assertEquals("kn-IN", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertTrue(asked.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false));
        assertEquals(R.mipmap.type_speech_stop, icon());
        assertTrue(muted());
        // After 5500 ms the counter shows whole seconds only, 00:05.
        idle(5500);
        assertEquals("00:05", duration());
        click(R.id.btn_recording);
        assertEquals(R.mipmap.type_speech, icon());
        assertFalse(muted());
        // The 3000 ms spent stopped are not counted: after restarting, 2000 ms more takes the
        // counter from 5 to 7 seconds rather than back to 2.
        idle(3000);
        click(R.id.btn_recording);
        idle(2000);
        assertEquals("00:07", duration());

        // onBeginningOfSpeech is called straight on the screen, which has that listener method,
        // before any results are fed in.
        screen.onBeginningOfSpeech();
        recognizer().triggerOnPartialResults(heard("ನಮ"));
        // Each partial result replaces the one before it rather than adding to it, and sits after
        // the earlier text with one space: ನಮ followed by ನಮಸ್ಕಾರ leaves ಮೊದಲು ನಮಸ್ಕಾರ.
        recognizer().triggerOnPartialResults(heard("ನಮಸ್ಕಾರ"));
        assertEquals("ಮೊದಲು ನಮಸ್ಕಾರ", text.getText().toString());
        // The final result likewise replaces the last partial.
        recognizer().triggerOnResults(heard("ನಮಸ್ಕಾರ ಗೆಳೆಯ"));
        assertEquals("ಮೊದಲು ನಮಸ್ಕಾರ ಗೆಳೆಯ", text.getText().toString());

    }

    @Test
    public void listeningRestartsAfterEachEndOnlyWhileRecording() throws Exception {
        click(R.id.btn_recording);
        // forgetListening clears the last recognizer intent, so a non-null intent afterwards
        // proves that startListening ran again.
        forgetListening();
        recognizer().triggerOnEndOfSpeech();
        assertNotNull(recognizer().getLastRecognizerIntent());
        forgetListening();
        // An error other than ERROR_NETWORK restarts listening; ERROR_NETWORK does not.
        recognizer().triggerOnError(7);
        assertNotNull(recognizer().getLastRecognizerIntent());
        forgetListening();
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertNull(recognizer().getLastRecognizerIntent());

        // Once the button turns recording off, neither an end of speech nor an error restarts
        // listening.
        click(R.id.btn_recording);
        forgetListening();
        recognizer().triggerOnEndOfSpeech();
        recognizer().triggerOnError(7);
        assertNull(recognizer().getLastRecognizerIntent());
    }

    @Test
    public void withoutNetworkDictationDoesNotStart() {
        offline();
        click(R.id.btn_recording);
        assertEquals("ದಯವಿಟ್ಟು ಇಂಟರ್ನೆಟ್ ಅನ್ನು ಆನ್ ಮಾಡಿ", toast());
        // The recognizer is never started, and the icon stays on the start mipmap.
        assertNull(recognizer().getLastRecognizerIntent());
        assertEquals(R.mipmap.type_speech, icon());
    }

    /** Empty text, then "ಕನ್ನಡ" while recording: the button refuses each with its toast. */
    private void assertRefusedWhenEmptyOrRecording(int button) {
        click(button);
        assertEquals(EMPTY, toast());
        text.setText("ಕನ್ನಡ");
        click(R.id.btn_recording);
        click(button);
        assertEquals(RECORDING_OFF, toast());
        click(R.id.btn_recording);
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        assertRefusedWhenEmptyOrRecording(R.id.copy_txt);
        // Neither refusal put anything on the clipboard; the helper leaves the text set and
        // recording off for the click that follows.
        assertFalse(app().getSystemService(ClipboardManager.class).hasPrimaryClip());
        click(R.id.copy_txt);
        assertEquals("ಕನ್ನಡ", app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void shareSendsTheTextThroughAChooser() {
        assertRefusedWhenEmptyOrRecording(R.id.share_txt);
        // Neither refusal started an activity.
        assertNull(nextStarted());
        click(R.id.share_txt);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ಕನ್ನಡ", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void kannadaKeyboardTypesAtTheCursor() {
        text.setText("ಕ");
        click(R.id.edit_txt);
        KeyboardView keyboard = screen.findViewById(R.id.keyboardView);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // The keys labelled ಾ ೧ and ಅ ಕ put no characters into the text: the result is just ಕ with
        // ನ, ್ and ನ added.
        tap(keyboard, "ನ");
        tap(keyboard, "ಾ ೧");
        tap(keyboard, "್");
        tap(keyboard, "ಅ ಕ");
        tap(keyboard, "ನ");
        assertEquals("ಕನ್ನ", text.getText().toString());
        text.setSelection(1);
        // Keys insert at the cursor: with the selection at 1, ಅ goes between ಕ and ನ, and ⌫
        // removes the character before the cursor.
        tap(keyboard, "ಅ");
        assertEquals("ಕಅನ್ನ", text.getText().toString());
        tap(keyboard, "⌫");
        assertEquals("ಕನ್ನ", text.getText().toString());
        // Setting a key's text makes one tap insert that whole string, here ಕ್ಷ, at the cursor
        // that the delete left at 1.
        key(keyboard, "ಅ").text = "ಕ್ಷ";
        tap(keyboard, "ಅ");
        tap(keyboard, "ನ");
        assertEquals("ಕಕ್ಷನನ್ನ", text.getText().toString());
        // Touching the text's top-left corner moves the cursor to 0 without raising the system
        // soft keyboard; edit_txt then hides the Kannada keyboard again.
        touch(text, text.getTotalPaddingLeft(), text.getTotalPaddingTop());
        assertEquals(0, text.getSelectionStart());
        assertFalse(shadowOf(app().getSystemService(InputMethodManager.class)).isSoftInputVisible());
        click(R.id.edit_txt);
        assertEquals(View.GONE, keyboard.getVisibility());

        click(R.id.btn_recording);
        click(R.id.edit_txt);
        assertEquals(RECORDING_OFF, toast());
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void clearEmptiesTheTextUnlessRecording() {
        text.setText("ಕನ್ನಡ");
        click(R.id.btn_recording);
        click(R.id.delete_txt);
        assertEquals(RECORDING_OFF, toast());
        assertEquals("ಕನ್ನಡ", text.getText().toString());
        click(R.id.btn_recording);
        click(R.id.delete_txt);
        assertEquals("", text.getText().toString());
    }

    @Test
    public void saveAsksForATitleWritesTheRowAndOpensTheList() {
        click(R.id.btn_save);
        assertEquals("ಉಳಿಸಲು ಪಠ್ಯವನ್ನು ರೆಕಾರ್ಡ್ ಮಾಡಿ", toast());
        // The spaces around the text are trimmed before the row is written, as the check on
        // strLang2 shows.
        text.setText(" ಕನ್ನಡ ");
        click(R.id.btn_recording);
        click(R.id.btn_save);
        assertEquals("ರೆಕಾರ್ಡಿಂಗ್ ಅನ್ನು ಆಫ್ ಮಾಡಲು ಉಳಿಸಲು", toast());
        click(R.id.btn_recording);

        click(R.id.btn_save);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the title dialog without saving.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        click(R.id.btn_save);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK with an empty title only toasts; once a title is typed, OK writes the row, opens the
        // list and finishes the screen.
        assertEquals("ಶೀರ್ಷಿಕೆಯನ್ನು ನಮೂದಿಸಿ", toast());
        ((EditText) dialog.findViewById(R.id.et_title)).setText("ಶೀರ್ಷಿಕೆ");
        dialog.findViewById(R.id.btn_ok).performClick();

        assertEquals(SpeechActivity.class.getName(), started());
        assertTrue(screen.isFinishing());
        Cursor rows = new SpeechDataBaseAdapter(screen).openToRead().Speechlist();
        assertTrue(rows.moveToFirst());
        assertEquals("ಶೀರ್ಷಿಕೆ", rows.getString(rows.getColumnIndex(SpeechDataBaseAdapter.strLang1)));
        assertEquals("ಕನ್ನಡ", rows.getString(rows.getColumnIndex(SpeechDataBaseAdapter.strLang2)));
    }

    @Test
    public void leavingGivesBackTheSoundAndTheRecognizer() {
        // A separate controller is taken through pause, stop and destroy while recording, to check
        // that leaving unmutes the music stream and destroys the recognizer.
        ActivityController<RecordSpeechActivity> leaving = Robolectric.buildActivity(RecordSpeechActivity.class).setup();
        leaving.get().findViewById(R.id.btn_recording).performClick();
        leaving.pause().stop().destroy();
        assertFalse(muted());
        assertTrue(recognizer().isDestroyed());
    }

    @Test
    public void tutorialShowsOverTheRecordButtonUntilTapped() {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        int views = decor.getChildCount();
        // The tutorial overlay is added to the decor view after more than 300 ms and by 399 ms;
        // tapping it removes it.
        idle(300);
        assertEquals(views, decor.getChildCount());
        idle(99);
        assertEquals(views + 1, decor.getChildCount());
        decor.getChildAt(views).performClick();
        assertEquals(views, decor.getChildCount());
    }

    @Test
    public void backClosesTheKeyboardFirstAndIsRefusedWhileRecording() {
        click(R.id.edit_txt);
        // With the keyboard up, back only hides it.
        click(R.id.back);
        assertEquals(View.GONE, screen.findViewById(R.id.keyboardView).getVisibility());
        assertFalse(screen.isFinishing());
        click(R.id.btn_recording);
        click(R.id.back);
        assertEquals(RECORDING_OFF, toast());
        assertFalse(screen.isFinishing());
        click(R.id.btn_recording);
        // Once recording is off, back opens the home screen and finishes.
        click(R.id.back);
        assertEquals(HomeSpeechActivity.class.getName(), started());
        assertTrue(screen.isFinishing());
    }
}
