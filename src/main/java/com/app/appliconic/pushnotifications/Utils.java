package com.app.appliconic.pushnotifications;

import java.util.Set;
import java.util.TreeSet;

public class Utils {

	// The values sorted and joined by commas, e.g. {"3", "1"} gives "1,3".
	public static String sortedToString(Set<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String value : new TreeSet<String>(values)) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(value);
		}
		return sb.toString();
	}
}
