/*
 * Shows the rows of the yearly usage table as a list, with mobile, wifi and combined byte sums
 * above it. onCreateView inflates the layout and calls initViews. initViews resets the list and
 * sums, binds the views, installs the adapter and then runs loadSpeedData. loadSpeedData reads
 * every row through SpeedDatabase, turns each into a SpeedRecord and adds its mobile and wifi
 * values to the sums. updateTotals then writes the formatted sums and shows either the list or the
 * no-data label, while the inner adapter reads the same list the fragment fills.
 */
package com.zalvirel.pro;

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

import java.util.ArrayList;

public class DataListFragment extends androidx.fragment.app.Fragment {

    /**
     * Filled by loadSpeedData and read by SpeedAdapter by position. initViews makes a new list
     * each time the view is built, before the adapter is attached.
     */
    private ArrayList<SpeedRecord> speedRecords;

    private RecyclerView recyclerView;
    private TextView noDataView;
    private TextView mobileTotalView;
    private TextView wifiTotalView;
    private TextView grandTotalView;

    /**
     * Byte sums that loadSpeedData adds to, one row at a time. initViews sets them back to zero
     * with the list.
     */
    private long totalMobileBytes = 0L;
    private long totalWifiBytes = 0L;

    private SpeedAdapter adapter;

    /**
     * Resetting the list and both sums first matters when the fragment's view is created again for
     * the same instance; otherwise the rows and totals of an earlier load would be added twice.
     */
    private void initViews(final View view) {
        speedRecords = new ArrayList<>();
        totalMobileBytes = totalWifiBytes = 0L;
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataView = view.findViewById(R.id.tvNoData);
        mobileTotalView = view.findViewById(R.id.tvMobile);
        wifiTotalView = view.findViewById(R.id.tvWifi);
        grandTotalView = view.findViewById(R.id.tvTotal);

        // A grid with a span count of 1 lays the rows out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        adapter = new SpeedAdapter();

        recyclerView.setAdapter(adapter);
        // Both views start hidden; updateTotals shows exactly one of them once loading ends.
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

        loadSpeedData();
    }

    public static DataListFragment newInstance() {
        return new DataListFragment();
    }

    private void loadSpeedData() {

        SpeedDatabase database = new SpeedDatabase(getActivity());
        // openDatabase sets the handle that queryTable uses, so it has to run before the query.
        database.openDatabase();
        Cursor cursor = database.queryTable(database.yearTable);
        if (cursor != null) {
            // moveToFirst is false for an empty table, so no records or sums are added and
            // updateTotals shows the no-data label.
            if (cursor.moveToFirst()) {
                do {
                    SpeedRecord record = new SpeedRecord();
                    record.setId(cursor.getString(cursor.getColumnIndex(database.idColumn)));
                    record.setDate(cursor.getString(cursor.getColumnIndex(database.dateColumn)));
                    record.setMobileData(cursor.getString(cursor.getColumnIndex(database.mobileColumn)));
                    record.setTotalData(cursor.getString(cursor.getColumnIndex(database.wifiColumn)));
                    record.setWifiData(cursor.getString(cursor.getColumnIndex(database.totalColumn)));

                    // Long.parseLong throws NumberFormatException when the stored text is null or
                    // not a whole number, which ends the load at that row.
                    totalMobileBytes += Long.parseLong(cursor.getString(cursor.getColumnIndex(database.mobileColumn)));
                    totalWifiBytes += Long.parseLong(cursor.getString(cursor.getColumnIndex(database.wifiColumn)));

                    speedRecords.add(record);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();
        updateTotals();
    }

    private void updateTotals() {
        mobileTotalView.setText(DataSizeFormatter.formatBytes(totalMobileBytes));
        wifiTotalView.setText(DataSizeFormatter.formatBytes(totalWifiBytes));
        // The grand total is the sum of both totals, e.g. 600000 + 1900000 = 2500000 bytes, which
        // formatBytes shows as 2.5 GB.
        grandTotalView.setText(DataSizeFormatter.formatBytes(totalMobileBytes + totalWifiBytes));
        if (speedRecords.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            // The adapter is told to redraw only when there are rows; with none it already reports
            // a count of zero.
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        initViews(view);

        return view;
    }

    /**
     * An inner (non-static) class, so it reads the enclosing fragment's speedRecords directly
     * instead of holding its own list.
     */
    public class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder> {

        public class SpeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView dateView;
            private TextView mobileView;
            private TextView wifiView;
            private TextView totalView;

            public SpeedViewHolder(View itemView) {
                super(itemView);
                dateView = itemView.findViewById(R.id.tvDate);
                mobileView = itemView.findViewById(R.id.tvMobile);
                wifiView = itemView.findViewById(R.id.tvWifi);
                totalView = itemView.findViewById(R.id.tvTotal);
            }

            @Override
            public void onClick(View v) {
            }
        }

        @Override
        public void onBindViewHolder(SpeedViewHolder holder, int position) {
            // Position 0 is the first row the query returned, which has the latest date because
            // queryTable sorts descending.
            holder.dateView.setText(speedRecords.get(position).getDate());
            holder.mobileView.setText(DataSizeFormatter.formatBytes(Long.parseLong(speedRecords.get(position).getMobileData())));
            holder.wifiView.setText(DataSizeFormatter.formatBytes(Long.parseLong(speedRecords.get(position).getTotalData())));
            holder.totalView.setText(DataSizeFormatter.formatBytes(Long.parseLong(speedRecords.get(position).getWifiData())));
        }

        @Override
        public int getItemCount() {
            return speedRecords.size();
        }

        @Override
        public SpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the root layout parameters declared in row_data are not applied
            // to the inflated row.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_data, null);

            return new SpeedViewHolder(view);
        }
    }

}
