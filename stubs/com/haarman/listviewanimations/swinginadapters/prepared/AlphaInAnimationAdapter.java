// Stand-in under the old ListViewAnimations package name: the same AlphaInAnimationAdapter as the served
// library's com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter.
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.BaseAdapter;

public class AlphaInAnimationAdapter extends
        com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter {

    public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }
}
