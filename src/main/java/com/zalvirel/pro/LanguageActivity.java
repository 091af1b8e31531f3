/*
 * Shows a one-column list of fixed languages, marks the row whose code equals the code held by
 * SessionPreferences, and lets the user pick another. onCreate fills the list and the store, and
 * the inner adapter reads both each time a row is bound or tapped. Tapping a row with a different
 * code writes that code back to the store and sets RESULT_OK before the activity finishes; tapping
 * the current language just finishes.
 */
package com.zalvirel.pro;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvirel.pro.utility.LanguageItem;
import com.zalvirel.pro.utility.LocaleHelper;
import com.zalvirel.pro.utility.SessionPreferences;

import java.util.ArrayList;

public class LanguageActivity extends Activity {
    private SessionPreferences languageStore;
    private LocaleHelper localeUpdater;
    private RecyclerView recyclerView;
    private ArrayList<LanguageItem> languages;
    private LanguageAdapter adapter;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);

        languageStore = new SessionPreferences(this);
        localeUpdater = new LocaleHelper(this);
        // The stored language code is passed to LocaleHelper before the toolbar title is read with
        // getString below.
        localeUpdater.setLocale(languageStore.getLanguage());

        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        TextView textHeader = (TextView) toolbar.findViewById(R.id.txtTitle);
        textHeader.setText(getString(R.string.lbl_change_lng));

        ImageButton ibBack = (ImageButton) toolbar.findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new FinishClickListener(LanguageActivity.this));

        // Insertion order is the row order: adapter position n shows index n of this list. Codes
        // are compared as plain strings with the stored language, so a stored "fr" marks only the
        // row built with "fr".
        languages = new ArrayList<LanguageItem>();
        languages.add(new LanguageItem("English", "en"));
        languages.add(new LanguageItem("Gaeilge", "ga"));
        languages.add(new LanguageItem("bahasa Indonesia", "in"));
        languages.add(new LanguageItem("Deutsche", "de"));
        languages.add(new LanguageItem("عربى", "ar"));
        languages.add(new LanguageItem("français", "fr"));
        languages.add(new LanguageItem("日本語", "ja"));
        languages.add(new LanguageItem("svenska", "sv"));
        languages.add(new LanguageItem("Türk", "tr"));
        languages.add(new LanguageItem("Ελληνικά", "el"));
        languages.add(new LanguageItem("हिंदी", "hi"));
        languages.add(new LanguageItem("Português", "pt"));
        languages.add(new LanguageItem("Magyar", "hu"));
        languages.add(new LanguageItem("русский", "ru"));
        languages.add(new LanguageItem("ไทย", "th"));
        languages.add(new LanguageItem("italiano", "it"));
        languages.add(new LanguageItem("Српски", "sr"));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        adapter = new LanguageAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads languages and languageStore from the enclosing activity, so it is created only after
     * onCreate has filled both.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_language, null);
            LanguageViewHolder rcv = new LanguageViewHolder(itemLayoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, int position) {
            holder.name.setText(languages.get(position).getName());
            // Both branches set visibility because RecyclerView reuses holders; a recycled row
            // that showed the current language would otherwise keep its icon visible.
            if (languages.get(position).getCode().equals(languageStore.getLanguage()))
                holder.icon.setVisibility(View.VISIBLE);
            else
                holder.icon.setVisibility(View.GONE);

        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView name;
            private ImageView icon;

            public LanguageViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                icon = (ImageView) itemLayoutView.findViewById(R.id.ivMenuIcon);
                name = (TextView) itemLayoutView.findViewById(R.id.tvMenuName);

                itemLayoutView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Only a change of language is saved and reported, so the caller sees RESULT_OK
                // only then and otherwise gets the activity's default cancelled result when finish
                // runs.
                if (!languageStore.getLanguage().equals(languages.get(getAdapterPosition()).getCode())) {
                    languageStore.setLanguage(languages.get(getAdapterPosition()).getCode());
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        }
    }
}
