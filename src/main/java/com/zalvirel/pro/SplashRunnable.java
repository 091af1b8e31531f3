/*
 * Runnable that, when run, calls navigateToMain on the activity it holds.
 */
package com.zalvirel.pro;

class SplashRunnable implements Runnable {
    final SpalshActivity activity;

    SplashRunnable(SpalshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.navigateToMain();
    }
}
