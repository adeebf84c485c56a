package com.altero.pugpig.net.auth;

import com.amazon.device.iap.model.PurchaseResponse;
import com.android.billingclient.api.h_2;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.auth.google.GoogleAuthorisation;
import com.altero.pugpig.products.lib.R;
import com.altero.pugpig.ui.PPConfig;
import com.altero.pugpig.util.DeviceIdentity;
import com.altero.pugpig.util.PPLog;

/**
 * Holds up to three store authorisations, picks one store to buy from, and passes product, price
 * and credential calls to that store's authorisation.
 */
public class KGMultipleStoreAuthorisation implements Authorisation {
    protected Authorisation amazonAuthorisation;
    protected Authorisation googleAuthorisation;
    protected Authorisation testStoreAuthorisation;

    enum Store {
        UNDEFINED,
        AMAZON_STORE,
        GOOGLE_STORE,
        TEST_STORE
    }

    /**
     * Static, so the chosen store is shared by every instance and kept for the life of the
     * process. UNDEFINED is never cached, so detection runs again on each call until some store is
     * found.
     */
    static Store storeToBuyFrom = Store.UNDEFINED;

    /**
     * Returns its argument so detection steps can record and return in one statement.
     */
    private Store setStoreToBuyFrom(Store store)
    {
        storeToBuyFrom = store;
        return store;
    }

    /** addAmazon
     *
     * Add an AmazonAuthorisation instance
     *
     * @param authUrl   first URL passed to the AmazonAuthorisation
     * @param verifyUrl second URL passed to the AmazonAuthorisation
     */
    public void addAmazon(String authUrl, String verifyUrl) {
        // If construction throws, the field keeps its previous value, null if never set, and
        // Amazon is treated as absent.
        try {
            amazonAuthorisation = new AmazonAuthorisation(authUrl, verifyUrl, DeviceIdentity.deviceIdentity());
        } catch (Exception e) {
            PPLog.Log("KGMultipleStoreAuthorisation: addAmazon: %s", e.getLocalizedMessage());
        }
    }

    /** addGoogle
     *
     * Add a GoogleAuthorisation instance
     */
    public void addGoogle(GoogleAuthorisation googleAuthorisation) {
        this.googleAuthorisation = googleAuthorisation;
    }


    /** addTestStore
     *
     * Add a TestStoreAuthorisation instance
     *
     * @param authUrl   unused
     * @param dummyUrl  URL passed to the TestStoreAuthorisation
     */
    public void addTestStore(String authUrl, String dummyUrl) {
        testStoreAuthorisation = new TestStoreAuthorisation(dummyUrl);
    }

    /** canPurchaseProductIdentifier
     *
     * Indicate whether the given product ID can be purchased from the selected store
     *
     * @param productIdentifier target product
     * @return true if the product can be purchased, false otherwise or if no store is available.
     */
    public boolean canPurchaseProductIdentifier(String productIdentifier) {
        // With no store found, nothing can be purchased.
        switch (findStoreToBuyFrom()) {
            case AMAZON_STORE:
                return amazonAuthorisation != null && ((AmazonAuthorisation) amazonAuthorisation).canPurchaseProductIdentifier(productIdentifier);

            case GOOGLE_STORE:
                return googleAuthorisation != null && ((GoogleAuthorisation) googleAuthorisation).canPurchaseProductIdentifier(productIdentifier);

            case TEST_STORE:
                return testStoreAuthorisation != null && ((TestStoreAuthorisation) testStoreAuthorisation).canPurchaseProductIdentifier(productIdentifier);
        }

        return false;
    }

