// Stand-in for the installer framework: a form layout of named components.
// Constraints are comma-separated "name.edge=ref.edge[+n|-n]", edge one of left/top/right/bottom,
// ref "form" (the container) or another component's name, in any order. An edge left free takes the
// component's preferred size from the opposite edge; a component free on both sides of an axis sits at
// the form's start. Parts that do not parse are ignored.
package com.novell.application.install.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmFormLayout implements LayoutManager
{
	private static final List<String> EDGES = Arrays.asList("left", "top", "right", "bottom");
	private static final Pattern ATTACHMENT = Pattern.compile(
		"\\s*([^.=,\\s]+)\\.(\\w+)\\s*=\\s*([^.=,\\s]+)\\.(\\w+)\\s*(?:([+-])\\s*(\\d{1,9}))?\\s*");
	private static final int FAR = 10000;

	// name, edge, ref, ref edge, offset
	private final List<Object[]> attachments = new ArrayList<Object[]>();
	private final Map<String, Component> components = new LinkedHashMap<String, Component>();

	public XmFormLayout(String constraints)
	{
		if (constraints == null)
			return;
		for (String part : constraints.split(","))
		{
			Matcher m = ATTACHMENT.matcher(part);
			if (!m.matches())
				continue;
			int edge = EDGES.indexOf(m.group(2).toLowerCase()), refEdge = EDGES.indexOf(m.group(4).toLowerCase());
			if (edge < 0 || refEdge < 0)
				continue;
			int offset = m.group(6) == null ? 0 : Integer.parseInt(m.group(6)) * ("-".equals(m.group(5)) ? -1 : 1);
			attachments.add(new Object[] { m.group(1), edge, m.group(3), refEdge, offset });
		}
	}

	public void addLayoutComponent(String name, Component comp)
	{
		if (name != null)
			components.put(name, comp);
	}

	public void removeLayoutComponent(Component comp)
	{
		components.values().remove(comp);
	}

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		int[][] edges = resolve(parent.getWidth() - in.left - in.right, parent.getHeight() - in.top - in.bottom);
		int i = 0;
		for (Component c : components.values())
		{
			int[] e = edges[i++];
			c.setBounds(in.left + e[0], in.top + e[1], Math.max(0, e[2] - e[0]), Math.max(0, e[3] - e[1]));
		}
	}

	// Every edge is the form's size times 0 or 1 plus a constant, so two layouts give the smallest
	// form size in which each component keeps its preferred size and stays inside the form.
	public Dimension preferredLayoutSize(Container parent)
	{
		int[][] near = resolve(0, 0), far = resolve(FAR, FAR);
		int[] size = new int[2];
		int i = 0;
		for (Component c : components.values())
		{
			Dimension pref = c.getPreferredSize();
			int[] prefSize = { pref.width, pref.height };
			for (int axis = 0; axis < 2; axis++)
			{
				int lo = near[i][axis], hi = near[i][axis + 2];
				int loMoves = (far[i][axis] - lo) / FAR, hiMoves = (far[i][axis + 2] - hi) / FAR;
				if (hiMoves - loMoves == 1)
					size[axis] = Math.max(size[axis], prefSize[axis] - (hi - lo));
				if (loMoves == 1)
					size[axis] = Math.max(size[axis], -lo);
				if (hiMoves == 0)
					size[axis] = Math.max(size[axis], hi);
			}
			i++;
		}
		Insets in = parent.getInsets();
		return new Dimension(size[0] + in.left + in.right, size[1] + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	// Edges (left, top, right, bottom) of each component in a form of the given size at 0,0.
	private int[][] resolve(int width, int height)
	{
		List<String> names = new ArrayList<String>(components.keySet());
		int n = names.size();
		int[] form = { 0, 0, width, height };
		int[][] pref = new int[n][];
		int[][] edge = new int[n][4];
		boolean[][] set = new boolean[n][4], bound = new boolean[n][4];
		int k = 0;
		for (Component c : components.values())
		{
			Dimension d = c.getPreferredSize();
			pref[k++] = new int[] { d.width, d.height };
		}
		for (Object[] a : attachments)
		{
			int c = names.indexOf(a[0]);
			if (c >= 0)
				bound[c][(Integer) a[1]] = true;
		}
		boolean changed = true;
		while (changed)
		{
			changed = false;
			for (Object[] a : attachments)
			{
				int c = names.indexOf(a[0]), e = (Integer) a[1], r = names.indexOf(a[2]), re = (Integer) a[3];
				if (c < 0 || set[c][e])
					continue;
				if ("form".equals(a[2]))
					edge[c][e] = form[re] + (Integer) a[4];
				else if (r >= 0 && set[r][re])
					edge[c][e] = edge[r][re] + (Integer) a[4];
				else
					continue;
				set[c][e] = changed = true;
			}
			// When no attachment can be resolved: first fill the free edges, then, only if nothing
			// else moves, one edge whose attachments cannot be resolved (a cycle or an unknown name).
			for (int loose = 0; loose < 2 && !changed; loose++)
				for (int c = 0; c < n && !(changed && loose == 1); c++)
					for (int lo = 0; lo < 2 && !(changed && loose == 1); lo++)
					{
						int hi = lo + 2, e;
						boolean freeLo = loose == 1 || !bound[c][lo], freeHi = loose == 1 || !bound[c][hi];
						if (set[c][lo] && !set[c][hi] && freeHi)
							edge[c][e = hi] = edge[c][lo] + pref[c][lo];
						else if (set[c][hi] && !set[c][lo] && freeLo)
							edge[c][e = lo] = edge[c][hi] - pref[c][lo];
						else if (!set[c][lo] && !set[c][hi] && freeLo && freeHi)
							edge[c][e = lo] = form[lo];
						else
							continue;
						set[c][e] = changed = true;
					}
		}
		return edge;
	}
}
