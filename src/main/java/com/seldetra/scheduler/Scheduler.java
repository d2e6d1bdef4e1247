/*
 * Keeps tasks and their handlers in one TaskTable and runs the handlers of the matching ones
 * whenever tick is called. start and stop manage a single daemon TimerThread that is handed this
 * scheduler. Both addTask and tick lock the table, so a task added during a tick waits until that
 * tick has walked the whole table.
 */
package com.seldetra.scheduler;

/**
 * Runs the handlers of its tasks at each minute in which their patterns match.
 */
public final class Scheduler{
	
	
	private String id=IdGenerator.generate();
	private TaskTable table=new TaskTable();
	private TimerThread timer=null;
	
	
	public final String getId(){
		return id;
	}
	
	
	public final void addTask(Task task,TaskHandler handler){
		synchronized (table){
			table.addTask(task,handler);
		}
	}
	
	
	public final synchronized void start(){
		if (timer==null){
			timer=new TimerThread(this);
			// A daemon timer does not keep the JVM alive on its own.
			timer.setDaemon(true);
			timer.start();
		}
	}
	
	
	public final synchronized void stop(){
		if (timer!=null){
			timer.interrupt();
			try{
				// Waiting for the old timer to end before clearing the field means a following
				// start never runs alongside a dying timer.
				timer.join();
			} catch(InterruptedException ex){
			}
			timer=null;
		}
	}
	
	
	/**
	 * Runs the handler of every task due at time, each on its own thread.
	 */
	public final void tick(long time){
		synchronized (table){
			for (int i=0;i<table.getCount();i++){
				final Task task=table.getTask(i);
				final TaskHandler handler=table.getHandler(i);
				if (task.matches(time)){
					// Each handler gets its own thread, so a slow handler neither delays the rest
					// of the walk nor holds the table lock.
					new Thread(new Runnable(){
						public void run(){
							handler.handle(task);
						}
					}).start();
				}
			}
		}
	}
	
	
}
