package com.evdavan.aio.sleeping;

import android.media.AudioRecord;
import android.util.Log;

import com.evdavan.control.SleepSamplingService;

class RecordingStateListener implements SleepSamplingService.RecordingStateCallback {

  private final SleepingActivity activity;

  RecordingStateListener(SleepingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRecordingState(int state) {
    // RECORDSTATE_RECORDING is ignored and the callback stays attached. Any other state detaches
    // it after one use and shows the busy toast only when audio permission is granted.
    if (state == AudioRecord.RECORDSTATE_RECORDING) {
      return;
    }
    SleepSamplingService.stateCallback = null;
    boolean hasRecordPermission = SleepingActivity.hasRecordPermission(activity.getAppContext());
    Log.i(SleepingActivity.TAG, "onRecordingStateChange, audioPermission=" + hasRecordPermission);
    if (hasRecordPermission) {
      activity.handler.obtainMessage(SleepingActivity.MSG_TOAST).sendToTarget();
    }
  }

}
