/*
 * Runs the main screen: a toolbar with its own title view, a navigation drawer of seven entries
 * under a header view, and the flContent container whose fragment is swapped among home,
 * statistics and settings. onCreate calls initViews, which bumps a launch counter in the EMO_KEY
 * preferences, builds the drawer and shows HomeFragment. Drawer clicks either replace the fragment
 * and retitle the toolbar, or fire share, mail, store or stop actions. The back key closes the
 * drawer, returns to home, or, on an even launch count, shows a rating dialog instead of leaving.
 */
package com.zalvirel.pro;

import androidx.fragment.app.FragmentTransaction;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalvirel.pro.utility.SessionPreferences;

import java.util.ArrayList;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements AdapterView.OnItemClickListener {
    public Toolbar toolbar;
    DrawerLayout drawerLayout;
    SharedPreferences preferences;
    private ImageButton backButton;
    private DrawerAdapter drawerAdapter;
    private SessionPreferences preferenceStore;
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    private ListView drawerList;
    private ArrayList<DrawerItem> drawerItems = new ArrayList<DrawerItem>();

    /**
     * Replaces whatever fragment sits in flContent without adding to the back stack, so the back
     * key is handled entirely by onBackPressed below.
     */
    private void showFragment(androidx.fragment.app.Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flContent, fragment);
        fragmentTransaction.commit();
    }

    private void initViews() {
        preferences = getSharedPreferences("EMO_KEY", Context.MODE_PRIVATE);
        try {
            // START_COUNT defaults to 1 and is written as count + 1 on each creation, so the first
            // launch stores 2, the second 3, and so on; the rating prompt depends on whether this
            // number is even. commit() writes synchronously, and any exception is only logged.
            preferences.edit().putInt("START_COUNT", preferences.getInt("START_COUNT", 1) + 1).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        preferenceStore = new SessionPreferences(this);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        // The action bar's own title and home icon are hidden because the toolbar's txtTitle view
        // and ibBack button stand in for them.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setTitle("");

        backButton = (ImageButton) toolbar.findViewById(R.id.ibBack);


        drawerList = (ListView) findViewById(R.id.lvDrawerMenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        ImageButton rightButton1 = (ImageButton) toolbar.findViewById(R.id.ibLRight1);
        rightButton1.setVisibility(View.GONE);

        // ibBack serves as the drawer button: it gets the menu icon here and, further down, a
        // listener that opens the drawer.
        backButton.setImageResource(R.drawable.menu_icon);
        TextView textHeader = (TextView) toolbar.findViewById(R.id.txtTitle);
        textHeader.setText(getString(R.string.lbl_Today_use));

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle = new DrawerToggle(MainActivity.this, MainActivity.this,
                drawerLayout, toolbar, 0,
                0);
        // Registering the toggle as a drawer listener lets it be told each time the drawer slides,
        // opens or closes.
        drawerLayout.addDrawerListener(drawerToggle);


        drawerList.setOnItemClickListener(MainActivity.this);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.drawer_header, null, false);
        // The header added before setAdapter takes list position 0, shifting every entry by one:
        // drawerItems index 0 (home) is clicked as position 1 and index 6 (stop) as position 7,
        // which onItemClick relies on.
        drawerList.addHeaderView(header);

        drawerItems.clear();
        // Entry order must match the position checks in onItemClick.
        drawerItems.add(new DrawerItem(false, getString(R.string.home), R.drawable.menu_home, R.drawable.menu_home));
        drawerItems.add(new DrawerItem(false, getString(R.string.lbl_statistics), R.drawable.info, R.drawable.info));
        drawerItems.add(new DrawerItem(false, getString(R.string.settings), R.drawable.menu_setting_sfilters, R.drawable.menu_setting_sfilters));


        drawerItems.add(new DrawerItem(false, getString(R.string.share), R.drawable.share, R.drawable.share));
        drawerItems.add(new DrawerItem(false, getString(R.string.contact), R.drawable.send, R.drawable.send));
        drawerItems.add(new DrawerItem(false, getString(R.string.rating), R.drawable.rating, R.drawable.rating));
        drawerItems.add(new DrawerItem(false, getString(R.string.stop), R.drawable.stop, R.drawable.stop));
        drawerAdapter = new DrawerAdapter();
        drawerList.setAdapter(drawerAdapter);

        backButton.setOnClickListener(new OpenDrawerClickListener(MainActivity.this));

        // HomeFragment is shown on every creation, replacing any fragment already in flContent.
        showFragment(new HomeFragment());
    }


    /**
     * Builds a cancelable dialog but shows it only when rating has not been ignored and
     * START_COUNT is even; otherwise nothing appears. Its three buttons hand off to
     * RateNowListener, ExitDialogListener and RateIgnoreListener.
     */
    private void showRatingDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
        builder.setCancelable(true);
        builder.setTitle(R.string.app_header);
        if (!preferences.getBoolean("IS_RATE_IGNORED", false)) {
            int count = preferences.getInt("START_COUNT", 1);
            if (count % 2 == 0) {
                builder.setMessage(R.string.rating_message)
                        .setPositiveButton(R.string.five_star, new RateNowListener(MainActivity.this))
                        .setNegativeButton(R.string.not_now, new ExitDialogListener(this))
                        .setNeutralButton(R.string.never, new RateIgnoreListener(MainActivity.this));
                builder.create().show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
        // Three cases in order: an open drawer is closed; a non-home fragment is replaced by home
        // with the toolbar reset; on home the activity leaves unless rating is not ignored and the
        // count is even, in which case the dialog is shown and the activity stays. Example: on
        // home, START_COUNT 4 shows the dialog, while 5 exits.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else if (!(fragment instanceof HomeFragment)) {
            // Hides the right button and restores the home title, matching the toolbar state
            // initViews sets up for HomeFragment.
            ImageButton rightButton1 = (ImageButton) toolbar.findViewById(R.id.ibLRight1);
            rightButton1.setVisibility(View.GONE);
            TextView textHeader = (TextView) toolbar.findViewById(R.id.txtTitle);
            textHeader.setText(getString(R.string.lbl_Today_use));
            showFragment(new HomeFragment());
        } else {
            if (!preferences.getBoolean("IS_RATE_IGNORED", false)) {
                int count = preferences.getInt("START_COUNT", 1);
                if (count % 2 == 0) {
                    showRatingDialog();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
    }

    /**
     * Opens the app's store page, for the drawer's rating entry and the rating dialog's five stars.
     */
    void openStorePage() {
        // The market URI opens an installed store app; if no activity handles it, the
        // ActivityNotFoundException leads to the web store page for the same package.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent emailIntent, shareIntent, intent;
        // The drawer is closed before any branch runs, and closed again at the end for branches
        // that fall through.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.flContent);
        ImageButton rightButton1 = (ImageButton) toolbar.findViewById(R.id.ibLRight1);
        rightButton1.setVisibility(View.GONE);
        // Positions are offset by the header: 1 home, 2 statistics, 3 settings, 4 share, 5
        // contact, 6 rating, 7 stop. For the three fragment entries, choosing the one already
        // showing skips the replacement and the title change.
        if (position == 1) {
            if (!(fragment instanceof HomeFragment)) {
                rightButton1.setVisibility(View.GONE);
                TextView textHeader = (TextView) toolbar.findViewById(R.id.txtTitle);
                textHeader.setText(getString(R.string.lbl_Today_use));
                showFragment(new HomeFragment());
                return;
            }
        } else if (position == 2) {
            if (!(fragment instanceof DataFragment)) {
                TextView textHeader = (TextView) toolbar.findViewById(R.id.txtTitle);
                textHeader.setText(getString(R.string.lbl_statistics));
                showFragment(new DataFragment());
                return;
            }
        } else if (position == 3) {
            if (!(fragment instanceof SettingFragment)) {
                TextView textHeader = (TextView) toolbar.findViewById(R.id.txtTitle);
                textHeader.setText(getString(R.string.settings));
                showFragment(new SettingFragment());
                return;
            }
        } else if (position == 4) {
            shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The shared text joins the check-out phrase, the app name and a store link built from
            // the package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.check_out) + getString(R.string.app_header) + " -https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            shareIntent.setType("text/plain");
            String title = getString(R.string.share) + " " + getString(R.string.app_header) + " " + getString(R.string.app);
            Intent chooser = Intent.createChooser(shareIntent, title);
            startActivity(chooser);
        } else if (position == 5) {
            emailIntent = new Intent(Intent.ACTION_SEND);
            // The chooser lists apps for the message/rfc822 type; the mail carries one recipient,
            // a subject of app name plus feedback label, and an empty body.
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String subject, message, to;
            to = "contact@app.example";
            subject = getString(R.string.app_header) + getString(R.string.feedback);
            message = "";
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            String emailSubject = getString(R.string.send_mail);
            Intent chooser = Intent.createChooser(emailIntent, emailSubject);
            startActivity(chooser);
        } else if (position == 6) {
            openStorePage();
        } else if (position == 7) {
            // NetworkService is stopped, the stop flag is saved, then the same service is started
            // again with a custom action before the activity finishes; returning skips the final
            // closeDrawers.
            intent = new Intent(MainActivity.this, NetworkService.class);
            stopService(new Intent(intent));
            preferenceStore.setStop(true);
            intent.setAction("com.best.internet.speed.meter.action.startforeground");
            startService(intent);
            finish();
            return;
        } else if (position == 8) {
            finish();
            return;
        }
        drawerLayout.closeDrawers();
    }

    /**
     * Serves drawerItems to the ListView; getItem and getItemId both return the position itself,
     * so getItem yields an Integer rather than a DrawerItem.
     */
    public class DrawerAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return drawerItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call and the view argument is overwritten, so no
            // holder is kept between calls.
            inflater = (LayoutInflater) MainActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_drawer_item, parent,
                    false);

            DrawerItemHolder drawerDrawerItemHolder = new DrawerItemHolder();
            drawerDrawerItemHolder.title = (TextView) view
                    .findViewById(R.id.tvMenuName);
            drawerDrawerItemHolder.selector = view
                    .findViewById(R.id.selecter_view);
            drawerDrawerItemHolder.icon = (ImageView) view
                    .findViewById(R.id.ivMenuIcon);
            drawerDrawerItemHolder.container = (LinearLayout) view
                    .findViewById(R.id.llMainItem);
            drawerDrawerItemHolder.count = (TextView) view
                    .findViewById(R.id.tvCount);
            drawerDrawerItemHolder.container.setVisibility(View.VISIBLE);
            drawerDrawerItemHolder.title.setText(drawerItems.get(position).getTitle());
            // Selected and unselected rows get the same text color; they differ only in icon
            // resource and in whether the selector view is visible or invisible, the latter still
            // keeping its space.
            if (drawerItems.get(position).isSelected()) {
                drawerDrawerItemHolder.title
                        .setTextColor(androidx.core.content.ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark));
                drawerDrawerItemHolder.icon.setImageResource(drawerItems.get(
                        position).getSelectedIcon());
                drawerDrawerItemHolder.selector.setVisibility(View.VISIBLE);
            } else {
                drawerDrawerItemHolder.selector.setVisibility(View.INVISIBLE);
                drawerDrawerItemHolder.title
                        .setTextColor(androidx.core.content.ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark));
                drawerDrawerItemHolder.icon.setImageResource(drawerItems.get(
                        position).getIcon());
            }
            return view;
        }

        class DrawerItemHolder {
            TextView title, count;
            View selector;
            ImageView icon;
            LinearLayout container;
        }
    }
}
