/*
 * Foreground service that measures sound levels from the microphone and movement from the
 * accelerometer. onStartCommand reads the sample_count preference into SamplingConfig, shows the
 * ongoing notification, submits SamplingRunnable to a thread pool and starts the accelerometer
 * listener. The runnable reaches back into this object through getRecorder, adjustBaseline and the
 * package-private aggregate fields. The static running flag, volume and stateCallback are shared
 * with other classes. Sampling stops when running is cleared; onDestroy only stops the
 * accelerometer.
 */
package com.evdavan.control;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.volume.db.Thresholds;
import app.analytics.FirebaseUtil;
import app.threadpool.ThreadPoolUtil;

import com.deb.jump.R;
import com.evdavan.aio.PermissionFragment;
import com.evdavan.control.config.SamplingConfig;

import java.util.Calendar;

public class SleepSamplingService extends Service {
  private Thresholds volumeBaseline;
  /**
   * Volatile so the sampling thread sees a stop request written by another thread.
   */
  public static volatile boolean running = false;

  /**
   * Holds the latest published level, either real decibels or the accelerometer's simulated value.
   */
  public static float volume;
  int sampleCount;
  /**
   * minVolume starts at a large sentinel so the first sample replaces it; maxVolume starts at 0.
   */
  float minVolume = Integer.MAX_VALUE;
  float maxVolume;
  float avgVolume;
  long lastSampleTime;

  private Runnable samplingRunnable = new SamplingRunnable ( this );

  /**
   * getMinBufferSize gives a size in bytes. The runnable uses this number as the length of its
   * short read buffer and as the count for each read.
   */
  static final int minBufferSize
      = AudioRecord.getMinBufferSize ( 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT );
  /**
   * The recorder's own buffer is bufferMultiplier times bufferFrames, which is 2048 bytes with
   * these values.
   */
  int bufferFrames = 1024;
  int bufferMultiplier = 2;
  private static int[] sampleRates = {8000, 11025, 22050, 44100};

  AudioRecord recorder;

  /**
   * Static and optional. When it is set, the runnable reports the recorder state to it once after
   * starting recording.
   */
  public static RecordingStateCallback stateCallback;

  public SleepSamplingService () {
  }

  @Override
  public void onCreate () {
    super.onCreate ();
  }

  @Override
  public IBinder onBind ( Intent intent ) {
    return null;
  }

  public static Notification buildNotification ( Context context ) {
    Log.i ( "SleepSamplingService", "NT::buildNotification" );
    final String NOTIFICATION_CHANNEL_ID = "service";
    if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ) {
      // Create the NotificationChannel, but only on API 26+ because
      // the NotificationChannel class is new and not in the support library
      CharSequence name = "sampling service";
      String description = "sampling service";
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      NotificationChannel channel = new NotificationChannel ( NOTIFICATION_CHANNEL_ID, name, importance );
      channel.setDescription ( description );
      channel.setLockscreenVisibility ( Notification.VISIBILITY_PUBLIC );

      NotificationManager notificationManager = context.getSystemService ( NotificationManager.class );
      if ( notificationManager != null ) {
        notificationManager.createNotificationChannel ( channel );
      }
    }

