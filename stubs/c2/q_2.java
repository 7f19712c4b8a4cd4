// Stand-in for the media library's default media source factory: it opens an item with the
// framework's MediaExtractor, sending the headers of the data source factory. Live playback speed
// and offsets are not modelled; DRM is left to the device.
package c2;

import android.content.Context;
import android.media.MediaExtractor;

import java.io.IOException;

import b1.l_2;
import w0.b2_2;
import x2.m_2;

public final class q_2 implements b0_2.a_2 {
    private final Context context;
    private m_2.a_2 dataSourceFactory;

    public q_2(Context context) {
        this.context = context;
    }

    public q_2 m(m_2.a_2 dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
        return this;
    }

    public q_2 d(l_2 drmSessionManagerProvider) {
        return this;
    }

    public q_2 p(long liveTargetOffsetMs) {
        return this;
    }

    public q_2 o(float liveMinSpeed) {
        return this;
    }

    public q_2 q(float liveMaxSpeed) {
        return this;
    }

    @Override
    public MediaExtractor createExtractor(b2_2 item) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(context, item.d.a, dataSourceFactory == null ? null : dataSourceFactory.headers());
        return extractor;
    }
}
