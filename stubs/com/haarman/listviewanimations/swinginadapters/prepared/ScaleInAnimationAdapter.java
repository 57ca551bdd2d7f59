// Stand-in under the old ListViewAnimations package name: the same ScaleInAnimationAdapter as the served
// library's com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter.
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.BaseAdapter;

public class ScaleInAnimationAdapter extends
        com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter {

    public ScaleInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }
}
