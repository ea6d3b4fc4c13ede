// Stand-in for RichLinkPreview (io.github.ponnamkarthik.richlinkpreview, not served by any registry here): fetches a page over OkHttp and reads its og:/description meta tags and <title>.
package io.github.ponnamkarthik.richlinkpreview;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RichPreview {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ResponseListener listener;

    public RichPreview(ResponseListener listener) {
        this.listener = listener;
    }

    public void getPreview(String url) {
        // Links found in message text may lack a scheme.
        if (!url.contains("://")) url = "http://" + url;
        Request request = new Request.Builder().url(url).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        IOException e = new IOException("HTTP " + r.code() + " for " + r.request().url());
                        mainHandler.post(() -> listener.onError(e));
                        return;
                    }
                    MetaData metaData = parse(r.body().string());
                    mainHandler.post(() -> listener.onData(metaData));
                } catch (IOException e) {
                    mainHandler.post(() -> listener.onError(e));
                }
            }
        });
    }

    /**
     * Only the title and description are filled, unlike RichLinkPreview, which also gathers the
     * image, site name, favicon and URL.
     */
    static MetaData parse(String html) {
        MetaData metaData = new MetaData();
        String title = null;
        String description = null;
        String ogTitle = null;
        String ogDescription = null;
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String tag = meta.group();
            String key = attribute(tag, "property");
            if (key == null) key = attribute(tag, "name");
            String content = attribute(tag, "content");
            if (key == null || content == null) continue;
            key = key.toLowerCase();
            if (key.equals("og:title")) ogTitle = content;
            else if (key.equals("og:description")) ogDescription = content;
            else if (key.equals("description")) description = content;
        }
        Matcher titleTag = TITLE.matcher(html);
        if (titleTag.find()) title = titleTag.group(1);
        String t = ogTitle != null ? ogTitle : title;
        String d = ogDescription != null ? ogDescription : description;
        if (t != null) metaData.setTitle(unescape(t.trim()));
        if (d != null) metaData.setDescription(unescape(d.trim()));
        return metaData;
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(3);
    }

    private static String unescape(String text) {
        // Only these six entities are decoded, whereas RichLinkPreview parses with Jsoup, which
        // decodes all of them. Because &amp; is replaced last, "&amp;lt;" ends as "&lt;".
        return text.replace("&quot;", "\"").replace("&#39;", "'").replace("&#039;", "'")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
