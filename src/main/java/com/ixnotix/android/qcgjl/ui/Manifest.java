/*
 * Holds one custom permission name string under the app's own package.
 */
package com.ixnotix.android.qcgjl.ui;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ixnotix.android.qcgjl.ui.permission.JPUSH_MESSAGE";
    }
}
