/*
 * Stand-in for the Crosswalk web runtime's XWalkResourceClient: XWalkView calls onLoadFinished
 * when a page has finished loading.
 */
package org.xwalk.core;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
