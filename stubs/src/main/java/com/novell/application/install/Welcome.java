// Stand-in for the installer framework: the framework's first wizard page.
package com.novell.application.install;

public class Welcome extends PropertyPanel
{
	public Welcome()
	{
		super("", null, "Welcome");
	}
}
