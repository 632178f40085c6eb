/*
 * Tests the saved-speech list and the edit screen it opens, with rows written straight through
 * SpeechDataBaseAdapter and read back from the first row that Speechlist returns. openSaved
 * reaches the edit screen the way a user does: it clicks the list's newest row and starts the
 * activity that click asks for. On the edit screen, the edit_txt button opens a dialog whose
 * options lead either to the Kannada keyboard or to dictation, and saving is refused while
 * dictation runs.
 */
package kannada.type.kannadatype;

import static kannada.type.kannadatype.Screens.app;
import static kannada.type.kannadatype.Screens.follow;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.inputmethodservice.KeyboardView;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kannada.type.kannadatype.Database.SpeechDataBaseAdapter;

/** The list of saved speeches and the edit screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SpeechActivityTest {

    private static final String RECORDING_OFF = "ರೆಕಾರ್ಡಿಂಗ್ ಆಫ್ ಮಾಡಿ";

    /**
     * Opens and closes its own adapter on each call so the rows exist before a screen is opened;
     * the last three columns get fixed values.
     */
    private static long save(String title, String text) {
        SpeechDataBaseAdapter speeches = new SpeechDataBaseAdapter(app()).openToWrite();
        long id = speeches.insert(title, text, "english", "hindi", "0");
        speeches.close();
        return id;
    }

    /**
     * Text column of the first row that Speechlist returns, which the list test shows is the
     * newest, or null when the table is empty.
     */
    private static String savedText() {
        Cursor rows = new SpeechDataBaseAdapter(app()).openToRead().Speechlist();
        return rows.moveToFirst() ? rows.getString(rows.getColumnIndex(SpeechDataBaseAdapter.strLang2)) : null;
    }

    /**
     * Builds the row view at a position straight from the list's adapter, with no view to reuse.
     */
    private static View row(SpeechActivity list, int position) {
        ListView rows = list.findViewById(R.id.list);
        return rows.getAdapter().getView(position, null, rows);
    }

    /** Saves a speech and opens it from the list, as a user would. */
    private static SpeechEditActivity openSaved(String title, String text) throws Exception {
        save(title, text);
        // Row 0 is the newest row, which is the one just saved.
        row(open(SpeechActivity.class), 0).findViewById(R.id.linear_ly).performClick();
        return (SpeechEditActivity) follow();
    }

    private static void click(SpeechEditActivity edit, int id) {
        edit.findViewById(id).performClick();
    }

    private static AlertDialog chooseOption(SpeechEditActivity edit, int option) {
        // edit_txt opens an AlertDialog of options; the option is clicked inside that dialog, not
        // on the screen.
        click(edit, R.id.edit_txt);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(option).performClick();
        return dialog;
    }

    @Test
    public void listShowsSavedRowsNewestFirstAndOpensOne() {
        SpeechActivity empty = open(SpeechActivity.class);
        // An empty table shows the tvHistory view; once there are rows, it is gone.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvHistory).getVisibility());
        empty.findViewById(R.id.Back_Iv).performClick();
        assertEquals(HomeSpeechActivity.class.getName(), started());

        long first = save("ಒಂದು", "ಮೊದಲ ಪಠ್ಯ");
        save("ಎರಡು", "ಎರಡನೇ ಪಠ್ಯ");
        SpeechActivity list = open(SpeechActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.tvHistory).getVisibility());
        ListAdapter rows = ((ListView) list.findViewById(R.id.list)).getAdapter();
        assertEquals(2, rows.getCount());
        // Row 0 is the newer save, shown as the title, a newline, then the text.
        assertEquals("ಎರಡು\nಎರಡನೇ ಪಠ್ಯ", ((TextView) row(list, 0).findViewById(R.id.tvHistoryName)).getText().toString());
        row(list, 1).findViewById(R.id.linear_ly).performClick();
        Intent edit = nextStarted();
        assertEquals(SpeechEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("ಒಂದು", edit.getStringExtra("title"));
        assertEquals("ಮೊದಲ ಪಠ್ಯ", edit.getStringExtra("message"));
        // The position extra carries the row id that insert returned, read back as an int.
        assertEquals(first, edit.getIntExtra("position", -1));
    }

    @Test
    public void editSharesCopiesAndDeletesTheRow() throws Exception {
        SpeechEditActivity edit = openSaved("ಶೀರ್ಷಿಕೆ", "ಕನ್ನಡ ಪಠ್ಯ");
        assertEquals("ಶೀರ್ಷಿಕೆ", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        click(edit, R.id.share_txt);
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ಕನ್ನಡ ಪಠ್ಯ", send.getStringExtra(Intent.EXTRA_TEXT));
        click(edit, R.id.copy_txt);
        assertEquals("ಕನ್ನಡ ಪಠ್ಯ", app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        click(edit, R.id.delete_txt);
        // Delete removes the row, shows a toast and opens the list, leaving the table empty.
        assertEquals("ಅಳಿಸಲಾಗಿದೆ", toast());
        assertEquals(SpeechActivity.class.getName(), started());
        assertNull(savedText());
    }

    @Test
    public void editTypesOnTheKannadaKeyboardAndSavesTheTrimmedText() throws Exception {
        SpeechEditActivity edit = openSaved("ಶೀರ್ಷಿಕೆ", "ಕನ್ನಡ");
        // Saving before any edit only shows a toast.
        click(edit, R.id.btn_save);
        assertEquals("ಅಪ್ಡೇಟ್ ಪಠ್ಯಕ್ಕಾಗಿ ಸಂಪಾದಿಸಿ", toast());
        // Choosing the keyboard option closes the option dialog and shows the keyboard.
        assertFalse(chooseOption(edit, R.id.btn_keyboard).isShowing());
        KeyboardView keyboard = edit.findViewById(R.id.keyboardView);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // The cursor starts at the end, so ಅ and a space go after ಕನ್ನಡ; touching the top-left
        // corner then puts the cursor at 0, where ಕ್ಷ and ನ go in front. The trailing space is
        // trimmed on save, giving ಕ್ಷನಕನ್ನಡಅ.
        tap(keyboard, "ಅ");
        tap(keyboard, "␣");
        EditText text = edit.findViewById(R.id.description);
        touch(text, text.getTotalPaddingLeft(), text.getTotalPaddingTop());
        key(keyboard, "ಅ").text = "ಕ್ಷ";
        tap(keyboard, "ಅ");
        tap(keyboard, "ನ");
        click(edit, R.id.btn_save);
        assertEquals("ಪಠ್ಯವನ್ನು ನವೀಕರಿಸಲಾಗಿದೆ", toast());
        assertEquals("ಕ್ಷನಕನ್ನಡಅ", savedText());
    }

    @Test
    public void editDictatesAfterTheTextAndSavesOnceStopped() throws Exception {
        SpeechEditActivity edit = openSaved("ಶೀರ್ಷಿಕೆ", "ಕನ್ನಡ");
        // The option dialog's btn_save starts dictation: the bottom bar shows, the recognizer is
        // asked for kn-IN and the music stream is muted.
        chooseOption(edit, R.id.btn_save);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("kn-IN", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertTrue(muted());
        // 2500 ms shows as 00:02.
        idle(2500);
        assertEquals("00:02", ((TextView) edit.findViewById(R.id.tv_duration)).getText().toString());

        edit.onBeginningOfSpeech();
        // The result is added after the saved text with one space, but the table keeps the old
        // text until recording stops and save is pressed.
        recognizer().triggerOnResults(heard("ಹೊಸ ಮಾತು"));
        click(edit, R.id.btn_save);
        assertEquals(RECORDING_OFF, toast());
        assertEquals("ಕನ್ನಡ", savedText());
        // Stopping unmutes the stream; the save that follows writes the joined text and hides the
        // bottom bar.
        click(edit, R.id.btn_recording);
        assertFalse(muted());
        click(edit, R.id.btn_save);
        assertEquals("ಕನ್ನಡ ಹೊಸ ಮಾತು", savedText());
        assertEquals(View.GONE, edit.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void editDictationNeedsANetwork() throws Exception {
        SpeechEditActivity edit = openSaved("ಶೀರ್ಷಿಕೆ", "ಕನ್ನಡ");
        offline();
        // Offline, the option dialog stays open, the offline toast shows and the bottom bar stays
        // hidden.
        assertTrue(chooseOption(edit, R.id.btn_save).isShowing());
        assertEquals("ದಯವಿಟ್ಟು ಇಂಟರ್ನೆಟ್ ಅನ್ನು ಆನ್ ಮಾಡಿ", toast());
        assertEquals(View.GONE, edit.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void editBackClosesTheKeyboardFirstThenOpensTheList() throws Exception {
        SpeechEditActivity edit = openSaved("ಶೀರ್ಷಿಕೆ", "ಕನ್ನಡ");
        chooseOption(edit, R.id.btn_keyboard);
        // The first back hides the keyboard and keeps the screen; the second opens the list and
        // finishes.
        click(edit, R.id.back);
        assertEquals(View.GONE, edit.findViewById(R.id.keyboardView).getVisibility());
        assertFalse(edit.isFinishing());
        click(edit, R.id.back);
        assertEquals(SpeechActivity.class.getName(), started());
        assertTrue(edit.isFinishing());
    }
}
