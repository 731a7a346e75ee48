// Stand-in for the installer framework: file attributes of the NetWare file system (not applied here).
package com.novell.application.install.util;

import java.util.BitSet;

public class StreamMetaData
{
	public void setStreamMetaData(String name, Object ignored, BitSet attributes)
	{
	}
}
