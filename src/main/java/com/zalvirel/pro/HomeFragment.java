/*
 * Shows the values of getTodayMobileData and getTodayWifiData from SessionPreferences and their
 * sum, the sum in an animated TickerView. bindViews, run from onViewCreated, looks up the views
 * and fills them through refreshUsage. While the fragment is started it is registered with
 * EventBus, and each Placeholder event delivered on the main thread runs refreshUsage again.
 * getUnit scales a value to two decimals and the set*Unit methods pick the matching MB or GB
 * label.
 */
package com.zalvirel.pro;

import androidx.fragment.app.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalvirel.pro.utility.Placeholder;
import com.zalvirel.pro.utility.SessionPreferences;
import com.zalvirel.pro.utility.SpeedDatabase;
import com.robinhood.ticker.TickerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment implements
    View.OnClickListener {
  private SessionPreferences usage;
  private TextView wifiUnitText;
  private TextView totalUnitText;
  private TextView mobileUnitText;
  private TextView mobileValueText;
  private TextView wifiValueText;
  private SpeedDatabase database;
  private Toolbar toolbar = null;
  private TickerView totalTicker;

  /**
   * Divides by 1000 once, or twice from 1000 up, and rounds to two decimals: 512300 -> 512.3,
   * 1234567 -> 1.23. The format takes Locale.US's symbols, so its text parses back under every
   * language.
   */
  private double getUnit(long bytes) {
    try {
      double kb = (float) (bytes) / 1000;

      if (kb < 1000) {
        return Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(kb));
      } else {
        double mb = kb / 1000;
        return Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(mb));
      }
    } catch (Exception e) {
      return 0;
    }

  }

  /**
   * Integer division by 1000 happens before the float conversion, so 999999 gives 999 and " MB"
   * while 1000000 gives 1000 and " GB", matching where getUnit switches to its second division.
   * The wifi and total variants repeat this rule.
   */
  private void setMobileUnit(long bytes) {
    float kb = bytes / 1000;
    if (kb < 1000) {
      mobileUnitText.setText(" MB");
    } else {
      mobileUnitText.setText(" GB");
    }

  }

  private void setWifiUnit(long bytes) {
    float kb = bytes / 1000;
    if (kb < 1000) {
      wifiUnitText.setText(" MB");
    } else {
      wifiUnitText.setText(" GB");
    }
  }

  private void setTotalUnit(long bytes) {
    float kb = bytes / 1000;
    if (kb < 1000) {
      totalUnitText.setText(" MB");
    } else {
      totalUnitText.setText(" GB");
    }
  }

  private void refreshUsage() {
    // Skips the refresh until bindViews has set the preferences and the ticker.
    if (this.usage == null || totalTicker == null) {

      return;
    }
    mobileValueText.setText(String.valueOf(getUnit(usage.getTodayMobileData())));
    setMobileUnit(usage.getTodayMobileData());
    wifiValueText.setText(String.valueOf(getUnit(usage.getTodayWifiData())));
    setWifiUnit(usage.getTodayWifiData());
    totalTicker.setText(getUnit(usage.getTodayMobileData() + usage.getTodayWifiData()) + "");
    // The combined value is scaled from the summed bytes, not added from the two rounded parts.
    setTotalUnit(usage.getTodayMobileData() + usage.getTodayWifiData());
  }


  @Override
  public void onStart() {
    super.onStart();
    // Registering in onStart and unregistering in onStop keeps the calls paired; EventBus throws
    // if the same subscriber is registered twice.
    org.greenrobot.eventbus.EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_home, container,
        false);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.bindViews(view);
  }

  public void bindViews(View view) {
    this.usage = new SessionPreferences(this.getActivity());
    database = new SpeedDatabase(this.getActivity());
    toolbar = getActivity().findViewById(R.id.tool_bar);
    this.wifiUnitText = view.findViewById(R.id.tvWiFiSize);
    this.totalUnitText = view.findViewById(R.id.tvSize);
    this.wifiValueText = view.findViewById(R.id.tvWifi);
    this.mobileUnitText = view.findViewById(R.id.tvMobileSize);
    this.mobileValueText = view.findViewById(R.id.tvMobile);
    this.totalTicker = view.findViewById(R.id.tvData);
    // The ticker animates only through characters in its lists, so it gets the digit list before
    // any text is set.
    totalTicker.setCharacterLists(com.robinhood.ticker.TickerUtils.provideNumberList());
    // Typeface.createFromAsset throws if fonts/raleway.ttf is missing from the assets.
    Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/raleway.ttf");
    totalTicker.setTypeface(type);
    this.refreshUsage();
  }

  @Override
  public void onClick(View view) {
  }

  /**
   * The event's contents are not used; its arrival alone triggers a re-read of the preferences.
   */
  @org.greenrobot.eventbus.Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onMessageEvent(Placeholder event) {
    this.refreshUsage();
  }
}
