/*
 * Shows a splash layout for five seconds while an interstitial ad loads, then opens
 * HomeSpeechActivity, finishes itself, and shows the ad only if it loaded in that time.
 */
package kannada.type.kannadatype;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LoadScreenActivity extends Activity {
    private InterstitialAd iad;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_screen);
        iad=new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.interstitial_id));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        iad.loadAd(adRequest1);
        // The Handler is created on the main thread, so run executes there after the 5000 ms
        // delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(LoadScreenActivity.this,HomeSpeechActivity.class);
                startActivity(intent);
                LoadScreenActivity.this.finish();
                // If loading has not finished within the delay, no ad is shown and the home screen
                // appears directly.
                if(iad.isLoaded())
                    iad.show();
            }
        },5000);
    }
}
