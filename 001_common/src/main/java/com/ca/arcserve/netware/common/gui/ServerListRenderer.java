/*
 * Draws server-list entries as labels with a server icon and the toolkit font. It paints its own
 * background: white with black text normally, and the active-caption system color with white text
 * when selected.
 */
package com.ca.arcserve.netware.common.gui;

import com.novell.application.install.images.ZipImage;
import com.novell.application.install.util.ToolKit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ServerListRenderer extends JLabel implements ListCellRenderer 
{
	/**
	 * Static, so all instances share it. paint reads the value set by the latest
	 * getListCellRendererComponent call.
	 */
	protected static boolean 	selected = false;
 
	protected static ZipImage	zipImage = new ZipImage();
	protected static ImageIcon  icon = new ImageIcon( zipImage.getImage("serv16.gif") );
	
	public Component getListCellRendererComponent(
	  JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
	{
		// Each list value must be a String, or this cast throws.
		String s = (String)value;
	
		setFont(new ToolKit().getFont());
		setText(s);
		if(icon != null)
			setIcon(icon);
		selected = isSelected;
 		return this;
  }

	public void paint(Graphics g) 
	{
		if(selected)
		{
			g.setColor(SystemColor.activeCaption) ;
			setForeground(Color.white);
		}
		else
		{
			setForeground(java.awt.Color.black);
			g.setColor(java.awt.Color.white);
		}

		// The fill is 5 pixels wider and 1 pixel shorter than the label.
		g.fillRect(0, 0, this.getWidth() + 5, this.getHeight()-1);
		super.paint(g);
	}
}
