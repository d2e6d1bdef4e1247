/*
 * Tests Task parsing and matching against fixed local times, that tick starts only the handlers
 * whose patterns match, and that stop ends the timer thread. All times fall on a Wednesday so the
 * day-of-week field can be checked. The timer is found among live threads by a name containing the
 * scheduler's id.
 */
package com.seldetra.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SchedulerTest {

	/** Local time of Wednesday 2026-12-16 at hour:minute. */
	private static long wednesday(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear zeroes seconds and milliseconds, so each time is the start of its minute.
		c.clear();
		c.set(2026, Calendar.DECEMBER, 16, hour, minute);
		return c.getTimeInMillis();
	}

	@Test
	public void patternsMatchAndMissTheRightTimes() {
		assertTrue(new Task("* * * * *").matches(wednesday(3, 7)));
		assertTrue(new Task("*/15 * * * *").matches(wednesday(3, 45)));
		assertFalse(new Task("*/15 * * * *").matches(wednesday(3, 46)));
		assertTrue(new Task("0 9-17 * * *").matches(wednesday(17, 0)));
		assertFalse(new Task("0 9-17 * * *").matches(wednesday(18, 0)));
		// Minutes 5, 10 and 20-22 on the test time's day and month: 21 falls in the range, 11 in
		// none.
		assertTrue(new Task("5,10,20-22 * 16 12 *").matches(wednesday(0, 21)));
		assertFalse(new Task("5,10,20-22 * 16 12 *").matches(wednesday(0, 11)));
		assertFalse(new Task("* * 16 11 *").matches(wednesday(0, 0)));
		// Wednesday is Calendar day 4, stored as 3, so "3" matches and "0,6" does not.
		assertTrue(new Task("* * * * 3").matches(wednesday(0, 0)));
		assertFalse(new Task("* * * * 0,6").matches(wednesday(0, 0)));
	}

	@Test
	public void badPatternsAreRefused() {
		// Each pattern breaks one rule: four fields, a value past a field's range, a zero step, a
		// reversed range, a non-number, or an empty list entry.
		for (String pattern : new String[] { "* * * *", "60 * * * *", "* 24 * * *", "* * 0 * *", "* * * 13 *", "* * * * 7", "*/0 * * * *", "5-1 * * * *", "a * * * *", "1,,2 * * * *" }) {
			try {
				new Task(pattern);
				fail(pattern);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Test
	public void tickRunsOnlyTheDueTasks() throws Exception {
		Scheduler scheduler = new Scheduler();
		final CountDownLatch ran = new CountDownLatch(2);
		final AtomicInteger missed = new AtomicInteger();
		TaskHandler due = new TaskHandler() {
			public void handle(Task task) {
				ran.countDown();
			}
		};
		scheduler.addTask(new Task("30 12 * * *"), due);
		scheduler.addTask(new Task("31 12 * * *"), new TaskHandler() {
			public void handle(Task task) {
				missed.incrementAndGet();
			}
		});
		scheduler.addTask(new Task("*/10 * * * 3"), due);
		scheduler.tick(wednesday(12, 30));
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		// Handlers run on their own threads, so this short wait gives a wrongly started handler
		// time to count before missed is read.
		Thread.sleep(100);
		assertEquals(0, missed.get());
	}

	@Test
	public void stopEndsTheTimerThread() throws Exception {
		Scheduler scheduler = new Scheduler();
		scheduler.start();
		assertTrue(timerRunning(scheduler));
		scheduler.stop();
		assertFalse(timerRunning(scheduler));
	}

	private static boolean timerRunning(Scheduler scheduler) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Relies on the timer thread's name containing "scheduler[" plus the id; stop joins
			// the thread, so it is no longer alive afterwards.
			if (thread.isAlive() && thread.getName().contains("scheduler[" + scheduler.getId() + "]")) return true;
		}
		return false;
	}

}
