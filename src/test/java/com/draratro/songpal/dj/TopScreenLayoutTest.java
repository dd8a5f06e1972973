/*
 * Inflates the top screen's layouts under the app theme and checks that the views the screen code
 * looks up by id exist with the expected types. It also checks that a raw resource referred to by
 * a bare number still resolves to the licence text.
 */
package com.draratro.songpal.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import app.modes.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class TopScreenLayoutTest {

    @Test
    public void topScreenLayoutsHoldTheViewsTheCodeLooksUp() {
        // Wraps the application in the app theme, so the layouts' theme attributes resolve during
        // inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);

        // NoConnectionActivity puts TopFragment into R.id.contents
        View activity = inflater.inflate(R.layout.activity_no_connection, null);
        assertTrue(activity.findViewById(R.id.contents) instanceof FrameLayout);

        // TopFragment finds its list, and each row's animated icon, by these ids
        View top = inflater.inflate(R.layout.top_screen, null);
        assertTrue(top.findViewById(ResourceIds.listView) instanceof ListView);
        for (int row : new int[] {R.layout.top_list_item_braretix, R.layout.top_list_item_partylight}) {
            ImageView icon = inflater.inflate(row, null).findViewById(ResourceIds.animatedIcon);
            // Each of the two animated rows must set a background on its icon view.
            assertNotNull(icon.getBackground());
        }
        // The third row has no animated icon and is only checked to inflate.
        assertNotNull(inflater.inflate(R.layout.top_list_item_more_feature, null));
    }

    @Test
    public void licenceTextKeepsTheIdTheCodeHardCodes() throws Exception {
        // about/LicenseInfoDialogFragment reads the licence text by this number
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(2131820544)) {
            // Fails on an empty resource, where read returns -1, and also on a first byte of 0.
            assertTrue(in.read() > 0);
        }
        // The entry name ties the number to this resource, so the test fails if the number ever
        // points to a different resource.
        assertEquals("license_info",
                RuntimeEnvironment.getApplication().getResources().getResourceEntryName(2131820544));
    }
}
