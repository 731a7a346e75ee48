// Stand-in for the installer framework: messages from the resource bundle of the dotted name
// (properties on the classpath) for ToolKit's setup locale. A missing bundle or key gives the key.
package com.novell.application.install.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class PropertiesMsgFile
{
	private static final ResourceBundle.Control NO_FALLBACK = ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT);

	private final String bundleName;

	public PropertiesMsgFile(String bundleName)
	{
		this.bundleName = bundleName;
	}

	public String getMessage(String key)
	{
		try
		{
			return ResourceBundle.getBundle(bundleName, ToolKit.getLocale(), NO_FALLBACK).getString(key);
		}
		catch (RuntimeException e)
		{
			return key;
		}
	}

	/** The message formatted with java.text.MessageFormat. */
	public String getMessage(String key, Object[] args)
	{
		String text = getMessage(key);
		try
		{
			return new MessageFormat(text, ToolKit.getLocale()).format(args);
		}
		catch (RuntimeException e)
		{
			return text;
		}
	}
}
