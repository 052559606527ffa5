/*
 * Declares a remote billing service as an IInterface, so every call can fail with RemoteException;
 * each call takes an API version and a package name, and results come back as int codes or
 * Bundles.
 */
package com.billing.vending.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
