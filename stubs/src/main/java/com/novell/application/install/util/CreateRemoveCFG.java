// Stand-in for the installer framework: the cleanup object the close screen registers by class name.
package com.novell.application.install.util;

public class CreateRemoveCFG
{
}
