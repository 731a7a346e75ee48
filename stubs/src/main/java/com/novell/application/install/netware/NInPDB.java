// Stand-in for the installer framework: the products database of a NetWare server, kept in a text
// file (one product a line: id, version, description, config NLM, config text file, uninstall
// command, separated by tabs). Return codes: 0 is success. A record whose fields are all blank is
// dropped when the file is written.
package com.novell.application.install.netware;

import com.novell.application.install.Driver;
import com.novell.application.install.util.NetWareNetwork;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class NInPDB
{
	private final String path;
	private File file;
	private List<String[]> records;
	private int cur = -1;
	private String[] rec = new String[6];

	/** The database of the server the installer runs on. */
	public NInPDB()
	{
		this("SYS:\\SYSTEM\\PRODUCTS.DAT");
	}

	/** The database file at path, or PRODUCTS.DAT in it when path is a directory. */
	public NInPDB(String path)
	{
		this.path = path;
	}

	public int open()
	{
		file = NetWareNetwork.map(path);
		if (file != null && file.isDirectory())
			file = NetWareNetwork.map(path + "/PRODUCTS.DAT");
		if (file == null || !file.getAbsoluteFile().getParentFile().isDirectory())
			return -1;
		records = new ArrayList<String[]>();
		try
		{
			if (file.isFile())
				for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1))
					if (line.trim().length() > 0)
						records.add((line + "\t\t\t\t\t\t").split("\t", -1));
		}
		catch (IOException e)
		{
			return -1;
		}
		cur = -1;
		rec = new String[6];
		return 0;
	}

	/** Makes the product current: "" the first one (or the next one of a walk); non-zero when there is none. */
	public int getProductInfo(String productId)
	{
		if (records == null)
			return -1;
		int next = cur + 1;
		if (next < records.size() && records.get(next)[0].trim().equalsIgnoreCase(productId.trim()))
			cur = next;
		else if (productId.length() == 0 && !records.isEmpty())
			cur = 0;
		else if ((cur = find(productId)) < 0)
			return 1;
		rec = records.get(cur);
		return 0;
	}

	private int find(String productId)
	{
		for (int i = 0; i < records.size(); i++)
			if (records.get(i)[0].trim().equalsIgnoreCase(productId.trim()))
				return i;
		return -1;
	}

	/** {0} when the current product is the last one. */
	public int[] getNextProductID()
	{
		return new int[] { records != null && cur + 1 < records.size() ? cur + 2 : 0 };
	}

	public String getStringNextProductID()
	{
		return records != null && cur + 1 < records.size() ? records.get(cur + 1)[0] : null;
	}

	public String getStringCurProductID() { return rec[0]; }
	public String getStringProductVersion() { return rec[1]; }
	public String getStringProductDescription() { return rec[2]; }
	public String getStringConfigNLM() { return rec[3]; }
	public String getStringConfigTextFile() { return rec[4]; }
	public String getStringUninstallNLM() { return rec[5]; }
	public void setProductVersion(String s) { rec[1] = s; }
	public void setProductDescription(String s) { rec[2] = s; }
	public void setConfigNLM(String s) { rec[3] = s; }
	public void setConfigTextFile(String s) { rec[4] = s; }
	public void setUninstallNLM(String s) { rec[5] = s; }

	/**
	 * Writes the current product back. With no current product (none read since open) it is the
	 * product of the node being installed (Driver.getNode()), added or replaced.
	 */
	public int updateProductInfo()
	{
		if (records == null)
			return -1;
		if (cur < 0)
		{
			rec[0] = Driver.getInstance().getNode() == null ? "" : Driver.getInstance().getNode().getProductID();
			int i = find(rec[0]);
			if (i < 0)
				records.add(rec);
			else
				records.set(i, rec);
			cur = records.indexOf(rec);
		}
		StringBuilder out = new StringBuilder();
		for (String[] r : records)
		{
			String line = "";
			for (int i = 0; i < 6; i++)
				line += (i > 0 ? "\t" : "") + (r[i] == null ? "" : r[i]);
			if (line.substring(line.indexOf('\t')).trim().length() > 0)
				out.append(line).append('\n');
		}
		try
		{
			Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.ISO_8859_1));
			return 0;
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	public void close()
	{
	}

	public void cleanup()
	{
		records = null;
		file = null;
	}
}
