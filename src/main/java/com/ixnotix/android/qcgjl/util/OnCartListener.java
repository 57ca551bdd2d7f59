/*
 * Callbacks a shopping cart list uses to report taps, checks, edits, deletes, quantity changes and
 * model choices on shop groups and their items, identified by group and child position.
 */
package com.ixnotix.android.qcgjl.util;

public interface OnCartListener {

    // 运行在group view点击时
    void groupClick();

    // 选择某个店铺
    void groupCheck(int position);

    // 编辑某个店铺中的宝贝
    void groupEdit(int position);

    // 运行在child view点击时
    void childClick();

    // 点击某个店铺下的具体宝贝
    void childCheck(int groupPosition, int childPosition);

    // 编辑某个店铺下的具体宝贝时
    void childEdit();

    // 删除某个店铺下的具体宝贝
    void childDelete(int groupPosition, int childPosition);

    // 在某个店铺下某个宝贝数量加减时
    void childIncrease(int groupPosition, int childPosition);

    void childReduce(int groupPosition, int childPosition);

    // 选择某个店铺下某个宝贝的型号时
    void childClassifyChoose( int groupPosition, int childPosition);
}
