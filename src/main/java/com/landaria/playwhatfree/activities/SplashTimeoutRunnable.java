/*
 * Runs when the splash delay ends: marks the timer as done on its SplashActivity and asks it to
 * continue if the version request has also finished.
 */
package com.landaria.playwhatfree.activities;

final class SplashTimeoutRunnable implements Runnable {

    private SplashActivity activity;

    SplashTimeoutRunnable(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.timerElapsed = true;
        this.activity.proceedIfReady();
    }
}
