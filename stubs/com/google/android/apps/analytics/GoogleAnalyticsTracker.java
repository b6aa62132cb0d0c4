/*
 * Stand-in for the Google Analytics tracker (an analytics service, not rebuilt): it sends
 * nothing and keeps the account and the pages tracked so that a run can read them back.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String account;
	private final List<String> pageViews = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String account, Context context) {
		this.account = account;
	}

	public void trackPageView(String page) {
		pageViews.add(page);
	}

	public boolean dispatch() {
		return account != null;
	}

	public String getAccount() {
		return account;
	}

	public List<String> getPageViews() {
		return pageViews;
	}
}
