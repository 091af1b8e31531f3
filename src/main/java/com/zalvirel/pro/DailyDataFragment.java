/*
 * Shows one row per stored day of mobile, wifi and total usage, with summed totals above the list.
 * onCreateView inflates the layout and calls bindViews, which resets the list and sums, wires the
 * RecyclerView to DailyAdapter and calls loadRecords. loadRecords reads each row of the cursor
 * that queryTable("day_speed") returns into records and the sums. updateTotals then writes the
 * totals and chooses between the list and the empty-state text. DailyAdapter reads records
 * straight from the enclosing fragment.
 */
package com.zalvirel.pro;

import androidx.fragment.app.Fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvirel.pro.utility.DataSizeFormatter;
import com.zalvirel.pro.utility.SpeedDatabase;
import com.zalvirel.pro.utility.SpeedRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DailyDataFragment extends Fragment {

    /**
     * Dates are stored as yyyy/MM/dd, the pattern NetworkService.saveDailyUsage formats with, and
     * are shown as day and short month name in the default locale, so day 5 of month 3 becomes "05
     * - Mar" in English.
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd - MMM");
    private SimpleDateFormat storageDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Reset with the list in bindViews, then added to in loadRecords for each row read.
     */
    private long mobileSum = 0L;
    private long wifiSum = 0L;
    private RecyclerView recyclerView;
    private DailyAdapter adapter;
    /**
     * Raw list of SpeedRecord objects, so every read casts; only bindViews replaces it.
     */
    private ArrayList records;
    private TextView wifiTotalView;
    private TextView mobileTotalView;
    private TextView grandTotalView;
    private TextView emptyView;

    private void bindViews(View view) {
        // bindViews runs on every onCreateView while the fragment instance can outlive its view,
        // so without this reset a recreated view would append the rows again and double the
        // totals.
        this.records = new ArrayList();
        this.mobileSum = this.wifiSum = 0L;
        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.emptyView = view.findViewById(R.id.tvNoData);
        this.mobileTotalView = view.findViewById(R.id.tvMobile);
        this.wifiTotalView = view.findViewById(R.id.tvWifi);
        this.grandTotalView = view.findViewById(R.id.tvTotal);
        // A grid with one span lays the rows out as a single column.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 1));
        this.adapter = new DailyAdapter();
        this.recyclerView.setAdapter(this.adapter);
        // 8 is View.GONE: the list and the empty text both stay hidden until updateTotals picks
        // one.
        this.recyclerView.setVisibility(8);
        this.emptyView.setVisibility(8);
        this.loadRecords();
    }

    public static DailyDataFragment newInstance() {
        return new DailyDataFragment();
    }

    private void loadRecords() {
        SpeedDatabase database = new SpeedDatabase(
                this.getActivity());
        database.openDatabase();
        // With a null cursor nothing is read, so the totals show zero and the empty text appears.
        Cursor cursor = database.queryTable("day_speed");
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {
                    SpeedRecord speedApp = new SpeedRecord();
                    speedApp.setId(cursor.getString(cursor.getColumnIndex("id")));
                    speedApp.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    speedApp.setMobileData(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    // The wifi_data column goes into the record's total-data field and total_data
                    // into its wifi field; onBindViewHolder reads them back crossed the same way,
                    // so each view shows its own column and both places must change together.
                    speedApp.setTotalData(cursor.getString(cursor.getColumnIndex("wifi_data")));
                    speedApp.setWifiData(cursor.getString(cursor.getColumnIndex("total_data")));
                    this.mobileSum += Long.parseLong(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    this.wifiSum += Long.parseLong(cursor.getString(cursor.getColumnIndex("wifi_data")));
                    this.records.add(speedApp);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();
        this.updateTotals();
    }

    private void updateTotals() {
        this.mobileTotalView.setText(DataSizeFormatter.formatBytes(this.mobileSum));
        this.wifiTotalView.setText(DataSizeFormatter.formatBytes(this.wifiSum));
        // The grand total is the sum of the two running sums, not a sum of the total_data column.
        this.grandTotalView.setText(DataSizeFormatter.formatBytes(this.mobileSum + this.wifiSum));
        // 0 is View.VISIBLE. The adapter is notified only when there are rows; with none, the list
        // is hidden anyway.
        if (this.records.size() > 0) {
            this.recyclerView.setVisibility(0);
            this.emptyView.setVisibility(8);
            this.adapter.notifyDataSetChanged();
        } else {
            this.recyclerView.setVisibility(8);
            this.emptyView.setVisibility(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        this.bindViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * getItemCount follows the list size, so the notifyDataSetChanged in updateTotals is what
     * makes the loaded rows appear.
     */
    public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.DayViewHolder> {
        @Override
        public int getItemCount() {
            return DailyDataFragment.this.records.size();
        }

        @Override
        public void onBindViewHolder(final DailyAdapter.DayViewHolder dayViewHolder, final int position) {

            try {
                // Parses the stored date and reformats it; on a ParseException only the stack
                // trace is printed, and a recycled row keeps whatever date text it showed before.
                dayViewHolder.dateView.setText(DailyDataFragment.this.displayDateFormat.format(DailyDataFragment.this.storageDateFormat.parse(((SpeedRecord) DailyDataFragment.this.records.get(position)).getDate())));
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }

            // Each size is parsed from its stored string and formatted with DataSizeFormatter, as
            // the totals are.
            dayViewHolder.mobileView.setText(DataSizeFormatter.formatBytes(Long.parseLong(((SpeedRecord) DailyDataFragment.this.records.get(position)).getMobileData())));
            dayViewHolder.wifiView.setText(DataSizeFormatter.formatBytes(Long.parseLong(((SpeedRecord) DailyDataFragment.this.records.get(position)).getTotalData())));
            dayViewHolder.totalView.setText(DataSizeFormatter.formatBytes(Long.parseLong(((SpeedRecord) DailyDataFragment.this.records.get(position)).getWifiData())));
        }

        @Override
        public DailyAdapter.DayViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_data, (ViewGroup) null);
            return new DayViewHolder(view);
        }

        public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView dateView;
            private TextView mobileView;
            private TextView wifiView;
            private TextView totalView;

            public DayViewHolder(View itemView) {
                super(itemView);
                this.dateView = (TextView) itemView.findViewById(R.id.tvDate);
                this.mobileView = (TextView) itemView.findViewById(R.id.tvMobile);
                this.wifiView = (TextView) itemView.findViewById(R.id.tvWifi);
                this.totalView = (TextView) itemView.findViewById(R.id.tvTotal);
            }

            @Override
            public void onClick(View view) {
            }
        }
    }
}
