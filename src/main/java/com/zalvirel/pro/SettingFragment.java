/*
 * Settings screen that reads and writes SessionPreferences through spinners, checkboxes and
 * dialogs. onViewCreated runs initLists before initViews, because the spinner adapters wrap the
 * day and language lists built there. initViews creates prefs and database, which the small
 * listener classes reach through this fragment's package-private fields, and sets every control
 * from stored values before attaching listeners. A checkbox change stops NetworkService and starts
 * it again around the write. A new language, picked in the spinner or returned from
 * LanguageActivity, is applied through LocaleHelper, and MainActivity is started afresh while
 * finishAffinity closes the current screens.
 */
package com.zalvirel.pro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.zalvirel.pro.utility.LanguageItem;
import com.zalvirel.pro.utility.LocaleHelper;
import com.zalvirel.pro.utility.SessionPreferences;
import com.zalvirel.pro.utility.SpeedDatabase;
import com.zalvirel.pro.utility.SpeedRecord;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    private CardView dataLimitCard, monthCard;
    private List<String> dayItems;
    private ArrayList<LanguageItem> languages;
    /**
     * Package-private so DataLimitOkListener can rewrite it after a change; it always reads as the
     * stored limit followed by " MB".
     */
    TextView dataLimitText;
    CheckBox upDownCheck, stopCheck, hideNotificationCheck, noPowerCheck, dataCheck;
    private TextView languageText;
    /**
     * Created in initViews; the listener classes dereference prefs and database, so they can be
     * used only after onViewCreated has run.
     */
    SessionPreferences prefs;
    SpeedDatabase database;
    private Toolbar toolbar = null;
    private Spinner daySpinner, languageSpinner;
    private LinearLayout languageLayout, clearLayout;
    /**
     * Replaced by a new builder each time showDataLimitDialog runs.
     */
    androidx.appcompat.app.AlertDialog.Builder dialog;
    private ImageButton rightButton;

    /**
     * Scans languages in list order for the first entry whose code equals the stored language. An
     * unmatched code falls back to 0, the English entry. The result doubles as a spinner position
     * because the adapter wraps this same list.
     */
    private int selectedLanguageIndex() {
        for (int i = 0; i < this.languages.size(); i++) {
            if (this.languages.get(i).getCode().equals(prefs.getLanguage())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sums the mobile_data column of the day_speed rows that queryTableLimited returns for the
     * stored day count, then stores the sum as the total mobile data. For example, rows of 100,
     * 250 and 50 store 400. A null cursor or no rows store 0, and a value that is not a whole
     * number makes Long.parseLong throw.
     */
    private void updateDayUsage() {
        SpeedRecord item;

        SpeedDatabase speedDatabase = new SpeedDatabase(getActivity());
        speedDatabase.openDatabase();

        Cursor cursor = speedDatabase.queryTableLimited("day_speed", this.prefs.getDay());
        long total = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    item = new SpeedRecord();
                    item.setMobileData(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    total += Long.parseLong(cursor.getString(cursor.getColumnIndex("mobile_data")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        speedDatabase.close();
        prefs.setTotalMobileData(total);
    }


    /**
     * Builds 31 day labels: 1 takes the singular day string and 2 to 31 the plural, so position p
     * stands for day p + 1. initViews and onItemSelected both rely on that offset.
     */
    private void initLists() {
        this.dayItems = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            if (i == 1) {
                List<String> list = this.dayItems;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(i);
                sb2.append(" ");
                sb2.append(getString(R.string.day));
                list.add(sb2.toString());
            } else {
                List<String> list2 = this.dayItems;
                StringBuilder sb3 = new StringBuilder();
                sb3.append(i);
                sb3.append(" ");
                sb3.append(getString(R.string.days));
                list2.add(sb3.toString());
            }
        }
        // Each entry pairs a display name with the code stored in preferences and passed to
        // LocaleHelper. List order sets the spinner positions, and English must stay first because
        // selectedLanguageIndex falls back to index 0.
        this.languages = new ArrayList<>();

        this.languages.add(new LanguageItem("English", "en"));
        this.languages.add(new LanguageItem("Gaeilge", "ga"));
        this.languages.add(new LanguageItem("bahasa Indonesia", "in"));
        this.languages.add(new LanguageItem("Deutsche", "de"));
        this.languages.add(new LanguageItem("عربى", "ar"));
        this.languages.add(new LanguageItem("français", "fr"));
        this.languages.add(new LanguageItem("日本語", "ja"));
        this.languages.add(new LanguageItem("svenska", "sv"));
        this.languages.add(new LanguageItem("Türk", "tr"));
        this.languages.add(new LanguageItem("Ελληνικά", "el"));
        this.languages.add(new LanguageItem("हिंदी", "hi"));
        this.languages.add(new LanguageItem("Português", "pt"));
        this.languages.add(new LanguageItem("Magyar", "hu"));
        this.languages.add(new LanguageItem("русский", "ru"));
        this.languages.add(new LanguageItem("ไทย", "th"));
        this.languages.add(new LanguageItem("italiano", "it"));
        this.languages.add(new LanguageItem("Српски", "sr"));

    }

    /**
     * Builds a fresh dialog with a digits-only field each time. DataLimitOkListener keeps that
     * field and reads its text only when OK is pressed, while the neutral button only closes the
     * dialog.
     */
    final void showDataLimitDialog() {
        this.dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        EditText input = new EditText(getActivity());
        input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        input.setMaxWidth(5);
        this.dialog.setMessage(R.string.data_limit);
        this.dialog.setTitle(R.string.data_limit_title);
        this.dialog.setView(input);
        this.dialog.setPositiveButton(R.string.ok, new DataLimitOkListener(this, input));
        this.dialog.setNeutralButton(R.string.cancel, new DataLimitCancelListener(this));
        this.dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the language picker: apply the saved language and restart
        if (requestCode == 565 && resultCode == Activity.RESULT_OK) {
            new LocaleHelper(getActivity()).setLocale(this.prefs.getLanguage());
            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
            // finishAffinity closes this activity and the ones below it in the task, leaving the
            // MainActivity just started, which is built under the locale set above.
            getActivity().finishAffinity();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLists must come first, since initViews hands dayItems and languages to the spinner
        // adapters.
        initLists();
        initViews(view);
    }

    public void initViews(View view) {
        prefs = new SessionPreferences(getActivity());
        database = new SpeedDatabase(getActivity());
        // Taken from the hosting activity, so that activity's layout must contain tool_bar, whose
        // ibLRight1 button is hidden below.
        toolbar = getActivity().findViewById(R.id.tool_bar);

        this.daySpinner = view.findViewById(R.id.spDay);
        this.languageSpinner = view.findViewById(R.id.spLanguage);
        // These views are found through getActivity() rather than the inflated view, so they must exist
        // there when this runs.
        this.monthCard = getActivity().findViewById(R.id.Month);
        this.dataLimitCard = getActivity().findViewById(R.id.DataLimit);
        this.dataLimitText = getActivity().findViewById(R.id.tvDataLimit);
        this.languageText = getActivity().findViewById(R.id.tvSelectedLanguage);
        this.languageLayout = getActivity().findViewById(R.id.llLng);
        this.clearLayout = getActivity().findViewById(R.id.llClear);
        this.languageLayout.setOnClickListener(new LanguageClickListener(this));

        ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_day, this.dayItems);
        dayAdapter.setDropDownViewResource(R.layout.row_day);
        this.daySpinner.setAdapter(dayAdapter);
        // Day d is shown at position d - 1; for example, a stored 7 selects the label at index 6.
        this.daySpinner.setSelection(prefs.getDay() - 1);

        ArrayAdapter<LanguageItem> languageAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_day, this.languages);
        languageAdapter.setDropDownViewResource(R.layout.row_day);
        this.languageSpinner.setAdapter(languageAdapter);
        this.languageSpinner.setSelection(selectedLanguageIndex());
        // The same fallback index gives English here when the stored code matches no entry.
        this.languageText.setText(this.languages.get(selectedLanguageIndex()).getName());


        // Recomputes the mobile total each time the view is created, so it follows the day count
        // currently stored.
        updateDayUsage();

        dataLimitText.setOnClickListener(new DataLimitClickListener(this));

        rightButton = (ImageButton) toolbar.findViewById(R.id.ibLRight1);
        rightButton.setVisibility(View.GONE);
        clearLayout.setOnClickListener(new ResetClickListener(this));

        upDownCheck = (CheckBox) view.findViewById(R.id.swUpDown);
        stopCheck = (CheckBox) view.findViewById(R.id.swStop);
        hideNotificationCheck = (CheckBox) view.findViewById(R.id.swHideNotificaiton);
        noPowerCheck = (CheckBox) view.findViewById(R.id.swNP);
        dataCheck = (CheckBox) view.findViewById(R.id.swData);

        // Controls receive their stored states before any listener is attached, so filling them in
        // neither writes preferences back nor restarts the service.
        upDownCheck.setChecked(this.prefs.isShowDownSpeed());
        hideNotificationCheck.setChecked(this.prefs.isClearNotification());
        noPowerCheck.setChecked(this.prefs.isShowNp());
        stopCheck.setChecked(this.prefs.isStop());
        dataCheck.setChecked(this.prefs.isDataLimitOn());

        upDownCheck.setOnCheckedChangeListener(this);
        stopCheck.setOnCheckedChangeListener(this);
        hideNotificationCheck.setOnCheckedChangeListener(this);
        noPowerCheck.setOnCheckedChangeListener(this);
        dataCheck.setOnCheckedChangeListener(this);

        dataLimitText.setText(this.prefs.getDataLimit() + " MB");
        daySpinner.setOnItemSelectedListener(this);
        languageSpinner.setOnItemSelectedListener(this);
    }


    /**
     * Every change, whichever checkbox fired it, writes one preference between the stop and the
     * start; identity checks on buttonView pick the preference.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The service is stopped while a setting changes and restarted in the foreground afterwards
        Intent serviceIntent = new Intent(getActivity(), NetworkService.class);
        // The stop call uses a copy of the intent, so the action set further down applies only to
        // the start call.
        getActivity().stopService(new Intent(serviceIntent));

        if (upDownCheck == buttonView) {
            prefs.setShowDownSpeed(isChecked);
        } else if (stopCheck == buttonView) {
            prefs.setStop(isChecked);
        } else if (hideNotificationCheck == buttonView) {
            prefs.setClearNotification(isChecked);
        } else if (noPowerCheck == buttonView) {
            prefs.setShowNp(isChecked);
        } else if (dataCheck == buttonView) {
            prefs.setDataLimitOn(isChecked);
            // Turning the limit on resets it to 500 MB and the day count to 1, overwriting earlier
            // values, and sums the mobile total for that day. Turning it off stores limit 0 and
            // clears the mobile total.
            if (isChecked) {
                this.prefs.setDataLimit(500);
                this.prefs.setDay(1);
                // Position 0 is day 1, matching the value just stored.
                this.daySpinner.setSelection(0);
                updateDayUsage();
                // Both cards are shown only while the limit is on.
                this.monthCard.setVisibility(View.VISIBLE);
                this.dataLimitCard.setVisibility(View.VISIBLE);
            } else {
                this.prefs.setDataLimit(0);
                this.prefs.setTotalMobileData(0L);
                this.monthCard.setVisibility(View.GONE);
                this.dataLimitCard.setVisibility(View.GONE);

            }
            // After turning the limit on this shows "500 MB", after turning it off "0 MB".
            this.dataLimitText.setText(this.prefs.getDataLimit() + " MB");

        }

        serviceIntent.setAction("com.best.internet.speed.meter.action.startforeground");
        getActivity().startService(serviceIntent);
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * A day position p stores day p + 1 and sums the usage again. The language branch acts only
     * when the selected code differs from the stored one, so a selection equal to the stored code,
     * such as the one restored in initViews, changes nothing. For example, with "de" stored at
     * index 3, picking index 3 does nothing, while index 5 stores "fr" and restarts MainActivity.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent == this.daySpinner) {
            this.prefs.setDay(position + 1);
            this.updateDayUsage();
        } else if (parent == this.languageSpinner && !this.prefs.getLanguage().equals(this.languages.get(this.languageSpinner.getSelectedItemPosition()).getCode())) {
            this.prefs.setLanguage(this.languages.get(this.languageSpinner.getSelectedItemPosition()).getCode());
            new LocaleHelper(getActivity()).setLocale(this.prefs.getLanguage());
            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
            getActivity().finishAffinity();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
