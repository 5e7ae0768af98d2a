// Stand-in for the Google Play in-app billing service interface (IInAppBillingService.aidl, API 3),
// not the real service: there is no Play Store here. Stub.asInterface gives a local service that
// answers as for a user who has bought nothing and cannot buy: no purchases, no product details,
// and every purchase request is refused as BILLING_UNAVAILABLE.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService {

		static final int RESULT_OK = 0;
		static final int RESULT_BILLING_UNAVAILABLE = 3;
		static final int RESULT_ITEM_NOT_OWNED = 8;

		/** Whatever binder is given (none binds here), the answer is the local unpaid service. */
		public static IInAppBillingService asInterface(IBinder obj) {
			return new SinCompras();
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class SinCompras extends Stub {

			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return RESULT_OK;
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				Bundle b = new Bundle();
				b.putInt("RESPONSE_CODE", RESULT_OK);
				b.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
				return b;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				Bundle b = new Bundle();
				b.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
				return b;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle b = new Bundle();
				b.putInt("RESPONSE_CODE", RESULT_OK);
				b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
				b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
				b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
				return b;
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				return RESULT_ITEM_NOT_OWNED;
			}
		}
	}
}
