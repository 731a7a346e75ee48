// Stand-in for the installer framework: the framework's first wizard page, a title and a welcome text
// from the host's messages.
package com.novell.application.install;

import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.ToolKit;

public class Welcome extends PropertyPanel
{
	public Welcome()
	{
		super(ToolKit.getDefaultToolKit().getMsgFile().getMessage("Welcome.Title"), null, "Welcome");
		add(new MultiLineLabel(ToolKit.getDefaultToolKit().getMsgFile().getMessage("Welcome.Text")));
	}
}
