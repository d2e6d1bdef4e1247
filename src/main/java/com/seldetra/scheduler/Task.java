/*
 * Parses a five-field pattern into one Matcher per field, each backed by a boolean table of
 * allowed values. A time is checked by reading its fields from the default Calendar and asking
 * every matcher in turn; the first miss ends the check.
 */
package com.seldetra.scheduler;

import java.util.Calendar;

/**
 * A task due at the times of a pattern "minute hour day-of-month month day-of-week" (0-59, 0-23,
 * 1-31, 1-12, 0-6 with 0 = Sunday). A field is "*", "*\/n", "n", "a-b" or a comma list of these.
 */
public final class Task{
	
	
	/**
	 * Lowest and highest value of each field, in pattern order; MAX also sizes each field's table.
	 */
	private static final int[] MIN={0,0,1,1,0};
	private static final int[] MAX={59,23,31,12,6};
	
	private Matcher[] matchers=new Matcher[5];
	
	
	public Task(String pattern) throws IllegalArgumentException{
		// Trimming and splitting on runs of whitespace allows any spacing between fields; an empty
		// pattern gives one field and is refused.
		String[] fields=pattern.trim().split("\\s+");
		if (fields.length!=5){
			throw new IllegalArgumentException("Invalid pattern: "+pattern);
		}
		for (int i=0;i<5;i++){
			matchers[i]=buildMatcher(fields[i],MIN[i],MAX[i]);
		}
	}
	
	
	public final boolean matches(long millis){
		Calendar c=Calendar.getInstance();
		c.setTimeInMillis(millis);
		// Calendar months run 0-11 and its days of week run 1-7 from Sunday, so both are shifted
		// to the pattern's 1-12 and 0-6; a Wednesday gives 4-1=3.
		int[] values={c.get(Calendar.MINUTE),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_WEEK)-1};
		for (int i=0;i<5;i++){
			if (!matchers[i].matches(values[i])){
				return false;
			}
		}
		return true;
	}
	
	
	private static Matcher buildMatcher(String field,int min,int max) throws IllegalArgumentException{
		// Indexes run up to max; for day of month and month, index 0 stays false and is never
		// asked.
		final boolean[] values=new boolean[max+1];
		// The -1 limit keeps empty parts, so "1,,2" reaches parseInt("") and is refused.
		for (String part:field.split(",",-1)){
			int from,to,step=1;
			try{
				if (part.startsWith("*/")){
					from=min;
					to=max;
					step=Integer.parseInt(part.substring(2));
				} else if (part.equals("*")){
					from=min;
					to=max;
				} else if (part.indexOf('-')>0){
					from=Integer.parseInt(part.substring(0,part.indexOf('-')));
					to=Integer.parseInt(part.substring(part.indexOf('-')+1));
				} else {
					from=Integer.parseInt(part);
					to=from;
				}
			} catch(NumberFormatException ex){
				throw new IllegalArgumentException("Invalid field: "+field);
			}
			// "5-1" fails from>to; a step of 0 would never advance the loop below.
			if (from<min || to>max || from>to || step<1){
				throw new IllegalArgumentException("Invalid field: "+field);
			}
			for (int v=from;v<=to;v+=step){
				values[v]=true;
			}
		}
		return new Matcher(){
			public boolean matches(int value){
				return values[value];
			}
		};
	}
	
	
}
