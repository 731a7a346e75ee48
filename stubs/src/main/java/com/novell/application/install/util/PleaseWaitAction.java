// Stand-in for the installer framework: runs a task to its end before returning.
package com.novell.application.install.util;

import javax.swing.JFrame;

public class PleaseWaitAction
{
	private final Runnable task;

	public PleaseWaitAction(Runnable task)
	{
		this.task = task;
	}

	public void performAction(JFrame owner, String message)
	{
		task.run();
	}
}
