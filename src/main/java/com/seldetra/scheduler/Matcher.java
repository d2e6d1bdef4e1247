/*
 * Lets a time field test whether a given integer value matches it.
 */
package com.seldetra.scheduler;

/**
 * Tells whether a value of a time field matches.
 */
interface Matcher{
    boolean matches(int value);
}
