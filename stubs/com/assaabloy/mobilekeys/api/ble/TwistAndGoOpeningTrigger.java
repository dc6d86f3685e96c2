// A small stand-in for the mobile-keys SDK's TwistAndGoOpeningTrigger, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.ble.CentralController;

/**
 * Opens a reader when the phone is twisted near it: a turn about its long axis faster than 4 rad/s
 * opens the strongest reader in motion range that supports motion openings.
 */
public class TwistAndGoOpeningTrigger extends OpeningTrigger {
    private static final float TWIST_RADIANS_PER_SECOND = 4f;

    protected final Context context;
    private boolean listening;

    private final SensorEventListener twistListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (Math.abs(event.values[1]) > TWIST_RADIANS_PER_SECOND) {
                for (Reader reader : listReaders()) {
                    if (reader.supportsOpeningType(OpeningType.MOTION) && reader.isInMotionRange()) {
                        openReader(reader, OpeningType.MOTION);
                        return;
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public TwistAndGoOpeningTrigger(Context context) {
        this.context = context;
    }

    @Override
    public void create(CentralController scanner) {
        super.create(scanner);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (!listening && gyroscope != null) {
            listening = sensors.registerListener(twistListener, gyroscope, SensorManager.SENSOR_DELAY_UI);
        }
    }
}
