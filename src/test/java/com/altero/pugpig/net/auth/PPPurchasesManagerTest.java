/*
 * Checks that PPConfig's store name follows the purchases manager's authorisations. The single
 * item authorisation is asked first, then the subscription authorisation, and the answer is
 * "googleplay" when neither leads to Amazon. The manager is a shared singleton, so reset clears
 * both authorisations and the static store fields after each test.
 */
package com.altero.pugpig.net.auth;

import static org.junit.Assert.assertEquals;

import com.altero.pugpig.net.auth.google.GoogleAuthorisation;
import com.altero.pugpig.ui.PPConfig;
import com.amazon.device.iap.PurchasingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PPPurchasesManagerTest {
    private final PPPurchasesManager manager = PPPurchasesManager.sharedManager();

    @After
    public void reset() {
        manager.setSingleItemAuthorisation(null);
        manager.setSubscriptionAuthorisation(null);
        KGMultipleStoreAuthorisation.storeToBuyFrom = KGMultipleStoreAuthorisation.Store.UNDEFINED;
        PurchasingService.available = null;
    }

    @Test
    public void storeNameComesFromTheSingleItemThenTheSubscriptionStore() {
        KGMultipleStoreAuthorisation multiple = new KGMultipleStoreAuthorisation();
        // A multiple-store authorisation with Amazon available decides "amazon" even though the
        // subscription store is Google.
        multiple.addAmazon(null, null);
        PurchasingService.available = true;
        manager.setSingleItemAuthorisation(multiple);
        manager.setSubscriptionAuthorisation(new GoogleAuthorisation());
        assertEquals("amazon", PPConfig.sharedConfig().storeName());

        // A test store for single items gives no answer of its own, so the Google subscription
        // decides.
        manager.setSingleItemAuthorisation(new TestStoreAuthorisation("file:/none"));
        assertEquals("googleplay", PPConfig.sharedConfig().storeName());
        // An Amazon subscription store gives "amazon".
        manager.setSubscriptionAuthorisation(new AmazonSubscriptionAuthorisation(null, null, null));
        assertEquals("amazon", PPConfig.sharedConfig().storeName());

        // With no subscription store and a test store for single items, the default is
        // "googleplay".
        manager.setSubscriptionAuthorisation(null);
        assertEquals("googleplay", PPConfig.sharedConfig().storeName());
    }
}
