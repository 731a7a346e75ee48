/*
 * Asks a NetWare server for its major OS version through JNDI using the Novell server provider.
 * getServerVersion opens an InitialDirContext whose provider URL is the server name, looks up the
 * server's directory context and takes the first value of its ServerVersions attribute. Any
 * exception is printed and returned as 0, so 0 also stands for failure.
 */
package com.ca.arcserve.netware.common.util;

import com.novell.service.server.ServerDirContext;
import com.novell.service.server.ServerVersions;
import com.novell.service.server.ServerVersionsImpl;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

public class NWVersion
{
    public static byte getServerVersion(String serverName)
    {
        System.out.println("getServerVersion serverName = " + serverName);
        try {
            javax.naming.directory.Attributes attributes;
            ServerVersions versions;
            ServerDirContext serverDirContext;

            // Retrieve the ServerVersion object to determine the major version.
            Hashtable env;
            InitialDirContext initDirContext;

            env = new Hashtable();

            // Set the connection to the server.
            env.put(Context.INITIAL_CONTEXT_FACTORY,
                    "com.novell.service.server.ServerInitialContextFactory");
            env.put(Context.PROVIDER_URL, serverName);

            initDirContext = new InitialDirContext(env);

            // Use lookup to retrieve the ServerDirContext.
            serverDirContext = (ServerDirContext) initDirContext.
                    lookup("");

            // Get the ServerVersions object from the ServerDirContext.
            attributes = serverDirContext.getAttributes("");
            // getAll().nextElement() takes only the first value of the attribute, and the cast
            // requires it to be a ServerVersionsImpl.
            versions = (ServerVersionsImpl) attributes.
                    get("ServerVersions").getAll().nextElement();
            System.out.println("MajorVersion:" + versions.getMajorVersion());
            return versions.getMajorVersion();
        } catch (Exception ex)
        {
            System.out.println("exception getting server version for server " + serverName);
            return 0;
        }

    }
}
