/*
 * Gives each caller a fresh random UUID string; Scheduler uses one as its id.
 */
package com.seldetra.scheduler;

import java.util.UUID;

/**
 * Generates unique ids.
 */
final class IdGenerator{
	
	
	public static String generate(){
		return UUID.randomUUID().toString();
	}
	
	
}
