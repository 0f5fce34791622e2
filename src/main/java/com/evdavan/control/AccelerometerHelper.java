/*
 * Turns accelerometer readings into a coarse movement measure and a simulated volume level. One
 * shared instance obtains the sensor when it is created. startListening and stopListening register
 * and unregister an inner listener whose events reach handleSensorEvent, which rewrites the public
 * totalDelta, maxDelta, fakeVolume and history fields that other classes read directly.
 */
package com.evdavan.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.LinkedList;
import java.util.Random;

public class AccelerometerHelper {
  public float fakeVolume;

  private AccelerometerListener listener;
  private SensorManager sensorManager;
  private Sensor sensor;

  private final Context context;

  private static AccelerometerHelper instance;
  public int totalDelta;
  private int lastX;
  private int lastY;
  private int lastZ;
  private long lastEventTime = 0;
  public int maxDelta;
  /**
   * The last ten totalDelta values, oldest first, shown on the sleeping page's debug line.
   */
  public final LinkedList<Integer> history = new LinkedList<> ();

  /**
   * Only the first call's context is kept; later calls return the existing instance.
   */
  public static AccelerometerHelper getInstance ( Context context ) {
    if ( instance == null ) {
      instance = new AccelerometerHelper ( context );
    }
    return instance;
  }

  private AccelerometerHelper ( Context context ) {
    this.context = context;
    initSensor ( context );
  }

  class AccelerometerListener implements SensorEventListener {

    @Override
    public void onSensorChanged ( SensorEvent event ) {
      handleSensorEvent ( event );
    }

    @Override
    public void onAccuracyChanged ( Sensor sensor, int accuracy ) {
      Log.i ( "AccelerometerHelper", "acc::onAccuracyChanged" );
    }
  }

  private void handleSensorEvent ( SensorEvent event ){
    if ( event.sensor.getType () == Sensor.TYPE_ACCELEROMETER ) {
      float[] values = event.values;
      // The casts truncate readings to whole units. The first event is compared against zeros, so
      // gravity alone gives it a large delta.
      int x = ( int ) values[ SensorManager.DATA_X ];
      int y = ( int ) values[ SensorManager.DATA_Y ];
      int z = ( int ) values[ SensorManager.DATA_Z ];

      int deltaX = Math.abs ( lastX - x );
      int deltaY = Math.abs ( lastY - y );
      int deltaZ = Math.abs ( lastZ - z );

      // Example: previous (0, 9, 1) and current (1, 9, 3) give deltas 1, 0 and 2, so totalDelta is
      // 3 and maxDelta is 2.
      totalDelta = deltaX + deltaY + deltaZ;
      maxDelta = Math.max ( deltaX, Math.max ( deltaY, deltaZ ) );

      // A totalDelta of 3 or more gives a base of 55.99 and a totalDelta of 1 or 2 gives 45.99,
      // each plus the raw x; otherwise the base is 35.99. A random 0 to 3 is then added, so total
      // 3, x 1 and random 2 give 58.99.
      boolean moved = totalDelta >= 1;
      boolean moveFast = totalDelta >= 3;

      // Simulated volume derived from movement, used when no audio level is available
      fakeVolume = ( moved ? ( moveFast ? 55.99f : 45.99f ) + x : 35.99f ) + new Random ().nextInt ( 4 );

      // Caps history at ten entries by dropping the oldest.
      history.add ( totalDelta );
      if ( history.size () > 10 ) {
        history.removeFirst ();
      }

      lastX = x;
      lastY = y;
      lastZ = z;
    }
  }

  private void initSensor ( Context context ) {
    listener = new AccelerometerListener ();

    sensorManager = ( SensorManager ) context.getSystemService ( Context.SENSOR_SERVICE );

    sensor = sensorManager.getDefaultSensor ( Sensor.TYPE_ACCELEROMETER );

  }

  protected void startListening () {
    sensorManager.registerListener ( listener, sensor, SensorManager.SENSOR_DELAY_UI );
  }

  protected void stopListening () {
    sensorManager.unregisterListener ( listener );
  }
}
