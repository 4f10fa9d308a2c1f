/*
 * Watches the default accelerometer (type 1) from register until unregister. It processes a
 * reading only when at least 50 ms have passed since the previous processed one. The change in
 * acceleration per millisecond is scaled by 10000, and onShake is called when it exceeds
 * threshold. lastShakeTime and the last x/y/z values update on every processed reading, not only
 * on shakes.
 */
package ralronia.guide;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;

/**
 * 摇一摇检测器。
 * 监听加速度传感器，判定摇动并回调 {@link OnShakeListener#onShake()}。
 */
public final class ShakeDetector implements SensorEventListener {
    /** 摇动判定阈值，默认 2000 */
    public int threshold = 2000;

    OnShakeListener listener = null;
    SensorManager sensorManager;

    long lastShakeTime;
    float lastX;
    float lastY;
    float lastZ;

    Context context;

    public ShakeDetector(Context context, OnShakeListener listener) {
        this.context = context;
        // "sensor" is the sensor service name; a null result is tolerated by register and
        // unregister.
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
        this.listener = listener;
    }

    /** 注册加速度传感器监听 */
    public final void register() {
        if (this.sensorManager != null) {
            Sensor sensor = this.sensorManager.getDefaultSensor(1);
            if (sensor != null) {
                // Rate 1 is SENSOR_DELAY_GAME.
                this.sensorManager.registerListener(this, sensor, 1);
            }
        }
    }

    /** 取消注册 */
    public final void unregister() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }
    }

    /** 摇动回调接口 */
    public static interface OnShakeListener {
        void onShake();
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long dt = now - this.lastShakeTime;
        if (dt >= 50) {
            this.lastShakeTime = now;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float dx = x - this.lastX;
            float dy = y - this.lastY;
            float dz = z - this.lastZ;
            this.lastX = x;
            this.lastY = y;
            this.lastZ = z;
            // For example, a change of (6, 8, 0) over 50 ms gives 10 / 50 = 0.2, which scales to
            // 2000 and does not exceed the default threshold. The first reading is compared with
            // zeros over a huge dt and therefore scores near 0.
            float speed = FloatMath.sqrt((dx * dx) + (dy * dy) + (dz * dz)) / ((float) dt);
            float shake = speed * 10000.0f;
            if (shake > this.threshold && this.listener != null) {
                this.listener.onShake();
            }
        }
    }
}
