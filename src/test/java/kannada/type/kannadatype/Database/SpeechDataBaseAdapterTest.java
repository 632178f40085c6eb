/*
 * Checks the speech table through SpeechDataBaseAdapter on Robolectric's Android. Each test opens
 * a writable adapter, inserts rows with fixed values in the three trailing columns, and reads
 * Speechlist back as title=text strings in cursor order.
 */
package kannada.type.kannadatype.Database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechDataBaseAdapterTest {

    private SpeechDataBaseAdapter speeches;

    @Before
    public void openTable() {
        speeches = new SpeechDataBaseAdapter(RuntimeEnvironment.getApplication()).openToWrite();
    }

    /**
     * Returns the id that insert gives the new row; the tests cast it to int for update_ID and
     * delete_ID.
     */
    private long save(String title, String text) {
        return speeches.insert(title, text, "english", "hindi", "0");
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = speeches.Speechlist();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(cursor.getColumnIndex(SpeechDataBaseAdapter.strLang1)) + "="
                    + cursor.getString(cursor.getColumnIndex(SpeechDataBaseAdapter.strLang2)));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void rowsComeNewestFirstAndARepeatedSaveMovesToTheTop() {
        save("ಒಂದು", "ಮೊದಲು");
        save("ಎರಡು", "ನಂತರ");
        assertEquals(List.of("ಎರಡು=ನಂತರ", "ಒಂದು=ಮೊದಲು"), rows());
        // Saving the same title and text again adds no row, so two remain, and moves that pair to
        // the front; the same title with other text below adds a third row.
        save("ಒಂದು", "ಮೊದಲು");
        assertEquals(List.of("ಒಂದು=ಮೊದಲು", "ಎರಡು=ನಂತರ"), rows());
        save("ಒಂದು", "ಬೇರೆ");
        assertEquals(3, rows().size());
    }

    @Test
    public void updateAndDeleteActOnTheRowsIdAlone() {
        long first = save("ಒಂದು", "ಮೊದಲು");
        long second = save("ಎರಡು", "ನಂತರ");
        // update_ID replaces only the text column: the title stays, and the row keeps its place
        // behind the newer one.
        speeches.update_ID((int) first, "ಹೊಸದು");
        assertEquals(List.of("ಎರಡು=ನಂತರ", "ಒಂದು=ಹೊಸದು"), rows());
        speeches.delete_ID((int) second);
        assertEquals(List.of("ಒಂದು=ಹೊಸದು"), rows());
    }
}
