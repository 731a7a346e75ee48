// Stand-in for the installer framework: the profile of installed nodes (empty here).
package com.novell.application.install;

import com.novell.application.install.util.InstallException;

public class Profile
{
	/** The installed node of that product id; none is known, so InstallException. */
	public static InstallNode findNode(Profile profile, String productId) throws InstallException
	{
		throw new InstallException("Product " + productId + " is not in the installed profile");
	}
}
