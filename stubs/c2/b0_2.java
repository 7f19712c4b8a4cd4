// Stand-in for the media library's media source type and its factory.
package c2;

import android.media.MediaExtractor;

import java.io.IOException;

import w0.b2_2;

public interface b0_2 {

    interface a_2 {
        /** An extractor opened on the item's media. */
        MediaExtractor createExtractor(b2_2 item) throws IOException;
    }
}
