/*
 * Drives the home screen and the splash before it through the Screens helpers. The tests cover the
 * splash timer, the microphone permission gate in front of the record and saved-speech buttons,
 * the options popup's four outgoing intents, the exit confirmation on back, and the ad banner on
 * each screen that has one. Started activities are read from Robolectric's record of the intents
 * the app asked for, and where home hands over, the test also checks that home is finishing.
 */
package kannada.type.kannadatype;

import static kannada.type.kannadatype.Screens.idle;
import static kannada.type.kannadatype.Screens.nextStarted;
import static kannada.type.kannadatype.Screens.open;
import static kannada.type.kannadatype.Screens.started;
import static kannada.type.kannadatype.Screens.app;
import static kannada.type.kannadatype.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeSpeechActivityTest {

    @Test
    public void splashOpensHomeAfterFiveSeconds() {
        open(LoadScreenActivity.class);
        // At 4900 ms after opening nothing has started; 100 ms more makes 5000 ms, and the home
        // screen is asked for.
        idle(4900);
        assertNull(nextStarted());
        idle(100);
        assertEquals(HomeSpeechActivity.class.getName(), started());
    }

    @Test
    public void recordAsksForTheMicrophoneThenOpensRecording() {
        HomeSpeechActivity home = open(HomeSpeechActivity.class);
        home.findViewById(R.id.record_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Request code 101 belongs to the record button and 102 to the saved-speech button, and
        // onRequestPermissionsResult is called with the matching code.
        assertEquals(101, asked.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        nextStarted(); // the permission dialog
        // A denial shows a toast and starts nothing.
        home.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("ದಯವಿಟ್ಟು ಅನುಮತಿ ನೀಡಿ", toast());
        assertNull(nextStarted());

        // With the permission already granted, the click goes straight to the recording screen
        // without a request.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.findViewById(R.id.record_btn).performClick();
        assertEquals(RecordSpeechActivity.class.getName(), started());
        assertTrue(home.isFinishing());
    }

    @Test
    public void mySpeechesOpensTheListOnceTheMicrophoneIsGranted() {
        HomeSpeechActivity home = open(HomeSpeechActivity.class);
        home.findViewById(R.id.myspeech_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(102, asked.requestCode);
        home.onRequestPermissionsResult(102, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SpeechActivity.class.getName(), started());
        assertTrue(home.isFinishing());
    }

    @Test
    public void optionsShareRateAndLinkOutThenClose() {
        HomeSpeechActivity home = open(HomeSpeechActivity.class);
        String store = "http://play.google.com/store/apps/details?id=kannada.type.kannadatype";
        int[] items = {R.id.shareapp, R.id.rateapp, R.id.privacy, R.id.moreapp};
        // null marks the share item, which sends a chooser; the other three items open their link
        // with ACTION_VIEW.
        String[] links = {null, store, "http://privacy.example/index.html",
                "https://play.google.com/store/apps/developer?id=Example Dev"};
        for (int i = 0; i < items.length; i++) {
            // The popup is reopened on each round because clicking any item dismisses it.
            home.findViewById(R.id.more).performClick();
            PopupWindow options = home.option_window;
            assertTrue(options.isShowing());
            options.getContentView().findViewById(items[i]).performClick();
            assertFalse(options.isShowing());
            Intent sent = nextStarted();
            if (links[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                String text = sent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
                // The shared text carries the app name and ends with the store link.
                assertTrue(text.contains("Kannada Type") && text.endsWith(store));
            } else {
                assertEquals(Intent.ACTION_VIEW, sent.getAction());
                assertEquals(Uri.parse(links[i]), sent.getData());
            }
        }
    }

    @Test
    public void backAsksBeforeClosing() {
        HomeSpeechActivity home = open(HomeSpeechActivity.class);
        home.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog, and home stays open.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs what the positive click left queued on the main looper before finishing is
        // checked.
        idle(0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void everyScreenWithABannerInflatesIt() {
        // The edit screen is given empty message and title extras, two of the extras the list
        // passes it.
        Intent row = new Intent(app(), SpeechEditActivity.class).putExtra("message", "").putExtra("title", "");
        Activity[] screens = {open(HomeSpeechActivity.class), open(SpeechActivity.class),
                open(RecordSpeechActivity.class), open(SpeechEditActivity.class, row)};
        for (Activity screen : screens) {
            assertTrue(screen.findViewById(R.id.adView) instanceof AdView);
        }
    }
}
