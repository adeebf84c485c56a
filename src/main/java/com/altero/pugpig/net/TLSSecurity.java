package com.altero.pugpig.net;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.util.Log;

import d.c.a.e.c.e_2;
import d.c.a.e.f.a_2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Holds the SSLSocketFactory and HostnameVerifier used for connections, and makes sure the
 * Google Play services security provider is installed before they are used.
 */
public class TLSSecurity
{
    static private TLSSecurity StaticSharedManager = null;

    /**
     * Creates the single shared instance lazily on the first call. Every later call returns the
     * same object.
     */
    public static TLSSecurity sharedManager()
    {
        if (StaticSharedManager == null)
        {
            StaticSharedManager = new TLSSecurity();
        }

        return StaticSharedManager;
    }

    private boolean checkedSecurity = false;
    private SSLSocketFactory sslSocketFactory = null;
    private HostnameVerifier hostnameVerifier = null;

    private TLSSecurity()
    {
        //
        // Prevent access to the constructor
        //
    }

    /**
     * Check that the TLS provider is correctly set up. This may be invoked multiple times; only
     * the first call with an available context does any work. It mutates global state and should
     * be called prior to setting up HttpUrlConnections.
     */
    void checkSecurity()
    {
        // checkedSecurity is set only once a context exists, so a call made before the application
        // context is available retries on the next call.
        if (!checkedSecurity)
        {
            if (Application.context() != null) {
                // This is set before the provider work, so a failure caught below is not retried
                // on later calls.
                checkedSecurity = true;

                try {
                    int errorCode = e_2.n().g(Application.context());

                    switch (errorCode) {
                        case 0:  // success
                        case 2:  // service version update required
                        case 18: // service updating
                            // Google Play services can be used to install the security provider
                            a_2.a(Application.context());
                            // This clears any factory stored before the first successful check.
                            // setSSLSocketFactory runs this check before storing its argument, so
                            // a factory set through it is kept.
                            sslSocketFactory = null;

                            Log.log("TLSSecurity: checkSecurity: ProviderInstaller.installIfNeeded: done: %s", errorCode);
                            break;

                        default:
                            // Google Play services are unavailable
                            Log.log("TLSSecurity: checkSecurity: ProviderInstaller.installIfNeeded: unavailable: %s", errorCode);
                            break;
                    }
                }
                catch (Throwable error) {
                    Log.log("TLSSecurity: checkSecurity: ERROR: %s", error.getLocalizedMessage());
                }
            }
            else
            {
                Log.log("TLSSecurity: No context available!");
            }
        }
    }

    HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    SSLSocketFactory getSSLSocketFactory() {
        checkSecurity();
        // This stays null unless a factory was set through setSSLSocketFactory.
        return sslSocketFactory;
    }

    void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        checkSecurity();
        this.sslSocketFactory = sslSocketFactory;
    }
}
