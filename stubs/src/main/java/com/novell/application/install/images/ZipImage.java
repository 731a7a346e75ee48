// Stand-in for the installer framework: loads a named image from this package's folder on the classpath.
package com.novell.application.install.images;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import javax.imageio.ImageIO;

public class ZipImage
{
	// Never null: an image that cannot be read gives a 1x1 blank image.
	public Image getImage(String name)
	{
		try
		{
			URL url = ZipImage.class.getResource(name);
			Image image = url == null ? null : ImageIO.read(url);
			if (image != null)
				return image;
		}
		catch (Exception e)
		{
		}
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	}
}
