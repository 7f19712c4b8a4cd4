// Stand-in for the media library's renderers factory: it renders nothing and only tells which
// tracks the device can decode, by asking the framework's MediaCodecList for a decoder of the MIME
// type. Text needs no decoder.
package w0;

import android.media.MediaCodecList;
import android.media.MediaFormat;

public final class RenderersFactory {

    public boolean supports(int trackType, String mimeType) {
        if (trackType == z3_2.TYPE_TEXT) return true;
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        return new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format) != null;
    }
}
