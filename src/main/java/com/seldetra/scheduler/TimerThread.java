/*
 * Runs a loop that calls Scheduler.tick once at each whole-minute boundary of the system clock,
 * until the thread is interrupted. Each pass sleeps until the next boundary, ticks with the
 * current time, and computes the following boundary from that tick time.
 */
package com.seldetra.scheduler;

/**
 * Thread that ticks the scheduler at the start of every minute.
 */
final class TimerThread extends Thread{
	
	
	private Scheduler scheduler;
	private String threadTag=IdGenerator.generate();
	
	
	public TimerThread(Scheduler scheduler){
		this.scheduler=scheduler;
		setName("cron4j::scheduler["+scheduler.getId()+"]::timer["+threadTag+"]");
	}
	
	
	public final void run(){
		long now=System.currentTimeMillis();
		// Wait for the rest of the minute
		long start=(now/60000+1)*60000;
		while (true){
			// Get the time to wait before ticking
			long howLongToWait=start-System.currentTimeMillis();
			if (howLongToWait>0){
				long waited=0;
				try{
					// Adds up the time actually slept, so the thread sleeps again for the rest if
					// it wakes before the full wait has passed.
					do{
						// Wait
						long before=System.currentTimeMillis();
						sleep(howLongToWait-waited);
						long slept=System.currentTimeMillis()-before;
						waited+=slept;
					} while(waited<howLongToWait);
				} catch(InterruptedException ex){
					// An interrupt is the only way out of the loop; it drops the scheduler
					// reference and ends the thread.
					scheduler=null;
					return;
				}
			}
			// Remember the time of this tick
			long time=System.currentTimeMillis();
			// Tick
			scheduler.tick(time);
			// Get the time of the next tick
			start=(time/60000+1)*60000;
		}
	}
	
	
}
