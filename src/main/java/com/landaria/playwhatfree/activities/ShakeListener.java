/*
 * Detects shakes for PickRandomGameFormActivity by comparing each three-axis sensor reading with
 * the one before it. If the change is larger than the activity's threshold and the activity's
 * minimum interval has passed since the last shake, it picks a random game, vibrates briefly and
 * logs an analytics event.
 */
package com.landaria.playwhatfree.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.utilities.Analytics;

final class ShakeListener implements SensorEventListener {

    private PickRandomGameFormActivity activity;
    private boolean shakeInProgress;
    /**
     * Wall-clock time of the last handled shake. Starting at 0 lets the first large enough reading
     * pass the interval check.
     */
    private long lastShakeTime;
    private float currentX;
    private float currentY;
    private float currentZ;
    private float lastX;
    private float lastY;
    private float lastZ;
    private float shakeMagnitude;

    ShakeListener(final PickRandomGameFormActivity activity) {
        this.activity = activity;
        this.shakeInProgress = false;
        this.lastShakeTime = 0L;
        this.currentX = 0.0f;
        this.currentY = 0.0f;
        this.currentZ = 0.0f;
        this.lastX = 0.0f;
        this.lastY = 0.0f;
        this.lastZ = 0.0f;
        this.shakeMagnitude = 0.0f;
    }

    @Override
    public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    @Override
    public final void onSensorChanged(final SensorEvent event) {
        final long currentTimeMillis = System.currentTimeMillis();
        this.currentX = event.values[0];
        this.currentY = event.values[1];
        this.currentZ = event.values[2];
        // Example, if the threshold were 10: a move from (0, 0, 9.8) to (6, 8, 9.8) gives sqrt(36
        // + 64 + 0) = 10. That is not strictly greater than the threshold, so it is ignored.
        if (!this.shakeInProgress && currentTimeMillis - this.lastShakeTime > PickRandomGameFormActivity.shakeInterval) {
            // Magnitude of the change in acceleration since the previous reading
            final double deltaX = this.currentX - this.lastX;
            final double deltaY = this.currentY - this.lastY;
            final double deltaZ = this.currentZ - this.lastZ;
            this.shakeMagnitude = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
            if (Float.compare(this.shakeMagnitude, PickRandomGameFormActivity.shakeThreshold) > 0) {
                this.shakeInProgress = true;
                this.activity.runSearch();
                final Vibrator vibrator = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // A short 100 ms vibration confirms the shake; if no vibrator service is
                    // returned, this step is skipped.
                    vibrator.vibrate(100L);
                }
                this.shakeInProgress = false;
                // The clock is read again after the work is done, so the quiet interval is
                // measured from when the pick finished, not from when the event arrived.
                this.lastShakeTime = System.currentTimeMillis();
                Analytics.trackEvent(this.activity, this.activity.getString(R.string.event_category_buttonclick), this.activity.getString(R.string.event_actionid_pickrandomgame_shake), this.activity.getString(R.string.pick_random_game_activity_search_button_message), 0L);
            }
        }
        // The previous reading is updated on every event, even rejected ones. Each change is
        // therefore measured between two consecutive samples, and a slow drift never builds up
        // into a shake.
        this.lastX = this.currentX;
        this.lastY = this.currentY;
        this.lastZ = this.currentZ;
    }
}
