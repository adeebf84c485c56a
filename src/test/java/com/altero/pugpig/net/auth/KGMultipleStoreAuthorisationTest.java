/*
 * Tests how KGMultipleStoreAuthorisation picks among Google, Amazon and a test store, and how it
 * routes availability, prices, credential requests and purchase checks to them. The chosen store,
 * the BillingClient and PurchasingService fields and PPConfig's development mode are all static,
 * so reset clears them before and after each test, and developmentMode writes the PPConfig field
 * by reflection. fresh resets the chosen store before each lookup so the precedence is worked out
 * again.
 */
package com.altero.pugpig.net.auth;

import static com.altero.pugpig.net.auth.KGMultipleStoreAuthorisation.Store.*;
import static org.junit.Assert.*;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.auth.google.GoogleAuthorisation;
import com.altero.pugpig.ui.PPConfig;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.h_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KGMultipleStoreAuthorisationTest {
    /**
     * JUnit makes a new test instance per test, so each test starts with no stores added.
     */
    private final KGMultipleStoreAuthorisation auth = new KGMultipleStoreAuthorisation();
    /**
     * The answer from the most recent request callback.
     */
    private Object transaction;
    private AuthError error;

    /** Clears the chosen store and the stores' stand-ins, which are static and outlive a test. */
    @Before
    public void reset() throws Exception {
        KGMultipleStoreAuthorisation.storeToBuyFrom = UNDEFINED;
        BillingClient.ready = null;
        BillingClient.products.clear();
        BillingClient.purchases.clear();
        BillingClient.launched.clear();
        PurchasingService.available = null;
        PurchasingService.products.clear();
        PurchasingService.purchases.clear();
        PurchasingService.requested.clear();
        // Development mode is off at the start of each test, so store choice starts from the
        // non-development rules.
        developmentMode(false);
    }

    @After
    public void tearDown() throws Exception {
        reset();
        // null rather than false leaves the field unset for tests in other classes.
        developmentMode(null);
    }

    static void developmentMode(Boolean on) throws Exception {
        Field field = PPConfig.class.getDeclaredField("developmentMode");
        // setAccessible lets the static field be written whatever its access.
        field.setAccessible(true);
        field.set(null, on);
    }

    private static void installer(String name) {
        // Robolectric's package manager records the installer; null clears it.
        Application.context().getPackageManager().setInstallerPackageName(Application.context().getPackageName(), name);
    }

    /** The store found when none has been chosen yet. */
    private KGMultipleStoreAuthorisation.Store fresh() {
        KGMultipleStoreAuthorisation.storeToBuyFrom = UNDEFINED;
        return auth.findStoreToBuyFrom();
    }

    private void request(String productId) {
        // The tests read these fields right after request returns, so each store answers within
        // the call.
        auth.requestCredentialsForProductIdentifier(productId, (id, transaction, user, password, error) -> {
            this.transaction = transaction;
            this.error = error;
        });
    }

    // The app_store resource branch is not reached: res/values holds it empty and no qualified
    // resource overrides it.
    @Test
    public void storeChoiceFollowsThePrecedence() throws Exception {
        auth.addGoogle(new GoogleAuthorisation());
        auth.addAmazon("https://auth", "https://verify");
        // Outside development mode, with no installer and no store flags, no store is chosen and
        // the static stays UNDEFINED.
        assertEquals(UNDEFINED, auth.findStoreToBuyFrom());
        assertEquals(UNDEFINED, KGMultipleStoreAuthorisation.storeToBuyFrom);

        // Traced in development mode: Google by default. Any PurchasingService.available value,
        // false here, gives Amazon, until BillingClient is ready, which gives Google. The Amazon
        // installer gives Amazon even then, the Google installer gives Google even with Amazon
        // available, and no installer with Amazon available gives Amazon. Once a test store is
        // added it wins over all of these.
        developmentMode(true);
        assertEquals(GOOGLE_STORE, fresh());
        PurchasingService.available = false;
        assertEquals(AMAZON_STORE, fresh());
        BillingClient.ready = true;
        assertEquals(GOOGLE_STORE, fresh());
        installer("com.amazon.venezia");
        assertEquals(AMAZON_STORE, fresh());
        PurchasingService.available = true;
        installer("com.android.vending");
        assertEquals(GOOGLE_STORE, fresh());
        installer(null);
        assertEquals(AMAZON_STORE, fresh());
        auth.addTestStore(null, "file:/none");
        assertEquals(TEST_STORE, fresh());

        developmentMode(false);
        // A new instance outside development mode with no stores still gets TEST_STORE, because
        // the choice left by the last lookup is static.
        assertEquals(TEST_STORE, new KGMultipleStoreAuthorisation().findStoreToBuyFrom());
    }

    @Test
    public void pricesComeFromTheChosenStore() throws Exception {
        // A test store file in which p1 costs 1.5 GBP.
        File plist = new File(Application.filesDir(), "store.plist");
        try (FileWriter writer = new FileWriter(plist)) {
            writer.write("<plist version=\"1.0\"><dict><key>p1</key><dict><key>Price</key><real>1.5</real>"
                    + "<key>Currency</key><string>GBP</string></dict></dict></plist>");
        }
        auth.addTestStore(null, plist.toURI().toString());
        auth.addGoogle(new GoogleAuthorisation());
        BillingClient.products.put("p1", new SkuDetails("EUR 2.99", 2990000, "EUR"));
        // Outside development mode no store is chosen, so nothing can be bought or priced even
        // though two stores know p1.
        assertFalse(auth.canPurchaseProductIdentifier("p1"));
        assertNull(auth.price("p1"));

        developmentMode(true);
        // Development mode with a test store chooses it. p1 is listed and p2 is not, and the price
        // is formatted with two decimals and the currency after it.
        assertTrue(auth.canPurchaseProductIdentifier("p1"));
        assertFalse(auth.canPurchaseProductIdentifier("p2"));
        assertEquals("1.50 GBP", auth.price("p1"));
        assertEquals(1.5, auth.getPriceValue("p1"), 0);
        assertEquals("GBP", auth.getPriceCurrency("p1"));

        // Forcing Google uses the SkuDetails values: 2990000 / 1,000,000 = 2.99.
        KGMultipleStoreAuthorisation.storeToBuyFrom = GOOGLE_STORE;
        assertTrue(auth.canPurchaseProductIdentifier("p1"));
        assertEquals("EUR 2.99", auth.price("p1"));
        assertEquals(2.99, auth.getPriceValue("p1"), 1e-9);
        assertEquals("EUR", auth.getPriceCurrency("p1"));

        // Amazon gives only a price string, so the value reads 0 and the currency reads empty.
        auth.addAmazon(null, null);
        PurchasingService.products.put("p1", "$0.99");
        KGMultipleStoreAuthorisation.storeToBuyFrom = AMAZON_STORE;
        assertTrue(auth.canPurchaseProductIdentifier("p1"));
        assertEquals("$0.99", auth.price("p1"));
        assertEquals(0, auth.getPriceValue("p1"), 0);
        assertEquals("", auth.getPriceCurrency("p1"));
    }

    @Test
    public void requestCredentialsReachesTheChosenStoreWhichAnswersUnpaid() throws Exception {
        auth.addGoogle(new GoogleAuthorisation());
        auth.addAmazon(null, null);
        request("p1");
        // With no store chosen the callback gets error code -1 and no store is asked.
        assertEquals(-1, error.code);
        assertTrue(BillingClient.launched.isEmpty() && PurchasingService.requested.isEmpty());

        // Google launches the flow. With no purchase on record the answer is NOT_PURCHASED; once
        // one is, it becomes the transaction and the error is null.
        BillingClient.ready = true;
        request("p1");
        assertEquals(List.of("p1"), BillingClient.launched);
        assertNull(transaction);
        assertEquals(AuthError.NOT_PURCHASED, error.code);
        h_2 purchase = new h_2("GPA.1");
        BillingClient.purchases.put("p1", purchase);
        request("p1");
        assertSame(purchase, transaction);
        assertNull(error);

        // With Amazon chosen the request goes to PurchasingService and answers NOT_PURCHASED.
        KGMultipleStoreAuthorisation.storeToBuyFrom = AMAZON_STORE;
        request("p2");
        assertEquals(List.of("p2"), PurchasingService.requested);
        assertEquals(AuthError.NOT_PURCHASED, error.code);

        // The test store file at this URL yields no purchase for p1.
        auth.addTestStore(null, "file:/none");
        KGMultipleStoreAuthorisation.storeToBuyFrom = TEST_STORE;
        request("p1");
        assertNull(transaction);
        assertEquals(AuthError.NOT_PURCHASED, error.code);
    }

    @Test
    public void hasPurchasedAsksAmazonThenGoogleThenTheTestStore() {
        // With no stores added, nothing has been bought.
        assertFalse(auth.hasPurchasedProductIdentifier("p1"));
        auth.testStoreAuthorisation = new TestStoreAuthorisation("file:/none") {
            @Override
            public boolean hasPurchasedProductIdentifier(String productIdentifier) {
                return true;
            }
        };
        assertTrue(auth.hasPurchasedProductIdentifier("p1"));
        auth.addGoogle(new GoogleAuthorisation());
        // With Google added and nothing bought there, the answer is false although the test store
        // says true.
        assertFalse(auth.hasPurchasedProductIdentifier("p1"));
        auth.addAmazon(null, null);
        PurchasingService.purchases.put("p1", new PurchaseResponse(new Receipt("r1")));
        // An Amazon receipt for p1 makes the answer true.
        assertTrue(auth.hasPurchasedProductIdentifier("p1"));

        BillingClient.purchases.put("p2", new h_2("GPA.2"));
        // When Amazon throws, Google is asked next and its purchase of p2 gives true.
        auth.amazonAuthorisation = new AmazonAuthorisation(null, null, null) {
            @Override
            public boolean hasPurchasedProductIdentifier(String productIdentifier) {
                throw new IllegalStateException("store gone");
            }
        };
        assertTrue(auth.hasPurchasedProductIdentifier("p2"));
    }

    @Test
    public void transactionIdIsTheReceiptIdOrThePurchaseValue() {
        // An Amazon response gives its receipt id, the h_2 value gives the id it was made with,
        // and any other object gives null.
        assertEquals("r1", auth.getTransactionId(new PurchaseResponse(new Receipt("r1"))));
        assertEquals("GPA.1", auth.getTransactionId(new h_2("GPA.1")));
        assertNull(auth.getTransactionId("other"));
    }
}
