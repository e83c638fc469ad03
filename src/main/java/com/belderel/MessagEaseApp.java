package com.belderel;

import android.app.Application;

import com.belderel.billing.BillingManager;

/**
 * Holds the one BillingManager that the keyboard and the subscription screen share, so a visit the
 * screen records is seen by the keyboard.
 */
public class MessagEaseApp extends Application {

	public BillingManager billingManager = new BillingManager();

	public BillingManager getBillingManager() {
		return billingManager;
	}
}
