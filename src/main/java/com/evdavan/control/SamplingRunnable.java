/*
 * Runs the service's sampling loop on a background thread. It starts the recorder, then repeatedly
 * reads audio, converts it to a decibel level, publishes the level and folds it into the service's
 * min, max and average fields. Every sampleCount-th pass writes those aggregates to the database
 * and resets them, and a section row is added after the first insert. The loop runs while
 * SleepSamplingService.running is true, which is checked between passes and every second during
 * the pause. It ends by stopping and releasing the recorder so the next run builds a fresh one.
 */
package com.evdavan.control;

import android.preference.PreferenceManager;
import android.util.Log;

import app.volume.db.Thresholds;
import app.volume.db.VolumeSampleDbHelper;
import app.volume.db.SampleValue;
import org.greenrobot.eventbus.EventBus;

import com.evdavan.control.config.SamplingConfig;

class SamplingRunnable implements Runnable {
  final SleepSamplingService service;

  SamplingRunnable ( SleepSamplingService service ) {
    this.service = service;
  }

  @Override
  public void run () {
    Log.i ( "SleepSamplingService", "vol::mRunnable, run" );

    try {
      service.getRecorder ().startRecording ();
    } catch ( Exception e ) {
      e.printStackTrace ();
      Log.i ( "SleepSamplingService", "vol::mRunnable, run Exception = " + e );
    }

    try {
      // Reports the recorder state once after starting, so a listener can tell whether recording
      // began.
      if ( SleepSamplingService.stateCallback != null ) {
        int recordingState = service.getRecorder ().getRecordingState ();
        SleepSamplingService.stateCallback.onRecordingState ( recordingState );
        Log.i ( "SleepSamplingService", "vol::mRunnable, run recordingState = " + recordingState );
      }
    } catch ( Exception e ) {
      e.printStackTrace ();
      Log.i ( "SleepSamplingService", "vol::mRunnable, run Exception = " + e );
    }

    SamplingConfig.currentSamplingCount = 0; // 采样计数置零

    short[] buf = new short[SleepSamplingService.minBufferSize]; // Audio buffer for each capture call.

    while ( SleepSamplingService.running ) {
      Log.i ( "SleepSamplingService", "vol::mRunnable, ================================================ " );
      Log.i ( "SleepSamplingService",
              "vol::mRunnable, sRunning = " + SleepSamplingService.running + ", Thread = " + Thread.currentThread ().hashCode () );

      // Capture audio data from recorder into buffer
      int n = 0;
      try {
        n = service.getRecorder ().read ( buf, 0, SleepSamplingService.minBufferSize );
      } catch ( Exception e ) {
        e.printStackTrace ();
      }

      Log.i ( "SleepSamplingService", "vol::mRunnable, read=" + n );
      // A read of zero is retried once after 100 ms. A negative result is an AudioRecord error
      // code and triggers a restart of recording, but this pass still proceeds with that value.
      if ( n == 0 ) {
        try {
          Thread.sleep ( 100, 0 );
          n = service.getRecorder ().read ( buf, 0, SleepSamplingService.minBufferSize );
        } catch ( Exception e ) {
        }
      }
      if ( n < 0 ) {
        try {
          Thread.sleep ( 100, 0 );
          service.getRecorder ().startRecording ();
        } catch ( Exception e ) {
        }
      }

      // Compute sum of squared sample values, averaged over the samples read:
      long sum = 0; // long avoids possible overflow
      double mean;
      for ( int i = 0; i < n; i++ ) {
        sum += buf[ i ] * buf[ i ];
      }

      // Example: samples 100 and -100 give sum 20000, mean 10000 and 40 dB. With n zero or
      // negative the loop adds nothing and the mean is NaN or negative zero, whose logarithm is
      // not positive, so the accelerometer's simulated volume is used below.
      mean = ( double ) sum / n;
      Log.d ( SleepSamplingService.class.getSimpleName () + hashCode (),
              "vol::mRunnable, mean=" + mean + "=" + sum + "/" + n );

      // Calculate dB value from the mean power
      float volume = ( float ) ( Math.log10 ( mean ) * 10.0 );

      Log.d ( SleepSamplingService.class.getSimpleName () + hashCode (),
              "vol::mRunnable, volume=" + volume + "= 10 * " + Math.log10 ( mean ) );

      // Only a positive level counts as real audio and may recalibrate the baseline. Silence,
      // where a mean of 0 gives negative infinity, falls back to fakeVolume.
      if ( volume > 0 ) {
        SleepSamplingService.volume = volume;
        service.adjustBaseline ( volume );
        Log.d ( SleepSamplingService.class.getSimpleName () + hashCode (),
                "vol::mRunnable, mVolume=" + SleepSamplingService.volume );
      } else {
        SleepSamplingService.volume = AccelerometerHelper.getInstance ( service.getContext () ).fakeVolume;
        Log.d ( SleepSamplingService.class.getSimpleName () + hashCode (),
                "vol::mRunnable, mFakeVolume=" + SleepSamplingService.volume );
      }

      // Each pass posts the level on the default EventBus, whichever source it came from.
      EventBus.getDefault ().post ( new SampleValue ( SleepSamplingService.volume ) );

      service.sampleCount++;
      service.lastSampleTime = System.currentTimeMillis ();

      Log.i ( "SleepSamplingService", "vol::max::mRunnable, sCurrentSamplingCount = " + SamplingConfig.currentSamplingCount
              + ", mMax = "
              + Math.max ( service.maxVolume, SleepSamplingService.volume ) + " = max of " + service.maxVolume
              + ", "
              + SleepSamplingService.volume );
      service.minVolume = Math.min ( service.minVolume, SleepSamplingService.volume );
      service.maxVolume = Math.max ( service.maxVolume, SleepSamplingService.volume );
      // Each new value weighs half, so starting from 0, levels of 40 and then 40 give 20 and then
      // 30.
      service.avgVolume = ( service.avgVolume + SleepSamplingService.volume ) / 2;
      float baseline = new Thresholds ( service.getContext () ).baseDb;
      long monitorInterval = SamplingConfig.intervalSeconds * 1000;
      // The post-increment tests the old count. With the default sampleCount of 60 the counter
      // runs 0, 1, 2 and so on, so passes 1, 61, 121 and so on insert a row.
      if ( SamplingConfig.currentSamplingCount++ % SamplingConfig.sampleCount == 0 ) {
        VolumeSampleDbHelper dbHelper = VolumeSampleDbHelper.getInstance ( service.getContext () );
        long lastSampleId = dbHelper.insertSample (
                service.minVolume, service.maxVolume, service.avgVolume, service.sampleCount, service.lastSampleTime,
                monitorInterval, 1, baseline );
        PreferenceManager.getDefaultSharedPreferences ( service.getContext () ).edit ().putLong (
                "last_inserted_sample_id", lastSampleId ).apply ();
        Log.d ( SleepSamplingService.class.getSimpleName (),
                "vol::max::mRunnable, sCurrentSamplingCount = " + SamplingConfig.currentSamplingCount
                        + ", insert sample mMax = " + service.maxVolume );

        // After the increment the count is 1 only on the first insert of this run, so one section
        // row links to that first sample. An insert that returned -1 adds no section.
        if ( lastSampleId != -1 && SamplingConfig.currentSamplingCount == 1 ) {
          {
            dbHelper.insertSection (
                    System.currentTimeMillis (), 1, lastSampleId,
                    SleepSamplingService.getSleepFactors ( service.getContext () ), 0L );
            Log.d ( SleepSamplingService.class.getSimpleName (),
                    "vol::max::mRunnable, sCurrentSamplingCount = " + SamplingConfig.currentSamplingCount
                            + ", insert section" + " mLastInsertedSampleId = " + lastSampleId );
          }
        }
        // reset.
        service.minVolume = Integer.MAX_VALUE;
        // The sentinels make the next pass's value become both min and max, and avgVolume restarts
        // from 0.
        service.maxVolume = Integer.MIN_VALUE;
        service.avgVolume = 0;
        service.sampleCount = 0;

        // 清理旧数据
        {
          dbHelper.removeOldSamples ( service.getContext () );
        }
      }
      // Give the thread a bit of a rest
      try {
        // The pause is split into one-second sleeps so that clearing running ends the loop within
        // about a second. An interrupt ends the pause early and the loop continues.
        for ( int i = 0; i < SamplingConfig.intervalSeconds; i++ ) {
          if ( !SleepSamplingService.running ) {
            Log.i ( "SleepSamplingService", "vol::mRunnable, break threadPool=" +
                    Thread.currentThread ().hashCode () );
            break;
          }
          Thread.sleep ( 1000 );
        }
      } catch ( InterruptedException e ) {
        e.printStackTrace ();
      }
    } // while

    try {
      if ( service.getRecorder () != null ) {
        service.getRecorder ().stop ();
        service.getRecorder ().release ();
        // Clearing the field lets getRecorder build a new AudioRecord the next time sampling
        // starts.
        service.recorder = null;
      }
    } catch ( Exception e ) {
      e.printStackTrace ();
    }
  }
}
