/*
 * Holds one map tile's pixel bounds, its attached view, and a URL template with a %layer%
 * placeholder, plus an ordered list of layer values to try in turn. TileUrlIterator fills the
 * placeholder with the value at urlIndex. advance moves to the next value and sets atEnd once
 * every value has been used. setUrls either replaces the list and restarts, or appends and clears
 * atEnd.
 */
package nl.nornemex.map.tile;

import android.graphics.Rect;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tile implements Iterable
{
	private static Pattern layerPattern;
	private String urlTemplate;
	Matcher matcher;
	ArrayList urls;
	public int urlCount;
	public int urlIndex;
	public boolean atEnd;
	private boolean loaded;
	public Rect bounds;
	public TileView view;
	
	static
	{
		layerPattern = Pattern.compile("%layer%");
	}

	public Tile()
	{
		urlTemplate = "";
		urls = new ArrayList();
		urlCount = 0;
		urlIndex = 0;
		atEnd = false;
		loaded = false;
	}

	public void setTemplate(String template)
	{
		urlTemplate = template;
		matcher = layerPattern.matcher(template);
	}

	public boolean isLoaded()
	{
		return this.loaded;
	}

	public void advance()
	{
		urlIndex ++;
		atEnd = urlCount == urlIndex;
	}

	@SuppressWarnings("unchecked")
	public void setUrls(boolean replace, ArrayList newUrls)
	{
		int newUrlCount = newUrls.size();
		if(replace)
		{
			urls = new ArrayList(newUrls);
			urlCount = newUrlCount;
			reset();
		}
		else
		{
			urls.addAll(newUrls);
			urlCount = (newUrlCount + urlCount);
			atEnd = false;
		}
	}

	public void reset()
	{
		urlIndex = 0;
		atEnd = false;
	}

	@Override
	public String toString()
	{
		// Gives only the last path segment of the template, which TileView parses for its label.
		File f = new File(this.urlTemplate);
		return f.getName();
	}

	@Override
	public Iterator iterator()
	{
		return new TileUrlIterator(this);
	}
}
