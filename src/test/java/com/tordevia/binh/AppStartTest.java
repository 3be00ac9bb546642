package com.tordevia.binh;

import com.adjust.sdk.Adjust;
import com.facebook.FacebookSdk;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {
    @Test
    public void appStartsWithAnalyticsAndPermissionsReady() {
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("100000000000001", FacebookSdk.getApplicationId());
        assertTrue(Adjust.isEnabled());
        awaitLog("FA", "App measurement");
    }
}
