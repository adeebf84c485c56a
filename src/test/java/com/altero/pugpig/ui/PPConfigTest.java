/*
 * Tests PPConfig's loading and typed readers by writing Config.plist bodies into the app's dynamic
 * bundle and reloading. useConfig writes the file and calls reset, which clears PPConfig's two
 * cached statics by reflection so that sharedConfig parses again. PushTest also calls these
 * helpers, and a written config only takes effect after reset. Each test then reads values through
 * the resulting config.
 */
package com.altero.pugpig.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.ui.toolbar.PPToolbarVisibility;
import com.altero.pugpig.util.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PPConfigTest {

    /** Places a Config.plist with this dict body in the dynamic bundle and reloads the config. */
    public static PPConfig useConfig(String dictBody) throws Exception {
        // The dynamic bundle config lives under bundle/assets in the files directory; mkdirs is
        // needed because FileWriter cannot create missing directories.
        File file = new File(Application.filesDir(), "bundle/assets/Config.plist");
        file.getParentFile().mkdirs();
        // try-with-resources closes and flushes the file before reset reloads it.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>" + dictBody + "</dict></plist>");
        }
        return reset();
    }

    /** Drops the config and the development-mode flag cached by earlier tests. */
    public static PPConfig reset() throws Exception {
        // Both static fields are set to null; if either field is renamed in PPConfig,
        // getDeclaredField throws NoSuchFieldException.
        for (String name : new String[] {"sharedInstance", "developmentMode"}) {
            Field field = PPConfig.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // With the cache empty, sharedConfig builds a new config from the files present now.
        return PPConfig.sharedConfig();
    }

    @Test
    public void dynamicBundleConfigWinsOverTheAsset() throws Exception {
        // With no file written, the bundled asset applies, and it gives false for Enable Reset.
        assertFalse(reset().enableReset());

        useConfig("<key>Features</key><dict><key>Enable Reset</key><true/></dict>");
        assertTrue(PPConfig.sharedConfig().enableReset());
    }

    @Test
    public void typedReadersGiveTheirDefaultsForMissingKeys() throws Exception {
        // An empty dict body leaves every key missing, so each reader gives its default.
        PPConfig config = useConfig("");
        assertTrue(config.enableDocPicker());
        assertFalse(config.enableNightMode());
        assertEquals("", config.stringForKey("Missing"));
        assertEquals("fallback", config.stringForKey("Missing", "fallback"));
        assertTrue(config.arrayForKey("Missing").isEmpty());
        assertNull(config.filterProviders());
        assertArrayEquals(new int[] {31, 93, 186}, config.autoArchiveDurations());
        assertEquals(Arrays.asList(1.0f, 1.5f, 2.0f), config.fontSizes());
        assertEquals(0, config.returnToFrontPageTimeoutInSeconds());
        assertEquals(PPToolbarVisibility.Auto, config.toolbarVisibility());
    }

    @Test
    public void deviceSpecificKeyWinsOnItsDevice() throws Exception {
        String body = "<key>Name</key><string>plain</string><key>Name~phone</key><string>phone</string>";
        // Under the default qualifiers the device counts as a phone, so the ~phone key replaces
        // the plain one.
        assertEquals("phone", useConfig(body).stringForKey("Name"));

        // A smallest width of 600dp makes the device a tablet: ~phone is ignored, and the plain
        // key applies until a ~tablet key is added.
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertEquals("plain", useConfig(body).stringForKey("Name"));
        assertEquals("tablet", useConfig(body + "<key>Name~tablet</key><string>tablet</string>").stringForKey("Name"));
    }

    @Test
    public void nonBooleanValueIsReportedAndGivesFalse() throws Exception {
        // enableDocPicker reads Enable Storefront, which is true by default; the string "yes" is
        // not a boolean, so it gives false and logs the value under tag PPLog.
        PPConfig config = useConfig("<key>Features</key><dict><key>Enable Storefront</key><string>yes</string></dict>");
        assertFalse(config.enableDocPicker());
        assertTrue(ShadowLog.getLogsForTag("PPLog").stream()
                .anyMatch(log -> log.msg.contains("Expected boolean value in Config.plist, but got: yes")));
    }

    @Test
    public void authProvidersFillDefaultsOnlyForPugpigProviders() throws Exception {
        // Three providers: one with no Store, one with Store "PugPig" and one with Store "amazon".
        ArrayList providers = useConfig("<key>Authorisation</key><array>"
                + "<dict><key>Methods</key><dict><key>Sign In</key><string>login</string></dict></dict>"
                + "<dict><key>Store</key><string>PugPig</string><key>Should POST</key><false/></dict>"
                + "<dict><key>Store</key><string>amazon</string></dict>"
                + "</array>").authProviders();

        Dictionary own = (Dictionary) providers.get(0);
        Dictionary methods = (Dictionary) own.objectForKey("Methods");
        assertEquals("login", methods.objectForKey("Sign In"));
        // Missing method and parameter entries are filled with defaults, while the given Sign In
        // value is kept.
        assertEquals("renew_token", methods.objectForKey("Renew Token"));
        assertEquals("uuid", ((Dictionary) own.objectForKey("Parameters")).objectForKey("Device ID"));
        assertTrue(own.boolForKey("Should POST"));
        Dictionary named = (Dictionary) providers.get(1);
        // An explicit Should POST false is kept, while the missing Sign In gets its default
        // sign_in.
        assertFalse(named.boolForKey("Should POST"));
        assertEquals("sign_in", ((Dictionary) named.objectForKey("Methods")).objectForKey("Sign In"));
        Dictionary amazon = (Dictionary) providers.get(2);
        // A provider for another store gets no defaults at all.
        assertNull(amazon.objectForKey("Methods"));
        assertNull(amazon.objectForKey("Should POST"));
    }

    @Test
    public void toolbarVisibilityFromNumberOrString() throws Exception {
        // Toolbar Visibility may be an integer index, with 2 giving Always, or a name, with
        // "autoTop" giving AutoTop.
        assertEquals(PPToolbarVisibility.Always,
                useConfig("<key>Features</key><dict><key>Toolbar Visibility</key><integer>2</integer></dict>").toolbarVisibility());
        assertEquals(PPToolbarVisibility.AutoTop,
                useConfig("<key>Features</key><dict><key>Toolbar Visibility</key><string>autoTop</string></dict>").toolbarVisibility());
    }

    @Test
    public void appVersionExpandedShowsTheVersionCodeAsADate() {
        // The string itself is the failure message; the pattern leaves the last digit of the day
        // and the time of day open.
        assertTrue(PPConfig.appVersionExpanded(true),
                PPConfig.appVersionExpanded(true).matches("2\\.10\\.2 \\(e984384\\) \\(1601072462\\) \\[2020-09-2\\d \\d\\d:\\d\\d:\\d\\d\\]"));
    }
}
