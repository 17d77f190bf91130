package com.evroro.apolloams4mega;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host settings for every run (src/test/resources/robolectric.properties names these): Robolectric's
 * own TabHost shadow has no TabWidget until the view is in the activity and adds tabs beside it; with
 * these the framework's TabHost runs as on a device, as the audit screen needs.
 */
public class HostShadows {

    @Implements(TabHost.class)
    public static class DeviceTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }
}
