/*
 * Checks LocalUrl.isLocal, which maps a link to a page on one server path onto the same file name
 * under the app's assets and keeps the query string. Any other link comes back unchanged. A
 * missing link comes back as an empty string. The test loops over every LocalUrl constant, so each
 * page added to the enum must also map this way.
 */
package com.ixnotix.android.qcgjl.comm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Server H5 pages that ship inside the app open from the assets instead of the network. */
public class LocalUrlTest {
    /**
     * Server prefix that isLocal rewrites; both the host and the web-app folder must match.
     */
    private static final String SERVER = "http://consumer.api.shop.example/webapp4.3/";
    /**
     * Android's URL form for files packaged in the app's assets folder.
     */
    private static final String ASSETS = "file:///android_asset/webapp/";

    @Test
    public void aServerPageThatShipsWithTheAppOpensFromTheAssetsWithItsQuery() {
        // Only the prefix changes: the query "?mid=11" stays as it is.
        assertEquals(ASSETS + "mallinfo.html?mid=11", LocalUrl.isLocal(SERVER + "mallinfo.html?mid=11"));
        assertEquals(ASSETS + "brandinfo.html?bid=101&city=310000",
                LocalUrl.isLocal(SERVER + "brandinfo.html?bid=101&city=310000"));
        assertEquals(ASSETS + "welfareone_fuli.html", LocalUrl.isLocal(SERVER + "welfareone_fuli.html"));
        // Every enum constant's getFileName must be served from the assets, so a new page only
        // needs its constant.
        for (LocalUrl page : LocalUrl.values()) {
            assertEquals(ASSETS + page.getFileName(), LocalUrl.isLocal(SERVER + page.getFileName()));
        }
    }

    @Test
    public void otherLinksStayAsTheyAre() {
        // a page of the same server that is not shipped
        assertEquals(SERVER + "about.html", LocalUrl.isLocal(SERVER + "about.html"));
        // a shipped page name on another host or another web-app version
        assertEquals("http://other.example/webapp4.3/mallinfo.html?mid=11",
                LocalUrl.isLocal("http://other.example/webapp4.3/mallinfo.html?mid=11"));
        // Same host and file name but a different web-app folder is not rewritten, so the whole
        // prefix is matched, not just the host.
        assertEquals("http://consumer.api.shop.example/webapp4.2/mallinfo.html",
                LocalUrl.isLocal("http://consumer.api.shop.example/webapp4.2/mallinfo.html"));
        // a banner without a link gives an empty one
        assertEquals("", LocalUrl.isLocal(null));
        assertEquals("", LocalUrl.isLocal(""));
        // The four-letter text "null" is treated like a missing link, so it gives an empty string
        // too, not the text unchanged.
        assertEquals("", LocalUrl.isLocal("null"));
    }
}
