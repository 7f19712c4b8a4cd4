/*
 * Checks, under Robolectric, the media items that d_2.f is expected to build from hand-made
 * Intents. In the single-item case, the item comes from the Intent's data URI and from unsuffixed
 * extras. In the list case, it comes from numbered uri_N extras, each with its own suffixed
 * extras. Each test reads the result through the w0.b2_2 fields: d holds location and DRM, and g
 * holds metadata.
 */
package v0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import w0.b2_2;

@RunWith(RobolectricTestRunner.class)
public class IntentItemsTest {

    @Test
    public void viewTakesTheDataUriAndPlainExtras() {
        // The resume position goes in as an int extra but is expected back as a Long of 5000. The
        // scheme name PlayReady is expected back as a UUID, not as a string.
        Intent intent = new Intent("com.example.android.movian.drm.action.VIEW", Uri.parse("https://h/a.mpd"))
                .putExtra("mime_type", "application/dash+xml").putExtra("title", "Film").putExtra("image", "https://h/i.png")
                .putExtra("stats", "s|[x]").putExtra("canonical_url", "movian:a").putExtra("resume_pos", 5000)
                .putExtra("drm_scheme", "PlayReady").putExtra("drm_license_uri", "https://h/license");
        b2_2 item = d_2.f(intent).get(0);
        assertEquals(Uri.parse("https://h/a.mpd"), item.d.a);
        assertEquals("application/dash+xml", item.d.mimeType);
        assertEquals(UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95"), item.d.c.a);
        assertEquals(Uri.parse("https://h/license"), item.d.c.licenseUri);
        assertEquals("Film", item.g.c);
        assertEquals(Uri.parse("https://h/i.png"), item.g.n);
        assertEquals("s|[x]", item.g.z);
        assertEquals("movian:a", item.g.B);
        assertEquals(Long.valueOf(5000), item.g.C);
        // The same action with neither a data URI nor extras must give an empty list.
        assertTrue(d_2.f(new Intent("com.example.android.movian.drm.action.VIEW")).isEmpty());
    }

    @Test
    public void viewListTakesNumberedUrisWithSuffixedExtras() {
        // There is no uri_2, so the expected size of 2 means uri_3 is never read.
        Intent intent = new Intent(d_2.ACTION_VIEW_LIST).putExtra("uri_0", "http://h/0").putExtra("uri_1", "http://h/1")
                .putExtra("uri_3", "http://h/3").putExtra("title_1", "One").putExtra("title", "plain")
                .putExtra("drm_scheme_1", "clearkey");
        List<b2_2> items = d_2.f(intent);
        assertEquals(2, items.size());
        // The unsuffixed title "plain" is expected to reach no item of the list. Item 0 has no
        // drm_scheme_0, so it is expected to have no DRM configuration.
        assertNull(items.get(0).g.c);
        assertNull(items.get(0).d.c);
        assertEquals("One", items.get(1).g.c);
        // The lowercase name clearkey is expected to resolve to this scheme UUID.
        assertEquals(UUID.fromString("e2719d58-a985-b3c9-781a-b030af78d30e"), items.get(1).d.c.a);
    }
}
