/*
 * Builds query strings for signing and makes 16-character alphanumeric nonces from SecureRandom.
 * Parameters are sorted by key, keys are lowercased, values are optionally URL-encoded as UTF-8,
 * and pairs are joined with '&'.
 */
package com.mi.encode;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlSigner {
	
	public static String randomNonce() {
		String out = "";

		String s = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		SecureRandom r = new SecureRandom();
		for (int i = 0; i < 16; i++){   
	          out += s.charAt(r.nextInt(s.length()));
	        }

		return out;
	}
	
	public static String buildSignedQuery(HashMap params, boolean shouldEncodeParamValues) throws SignException {
		String query = "";
		try {
			
			List l = new ArrayList(params.entrySet());
			// Sorting runs before lowercasing, so case still affects order: "B" sorts before "a"
			// because uppercase codes are lower.
			Collections.sort(l, new KeyComparator());
			
			for (int i = 0; i < l.size(); i++)
			{
				Map.Entry item = (Map.Entry)l.get(i);
				// Entries whose key is the empty string are left out of the query.
				if (!"".equals(item.getKey())) {
					String k = (String)item.getKey();
					String v = (String)item.getValue();
					if(shouldEncodeParamValues) {
						v = URLEncoder.encode(v, "utf-8");
					}
					query = query + k.toLowerCase() + "=" + v + "&";
				}
			}

			// 去掉最后一个&
			if(query != null) {
				// For an empty map the query is "", so substring(0, -1) throws and the catch
				// reports it as SignException.
				query = query.substring(0, query.length() - 1);
			}
		} catch (Exception e) {
			// Any failure, such as a non-String key or value, ends up here with only its message
			// kept.
			throw new SignException(e.getMessage());
		}
		
		return query;
	}

}
