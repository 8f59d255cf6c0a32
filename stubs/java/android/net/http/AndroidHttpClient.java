// Stand-in: android.net.http.AndroidHttpClient is absent from android-all 35; only the member the SDK calls.
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import org.apache.http.Header;
import org.apache.http.HttpEntity;

public final class AndroidHttpClient {
    private AndroidHttpClient() {}

    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream in = entity.getContent();
        if (in == null) return null;
        Header enc = entity.getContentEncoding();
        return enc != null && enc.getValue().contains("gzip") ? new GZIPInputStream(in) : in;
    }
}
