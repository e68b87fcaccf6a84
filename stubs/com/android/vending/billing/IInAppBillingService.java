// Stand-in for Google Play's In-app Billing v3 AIDL interface
// com.android.vending.billing.IInAppBillingService (billing, not rebuilt). It answers unpaid:
// getPurchases gives RESPONSE_CODE 0 with empty lists and a purchase request cannot succeed.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        // Billing v3 response codes.
        static final int BILLING_RESPONSE_RESULT_OK = 0;
        static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

        // There is no Play Store to bind to, so any binder (null too) gets the stand-in.
        public static IInAppBillingService asInterface(IBinder obj) {
            return new Unpaid();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Unpaid extends Stub {

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type,
                    String continuationToken) throws RemoteException {
                Bundle bundle = new Bundle();
                // Every argument is ignored and no INAPP_CONTINUATION_TOKEN is put, so there is
                // never a next page.
                bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                return bundle;
            }

            // No BUY_INTENT is ever given, so a purchase cannot be made here.
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku,
                    String type, String developerPayload) throws RemoteException {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                return bundle;
            }
        }
    }
}
