// Replacement for the pull-to-refresh library's ILoadingLayout: the text of a pull header/footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** A second line under the pull text, such as the time of the last refresh. */
    void setLastUpdatedLabel(CharSequence label);
}
