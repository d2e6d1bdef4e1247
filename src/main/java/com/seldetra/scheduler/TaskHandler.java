/*
 * The callback a Scheduler runs, on a new thread, for each due task.
 */
package com.seldetra.scheduler;

/**
 * Runs a task when it is due.
 */
public interface TaskHandler{
	void handle(Task task);
}
