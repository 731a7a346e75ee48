// Stand-in for NetWare: the value of a server's "ServerVersions" attribute.
package com.novell.service.server;

public class ServerVersionsImpl implements ServerVersions
{
	private final byte major, minor, revision;

	public ServerVersionsImpl(byte major, byte minor, byte revision)
	{
		this.major = major;
		this.minor = minor;
		this.revision = revision;
	}

	public byte getMajorVersion() { return major; }
	public byte getMinorVersion() { return minor; }
	public byte getRevision() { return revision; }
}
