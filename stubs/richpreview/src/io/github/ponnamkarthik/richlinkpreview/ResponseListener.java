// Stand-in for RichLinkPreview (io.github.ponnamkarthik.richlinkpreview, not served by any registry here): receives a page's preview, on the main thread.
package io.github.ponnamkarthik.richlinkpreview;

public interface ResponseListener {

    void onData(MetaData metaData);

    void onError(Exception e);
}
