/*
 * Robolectric tests of the TLSSecurity singleton: checkSecurity must raise a_2.installs only when
 * the Play services package is present and only once per instance, and the socket factory and
 * hostname verifier must read back as set.
 */
package com.altero.pugpig.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.altero.pugpig.app.Application;

import d.c.a.e.f.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class TLSSecurityTest {
    /** The singleton as a new process has it. */
    private static TLSSecurity fresh() throws Exception {
        // Nulling the private StaticSharedManager field by reflection makes sharedManager hand
        // back a new instance.
        Field shared = TLSSecurity.class.getDeclaredField("StaticSharedManager");
        shared.setAccessible(true);
        shared.set(null, null);
        return TLSSecurity.sharedManager();
    }

    @Test
    public void installsProviderOnlyWithPlayServices() throws Exception {
        int installs = a_2.installs;
        fresh().checkSecurity();
        assertEquals(installs, a_2.installs);
        // Without that package the count stays put and a line containing "unavailable: 1" is
        // logged.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("unavailable: 1")));

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Adding a package named com.google.android.gms to the shadow package manager makes Play
        // services count as present.
        shadowOf(Application.context().getPackageManager()).installPackage(gms);
        TLSSecurity tls = fresh();
        tls.checkSecurity();
        // Two checks on one instance add only one to the count.
        tls.checkSecurity();
        assertEquals(installs + 1, a_2.installs);
    }

    @Test
    public void keepsFactoryAndVerifier() throws Exception {
        TLSSecurity tls = fresh();
        assertNull(tls.getSSLSocketFactory());
        var factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        var verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        tls.setSSLSocketFactory(factory);
        tls.setHostnameVerifier(verifier);
        // assertSame requires the very objects that were set, not equal copies.
        assertSame(factory, tls.getSSLSocketFactory());
        assertSame(verifier, tls.getHostnameVerifier());
    }
}
