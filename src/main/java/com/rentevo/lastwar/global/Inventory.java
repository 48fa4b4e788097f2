package com.rentevo.lastwar.global;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases that the billing service reports as owned and whose signatures verify.
 */
public class Inventory {
	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
