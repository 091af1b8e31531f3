/*
 * Periodic task for NetworkService that measures traffic since the service's stored baselines,
 * counted in whole thousands of bytes. Each run adds the received amount to today's mobile or wifi
 * counter and, on the same day, also saves it with saveDailyUsage. It then posts an event,
 * refreshes the notification when the amounts changed, advances the baselines and posts itself
 * again one second later. The loop continues while the service's handler is non-null.
 */
package com.zalvirel.pro;

import android.content.Intent;
import android.net.TrafficStats;

import com.zalvirel.pro.utility.Placeholder;

import java.util.Date;

class TrafficUpdater implements Runnable {

    final NetworkService service;

    TrafficUpdater(NetworkService service) {
        this.service = service;
    }

    @Override
    public void run() {
        long rx = TrafficStats.getTotalRxBytes() - this.service.rxBaseline;
        long tx = TrafficStats.getTotalTxBytes() - this.service.txBaseline;
        // Integer division truncates. For example, 2,999 bytes gives 2 and the remainder carries
        // to the next run, because the baselines advance only by the bytes counted here.
        long rx1 = rx / 1000;
        long tx1 = tx / 1000;

        // Restart the service to drop a stale notification once the network is gone
        if (!this.service.isNetworkAvailable()) {
            if (this.service.usage.isNotificationActive()) {
                this.service.usage.setNotificationActive(false);
                this.service.stopService(new Intent(service, NetworkService.class));
                this.service.startService(new Intent(service, NetworkService.class));
            }
        }
        // Only the received amount rx1 feeds the daily counters and the saved usage; tx1 is used
        // only for the notification.
        if (NetworkService.isSameDay(this.service, this.service.usage.getLastDate())) {
            if (this.service.isMobileConnected()) {
                this.service.saveDailyUsage(this.service.usage.getLastDate(), rx1, 0L);
                this.service.usage.setTodayMobileData(this.service.usage.getTodayMobileData() + rx1);
            } else {
                this.service.saveDailyUsage(this.service.usage.getLastDate(), 0L, rx1);
                this.service.usage.setTodayWifiData(this.service.usage.getTodayWifiData() + rx1);
            }
        } else {
            // On a new day the stored date moves to now and both counters restart from this run's
            // amount.
            this.service.usage.setLastDate(new Date());
            this.service.usage.setTodayMobileData(0L);
            this.service.usage.setTodayWifiData(0L);
            if (this.service.isMobileConnected()) {
                this.service.usage.setTodayMobileData(this.service.usage.getTodayMobileData() + rx1);
            } else {
                this.service.usage.setTodayWifiData(this.service.usage.getTodayWifiData() + rx1);
            }
        }
        // Subscribers are told on every run, whether or not anything changed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new Placeholder());
        // txLast holds the previous rx1 and rxLast the previous tx1. With rx1 = 5 and tx1 = 2 on
        // two runs in a row, the second run skips updateNotification.
        if (this.service.txLast != rx1 || this.service.rxLast != tx1) {
            this.service.usage.setNotificationActive(true);
            this.service.txLast = rx1;
            this.service.rxLast = tx1;
            this.service.updateNotification(rx1, tx1);
        }
        this.service.rxBaseline += rx1 * 1000;
        this.service.txBaseline += tx1 * 1000;
        // Setting the service's handler to null ends the loop after the current run.
        if (this.service.handler != null) {
            this.service.handler.postDelayed(this, 1000);
        }
    }
}
