/*
 * Picture picker grid over file names in one directory. Each cell loads dirPath/name, and tapping
 * a cell toggles that full path in a static selection capped at nine. Because the selection is
 * static, every instance shares it and it outlives the adapter, so choices from other directories
 * stay counted. The listener gets showToast when the cap refuses a choice and onclick after every
 * tap.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectPictureAdapter extends CommonAdapter<String> {

    /**
     * Directory joined with "/" and each file name to form the path used both for loading and as
     * the selection key.
     */
    private String mDirPath;
    /**
     * 用户选择的图片的存储位置
     */
    public static ArrayList<String> mSelectedImage = new ArrayList<String>();

    public SelectPictureAdapter.onSelectedPictureListener getListener() {
        return listener;
    }

    public void setListener(SelectPictureAdapter.onSelectedPictureListener listener) {
        this.listener = listener;
    }

    private SelectPictureAdapter.onSelectedPictureListener listener;

    public SelectPictureAdapter(Context context, List<String> mDatas, int itemLayoutId,
                                String dirPath) {
        super(context, mDatas, itemLayoutId);
        mDirPath = dirPath;
    }


    @Override
    public void convert(final ViewHolder helper, final String item,final int position) {
        //设置状态
        helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        // The cell is reset first because cells are recycled: placeholder image, hidden tick and,
        // just below, no colour filter. The selected look is reapplied at the end only for chosen
        // paths.
        helper.setViewVisible(R.id.id_item_select, View.GONE);
        helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

        final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
        final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //已经选择过该图片
                    if (mSelectedImage.contains(mDirPath + "/" + item)) {
                        mSelectedImage.remove(mDirPath + "/" + item);
                        mSelect.setVisibility(View.GONE);
                        mImageView.setColorFilter(null);
                    } else
                    // 未选择该图片
                    if(mSelectedImage.size()<9) {
                        // Below nine entries, a new path is added, ticked and darkened with a
                        // semi-transparent black filter. At nine, the tap adds nothing and asks
                        // the listener for a toast.
                        mSelectedImage.add(mDirPath + "/" + item);
                        mSelect.setVisibility(View.VISIBLE);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                    }else{
                        if(listener != null){
                            listener.showToast();
                        }
                    }
                    // onclick runs after every tap, whether it added, removed or was refused.
                    if(listener != null){
                        listener.onclick();
                    }
                }
            });

        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect.setVisibility(View.VISIBLE);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }

    }

    /**
     * Host callbacks; takePicture is not invoked anywhere in this adapter.
     */
    public interface onSelectedPictureListener{

        void takePicture(String path);

        void showToast();

        void onclick();

    }
}
