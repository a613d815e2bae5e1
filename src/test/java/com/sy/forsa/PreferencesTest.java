package com.sy.forsa;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sy.forsa.utils.CustomerUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's settings: every value is stored encrypted and read back as it was; null means unset.
 */
public class PreferencesTest extends AppTestBase {

    @Test
    public void valuesRoundTripEncryptedAndNullUnsets() {
        Context context = RuntimeEnvironment.getApplication();
        CustomerUtils prefs = CustomerUtils.getInstance(context);
        prefs.addString("first_name", "سامر");
        prefs.addInt("values_version", 7);
        prefs.addBoolean("registered", true);

        assertEquals("سامر", prefs.getString("first_name"));
        assertEquals(7, prefs.getInt("values_version"));
        assertTrue(prefs.getBoolean("registered"));
        String stored = context.getSharedPreferences("pref", 0).getString("first_name", null);
        assertNotEquals("سامر", stored);

        prefs.addString("first_name", null);
        assertFalse(prefs.isFound("first_name"));
        assertNull(prefs.getString("first_name"));
    }
}
