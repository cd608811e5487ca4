/*
 * Settings screen that lets the user step the reading font size, save it, and replace the stored
 * prayer data with a fresh download. When online, onCreate may start getWebVersion, which compares
 * the server version with the stored "version" preference. If they differ, it enables the update
 * button, whose click runs myTask. myTask parses the JSON list and rewrites the topic and category
 * tables in one database transaction. On success it stores the new version and reopens
 * MyTabActivity on tab "3". The font size lives in the static textSize and the "font_size"
 * preference, and the database handle opened in onCreate is shared by the background task.
 */
package com.obdeza.alsalat.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obdeza.alsalat.R;
import com.obdeza.alsalat.provider.Data;
import com.obdeza.alsalat.provider.DataShowing;
import com.obdeza.alsalat.provider.Do3aa;
import com.obdeza.alsalat.provider.JSONParser;
import com.obdeza.alsalat.provider.MyDataBaseHelper;
import com.obdeza.alsalat.util.CheckInternt;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Static, so the chosen size outlives this activity instance. It starts at 20 until onCreate
     * finds a saved "font_size" and replaces it.
     */
    public static  int textSize = 20;
    SharedPreferences pref;
    TextView txtPlus;
    TextView txtMinus ;
    TextView txtCurrentFontSize;
    Button btnSize;
    TextView txtSave;
    TextView btnUpdate;

    MyDataBaseHelper dbHelper;
    SQLiteDatabase db;
    ToggleButton btnNight;
    TextView txtNightRead;
    TextView font_ex;

    TextView txtupdate;
    /**
     * Written by getWebVersion on a background thread, then read by both tasks' onPostExecute. It
     * is saved as "version" only after a successful download.
     */
    String webVersion="";
    TextView setting_title;
    /**
     * Set to true just before a successful update reopens MyTabActivity.
     */
    public static Boolean isStartSetting=false;
    TextView numberView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().hide();

        txtPlus = (TextView) findViewById(R.id.txtPlus);
        txtMinus = (TextView) findViewById(R.id.txtMinus);
        txtCurrentFontSize = (TextView) findViewById(R.id.txtCurrentFontSize);
        txtupdate = (TextView) findViewById(R.id.txtAvailable);
        setting_title=(TextView) findViewById(R.id.imgSettings_title);

        txtPlus.setTextSize(20);
        txtMinus.setTextSize(20);
        btnSize = (Button) findViewById(R.id.btnSize);
        txtSave = (TextView) findViewById(R.id.btnFontSave);
        btnUpdate = (TextView) findViewById(R.id.btnUpdate);
        btnUpdate.setTextSize(10);
        dbHelper = new MyDataBaseHelper(this);
        // This writable handle is the one myTask opens its transaction on, so it must be set
        // before the update button can be clicked.
        db = dbHelper.getWritableDatabase();


        if (CheckInternt.checkInternetConnectvity(SettingsActivity.this)) {

            // This local copy hides the field, which is only assigned further down.
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // The version request is sent only when a "status" key already exists and is not
            // "updated". Once a check finds the server version equal to the stored one, "status"
            // becomes "updated", and later visits skip the request.
            if (pref.contains("status")) {
                if (!pref.getString("status", "").equals("updated")) {
                    new getWebVersion().execute("http://prayers.example/prayers/adaya.php?action=ver");
                }


            }

        }


        // The save listener below writes through this field, so it has to be assigned before any
        // click can happen.
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Without a saved size, the static value is left as it is, and the button text stays
        // whatever the layout set.
        if (pref.contains("font_size")) {
            textSize = pref.getInt("font_size", 45);
            btnSize.setText(textSize + "");
        }


        txtPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves the size by 5 and only updates the label, for example 20 to 25.
                // Nothing is persisted until the save button is pressed.
                textSize = textSize + 5;
                btnSize.setText(textSize + "");
            }
        });

        txtMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize = textSize - 5;
                btnSize.setText(textSize + "");
            }
        });


        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit writes synchronously, so the size is stored before the toast appears.
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("font_size", textSize);
                editor.commit();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_message), Toast.LENGTH_LONG).show();
            }
        });


        // On recreation the fragment manager restores the fragment it already had, so it is added
        // only on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware menu key is consumed so that no menu opens.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        // Back resets DataShowing.isGetSection, opens a new MyTabActivity and finishes this
        // screen. The key is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DataShowing.isGetSection = false;
            startActivity(new Intent(getApplicationContext(), MyTabActivity.class));
            finish();

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
            return rootView;
        }
    }

    /**
     * Shared static list, cleared and rebuilt by each refresh.
     */
    public static ArrayList<Data> maincategories = new ArrayList<Data>();

    /**
     * Downloads the full topic list and replaces the local tables. It is only started from the
     * update button, which getWebVersion wires up after a version mismatch.
     */
    public class myTask extends AsyncTask<String, Void, String> {
        ProgressDialog myDialog;

        public myTask() {
            // The dialog is bound to the activity, so the task must be created while the activity
            // is alive.
            myDialog = new ProgressDialog(SettingsActivity.this);
        }

        JSONParser JP;
        JSONArray json;
        JSONObject JO;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before any download. The tables are emptied in doInBackground,
            // once the data is in.
            maincategories.clear();

            myDialog.setMessage(getResources().getString(R.string.wait));
            myDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            JP = new JSONParser();
            // An empty URL means the bundled asset "data.php" is read instead of the network.
            if (urls[0] == "") {
                try {
                    json = JP.getJSONFromInputStream(getResources().getAssets().open("data.php"));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                json = JP.getJSONFromUrl(urls[0]);
            }


            // The old data is dropped and the new written in one transaction, which is kept only
            // when every entry was read.
            db.beginTransaction();
            try {
                // The call sits inside the open transaction, so when the transaction is not marked
                // successful, the drop is rolled back together with the inserts.
                dbHelper.onUpgrade(db, 0, 0);
                for (int i = 0; i < json.length(); i++) {

                    JSONObject c = json.getJSONObject(i);
                    Do3aa d = new Do3aa(c.getInt("topicID"), c.getString("topicTitle"),
                            c.getInt("categoryID"), c.getString("categoryName"), c.getInt("OrderT"),c.getInt("Order"));
                    dbHelper.addNewDoaa(d);

                    // Categories are de-duplicated by name, and the first topic seen in a category
                    // supplies the categoryID of its entry.
                    boolean isContain = false;
                    for (Data category : maincategories) {

                        if (c.getString("categoryName").equals(category.getcategoryName())) {
                            isContain = true;
                            break;
                        }
                    }

                    if (isContain == false) {
                        // The third argument is always "" here; only the id and name come from the
                        // JSON.
                        maincategories.add(new Data(c.getInt("categoryID"), c.getString("categoryName"),
                                ""));
                    }
                }


                // Categories are inserted only after every topic is parsed. A JSONException stops
                // both loops and the old data stays.
                for (Data category : maincategories) {
                    dbHelper.addcategory(category);
                }
                // An empty array is never marked successful, so the old rows survive, and
                // onPostExecute receives null.
                if (json.length() > 0) {
                    db.setTransactionSuccessful();
                    return "saved";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Nothing was replaced, so the update stays on offer.
            if (result == null) {
                myDialog.dismiss();
                return;
            }

            // The version is recorded only after the rewrite succeeded, which is what
            // getWebVersion compares against next time.
            if (!webVersion.equals("")) {
                final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("version", webVersion);
                editor.commit();
            }
            Toast.makeText(SettingsActivity.this, getResources().getString(R.string.dataOk), Toast.LENGTH_SHORT).show();
            // The button is greyed out because the stored data now matches the server version.
            btnUpdate.setEnabled(false);
            btnUpdate.setTextColor(Color.GRAY);

            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            isStartSetting=true;
            // The "tab_index" extra "3" is passed as a string, and this screen finishes so that
            // back does not return to it.
            Intent intent=new Intent(SettingsActivity.this, MyTabActivity.class);
            intent.putExtra("tab_index","3");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Fetches the server version list and decides whether the update button becomes active. It
     * runs only from onCreate's online check.
     */
    private class getWebVersion extends AsyncTask<String, Void, String> {
        ProgressDialog myDialog;

        public getWebVersion() {
            myDialog = new ProgressDialog(SettingsActivity.this);
        }

        JSONParser JP;
        JSONArray json;
        JSONObject JO;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.setMessage(getResources().getString(R.string.wait));
            myDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            JP = new JSONParser();
            json = JP.getJSONFromUrl(urls[0]);

            // When the array holds several objects, each readable "ver" overwrites the last, so
            // the final one wins. For example, entries "1" then "2" give "2". An entry that fails
            // to parse is logged and skipped.
            for (int i = 0; i < json.length(); i++) {

                try {
                    JSONObject versionObject = json.getJSONObject(i);
                    webVersion = versionObject.getString("ver");

                } catch (JSONException e) {
                    Log.e("SettingsActivity", e.getMessage());
                    e.printStackTrace();
                }

            }

            return webVersion;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            String ver = "";
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
            if (pref.contains("version")) {
                ver = pref.getString("version","");
            }

            // A missing stored version reads as "", so any non-empty server version offers an
            // update. A version that could not be read marks nothing.
            if (!(result.equals(ver))) {

                    btnUpdate.setEnabled(true);
                    btnUpdate.setTextColor(Color.BLACK);

                    btnUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new myTask().execute("http://prayers.example/prayers/adaya.php");
                        }
                    });
            } else if (!result.equals("")) {
                // Versions match and are non-empty, so "status" is set to "updated", which stops
                // onCreate from checking again.
                final SharedPreferences ps = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                SharedPreferences.Editor editor = ps.edit();
                editor.putString("status","updated");
                editor.commit();
            }
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }

        }
    }

}
