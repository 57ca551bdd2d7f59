/*
 * Caches one inflated row and its child views for list adapters. get either inflates a new holder
 * or recovers it from the recycled view's tag. getView fills a SparseArray cache on first lookup.
 * The setters all fetch views through getView and return this, so calls chain, for example
 * holder.setText(...).setImageUrl(...).
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.vo.CategoryVo;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Holder of one list row for the common adapters: the row view is inflated once, stored as its
 * own tag, and the child views found by id are cached.
 */
public class ViewHolder {

    /**
     * Maps view id to child view. A missing id is stored as null, so later lookups of it call
     * findViewById again.
     */
    private final SparseArray<View> mViews;
    private final View mConvertView;
    private final Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mViews = new SparseArray<View>();
        // Passing parent with attachToRoot false gives the row the parent's LayoutParams without
        // adding it; the list adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again from a recycled convertView.
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder stored in convertView, or inflates layoutId into a new row when
     * convertView is null. position is the row being bound (as the adapter's getView gets it).
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent,
                                 int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled convertView must have been made by this class, or the cast fails. It keeps
        // the layout it was first inflated with, whatever layoutId is passed now.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked. A wrong target type throws ClassCastException where the caller
        // assigns the result.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * Shows the names of the categories, separated by spaces (nothing for none).
     */
    public ViewHolder setText(int viewId, List<CategoryVo> categorys) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; categorys != null && i < categorys.size(); i++) {
            // For names "A", "B" and "C" this builds "A B C". A null or empty list gives "".
            names.append(i == 0 ? "" : " ").append(categorys.get(i).getCategoryName());
        }
        // The StringBuilder is passed on as the CharSequence.
        return setText(viewId, names);
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * Loads a network image into the ImageView. A null or empty url clears the image (Picasso
     * would reject an empty path).
     */
    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // Passing a null string makes Picasso show no image, which also replaces any image left
        // over from a recycled row.
        Picasso.with(mContext).load(TextUtils.isEmpty(url) ? null : url).into(view);
        return this;
    }

    /**
     * Loads a picture file from local storage into the ImageView.
     */
    public ViewHolder setImageByUrl(int viewId, String path) {
        ImageView view = getView(viewId);
        Picasso.with(mContext).load(new File(path)).into(view);
        return this;
    }

    /**
     * Loads an image with Picasso into the ImageView.
     */
    public ViewHolder picassoLoadImg(int viewId, String url) {
        ImageView view = getView(viewId);
        // The url is passed unchanged, without the empty check that setImageUrl makes.
        Picasso.with(mContext).load(url).into(view);
        return this;
    }

    public ViewHolder setViewVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * true shows the view, false hides it with GONE.
     */
    public ViewHolder setViewVisible(int viewId, boolean visible) {
        // GONE also frees the view's space in the layout, unlike INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setListViewAdapter(int viewId, ListAdapter adapter) {
        ListView view = getView(viewId);
        view.setAdapter(adapter);
        return this;
    }
}
