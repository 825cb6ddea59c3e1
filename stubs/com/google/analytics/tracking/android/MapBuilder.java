// Stand-in for Google Analytics v3's MapBuilder: the hit's values, as the map that EasyTracker.send is given.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mMap = new LinkedHashMap<String, String>();

	public static MapBuilder createEvent(final String pCategory, final String pAction, final String pLabel, final Long pValue) {
		final MapBuilder mapBuilder = new MapBuilder();
		mapBuilder.mMap.put("category", pCategory);
		mapBuilder.mMap.put("action", pAction);
		mapBuilder.mMap.put("label", pLabel);
		mapBuilder.mMap.put("value", String.valueOf(pValue));
		return mapBuilder;
	}

	public Map<String, String> build() {
		return this.mMap;
	}
}
