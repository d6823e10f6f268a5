/*
 * Process-wide gateway that sends analytics events and timings to an AnalyticsTracker, restricted
 * to an optional list of allowed companies. initialize must be called exactly once before
 * getInstance, or getInstance throws. Each hit uses the category "company - account name", the
 * form name or "parent form - form" as the action, and the TrackingEvent label as the label.
 * Timing ids returned by the tracker are stored per TrackingEvent, so at most one timing per event
 * is active, and stopTiming sends it and forgets it.
 */
package nl.nornemex.geo.analytics;

import java.util.EnumMap;

import nl.nornemex.db.types.Account;
import nl.nornemex.gomapforms.logic.FormLogic;

public class AnalyticsManager {

	private static AnalyticsManager instance;

	private AnalyticsTracker tracker;
	/**
	 * Keyed by TrackingEvent with Long timing ids as values.
	 */
	private final EnumMap activeTimings;
	/**
	 * Null means every company is allowed.
	 */
	private String[] allowedAccounts;

	private AnalyticsManager(AnalyticsTracker tracker) {
		this.tracker = tracker;
		this.activeTimings = new EnumMap(TrackingEvent.class);
	}

	// ===========================================================
	// Singleton
	// ===========================================================

	public static void initialize(AnalyticsTracker tracker) {
		// A second initialize throws rather than replacing the tracker.
		if (instance != null) {
			throw new IllegalStateException("Analytics tool was already initialized!");
		}
		instance = new AnalyticsManager(tracker);
	}

	public static synchronized AnalyticsManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Analytics tool was not initialized!");
		}
		return instance;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public void setAllowedAccounts(String[] allowedAccounts) {
		this.allowedAccounts = allowedAccounts;
	}

	/**
	 * Example: company "abc" and account name "north" give the category "abc - north".
	 */
	public void trackEvent(Account account, FormLogic formLogic, TrackingEvent event) {
		if (isAccountAllowed(account.getGwsCompanyName())) {
			tracker.sendEvent(String.format("%1$s - %2$s", account.getGwsCompanyName(), account.getName()),
					formLogic.getName(), event.getLabel());
		}
	}

	public void trackEvent(Account account, FormLogic parentFormLogic,
			FormLogic formLogic, TrackingEvent event) {
		if (isAccountAllowed(account.getGwsCompanyName())) {
			String action = String.format("%1$s - %2$s", parentFormLogic.getName(), formLogic.getName());
			tracker.sendEvent(String.format("%1$s - %2$s", account.getGwsCompanyName(), account.getName()),
					action, event.getLabel());
		}
	}

	public void startTiming(Account account, FormLogic formLogic, TrackingEvent event) {
		if (isAccountAllowed(account.getGwsCompanyName())) {
			long timingId = tracker.startTiming(String.format("%1$s - %2$s", account.getGwsCompanyName(), account.getName()), formLogic.getName(), event.getLabel());
			// Starting the same event again overwrites the stored id, so the earlier timing can no
			// longer be stopped here.
			this.activeTimings.put(event, timingId);
		}
	}

	public void startTiming(Account account, FormLogic parentFormLogic,
			FormLogic formLogic, TrackingEvent event) {
		if (isAccountAllowed(account.getGwsCompanyName())) {
			String action = String.format("%1$s - %2$s", parentFormLogic.getName(), formLogic.getName());
			long timingId = tracker.startTiming(String.format("%1$s - %2$s", account.getGwsCompanyName(), account.getName()), action, event.getLabel());
			this.activeTimings.put(event, timingId);
		}
	}

	/**
	 * If the account was filtered out at start, nothing was stored and this call does nothing.
	 */
	public void stopTiming(TrackingEvent event) {
		if (this.activeTimings.containsKey(event)) {
			tracker.stopTiming((Long) this.activeTimings.get(event));
			this.activeTimings.remove(event);
		}
	}

	public boolean isTiming(TrackingEvent event) {
		return this.activeTimings.containsKey(event);
	}

	// ===========================================================
	// Private methods
	// ===========================================================

	private boolean isAccountAllowed(String company) {
		if (this.allowedAccounts != null) {
			for (String account : this.allowedAccounts) {
				if (company.equalsIgnoreCase(account)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

}
