/*
 * Drives a two-level shopping cart list in which each group is a CartListVo headed by its brand
 * name and logo, and each child is one of that entry's ShopCartItemsVo items. Group and child rows
 * are inflated once and then reused through view holders stored as view tags, so every bind must
 * reset each piece of visible state it touches. Clickable views carry their group and child
 * positions as keyed tags. The adapter is itself the click listener: it reads those tags back and
 * forwards them to the OnCartListener given to setOnCartListener. A click changes none of the cart
 * data here; only the positions are passed on.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.OnCartListener;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.CartListVo;
import com.ixnotix.android.qcgjl.vo.ShopCartItemsVo;

import java.util.ArrayList;

/**
 * @description: 购物车列表adapter
 */
public class CartAdapter extends BaseExpandableListAdapter implements
        View.OnClickListener {
    /**
     * Only a reference to the caller's list is kept, and every count and bind indexes into it
     * directly, so positions sent to the listener go stale if the list changes without a refresh.
     */
    private ArrayList<CartListVo> mCartEntityList;

    private Context context = null;
    /**
     * Null until setOnCartListener is called, and onClick drops every click while it is null.
     */
    private OnCartListener mCartListener;

    public CartAdapter(Context context, ArrayList<CartListVo> cartEntitiyList) {
        super();
        this.context = context;
        this.mCartEntityList = cartEntitiyList;
    }

    /**
     * May be called before or after the list is shown, because onClick reads the field at click
     * time.
     */
    public void setOnCartListener(OnCartListener cartListener) {
        mCartListener = cartListener;
    }

    @Override
    public int getGroupCount() {
        // One group per cart entry, so the list passed to the constructor must not be null.
        return mCartEntityList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each entry's item list must be non-null, since its size is read directly.
        return mCartEntityList.get(groupPosition).getShopCartItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCartEntityList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mCartEntityList.get(groupPosition).getShopCartItems()
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and because hasStableIds returns false the list view does not
        // rely on them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // On first use the shop header is inflated and its subviews are cached in a holder stored
        // as the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_cart_shop, parent, false);
            groupViewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_shop);
            groupViewHolder.shopName = (TextView) convertView
                    .findViewById(R.id.parent_tvtitle);
            groupViewHolder.shopIcon = (ImageView) convertView
                    .findViewById(R.id.img_shop);
            groupViewHolder.groupEdit = (TextView) convertView
                    .findViewById(R.id.tv_edit);
            groupViewHolder.groupDividerView = convertView
                    .findViewById(R.id.divider_group);
            groupViewHolder.shoplayout = convertView
                    .findViewById(R.id.top_lay);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Only the first group hides its divider, so no separator is drawn at the top of the list.
        if (groupPosition == 0) {
            groupViewHolder.groupDividerView.setVisibility(View.GONE);
        } else {
            groupViewHolder.groupDividerView.setVisibility(View.VISIBLE);
        }
        // Checkbox state, tag and listener are bound only if at least one item has getIsSoldOut()
        // == 0. The loop stops at the first such item, since the value set doesn't depend on which
        // item it is. If every item is sold out, they are reset to an unbound, unchecked state.
        groupViewHolder.checkBox.setChecked(false);
        // The old tag and listener are cleared first because a recycled checkbox may still carry
        // the position and listener of a group bound earlier.
        groupViewHolder.checkBox.setTag(R.integer.view_group_tag, null);
        groupViewHolder.checkBox.setOnClickListener(null);
        for (int i = 0; i < mCartEntityList.get(groupPosition)
                .getShopCartItems().size(); i++) {
            if (mCartEntityList.get(groupPosition).getShopCartItems().get(i).getIsSoldOut() == 0) {//判断全部选择
                // The checked state comes from the entry's stored isGroupCheck and is not worked
                // out from the items' child checks here. For example, items with sold-out flags
                // [1, 0] bind at i = 1, while flags [1, 1] leave the box unchecked and inert.
                groupViewHolder.checkBox.setChecked((mCartEntityList
                        .get(groupPosition).isGroupCheck()));
                groupViewHolder.checkBox.setTag(R.integer.view_group_tag,
                        groupPosition);
                groupViewHolder.checkBox.setOnClickListener(this);
                break;
            }
        }


        // getChildView reads the same isGroupEdit flag, so the header label and the item layouts
        // switch together.
        if (mCartEntityList.get(groupPosition).isGroupEdit()) {//判断编辑
            groupViewHolder.groupEdit.setText("完成");

        } else {
            groupViewHolder.groupEdit.setText("编辑");
        }
        groupViewHolder.shopName.setText(mCartEntityList.get(groupPosition)
                .getBrand().getBrandName());
        // Placeholder and error share one drawable, so a logo that is still loading looks the same
        // as one that failed.
        Picasso.with(context)
                .load(mCartEntityList.get(groupPosition).getBrand()
                        .getBrandLogoUrl()).placeholder(R.drawable.list_fail_bg_small)
                .error(R.drawable.list_fail_bg_small).into(groupViewHolder.shopIcon);
        // Only the edit label needs the group position; a click on the header layout goes to
        // groupClick without arguments.
        groupViewHolder.groupEdit.setTag(R.integer.view_group_tag, groupPosition);
        groupViewHolder.shoplayout.setOnClickListener(this);
        groupViewHolder.groupEdit.setOnClickListener(this);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildViewHolder childViewHolder;
        // Same inflate-and-cache pattern as the group header, holding every view a product row can
        // show in either edit or normal mode.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_cart_product, parent, false);
            childViewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_product);
            childViewHolder.productName = (TextView) convertView
                    .findViewById(R.id.tv_product_name);
            childViewHolder.productIcon = (ImageView) convertView
                    .findViewById(R.id.img_product);
            childViewHolder.productCount = (TextView) convertView
                    .findViewById(R.id.tv_mach);
            childViewHolder.productPrice = (TextView) convertView
                    .findViewById(R.id.tv_price);
            childViewHolder.productInfo = (TextView) convertView
                    .findViewById(R.id.tv_category);
            childViewHolder.overdueName = (TextView) convertView
                    .findViewById(R.id.overdue_name);
            childViewHolder.overdueInfo = (TextView) convertView
                    .findViewById(R.id.overdue_category);
            childViewHolder.overdueNum = (TextView) convertView
                    .findViewById(R.id.overdue_num);
            childViewHolder.overduePrice = (TextView) convertView
                    .findViewById(R.id.overdue_price);
            childViewHolder.overdue_ = (TextView) convertView
                    .findViewById(R.id.overdue_);
            childViewHolder.childDeleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
            childViewHolder.viewEdit = convertView.findViewById(R.id.lay_edit);
            childViewHolder.overdue = convertView.findViewById(R.id.overdue);
            childViewHolder.notOverdue = convertView.findViewById(R.id.noOverdue);
            childViewHolder.viewComplete = convertView.findViewById(R.id.lay_noEdit);
            childViewHolder.increaseBtn = (ImageView) convertView.findViewById(R.id.img_jia);
            childViewHolder.reduceBtn = (ImageView) convertView.findViewById(R.id.img_jian);
            childViewHolder.editProdcutCount = (TextView) convertView.findViewById(R.id.tv_num);
            childViewHolder.CategoryChoice = (TextView) convertView.findViewById(R.id.tv_category_choice);
            childViewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The cast assumes the separator's parent in item_cart_product is a RelativeLayout.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) childViewHolder.line.getLayoutParams();
        // The separator is full width under the last item of a group and indented by the x15
        // dimension elsewhere. For example, with 3 items childPosition 2 gets leftMargin 0, while
        // positions 0 and 1 get the indent.
        if (mCartEntityList.get(groupPosition).getShopCartItems().size() - 1 == childPosition) {
            linearParams.leftMargin = 0;
        } else {
            linearParams.leftMargin = (int) context.getResources().getDimension(R.dimen.x15);
        }
        childViewHolder.line.setLayoutParams(linearParams);//重新给最后一项重设leftMargin,否则会重用

