package com.evdavan.control.config;

/**
 * Settings of the sampling loop, shared by SleepSamplingService and SamplingRunnable.
 */
public class SamplingConfig {

  /**
   * Passes since the loop started; a row is written when it is a multiple of sampleCount.
   */
  public static int currentSamplingCount = 0;

  /**
   * Passes per stored row, read from the "sample_count" setting when the service starts.
   */
  public static int sampleCount = 60;

  /**
   * Seconds slept between passes; times 1000 it is the duration stored with each row.
   */
  public static int intervalSeconds = 1;

}
