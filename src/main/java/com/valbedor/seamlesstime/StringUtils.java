/*
 * areSet reports whether every argument is non-null and non-empty; no arguments gives true.
 */
package com.valbedor.seamlesstime;

public class StringUtils
{
	public static boolean areSet(String... strings)
	{
		for(String s : strings)
		{
			if(s == null || s.isEmpty())
			{
				return false;
			}
		}
		return true;
	}
}