    NotificationCompat.Builder builder = new NotificationCompat.Builder( context.getApplicationContext(), NOTIFICATION_CHANNEL_ID );
    // Tapping the notification opens NotifierRouterActivity, which only logs the click.
    PendingIntent i = PendingIntent.getActivity ( context, 0, new Intent ( context, NotifierRouterActivity.class ), 0 );
    builder.setContentIntent ( i );
    builder.setLargeIcon ( BitmapFactory.decodeResource ( context.getResources (), R.drawable.notifier_large_icon ) );
    builder.setContentTitle ( context.getResources ().getString ( com.play.h123game26AxK.R.string.app_name ) );
    builder.setSmallIcon ( com.play.h123game26AxK.R.drawable.notifier_small_icon );
    builder.setContentText ( context.getResources ().getString ( com.play.h123game26AxK.R.string.notifier_running ) );
    builder.setWhen ( System.currentTimeMillis () );
    return builder.build ();
  }

  /**
   * Recalibrates the stored baseline only with levels from 15 to 35 dB, and only within the first
   * ten minutes of hours 1, 2 and 3 local time. For example, 28 dB at 02:05 updates it, while 28
   * dB at 02:11 or 40 dB at 01:05 is ignored.
   */
  void adjustBaseline ( double avgBaseDb ) {
    Log.i ( "SleepSamplingService",
        "vol::mRunnable, avgBaseDb, new_base_db = " + avgBaseDb );
    if ( avgBaseDb < 15 ) {
      // 15 : 很安静的房间
      return;
    }
    if ( avgBaseDb > 35 ) {
      // 35 : 安静的房间
      return;
    }

    if ( volumeBaseline == null ) {
      volumeBaseline = new Thresholds ( getContext () );
    }

    // 只在这个时间时校准baseline.
    Calendar calendar = Calendar.getInstance ();
    int hour_of_day = calendar.get ( Calendar.HOUR_OF_DAY );
    int minute = calendar.get ( Calendar.MINUTE );
    Log.i ( "SleepSamplingService",
        "vol::mRunnable, avgBaseDb, hour:minute, base_db = " + hour_of_day + ":" + minute + ", " + volumeBaseline
            .baseDb );
    if ( ( hour_of_day == 1 && minute <= 10 ) //
             || ( hour_of_day == 2 && minute <= 10 ) //
             || ( hour_of_day == 3 && minute <= 10 ) ) {
      volumeBaseline.updateBaseline ( avgBaseDb );
    }
  }

  public static void cancelNotification ( Context context ) {
    Log.i ( "SleepSamplingService", "NT::cancelNotification" );
    // The id 1000 + 1 matches the one passed to startForeground, so this removes the service's
    // notification.
    getNotificationManager ( context ).cancel ( 1000 + 1 );
  }

  /**
   * Create one instance of recorder if necessary,
   * but never more than one instance should be alive at the same time.
   *
   * @return instance of recorder in use
   */
  final AudioRecord getRecorder () {
    // Records at 8000 Hz, mono, 16-bit PCM, the same format that minBufferSize was computed for.
    if ( recorder == null ) {
      int bufSize = bufferMultiplier * bufferFrames;
      recorder = new AudioRecord ( MediaRecorder.AudioSource.MIC, // source
                                   8000, // sampling frequency
                                   AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, // Audio
                                                                                                // format:
                                                                                                // 16bit.
                                   bufSize ); // buffer size
    }
    return recorder;
  }

  public static interface RecordingStateCallback {
    void onRecordingState ( int state );
  }

  @Override
  public int onStartCommand ( Intent intent, int flags, int startId ) {
    Log.i ( "SleepSamplingService", "vol::onStartCommand" );
    // Defaults to 60 passes per stored row when the preference is absent.
    SamplingConfig.sampleCount = PreferenceManager.getDefaultSharedPreferences ( getContext () ) //
        .getInt ( "sample_count", 60 );
    startForeground ( 1000 + 1, buildNotification ( getContext () ) );
    startCapture ();
    startAccelerometer ();
    return super.onStartCommand ( intent, flags, startId );
  }

  /**
   * Returns the application context, which is what the singletons and analytics calls are given,
   * so they do not hold on to the service.
   */
  public Context getContext () {
    return getApplicationContext ();
  }

  @Override
  public boolean onUnbind ( Intent intent ) {
    return super.onUnbind ( intent );
  }

  @Override
  public void onDestroy () {
    super.onDestroy ();
    Log.i ( "SleepSamplingService", "vol::onDestroy" );
    AccelerometerHelper.getInstance ( getContext () ).stopListening ();
  }

  public static String getSleepFactors ( Context context ) {
    // String.valueOf turns a missing set into the text null and a present set into its bracketed
    // list, such as [a, b].
    return String.valueOf (
        PreferenceManager.getDefaultSharedPreferences ( context ).getStringSet ( "sleep_fragment_factors_set", null ) );
  }

  static private NotificationManager getNotificationManager ( Context context ) {
    return ( NotificationManager ) context.getSystemService ( Context.NOTIFICATION_SERVICE );
  }

  private void startAccelerometer () {
    AccelerometerHelper.getInstance ( getContext () ).startListening ();
  }

  private void startCapture () {
    startSampleThread ();
    reportDataSource ();
  }

  private void reportDataSource () {
    try {
      // Tags the user as aud when microphone permission is granted and acc otherwise, matching
      // whether levels can come from audio or only from the accelerometer's simulated volume. Any
      // Throwable is caught so an analytics failure does not stop startup.
      FirebaseUtil.setUserProperty (
          getContext (),
          "data_src",
          PermissionFragment.hasPermission ( getContext (), Manifest.permission.RECORD_AUDIO ) ? "aud" : "acc" );
    } catch ( Throwable e ) {
      e.printStackTrace ();
    }
  }

  /**
   * 开启采样线程
   */
  private void startSampleThread () {
    Log.i ( "SleepSamplingService", "vol::startSample, sRunning=" + running );
    // Repeated onStartCommand calls return here while a loop is running, so a second start does
    // not submit another runnable.
    if ( running ) {
      return;
    }
    running = true;

    try {
      ThreadPoolUtil.getExecutor ( "SamplingService_ThreadPool", 1 ).execute ( samplingRunnable );
    } catch ( Exception e ) {
      Log.d ( "SleepSamplingService", "vol::mRunnable, Exception threadPool=" + e );
      e.printStackTrace ();
    }
  }
}
