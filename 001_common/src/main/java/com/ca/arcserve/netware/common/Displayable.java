/*
 * Interface for code that takes a property panel with a multi-directory flag and can be told to
 * skip a screen.
 */
package com.ca.arcserve.netware.common;

import com.novell.application.install.PropertyPanel;

public interface Displayable 
{
	public void checkDisplayability(PropertyPanel panel,boolean multiDir) ;
	
	public void skipCDKeyScreen();
}
