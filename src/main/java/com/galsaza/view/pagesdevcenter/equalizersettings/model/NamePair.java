/*
 * Fixed string key and value with no setters; the empty defaults are always overwritten by the
 * constructor, even with null.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.model;

public class NamePair {
	private String key = "";
	private String value = "";
	
	public NamePair(String k, String v)
	{
		key = k;
		value = v;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public String getKey()
	{
		return key;
	}
}
