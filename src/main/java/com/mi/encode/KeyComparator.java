/*
 * Sorts Map.Entry objects by String key via compareTo, which is how UrlSigner.buildSignedQuery
 * orders its parameters.
 */
package com.mi.encode;

import java.util.Comparator;
import java.util.Map;

/// 参数名ASCII码从小到大排序（字典序）；
final class KeyComparator implements Comparator {
	public int compareKeys(Map.Entry o1, Map.Entry o2)
	{
		return ((String)o1.getKey()).compareTo((String)o2.getKey());
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		return compareKeys((Map.Entry)o1, (Map.Entry)o2);
	}
}
