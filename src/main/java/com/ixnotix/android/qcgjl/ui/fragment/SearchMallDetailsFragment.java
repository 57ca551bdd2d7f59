/*
 * Shows a titled mall section backed by a clickable SearchMallView. getMallData hands a non-empty
 * mall list to that view and hides the whole fragment layout when the list is empty.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.SearchMallView;
import com.ixnotix.android.qcgjl.vo.MallVo;

import java.util.ArrayList;
import java.util.List;

public class SearchMallDetailsFragment extends BaseFragment {
    SearchMallView searchMallView;
    View view;
    List<MallVo> malls=new ArrayList<>();
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // The root is kept in a field so getMallData can hide it later.
        view=inflater.inflate(R.layout.fragment_search_mall_details,null);
        ((TextView)view.findViewById(R.id.tag_name)).setText(getActivity().getResources().getString(R.string.fragment_search_mall_tag));
        searchMallView=(SearchMallView)view.findViewById(R.id.mall_view);

        searchMallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMallListActivity();
            }
        });
        return view;
    }

    private void gotoMallListActivity(){

    }

    public void getMallData(List<MallVo> malls){
     // Needs initView to have run, since both searchMallView and view are set there; a null list
     // throws on size().
     if(malls.size()!=0){
        searchMallView.setMallData(malls);
     }else{
       view.setVisibility(View.GONE);
     }
    }
}
