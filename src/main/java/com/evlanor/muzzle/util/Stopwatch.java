package com.evlanor.muzzle.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Stopwatch {
	
	private long initTime = System.currentTimeMillis();
	private long timeElapsed = 0;
	private boolean isRunning = false;
	/**
	 * Only hours and minutes are shown: 90,000 ms displays as "00:01", and 24 hours or more wraps
	 * back to "00".
	 */
	private DateFormat format = new SimpleDateFormat("HH:mm");
	
	public Stopwatch() {
		//elapsed time is a duration, so format it without a local time zone offset
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * Tick time in the stopwatch
	 */
	public void tick() {
		if (isRunning) {
			// Elapsed time only refreshes when tick is called while running.
			timeElapsed = System.currentTimeMillis() - initTime;
		}
	}
	
	/**
	 * Stop the stopwatch
	 */
	public void stop() {
		isRunning = false;
	}

	/**
	 * Start the stopwatch
	 */
	public void start() {
		//stopwatch resumed from stopped state
		if (!isRunning) {
			isRunning = true;
			// Shifting the start back by the time already elapsed lets ticks resume from it, e.g.
			// 5,000 ms elapsed makes initTime now minus 5,000.
			initTime = System.currentTimeMillis() - timeElapsed;
		}
	}
	
	/**
	 * Clear the time displayed on the stopwatch and reset it to its default state.
	 * The stopwatch will be in a non-running state
	 */
	public void clear() {
		timeElapsed = 0;
		isRunning = false;
	}
	
	/**
	 * Add millis to the stopwatch's clock
	 * @param millisToAdd number of millis to add to the clock
	 */
	public void addMillis(long millisToAdd) {
		// While running, the next tick recomputes from initTime and discards this addition.
		timeElapsed += millisToAdd;
	}
	
	public long getTimeInMillis() {
		return timeElapsed;
	}
	
	/** Return the time displayed by the stop watch as a formatted string */
	public String getTimeFormatted() {
		return format.format(new Date(timeElapsed));
	}

}
