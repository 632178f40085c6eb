/*
 * Serves as a home screen with two buttons that each open a different screen once microphone
 * permission is held, plus an options popup for sharing, rating, a privacy page and a developer
 * listing. Both buttons follow the same path: on Android 6.0 and up they check RECORD_AUDIO and
 * either request it with their own request code, or open their target and finish this activity.
 * onRequestPermissionsResult then uses that code to pick which target to open once the user grants
 * it. A banner loads once in onCreate, while an interstitial is built fresh in onResume and shown
 * after a button click if it has finished loading.
 */
package kannada.type.kannadatype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HomeSpeechActivity extends Activity {
	/**
	 * Views looked up in onCreate; options opens the popup menu.
	 */
	ImageView record_btn,myspeech_btn,options;
	/**
	 * Holds the most recently created popup so its item listeners can dismiss it.
	 */
	PopupWindow option_window;
	/**
	 * Replaced on each onResume, so the ad checked in the click listeners is the one requested
	 * when the activity last came to the foreground.
	 */
	private InterstitialAd iad;
	@Override
	protected void onResume(){
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.interstitial_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_speech);
		AdView adView=this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		
		// Keeps the soft keyboard hidden while this screen is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		record_btn = findViewById(R.id.record_btn);
		myspeech_btn = findViewById(R.id.myspeech_btn);
		 
		record_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i;
				// Runtime permission checks exist only from API 23; below that the grant is taken
				// at install time and the target opens directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkSelfPermission(
									android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
						// Request code 101 tells onRequestPermissionsResult to open
						// RecordSpeechActivity if the grant succeeds.
						requestPermissions(new String[]{android.Manifest.permission
								.RECORD_AUDIO}, 101);
					} else {
						i = new Intent(HomeSpeechActivity.this,
								RecordSpeechActivity.class);
						startActivity(i);
						// Finishing removes this screen from the back stack, so going back from
						// the recorder does not return here.
						HomeSpeechActivity.this.finish();
					}
				} else {
					i = new Intent(HomeSpeechActivity.this,
							RecordSpeechActivity.class);
					startActivity(i);
					HomeSpeechActivity.this.finish();
				}
				// Runs in every branch, whether the target was opened or permission was requested;
				// isLoaded keeps show from being called before the load completes.
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
		
		myspeech_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					if(checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
						// Request code 102 maps to SpeechActivity in onRequestPermissionsResult.
						requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO},102);
					}
					else{
						i = new Intent(HomeSpeechActivity.this,SpeechActivity.class);
						startActivity(i);
						HomeSpeechActivity.this.finish();
					}
				}
				else {
					i = new Intent(HomeSpeechActivity.this, SpeechActivity.class);
					startActivity(i);
					HomeSpeechActivity.this.finish();
				}
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
		
		options = findViewById(R.id.more);
		options.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup and layout are inflated on every tap, and each item listener
				// dismisses this instance when it is used.
				option_window = new PopupWindow(HomeSpeechActivity.this);
				// A background drawable lets outside touches dismiss the popup together with
				// setOutsideTouchable.
				option_window.setBackgroundDrawable(new BitmapDrawable());
				View layout = getLayoutInflater().inflate(R.layout.option_window, null);
				option_window.setContentView(layout);
				LinearLayout shareapp = layout.findViewById(R.id.shareapp);
				LinearLayout rateapp = layout.findViewById(R.id.rateapp);
				LinearLayout privacy = layout.findViewById(R.id.privacy);
				LinearLayout moreapp = layout.findViewById(R.id.moreapp);
				shareapp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i=new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						String ShareSub="Try this awesome application "+getResources().getString(R.string.app_name) ;
						// Builds the share text from the app name and a store link for this
						// package, so the link follows the installed package name.
						String ShareBody=ShareSub+" .click the link to download now http://play.google.com/store/apps/details?id="+getPackageName();
						i.putExtra(Intent.EXTRA_TEXT, ShareBody);
						// The chooser lets the user pick any app that accepts plain text.
						startActivity(Intent.createChooser(i, "Share using"));
						option_window.dismiss();
						
					}
				});

				rateapp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						option_window.dismiss();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://play.google.com/store/apps/details?id="+getPackageName())));
					}
				});				

				privacy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						option_window.dismiss();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://privacy.example/index.html")));
					}
				});		
				
				moreapp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						option_window.dismiss();
						String url = "https://play.google.com/store/apps/developer?id=Example Dev";
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));					}
				});		
				
				
				// Focusable lets the popup take touches and the back key.
				option_window.setFocusable(true);
				option_window.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				option_window.setOutsideTouchable(true);
				// Anchors the popup below the tapped options icon, shifted 20 pixels down.
				option_window.showAsDropDown(v, 0, 20);
		
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An interrupted request can deliver an empty result array, so it is ignored rather than
		// indexed.
		if(grantResults!=null && grantResults.length>0){
			switch(requestCode){
				case 101:
					// Only one permission is requested per call, so index 0 holds its result.
					if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
						startActivity(new Intent(this,RecordSpeechActivity.class));
						finish();
					}
					else
					{
						// On denial the user stays on this screen and sees a short toast; tapping
						// the button again requests the permission again.
						Toast.makeText(this,"ದಯವಿಟ್ಟು ಅನುಮತಿ ನೀಡಿ",Toast.LENGTH_SHORT).show();
					}
					break;
				case 102:
					if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
						startActivity(new Intent(this,SpeechActivity.class));
						finish();
					}
					else
					{
						Toast.makeText(this,"ದಯವಿಟ್ಟು ಅನುಮತಿ ನೀಡಿ",Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}

	@Override
	public void onBackPressed(){
		// Asks for confirmation before leaving; the positive button finishes the activity and the
		// negative one just closes the dialog.
		new AlertDialog.Builder(this)
				.setMessage("\u0ca8\u0cbf\u0cd5\u0ca8\u0cc1 \u0ca8\u0cbf\u0c9c\u0cb5\u0cbe\u0c97\u0cb2\u0cc2 \u0cb9\u0cc6\u0cc2\u0cb0\u0c97\u0cc6 \u0cb9\u0cc2\u0c97\u0cac\u0caf\u0cb8\u0cc1\u0ca4\u0ccd\u0ca4\u0cbf\u0cd5\u0caf\u0cbe?")
				.setPositiveButton("ಹೌದು", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				})
				.setNegativeButton("ಇಲ್ಲ", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//dismiss dialog
					}
				})
				.show();
	}
}
