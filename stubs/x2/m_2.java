// Stand-in for the media library's data source type and its HTTP factory: the request headers
// (User-Agent) and the redirect rule that reading the media uses.
package x2;

import java.util.Collections;
import java.util.Map;

public final class m_2 {

    public static final class a_2 {
        private final Map<String, String> headers;
        public final boolean allowCrossProtocolRedirects;

        public a_2(String userAgent, boolean allowCrossProtocolRedirects) {
            this.headers = Collections.singletonMap("User-Agent", userAgent);
            this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        }

        public Map<String, String> headers() {
            return headers;
        }
    }
}