//已过期---商品选择隐藏，产品数量 产品金额要替换为 已过期
        if (mCartEntityList.get(groupPosition).getShopCartItems().get(childPosition).getIsSoldOut() == 1) {
            // Only flag value 1 counts as sold out here, while the group checkbox above tests for
            // 0. The checkbox is still tagged and given its listener below even while invisible.
            childViewHolder.overdue_.setVisibility(View.VISIBLE);//右边背景
            childViewHolder.checkBox.setVisibility(View.INVISIBLE);//自适应边距
        } else {
            childViewHolder.overdue_.setVisibility(View.GONE);
            childViewHolder.checkBox.setVisibility(View.VISIBLE);
        }
//编辑未编辑
        if (mCartEntityList.get(groupPosition).isGroupEdit()) {
            // 已过期商品显示过期布局，未过期商品显示可编辑布局
            if (mCartEntityList.get(groupPosition).getShopCartItems().get(childPosition).getIsSoldOut() == 1) {
                // In edit mode the overdue and notOverdue pair follows the same sold-out flag, and
                // viewEdit replaces viewComplete. Outside edit mode only viewEdit and viewComplete
                // are switched, and the pair keeps whatever it was last set to.
                childViewHolder.overdue.setVisibility(View.VISIBLE);
                childViewHolder.notOverdue.setVisibility(View.GONE);
            } else {
                childViewHolder.notOverdue.setVisibility(View.VISIBLE);
                childViewHolder.overdue.setVisibility(View.GONE);
            }
            childViewHolder.viewEdit.setVisibility(View.VISIBLE);
            childViewHolder.viewComplete.setVisibility(View.GONE);
        } else {
            childViewHolder.viewEdit.setVisibility(View.GONE);
            childViewHolder.viewComplete.setVisibility(View.VISIBLE);

        }
