/*
 * HttpRequest.HttpAction that shows a progress dialog while a request runs and reports errors as
 * toasts on its host screen. Each constructor stores exactly one host, a BaseActivity,
 * BaseFragment or BaseFragmentActivity, optionally with a dialog message or a cancel flag, and
 * every callback checks all three host fields for null. onRequestStart opens the dialog and
 * onRequestOver closes it. Both error callbacks also close the dialog themselves before or after
 * the toast.
 */
package com.ixnotix.android.qcgjl.net.util;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.BaseActivity;
import com.ixnotix.android.qcgjl.ui.activity.BaseFragmentActivity;
import com.ixnotix.android.qcgjl.ui.fragment.BaseFragment;

/**
 * <p>
 * <ul>
 * 对当前网络请求，进度条展示
 * </ul>
 * </p>
 */
public abstract class DialogHttpAction implements HttpRequest.HttpAction {
    /**
     * Defaults to an empty string when no message constructor is used; package-private rather than
     * private.
     */
    String dialogMessage = "";
    /**
     * False unless a boolean constructor sets it, and it is passed unchanged to
     * startProgressDialog.
     */
    private boolean cancelAble = false;
    /**
     * Only one of these three host fields is set by any constructor, so in each callback only one
     * branch runs.
     */
    private BaseActivity activity;
    private BaseFragment baseFragment;
    private BaseFragmentActivity baseFragmentActivity;

    public DialogHttpAction(BaseActivity mActivity) {
        activity = mActivity;
    }

    public DialogHttpAction(BaseActivity mActivity, String message) {
        activity      = mActivity;
        dialogMessage = message;
    }

    public DialogHttpAction(BaseActivity mActivity, boolean cancelAble) {
        activity       = mActivity;
        this.cancelAble = cancelAble;
    }

    public DialogHttpAction(BaseFragmentActivity baseFragmentActivity) {
        this.baseFragmentActivity = baseFragmentActivity;
    }

    public DialogHttpAction(BaseFragmentActivity baseFragmentActivity, String message) {
        dialogMessage             = message;
        this.baseFragmentActivity = baseFragmentActivity;
    }

    public DialogHttpAction(BaseFragmentActivity baseFragmentActivity, boolean cancelAble) {
        this.baseFragmentActivity = baseFragmentActivity;
        this.cancelAble           = cancelAble;
    }

    public DialogHttpAction(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public DialogHttpAction(BaseFragment baseFragment, String message) {
        this.baseFragment = baseFragment;
        dialogMessage     = message;
    }

    public DialogHttpAction(BaseFragment baseFragment, boolean cancelAble) {
        this.baseFragment = baseFragment;
        this.cancelAble   = cancelAble;
    }

    /**
     * Shows the dialog on whichever host was supplied, using dialogMessage and cancelAble as set
     * at construction.
     */
    @Override
    public void onRequestStart() {
        if (null != activity) {
            activity.startProgressDialog(dialogMessage, cancelAble);
        }
        if (null != baseFragment) {
            baseFragment.startProgressDialog(dialogMessage, cancelAble);
        }

        if (null != baseFragmentActivity) {
            baseFragmentActivity.startProgressDialog(dialogMessage, cancelAble);
        }
    }

    @Override
    public void onDataOver() {
    }

    /**
     * Counterpart of onRequestStart; it closes the dialog opened there on the same host.
     */
    @Override
    public void onRequestOver() {
        if (null != activity) {
            activity.stopProgressDialog();
        }
        if (null != baseFragment) {
            baseFragment.stopProgressDialog();
        }
        if (null != baseFragmentActivity) {
            baseFragmentActivity.stopProgressDialog();
        }
    }

    /**
     * The activity branch toasts before stopping the dialog, while the other two stop first;
     * either way the dialog is closed here as well as in onRequestOver.
     */
    @Override
    public void onErrcodeIsNot0(String responseMessage, String errcode) {
        if (null != activity) {
            activity.showShortToast(responseMessage);
            activity.stopProgressDialog();
        }

        if (null != baseFragment) {
            baseFragment.stopProgressDialog();
            baseFragment.showShortToast(responseMessage);
        }

        if (null != baseFragmentActivity) {
            baseFragmentActivity.stopProgressDialog();
            baseFragmentActivity.showShortToast(responseMessage);
        }
    }

    /**
     * The activity shows the string resource id directly, while the fragment and fragment-activity
     * branches resolve it through getResources first, because they call showShortToast with a
     * String.
     */
    @Override
    public void onFailure() {
        if (null != activity) {
            activity.showToast(R.string.http_request_err);
            activity.stopProgressDialog();
        }

        if (null != baseFragment) {
            baseFragment.stopProgressDialog();
            baseFragment.showShortToast(baseFragment.getResources().getString(R.string.http_request_err));
        }

        if (null != baseFragmentActivity) {
            baseFragmentActivity.stopProgressDialog();
            baseFragmentActivity.showShortToast(baseFragmentActivity.getResources().getString(R.string.http_request_err));
        }
    }
}
