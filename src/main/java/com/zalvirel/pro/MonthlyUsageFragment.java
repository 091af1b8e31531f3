/*
 * Lists monthly data usage from the month_speed table and shows mobile, wifi and combined totals
 * above the list. onCreateView inflates the layout, and initViews resets the rows and sums, wires
 * the RecyclerView to DataAdapter, then calls loadData. loadData reads every row into rows while
 * adding up the mobile_data and wifi_data columns. updateTotals then writes the sums and shows
 * either the list or the no-data text, and DataAdapter renders each entry of the shared rows list.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MonthlyUsageFragment extends androidx.fragment.app.Fragment {

    private RecyclerView recyclerView;
    private DataAdapter adapter;
    private ArrayList<SpeedRecord> rows;
    private TextView noDataText, mobileText, wifiText, totalText;
    /**
     * Stored dates are parsed with formatter's yyyy/MM pattern and shown again with this yyyy-MMM
     * pattern, which writes the month as a short name in the default locale.
     */
    private SimpleDateFormat monthFormatter = new SimpleDateFormat("yyyy-MMM");
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM");
    /**
     * These sums restart at zero with the rows in initViews, so a rebuilt view counts each row
     * once.
     */
    private long mobileTotal = 0L, wifiTotal = 0L;

    /**
     * Must receive the inflated view before loadData runs, because updateTotals writes to the
     * views found here; both the list and the no-data text start hidden until the row count
     * decides which one shows.
     */
    private void initViews(View view) {
        this.rows = new ArrayList<>();
        this.mobileTotal = this.wifiTotal = 0L;
        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.noDataText = view.findViewById(R.id.tvNoData);
        this.mobileText = view.findViewById(R.id.tvMobile);
        this.wifiText = view.findViewById(R.id.tvWifi);
        this.totalText = view.findViewById(R.id.tvTotal);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        this.adapter = new DataAdapter();
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setVisibility(View.GONE);
        this.noDataText.setVisibility(View.GONE);
        loadData();
    }

    public static MonthlyUsageFragment newInstance() {
        MonthlyUsageFragment fragment = new MonthlyUsageFragment();

        return fragment;
    }

    /**
     * Opens its own SpeedDatabase, walks month_speed from the first row to the last, and closes
     * the cursor and then the database before updating the screen. A null cursor or an empty table
     * leaves rows empty and both sums at zero, which shows the no-data text. A mobile_data or
     * wifi_data value that is not a whole number makes Long.parseLong throw, uncaught here.
     */
    private void loadData() {
        SpeedRecord item;

        SpeedDatabase speedDatabase = new SpeedDatabase(getActivity());
        speedDatabase.openDatabase();

        Cursor cursor = speedDatabase.queryTable("month_speed");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    item = new SpeedRecord();
                    item.setId(cursor.getString(cursor.getColumnIndex("id")));
                    item.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    item.setMobileData(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    // wifi_data goes into totalData and total_data into wifiData; the adapter
                    // reads them back crosswise, so each cell still shows its own column, and both
                    // places must change together.
                    item.setTotalData(cursor.getString(cursor.getColumnIndex("wifi_data")));
                    item.setWifiData(cursor.getString(cursor.getColumnIndex("total_data")));

                    // Example: rows with mobile_data 1000 and 2500 leave mobileTotal at 3500. The
                    // combined figure is later mobile plus wifi, not a sum of total_data.
                    mobileTotal += Long.parseLong(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    wifiTotal += Long.parseLong(cursor.getString(cursor.getColumnIndex("wifi_data")));

                    this.rows.add(item);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        speedDatabase.close();
        updateTotals();
    }

    /**
     * notifyDataSetChanged runs only when there are rows; with none, the list stays hidden and the
     * no-data text appears.
     */
    private void updateTotals() {
        this.mobileText.setText(DataSizeFormatter.formatBytes(this.mobileTotal));
        this.wifiText.setText(DataSizeFormatter.formatBytes(this.wifiTotal));
        this.totalText.setText(DataSizeFormatter.formatBytes(this.mobileTotal + this.wifiTotal));
        if (this.rows.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.noDataText.setVisibility(View.GONE);
            this.adapter.notifyDataSetChanged();
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.noDataText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        initViews(mainView);
        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Each position i maps straight to rows.get(i), so the item count follows the list filled by
     * loadData.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.DataViewHolder> {

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public void onBindViewHolder(DataAdapter.DataViewHolder dataViewHolder, int i) {
            try {
                // On a ParseException the date cell keeps its previous text, which on a recycled
                // holder is another row's date.
                dataViewHolder.dateText.setText(monthFormatter.format(formatter.parse(rows.get(i).getDate())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dataViewHolder.mobileText.setText(DataSizeFormatter.formatBytes(Long.parseLong(rows.get(i).getMobileData())));
            // getTotalData holds the wifi_data column and getWifiData the total_data column,
            // matching the crossed setters in loadData.
            dataViewHolder.wifiText.setText(DataSizeFormatter.formatBytes(Long.parseLong(rows.get(i).getTotalData())));
            dataViewHolder.totalText.setText(DataSizeFormatter.formatBytes(Long.parseLong(rows.get(i).getWifiData())));

        }

        @Override
        public DataAdapter.DataViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The row layout is inflated without a parent view.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_data, null);
            DataViewHolder dataViewHolder = new DataViewHolder(view);
            return dataViewHolder;
        }

        public class DataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView dateText, wifiText, mobileText, totalText;

            public DataViewHolder(View itemView) {
                super(itemView);
                this.dateText = (TextView) itemView.findViewById(R.id.tvDate);
                this.mobileText = (TextView) itemView.findViewById(R.id.tvMobile);
                this.wifiText = (TextView) itemView.findViewById(R.id.tvWifi);
                this.totalText = (TextView) itemView.findViewById(R.id.tvTotal);
            }

            @Override
            public void onClick(View view) {
            }
        }
    }
}
