/*
 * Keeps tasks and their handlers in two parallel lists, so the task at index i belongs to the
 * handler at index i. addTask appends to both at once and the getters read back by position.
 */
package com.seldetra.scheduler;

import java.util.ArrayList;

/**
 * Table with tasks and its corresponding [individual] task handlers.
 */

public final class TaskTable{
	
	/**
	 * Always equals the size of both lists, since addTask is the only code that changes it.
	 */
	private int count=0;
	private ArrayList tasks=new ArrayList();
	private ArrayList handlers=new ArrayList();
	
	
	public final void addTask(Task task,TaskHandler handler){
		tasks.add(task);
		handlers.add(handler);
		count++;
	}
	
	
	public final int getCount(){
		return count;
	}
	
	
	public final TaskHandler getHandler(int i) throws IndexOutOfBoundsException{
		return (TaskHandler)handlers.get(i);
	}
	
	
	public final Task getTask(int i) throws IndexOutOfBoundsException{
		return (Task)tasks.get(i);
	}
	
	
}
