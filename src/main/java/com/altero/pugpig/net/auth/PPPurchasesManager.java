package com.altero.pugpig.net.auth;

/**
 * Holds the library's single-item and subscription authorisations.
 */
public class PPPurchasesManager {
    private static PPPurchasesManager sharedManager;

    private Authorisation singleItemAuthorisation;
    private Authorisation subscriptionAuthorisation;

    public static synchronized PPPurchasesManager sharedManager() {
        if (sharedManager == null) {
            sharedManager = new PPPurchasesManager();
        }
        return sharedManager;
    }

    public void setSingleItemAuthorisation(Authorisation authorisation) {
        singleItemAuthorisation = authorisation;
    }

    public void setSubscriptionAuthorisation(Authorisation authorisation) {
        subscriptionAuthorisation = authorisation;
    }

    /** key() of the single-item authorisation, "" when none. */
    public String nameOfSingleItemAppStore() {
        return nameOf(singleItemAuthorisation);
    }

    /** key() of the subscription authorisation, "" when none. */
    public String nameOfSubscriptionAppStore() {
        return nameOf(subscriptionAuthorisation);
    }

    private static String nameOf(Authorisation authorisation) {
        // KGMultipleStoreAuthorisation.key() is null while it has no store.
        String key = authorisation == null ? null : authorisation.key();
        return key == null ? "" : key;
    }
}