    /**
     * Precedence: cached choice, the app_store resource, the test store in development mode, the
     * installing package, a live Amazon store, a live Google store, Amazon answering "not
     * available", and finally Google in development mode.
     */
    Store findStoreToBuyFrom()
    {
        // We have stored in memory
        if (storeToBuyFrom != Store.UNDEFINED) return storeToBuyFrom;

        // We have set in an override
        String appStore = Application.context().getResources().getString(R.string.app_store);
        // The resource override is taken without checking that the matching authorisation was
        // added.
        if (appStore.equals("amazon")) return setStoreToBuyFrom(Store.AMAZON_STORE);
        if (appStore.equals("googleplay")) return setStoreToBuyFrom(Store.GOOGLE_STORE);

        // Test mode
        if (testStoreAuthorisation != null && PPConfig.isDevelopmentMode()) {
            PPLog.Log("KGMultipleStoreAuthorisation findStoreToBuyFrom : TestStoreAuthorisation active");
            return setStoreToBuyFrom(Store.TEST_STORE);
        }

        // Check the package installer
        PPLog.Log("KGMultipleStoreAuthorisation findStoreToBuyFrom : checking for package installer reference");
        try
        {
            // The installer name can be null; calling equals on the literal keeps that from
            // throwing.
            String packageInstaller = Application.context().getPackageManager().getInstallerPackageName(Application.context().getPackageName());
            if ("com.android.vending".equals(packageInstaller) && googleAuthorisation != null) {
                PPLog.Log("KGMultipleStoreAuthorisation findStoreToBuyFrom : GoogleAuthorisation store is available (via package)");
                return setStoreToBuyFrom(Store.GOOGLE_STORE);
            }

            if ("com.amazon.venezia".equals(packageInstaller) && amazonAuthorisation != null) {
                PPLog.Log("KGMultipleStoreAuthorisation : AmazonAuthorisation store is available (via package)");
                return setStoreToBuyFrom(Store.AMAZON_STORE);
            }
        }
        catch (Exception e) {
            // Ignore and fall back to checking the stores directly
        }

        // If the package reference didn't match anything, Try Amazon then Google Play
        Boolean amazonStoreIsAvailable = null;

        if (amazonAuthorisation != null) {
            try {
                if (amazonAuthorisation instanceof AmazonAuthorisation)
                    amazonStoreIsAvailable = ((AmazonAuthorisation) amazonAuthorisation).storeIsAvailable();
                if (amazonAuthorisation instanceof AmazonSubscriptionAuthorisation)
                    amazonStoreIsAvailable = ((AmazonSubscriptionAuthorisation) amazonAuthorisation).storeIsAvailable();

                if (Boolean.TRUE.equals(amazonStoreIsAvailable)) {
                    PPLog.Log("KGMultipleStoreAuthorisation findStoreToBuyFrom : AmazonAuthorisation store is available");
                    return setStoreToBuyFrom(Store.AMAZON_STORE);
                }
            }
            catch (Exception e) {
                // Fall through to Google Play
            }
        }

        if (googleAuthorisation != null && Boolean.TRUE.equals(((GoogleAuthorisation) googleAuthorisation).storeIsAvailable())) {
            PPLog.Log("KGMultipleStoreAuthorisation findStoreToBuyFrom : GoogleAuthorisation store is available");
            return setStoreToBuyFrom(Store.GOOGLE_STORE);
        }

        // Amazon is chosen on an explicit "not available" only after Google has also failed to
        // report a live store.
        if (amazonAuthorisation != null && Boolean.FALSE.equals(amazonStoreIsAvailable)) {
            PPLog.Log("KGMultipleStoreAuthorisation findStoreToBuyFrom : AmazonAuthorisation (sandbox mode)");
            return setStoreToBuyFrom(Store.AMAZON_STORE);
        }

        // Sandbox mode
        if (googleAuthorisation != null && PPConfig.isDevelopmentMode()) {
            PPLog.Log("KGMultipleStoreAuthorisation findStoreToBuyFrom : GoogleAuthorisation (sandbox mode)");
            return setStoreToBuyFrom(Store.GOOGLE_STORE);
        }

        PPLog.Log("KGMultipleStoreAuthorisation findStoreToBuyFrom : no store found");
        return Store.UNDEFINED;
    }

    /** getPriceCurrency
     *
     * Obtain a currency code for the given product ID
     *
     * @param productIdentifier target product
     * @return the currency code for the price, e.g. USD
     */
    public String getPriceCurrency(String productIdentifier)
    {
        switch (findStoreToBuyFrom()) {
            case AMAZON_STORE:
                // Amazon gives an empty currency rather than null.
                return "";

            case GOOGLE_STORE:
                return googleAuthorisation== null ? null : ((GoogleAuthorisation) googleAuthorisation).priceCurrency(productIdentifier);

            case TEST_STORE:
                return testStoreAuthorisation == null ? null : ((TestStoreAuthorisation) testStoreAuthorisation).priceCurrency(productIdentifier);
        }

        return null;
    }

    /** getPriceValue
     *
     * Obtain the numeric price for the given product ID
     *
     * @param productIdentifier target product
     * @return the price value, or 0 if unavailable
     */
    public double getPriceValue(String productIdentifier)
    {
        switch (findStoreToBuyFrom()) {
            case AMAZON_STORE:
                // Amazon always reports a price of 0 here.
                return 0;

            case GOOGLE_STORE:
                return googleAuthorisation== null ? 0 : ((GoogleAuthorisation) googleAuthorisation).priceValue(productIdentifier);

            case TEST_STORE:
                return testStoreAuthorisation == null ? 0 : ((TestStoreAuthorisation) testStoreAuthorisation).priceValue(productIdentifier);
        }

        return 0;
    }

