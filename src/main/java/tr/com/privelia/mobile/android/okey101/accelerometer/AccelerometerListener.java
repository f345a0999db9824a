package tr.com.privelia.mobile.android.okey101.accelerometer;

/**
 * Listener interface for an Accelerometer sensor.
 */
public interface AccelerometerListener {

    /**
     * Called from the sensor callback; a single event can trigger it twice.
     */
    public void onShake();
}
