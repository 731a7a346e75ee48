/*
 * Declares compare, returning an int for two objects.
 */
package com.ca.arcserve.netware.common.util;

public interface Comparator {
	
	public int compare(Object obj1,Object obj2);

}
