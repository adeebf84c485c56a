package com.altero.pugpig.net.auth;

import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PropertyList;
import com.altero.pugpig.util.StringUtils;
import com.altero.pugpig.util.URLUtils;

/**
 * A store for development that lists products and prices but sells nothing: every credentials
 * request ends in AuthError.NOT_PURCHASED. Its products come from the plist at dummyUrl, a dict
 * of product id to a dict of Price (real or integer) and Currency (string), e.g.
 * <pre>
 * &lt;dict&gt;
 *   &lt;key&gt;issue.1&lt;/key&gt;
 *   &lt;dict&gt;&lt;key&gt;Price&lt;/key&gt;&lt;real&gt;1.99&lt;/real&gt;&lt;key&gt;Currency&lt;/key&gt;&lt;string&gt;GBP&lt;/string&gt;&lt;/dict&gt;
 * &lt;/dict&gt;
 * </pre>
 * An unreadable plist lists no products.
 */
public class TestStoreAuthorisation implements Authorisation {
    private final Dictionary products;

    public TestStoreAuthorisation(String dummyUrl) {
        Object plist = PropertyList.withContentsOfURL(URLUtils.URLWithString(dummyUrl));
        products = plist instanceof Dictionary ? (Dictionary) plist : new Dictionary();
    }

    private Dictionary product(String productIdentifier) {
        Object product = products.objectForKey(productIdentifier);
        return product instanceof Dictionary ? (Dictionary) product : null;
    }

    public boolean canPurchaseProductIdentifier(String productIdentifier) {
        return product(productIdentifier) != null;
    }

    /** Price and currency, e.g. "1.99 GBP"; null for a product not listed. */
    public String price(String productIdentifier) {
        return product(productIdentifier) == null ? null
                : StringUtils.machineFormat("%.2f %s", priceValue(productIdentifier), priceCurrency(productIdentifier));
    }

    /** The Price entry, 0 when absent. */
    public double priceValue(String productIdentifier) {
        Dictionary product = product(productIdentifier);
        Object price = product == null ? null : product.objectForKey("Price");
        return price instanceof Number ? ((Number) price).doubleValue() : 0;
    }

    /** The Currency entry, null when absent. */
    public String priceCurrency(String productIdentifier) {
        Dictionary product = product(productIdentifier);
        return product == null ? null : product.stringForKey("Currency");
    }

    /** The test store sells nothing, so nothing is owned. */
    @Override
    public boolean hasPurchasedProductIdentifier(String productIdentifier) {
        return false;
    }

    @Override
    public String key() {
        return "TestStore";
    }

    @Override
    public void requestCredentialsForProductIdentifier(String productIdentifier, AuthCompletionHandler handler) {
        handler.run(productIdentifier, null, null, null, new AuthError(AuthError.NOT_PURCHASED));
    }
}
