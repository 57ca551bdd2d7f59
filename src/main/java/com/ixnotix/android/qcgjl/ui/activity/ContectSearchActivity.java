package com.ixnotix.android.qcgjl.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.comm.ShareType;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.SortAdapter;
import com.ixnotix.android.qcgjl.ui.view.ClearEditText;
import com.ixnotix.android.qcgjl.ui.view.SideBar;
import com.ixnotix.android.qcgjl.util.CharacterParser;
import com.ixnotix.android.qcgjl.util.ContectUtil;
import com.ixnotix.android.qcgjl.util.PinyinComparator;
import com.ixnotix.android.qcgjl.util.SendMessageUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.ContectBean;
import com.ixnotix.android.qcgjl.vo.ShareVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录选择联系人
 */
public class ContectSearchActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText mClearEditText;

    private View duoxuan_lay;
    private View toInvite;

    TextView title_right;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    List<ContectBean> datas = new ArrayList<ContectBean>();
    List<ContectBean> filterDateList = new ArrayList<ContectBean>();
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private CheckBox duxuan_checkbox;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;

    /**
     * This screen builds everything in onCreate, and the initView, initTitleBar and getData
     * overrides are left empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_search);
        inittitle();
        initViews();
        initListview();
        // Must run after initListview, because the mobiles parameter is built from the contacts
        // that initListview loads into datas.
        callUserInvite();
        callInviteInfo();
    }

    private String shareStr;

    //获取分享信息,发短信使用
    private void callInviteInfo() {
        StaticHttpRequst.callShare(ShareType.CONTACTS_INVITE, null, new StaticHttpRequst.ParseJson<ShareVo>() {
            @Override
            public void parse(ShareVo obj) {
                // If content or link is null, the concatenation contains the text "null".
                // sendMessage strips it out.
                shareStr = obj.getContent() + obj.getLink();
            }
        }, this);
    }

    private void initData() {
        filledData(datas);
        filterDateList.clear();
        filterDateList.addAll(datas);
    }

    private void callUserInvite() {
        Map<String, String> params = new HashMap<String, String>();
        StringBuilder stb = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            stb.append(datas.get(i).getPhone() + ",");
        }
        if (stb.length() > 0) {
            stb = stb.delete(stb.length() - 1, stb.length());
        }
        // Numbers are normalized by removing spaces and "+86" so they match the server's list. For
        // example, "+86 123 4567" becomes "1234567".
        String string = stb.toString().replace(" ", "").replace("+86", "");
        params.put("mobiles", string);
        HttpRequest.HttpAction action = new BaseHttpAction(this) {
            @Override
            public void onErrcodeIs0(String response) {
                JSONArray array = JSONObject.parseObject(response).getJSONArray("data");
                List<String> list = JSONArray.parseArray(array.toJSONString(), String.class);
                for (int i = 0; i < datas.size(); i++) {
                    // Contacts whose normalized number the server returns get status "1". Status
                    // "1" entries are skipped for single-tap SMS and excluded from the batch.
                    if (list.contains(datas.get(i).getPhone().replace(" ", "").replace("+86", ""))) {
                        datas.get(i).setStatus("1");
                    }
                }
                // initData re-sorts and resets the filtered list to all contacts, so any search
                // text typed before the response no longer filters the list.
                initData();
                adapter.notifyDataSetChanged();
            }
        };
        HttpRequest.postWithToken(Api.USER_INVITATION, params, action, this);
    }

    private void inittitle() {
        View title_left = findViewById(R.id.title_simple_left);
        title_left.setVisibility(View.VISIBLE);
        title_left.setOnClickListener(this);

        TextView title_mid = (TextView) findViewById(R.id.title_simple_mid);
        title_mid.setText("通讯录好友");
        title_mid.setVisibility(View.VISIBLE);

        title_right = (TextView) findViewById(R.id.title_simple_right);
        title_right.setOnClickListener(this);
        title_right.setText("多选");
        title_right.setVisibility(View.VISIBLE);
    }

    private void initViews() {

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        duoxuan_lay = findViewById(R.id.duoxuan_lay);
        // Consumes every touch so taps on the multi-select bar never reach the list underneath.
        duoxuan_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        toInvite = findViewById(R.id.duoxuan_curfirm);
        toInvite.setOnClickListener(this);

        duxuan_checkbox = (CheckBox) findViewById(R.id.duoxuan_checkbox);
        duxuan_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Unchecking also happens from code when one item is deselected. Only clear all
                // selections if every row was still selected, meaning the user tapped the
                // select-all box. Otherwise keep the individual choices.
                if (!isChecked) {
                    for (int i = 0; i < filterDateList.size(); i++) {
                        if (!adapter.getIsSelected().get(i)) {
                            return;
                        }
                    }
                    adapter.initMap(false);
                    toInvite.setEnabled(false);
                } else {
                    adapter.initMap(true);
                    toInvite.setEnabled(true);
                }
                adapter.notifyDataSetChanged();
            }

        });

        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row whose section letter matches. -1 means no contact is
                // filed under that letter.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });


        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                filterData(s.toString());
                // With no matches, the multi-select toggle is disabled.
                if (filterDateList.size() == 0) {
                    title_right.setClickable(false);
                } else {
                    title_right.setClickable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 是否有可以选中的
     */
    private boolean containInviter() {
        for (int i = 0; i < filterDateList.size(); i++) {
            ContectBean conVo = filterDateList.get(i);
            // Selection flags are keyed by position in filterDateList, so the index here must
            // follow that list's order. Only status "0" entries count.
            if (conVo.getStatus().endsWith("0") && adapter.getIsSelected().get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否全选
     */
    private boolean inviteAll() {
        // Entries without status "0" are ignored. An empty list, or one with no status "0"
        // entries, counts as all selected.
        for (int i = 0; i < filterDateList.size(); i++) {
            ContectBean conVo = filterDateList.get(i);
            if (conVo.getStatus().endsWith("0") && adapter.getIsSelected().get(i) == false) {
                return false;
            }
        }
        return true;
    }


    private void initListview() {
        datas = new ContectUtil(this).getPhoneContacts();
        initData();
        adapter = new SortAdapter(this, filterDateList);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multi-select mode a tap toggles the row's checkbox and syncs the invite
                // button and the select-all box. Otherwise a tap sends a single SMS to a contact
                // without status "1".
                if (showCheckBox) {
                    SortAdapter.ViewHolder holder = (SortAdapter.ViewHolder) view.getTag();
                    if (holder.checkbox.getVisibility() == View.VISIBLE) {
                        holder.checkbox.toggle();
                        adapter.getIsSelected().put(position, holder.checkbox.isChecked());
                        if (containInviter()) {
                            toInvite.setEnabled(true);
                        } else {
                            toInvite.setEnabled(false);
                        }
                        if (inviteAll()) {
                            duxuan_checkbox.setChecked(true);
                        } else {
                            duxuan_checkbox.setChecked(false);
                        }

                    }
                } else {
                    if (!filterDateList.get(position).getStatus().equals("1")) {
                        String phone = filterDateList.get(position).getPhone();
                        sendMessage(phone.replace(" ", "").replace("+86", ""));
                    }
                }
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        filterDateList.clear();
        // An empty filter restores all contacts. Otherwise a contact matches if the text appears
        // in the phone or name, or starts the name's pinyin.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.addAll(datas);
        } else {
            for (int i = 0; i < datas.size(); i++) {
                String name = datas.get(i).getName();
                String phone = datas.get(i).getPhone();
                if (phone.indexOf(filterStr.toString()) != -1
                        || name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(datas.get(i));
                }
            }
        }
        // The result is re-sorted each time so section letters stay grouped for the side bar.
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    /**
     * 为ListView填充数据
     *
     * @param mSortList
     */
    private void filledData(List<ContectBean> mSortList) {
        for (int i = 0; i < mSortList.size(); i++) {
            ContectBean bean = mSortList.get(i);
            String pinyin = characterParser.getSelling(bean.getName());
            // The section letter is the first pinyin character in upper case. For example, pinyin
            // "zhang" gives "Z", and anything outside A-Z goes under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                bean.setSortLetters(sortString.toUpperCase());
            } else {
                bean.setSortLetters("#");
            }
        }
        Collections.sort(mSortList, pinyinComparator);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_simple_left:
                finish();
                break;
            case R.id.title_simple_right:
                showCheckBox = !showCheckBox;
                adapter.setShowCheckBox(showCheckBox);
                if (!showCheckBox) {
                    title_right.setText("多选");
                    duoxuan_lay.setVisibility(View.GONE);
                } else {
                    title_right.setText("取消");
                    duoxuan_lay.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.duoxuan_curfirm:// 确定
                HashMap<Integer, Boolean> isSelected = adapter.getIsSelected();
                StringBuilder phoneStr = new StringBuilder();
                // Selection keys can outlive a filter that shortened the list, so positions past
                // the current list end are skipped.
                for (int position : isSelected.keySet()) {
                    if (position < filterDateList.size()
                            && isSelected.get(position)
                            && filterDateList.get(position).getStatus().equals("0")) {
                        String phone = filterDateList.get(position).getPhone();
                        phoneStr.append(phone.replace(" ", "").replace("+86", "") + ",");
                    }
                }
                // Removes the trailing comma, so the numbers are joined by commas as the SMS
                // recipient string.
                if (phoneStr.length() > 1) {
                    phoneStr = phoneStr.delete(phoneStr.length() - 1, phoneStr.length());
                }
                sendMessage(phoneStr.toString());
                break;
            default:
                break;
        }
    }

    private void sendMessage(String phoneStr) {
        // Nothing is sent until the share text has arrived from callInviteInfo.
        if (!StringUtil.isEmpty(shareStr)) {
            SendMessageUtil.sendFromSys(this, shareStr.replace("null", ""), phoneStr);
        }
    }

    private boolean showCheckBox = false;

    @Override
    protected void initView() {
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void getData() {
    }
}
