package com.talrelia.weibo.util;

/** The kind of the active network, as ImageFetcher.getNetworkType reports it. */
public enum NetworkType {
	MOBILE("mobile"), CMNET("cmnet"), CMWAP("cmwap"), WIFI("wifi"), NOTHING("none");

	private final String name;

	NetworkType(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
}