    /**
     * Receipt ID for Amazon purchase responses, the b() value for h_2, and null for any other
     * type.
     */
    public String getTransactionId(Object transaction)
    {
        if (transaction instanceof PurchaseResponse) {
            // Obtain the receipt id.
            return ((PurchaseResponse) transaction).getReceipt().getReceiptId();
        }
        if (transaction instanceof h_2) {
            return ((h_2) transaction).b();
        }

        return null;
    }

    /** hasPurchasedProductIdentifier
     *
     * Indicate whether or not the user has already purchased the specified product.  This method checks the state of the store and the users purchases and replies immediately; it does NOT attempt to prompt the user to purchase the product.
     * @param inAppIdentifier Product identifier with the app store
     * @return true if the user has already purchased product, false otherwise
     */
    @Override
    public boolean hasPurchasedProductIdentifier(String inAppIdentifier) {
        // Does not use the selected store. Amazon is asked first and its exceptions count as "not
        // purchased"; when Google is present its answer is final, so the test store is consulted
        // only without Google.
        try {
            if (amazonAuthorisation != null) {
                if (amazonAuthorisation.hasPurchasedProductIdentifier(inAppIdentifier)) return true;
            }
        }
        catch (Exception e) {
            // Try Google Play
        }

        if (googleAuthorisation != null) {
            return googleAuthorisation.hasPurchasedProductIdentifier(inAppIdentifier);
        }

        if (testStoreAuthorisation != null) {
            return testStoreAuthorisation.hasPurchasedProductIdentifier(inAppIdentifier);
        }

        return false;
    }

    @Override
    public String key() {
        switch (findStoreToBuyFrom()) {
            case AMAZON_STORE:
                return amazonAuthorisation== null ? null : amazonAuthorisation.key();

            case GOOGLE_STORE:
                return googleAuthorisation== null ? null : googleAuthorisation.key();

            case TEST_STORE:
                return testStoreAuthorisation == null ? null : testStoreAuthorisation.key();
        }

        return null;
    }


    /** price
     *
     * String obtaining a price string for the given product ID
     *
     * @param productIdentifier target product
     * @return the localized price string for the product identifier.  null if the product is free or another error has occurred.
     */
    public String price(String productIdentifier)
    {
        switch (findStoreToBuyFrom()) {
            case AMAZON_STORE:
                return amazonAuthorisation== null ? null : ((AmazonAuthorisation) amazonAuthorisation).price(productIdentifier);

            case GOOGLE_STORE:
                return googleAuthorisation== null ? null : ((GoogleAuthorisation) googleAuthorisation).price(productIdentifier);

            case TEST_STORE:
                return testStoreAuthorisation == null ? null : ((TestStoreAuthorisation) testStoreAuthorisation).price(productIdentifier);

        }

        return null;
    }

    /** requestCredentialsForProductIdentifier
     *
     * Obtain credentials for the specified product from the selected store.
     * If no store is available, the handler is called with an AuthError of code -1.
     *
     * @param productId Identifier of product for which credentials are to be requested
     * @param handler Completion handler to be notified when credentials request is complete.
     */
    @Override
    public void requestCredentialsForProductIdentifier(String productId, AuthCompletionHandler handler) {
        Authorisation authorisation;

        // UNDEFINED reaches the default branch, which reports AuthError(-1) and returns without
        // calling any store.
        switch (findStoreToBuyFrom()) {
            case AMAZON_STORE:
                PPLog.Log("KGMultipleStoreAuthorisation Amazon item requestCredentialsForProductIdentifier %s (store: %s)", productId, storeToBuyFrom);
                authorisation = amazonAuthorisation;
                break;

            case GOOGLE_STORE:
                PPLog.Log("KGMultipleStoreAuthorisation Google item requestCredentialsForProductIdentifier %s (store: %s)", productId, storeToBuyFrom);
                authorisation = googleAuthorisation;
                break;

            case TEST_STORE:
                PPLog.Log("KGMultipleStoreAuthorisation TestStore item requestCredentialsForProductIdentifier %s (store: %s)", productId, storeToBuyFrom);
                authorisation = testStoreAuthorisation;
                break;

            default:
                handler.run(productId, null, null, null, new AuthError(-1));
                return;
        }

        authorisation.requestCredentialsForProductIdentifier(productId, handler);
    }
}
