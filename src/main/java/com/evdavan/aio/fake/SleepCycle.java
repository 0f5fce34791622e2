/*
 * Declares an empty class with no fields or methods, so nothing in it runs.
 */
package com.evdavan.aio.fake;

public class SleepCycle {
}
