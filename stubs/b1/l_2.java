// Stand-in for the media library's DRM session manager provider: it keeps the licence HTTP factory;
// licences are the device's business and are not requested here.
package b1;

import x2.m_2;

public final class l_2 {
    public m_2.a_2 drmHttpDataSourceFactory;

    public void c(m_2.a_2 drmHttpDataSourceFactory) {
        this.drmHttpDataSourceFactory = drmHttpDataSourceFactory;
    }
}