//产品属性赋值
        ShopCartItemsVo shopCartItemsVo = mCartEntityList.get(groupPosition)
                .getShopCartItems().get(childPosition);
        // Every text is written on each bind, including the overdue views, because a recycled row
        // may have shown another item. Prices use two decimals, so 12.5 becomes ￥12.50, and a
        // count of 3 shows as x3 in the overdue view, X3 in the normal view and 3 in the editor.
        childViewHolder.checkBox.setChecked((shopCartItemsVo.isChildCheck()));
        childViewHolder.overdueName.setText(shopCartItemsVo.getName());
        childViewHolder.overdueInfo.setText("颜色分类:" + shopCartItemsVo.getChooseColor() + ";规格:" + shopCartItemsVo.getChooseSize());
        childViewHolder.overdueNum.setText("x" + shopCartItemsVo.getBuyNum());
        childViewHolder.overduePrice.setText("￥" + String.format("%.2f", shopCartItemsVo.getPrice()));
        childViewHolder.productPrice.setText("￥" + String.format("%.2f", shopCartItemsVo.getPrice()));
        childViewHolder.editProdcutCount.setText(shopCartItemsVo.getBuyNum() + "");
        childViewHolder.productCount.setText("X" + shopCartItemsVo.getBuyNum());
//颜色分类
        if (StringUtil.isEmpty(shopCartItemsVo.getChooseColor()) || StringUtil.isEmpty(shopCartItemsVo.getChooseSize())) {
            // If either color or size is empty, all three category views are hidden; the lines
            // after this block still set their text.
            childViewHolder.productInfo.setVisibility(View.GONE);
            childViewHolder.CategoryChoice.setVisibility(View.GONE);
            childViewHolder.overdueInfo.setVisibility(View.GONE);
        } else {
            childViewHolder.productInfo.setVisibility(View.VISIBLE);
            childViewHolder.CategoryChoice.setVisibility(View.VISIBLE);
            childViewHolder.overdueInfo.setVisibility(View.VISIBLE);
        }
        childViewHolder.productInfo.setText("颜色分类:" + shopCartItemsVo.getChooseColor() + ";规格:" + shopCartItemsVo.getChooseSize());
        childViewHolder.CategoryChoice.setText("颜色分类:" + shopCartItemsVo.getChooseColor() + ";规格:" + shopCartItemsVo.getChooseSize());
        childViewHolder.productName.setText(shopCartItemsVo.getName());
        Picasso.with(context).load(shopCartItemsVo.getPicUrl()).placeholder(R.drawable.list_fail_bg_small)
                .error(R.drawable.list_fail_bg_small).into(childViewHolder.productIcon);
        // Each clickable child view carries both positions under the two integer keys, and these
        // must be the same keys that onClick casts back to Integer.
        childViewHolder.checkBox.setTag(R.integer.view_group_tag, groupPosition);
        childViewHolder.checkBox.setTag(R.integer.view_child_tag, childPosition);
        childViewHolder.checkBox.setOnClickListener(this);

        childViewHolder.CategoryChoice.setTag(R.integer.view_group_tag, groupPosition);
        childViewHolder.CategoryChoice.setTag(R.integer.view_child_tag, childPosition);
        childViewHolder.CategoryChoice.setOnClickListener(this);

        childViewHolder.childDeleteButton.setTag(R.integer.view_group_tag, groupPosition);
        childViewHolder.childDeleteButton.setTag(R.integer.view_child_tag, childPosition);
        childViewHolder.childDeleteButton.setOnClickListener(this);

        childViewHolder.increaseBtn.setTag(R.integer.view_group_tag, groupPosition);
        childViewHolder.increaseBtn.setTag(R.integer.view_child_tag, childPosition);
        childViewHolder.increaseBtn.setOnClickListener(this);
        childViewHolder.reduceBtn.setTag(R.integer.view_group_tag, groupPosition);
        childViewHolder.reduceBtn.setTag(R.integer.view_child_tag, childPosition);
        childViewHolder.reduceBtn.setOnClickListener(this);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Whole rows are not selectable; interaction goes only through the listeners set on
        // individual views in getChildView.
        return false;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to this adapter.
     */
    private class GroupViewHolder {
        TextView shopName;
        CheckBox checkBox;
        ImageView shopIcon;
        TextView groupEdit;
        View groupDividerView;
        View shoplayout;
    }

    private class ChildViewHolder {
        CheckBox checkBox;
        TextView productName;
        ImageView productIcon;
        TextView productCount;
        TextView productPrice;
        TextView productInfo;
        TextView overdueName;
        TextView overdueInfo;
        TextView overdueNum;
        TextView overduePrice;
        /**
         * Sold-out marker shown over the row when the item's flag is 1.
         */
        TextView overdue_;
        TextView childDeleteButton;//删除
        View viewEdit;//编辑
        View viewComplete;//完成
        View overdue, notOverdue;//编辑已过期，未过期
        ImageView increaseBtn,//增加
                reduceBtn;//减少
        TextView editProdcutCount;//产品数量
        TextView CategoryChoice;//选择分类
        View line;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, which lets one listener object serve every header
        // and row. Each case unboxes the position tags set at bind time.
        if (mCartListener != null) {
            switch (v.getId()) {
                case R.id.cb_shop:
                    // This view only has a listener when its group tag was set, so the cast
                    // receives an Integer.
                    mCartListener.groupCheck((Integer) v.getTag(R.integer.view_group_tag));
                    break;
                case R.id.cb_product:
                    mCartListener.childCheck((Integer) v.getTag(R.integer.view_group_tag),
                            (Integer) v.getTag(R.integer.view_child_tag));
                    break;
                case R.id.tv_edit:
                    mCartListener.groupEdit((Integer) v.getTag(R.integer.view_group_tag));
                    break;
                case R.id.tv_delete:
                    mCartListener.childDelete((Integer) v.getTag(R.integer.view_group_tag),
                            (Integer) v.getTag(R.integer.view_child_tag));
                    break;
                case R.id.img_jian:

                    mCartListener
                            .childReduce((Integer) v
                                            .getTag(R.integer.view_group_tag),
                                    (Integer) v
                                            .getTag(R.integer.view_child_tag));
                    break;
                case R.id.img_jia:

                    mCartListener
                            .childIncrease((Integer) v
                                            .getTag(R.integer.view_group_tag),
                                    (Integer) v
                                            .getTag(R.integer.view_child_tag));
                    break;
                case R.id.tv_category_choice:
                    mCartListener
                            .childClassifyChoose((Integer) v
                                            .getTag(R.integer.view_group_tag),
                                    (Integer) v
                                            .getTag(R.integer.view_child_tag));
                    break;
                case R.id.top_lay:
                    // The header layout click carries no position.
                    mCartListener.groupClick();
                    break;
            }
        }
    }

}
