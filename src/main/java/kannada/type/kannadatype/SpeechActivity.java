/*
 * Shows the saved speech entries from a local database as a list and lets the user open one for
 * editing. getList runs from onCreate, onRestart and onResume. It reads every row through
 * gethistorylist into GetSetValue objects, stores them in the static LanguageList.speechlist, and
 * records each row id in datalist at the same index. It then binds a new ListAdapter. Tapping a
 * row sends its texts and id to SpeechEditActivity, and the back arrow returns to
 * HomeSpeechActivity; an interstitial ad loaded in onCreate is shown after either move if it is
 * ready.
 */
package kannada.type.kannadatype;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import kannada.type.kannadatype.Database.GetSetValue;
import kannada.type.kannadatype.Database.LanguageList;
import kannada.type.kannadatype.Database.SpeechDataBaseAdapter;

@SuppressLint("WrongConstant")
public class SpeechActivity extends Activity {

    /**
     * Used only by gethistorylist, which opens it for reading and closes it again on each load.
     */
    SpeechDataBaseAdapter dataadapter;
    TextView tvHistory;

    ListView speechlist;

    /**
     * Assigned and opened for reading in the ListAdapter constructor.
     */
    SpeechDataBaseAdapter sqldata;

    /**
     * Holds row ids in the same order as the displayed list, so the adapter can use a row's
     * position to find its id.
     */
    ArrayList<String> datalist = new ArrayList<String>();
    /**
     * Loaded once in onCreate and shown only when isLoaded reports it is ready.
     */
    private InterstitialAd iad;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);

        iad = new InterstitialAd(SpeechActivity.this);
        iad.setAdUnitId(getString(R.string.interstitial_id));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // Loading runs in the background, so the ad may not be ready when the user first
        // navigates.
        iad.loadAd(adRequest1);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        ImageView back = findViewById(R.id.Back_Iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                if (iad.isLoaded()) {
                    iad.show();
                }
            }
        });
        // Both the database adapter and tvHistory must be set before getList, because
        // gethistorylist uses both.
        dataadapter = new SpeechDataBaseAdapter(this);
        tvHistory = findViewById(R.id.tvHistory);
try {
    // Any exception from loading is caught here, so the screen still opens.
    getList();
}catch (Exception e){

}
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Rebuilds the list on return to this screen, so changes made in the edit screen
            // appear.
            getList();
        }catch (Exception e){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            getList();
        }catch (Exception e){

        }
    }

    private void getList() {
        speechlist = findViewById(R.id.list);
        LanguageList.speechlist = new ArrayList<GetSetValue>();
        LanguageList.speechlist.clear();
        // Clearing first keeps datalist indices matching list positions. Otherwise old ids would
        // come before the new ones, and a tap would pass the wrong id.
        datalist.clear();
        LanguageList.speechlist = gethistorylist();

        BaseAdapter adapter = new ListAdapter(this, LanguageList.speechlist);
        speechlist.setAdapter(adapter);
    }

    /**
     * Walks the cursor row by row, trims each named column, and fills one GetSetValue per row
     * while adding its id to datalist. For example, 3 rows give a 3-item list, 3 ids and a hidden
     * tvHistory. 0 rows give an empty list, and the "no history" text is shown.
     */
    private ArrayList<GetSetValue> gethistorylist() {

        ArrayList<GetSetValue> list = new ArrayList<GetSetValue>();
        dataadapter.openToRead();
        Cursor cursor = dataadapter.Speechlist();

        // Positions on the first row; the loop then runs getCount times, advancing with moveToNext
        // at the end of each pass.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            tvHistory.setVisibility(View.GONE);
            for (int i = 0; i < cursor.getCount(); i++) {
                GetSetValue setdata = new GetSetValue();
                String ID = cursor.getString(cursor.getColumnIndex("_id")).trim();
                String StrLang1 = cursor.getString(cursor.getColumnIndex("strlang1")).trim();
                String StrLang2 = cursor.getString(cursor.getColumnIndex("strlang2")).trim();
                String TagLang1 = cursor.getString(cursor.getColumnIndex("taglang1")).trim();
                String TagLang2 = cursor.getString(cursor.getColumnIndex("taglang2")).trim();
                String Fav = cursor.getString(cursor.getColumnIndex("fav")).trim();
                setdata.setID(ID);
                setdata.setStrLang1(StrLang1);
                setdata.setStrLang2(StrLang2);
                setdata.setTagLang1(TagLang1);
                setdata.setTagLang2(TagLang2);
                setdata.setFav(Fav);
                list.add(setdata);
                datalist.add(ID);
                cursor.moveToNext();
            }

        } else {
            tvHistory.setVisibility(View.VISIBLE);
        }
        // The cursor and database are released before returning; the list holds the extracted
        // strings.
        cursor.close();
        dataadapter.close();
        return list;
    }

    @Override
    public void onBackPressed() {
        // Starts the home screen and ends this one instead of using the default back behaviour.
        Intent voice = new Intent(SpeechActivity.this, HomeSpeechActivity.class);
        startActivity(voice);
        finish();
    }


    /**
     * Each row shows the title on line one and the message in black on line two. A tap opens
     * SpeechEditActivity with both texts and the row id.
     */
    public class ListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<GetSetValue> voicelist;

        /**
         * Creates a second database adapter and opens it for reading on each construction.
         */
        public ListAdapter(Context context, ArrayList<GetSetValue> voicelist) {
            this.context = context;
            this.voicelist = voicelist;
            sqldata = new SpeechDataBaseAdapter(context);
            sqldata.openToRead();
        }

        @Override
        @SuppressLint({"ViewHolder", "InflateParams"})
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // A new row view is inflated on every call; convertView is not reused.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.speech_text_item, null);
            LinearLayout row = view.findViewById(R.id.linear_ly);
            TextView tvHistoryName = view.findViewById(R.id.tvHistoryName);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // The title is followed by a newline, so the message starts on a second line.
            SpannableString titleLine = new SpannableString(voicelist.get(position).getStrLang1() + "\n");
            stringBuilder.append(titleLine);
            SpannableString messageLine = new SpannableString(voicelist.get(position).getStrLang2());
            // The span covers only messageLine, so the title keeps the TextView's own colour. For
            // "Hello" and "Hi", the text is "Hello\nHi" and only "Hi" is black.
            messageLine.setSpan(new ForegroundColorSpan(Color.BLACK), 0, messageLine.length(), 0);
            stringBuilder.append(messageLine);
            tvHistoryName.setText(stringBuilder,
                    TextView.BufferType.SPANNABLE);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent voice = new Intent(SpeechActivity.this, SpeechEditActivity.class);
                    voice.putExtra("message", voicelist.get(position).getStrLang2());
                    voice.putExtra("title", voicelist.get(position).getStrLang1());
                    // The row id string from datalist is parsed to an int, so an id of "7" is sent
                    // as 7.
                    voice.putExtra("position", Integer.parseInt(datalist.get(position)));
                    startActivity(voice);
                    finish();
                    // The ad is shown after the edit screen is started and this activity is
                    // finished.
                    if (iad.isLoaded()) {
                        iad.show();
                    }
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            // The row count comes from the list passed in, so it matches LanguageList.speechlist
            // at bind time.
            return voicelist.size();
        }

        /**
         * getView reads voicelist directly, so this returns no item object.
         */
        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

    }
}
