// Stand-in for the TalkingData analytics agent: nothing is collected or sent.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void init(Context context) {
        // Analytics are not collected.
    }
}
