package tr.com.privelia.mobile.android.okey101.accelerometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

import tr.com.privelia.mobile.android.okey101.Okey101GameScreen;

/**
 * Static manager for the first accelerometer; all state, including the one listener, is shared
 * process-wide.
 */
public class AccelerometerManager {
    /**
     * accuracy configuration
     */
    private static float threshold = 0.2f;
    /**
     * Compared with event times in milliseconds, so 1000 here is one second.
     */
    private static int interval = 1000;
    private static Sensor sensor;
    private static SensorManager sensorManager;
    // you could use an OrientationListener array instead
    // if you plans to use more than one listener
    private static AccelerometerListener listener;
    /**
     * indicates whether or not Accelerometer Sensor is supported
     */
    private static Boolean supported;
    /**
     * indicates whether or not Accelerometer Sensor is running
     */
    private static boolean running = false;

    /**
     * Returns true if the manager is listening to orientation changes
     */
    public static boolean isListening() {
        return running;
    }

    /**
     * Unregisters listeners
     */
    public static void stopListening() {
        // Cleared before unregistering so isListening() reports false even if unregistering
        // throws.
        running = false;

        // Any exception from unregistering is swallowed.
        try {
            if (sensorManager != null && sensorEventListener != null) {
                sensorManager.unregisterListener(sensorEventListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true if at least one Accelerometer sensor is available
     */
    public static boolean isSupported() {
        // The result is cached after the first call; with no context, false is cached and never
        // rechecked.
        if (supported == null) {
            if (Okey101GameScreen.getContext() != null) {
                sensorManager = (SensorManager) Okey101GameScreen.getContext().
                        getSystemService(Context.SENSOR_SERVICE);
                List<Sensor> sensors = sensorManager.getSensorList(
                        Sensor.TYPE_ACCELEROMETER);
                supported = new Boolean(sensors.size() > 0);
            } else {
                supported = Boolean.FALSE;
            }
        }
        return supported;
    }

    /**
     * Configure the listener for shaking
     *
     * @param threshold
     *     minimum acceleration variation for considering shaking
     * @param interval
     *     minimum interval between to shake events
     */
    public static void configure(int threshold, int interval) {
        // The int threshold is stored in a float field, so only whole-number thresholds can be set
        // here.
        AccelerometerManager.threshold = threshold;
        AccelerometerManager.interval = interval;
    }

    /**
     * Registers a listener and start listening
     *
     * @param accelerometerListener
     *     callback for accelerometer events
     */
    public static void startListening(AccelerometerListener accelerometerListener) {
        // Requires a non-null game screen context; unlike isSupported(), there is no null check.
        sensorManager = (SensorManager) Okey101GameScreen.getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

        // With no accelerometer, nothing is registered, and running and listener keep their
        // previous values.
        if (sensors.size() > 0) {
            sensor = sensors.get(0);
            // running reflects whether registration succeeded.
            running = sensorManager.registerListener(
                    sensorEventListener, sensor,
                    SensorManager.SENSOR_DELAY_GAME);

            listener = accelerometerListener;
        }
    }

    /**
     * Configures threshold and interval
     * And registers a listener and start listening
     *
     * @param accelerometerListener
     *     callback for accelerometer events
     * @param threshold
     *     minimum acceleration variation for considering shaking
     * @param interval
     *     minimum interval between to shake events
     */
    public static void startListening(
            AccelerometerListener accelerometerListener,
            int threshold, int interval) {
        // Configured first so the new threshold and interval apply from the first event.
        configure(threshold, interval);
        startListening(accelerometerListener);
    }

    /**
     * The listener that listen to events from the accelerometer listener
     */
    private static SensorEventListener sensorEventListener = new SensorEventListener() {
        // One static instance, so this state carries over between start and stop cycles.
        private long now = 0;
        private long timeDiff = 0;
        private long lastUpdate = 0;
        private long lastShake = 0;

        private float x = 0;
        private float y = 0;
        private float z = 0;
        private float lastX = 0;
        private float lastY = 0;
        private float lastZ = 0;
        private float force = 0;

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            // use the event timestamp as reference
            // so the manager precision won't depends
            // on the AccelerometerListener implementation
            // processing time; nanoseconds are turned into milliseconds
            now = event.timestamp / 1000000;

            x = event.values[0];
            y = event.values[1];
            z = event.values[2];

            // An x-axis jump over 7 m/s² from the stored baseline fires onShake at once, with no
            // interval check; the later block may fire it again for the same event. The first
            // event only sets the baseline.
            if (lastUpdate != 0 && Math.abs(x - lastX) > 7) {
                listener.onShake();
            }

            // if not interesting in shake events
            // just remove the whole if then else block
            if (lastUpdate == 0) {
                lastUpdate = now;
                lastShake = now;
                lastX = x;
                lastY = y;
                lastZ = z;
            } else {
                timeDiff = now - lastUpdate;

                // Samples with the same or an earlier timestamp are skipped and leave the baseline
                // unchanged, which also avoids dividing by zero.
                if (timeDiff > 0) {
                    // Change in the axis sum per millisecond: a sum going from 9.8 to 19.8 over
                    // 20 ms gives 10 / 20 = 0.5.
                    force = Math.abs(x + y + z - lastX - lastY - lastZ) / timeDiff;

                    if (force > threshold) {
                        if ((now - lastShake >= interval)) {
                            // trigger change event
                            listener.onShake();
                        }
                        // Updated on every sample over the threshold, even suppressed ones, so
                        // continuous shaking keeps pushing back the next allowed shake.
                        lastShake = now;
                    }
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    lastUpdate = now;
                }
            }

        }

    };

}
