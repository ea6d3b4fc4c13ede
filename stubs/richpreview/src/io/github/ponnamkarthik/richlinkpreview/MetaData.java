// Stand-in for RichLinkPreview (io.github.ponnamkarthik.richlinkpreview, not served by any registry here): a page's title and description, empty when the page has none.
package io.github.ponnamkarthik.richlinkpreview;

public class MetaData {
    private String title = "";
    private String description = "";

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }
}
