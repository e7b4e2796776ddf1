/*
 * Lists customer-service staff and opens a chat with the one tapped. The list is filled with three
 * fixed entries: a manager id, a name, a role label and an empty portrait. Their profiles are then
 * requested asynchronously through TIMFriendshipManager, and each returned profile is matched to
 * an entry by identifier to fill in its portrait URL. A tap titles the chat with name plus role
 * and passes the manager id to ChatActivity.navToChat.
 */
package com.teldaren.hbbuser.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.entity.ServiceListInfo;
import com.teldaren.hbbuser.ui.adapter.ServiceListAdapter;
import com.teldaren.hbbuser.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "ServiceListActivity";

    private RecyclerView rv_service;
    private List<ServiceListInfo> list=new ArrayList<>();
    private ServiceListAdapter serviceListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);

        // The adapter must exist before requestServiceList, because that method notifies it.
        initComponent();

        requestServiceList();
    }

    private void initComponent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_service = (RecyclerView) findViewById(R.id.rv_service);
        serviceListAdapter=new ServiceListAdapter(list);
        serviceListAdapter.setOnItemClickListener(this);
        rv_service.setLayoutManager(new LinearLayoutManager(this));
        rv_service.setAdapter(serviceListAdapter);
    }

    private void requestServiceList(){
        LogUtil.e(TAG,"请求客服列表----");
        // Clearing first means a repeated call rebuilds the three entries instead of adding
        // duplicates.
        list.clear();
        ServiceListInfo info1=new ServiceListInfo();
        info1.setManager_id("b32bd70584b34ffca6d968c0d0b35704");
        info1.setName("速运达客服");
        // The portrait stays empty until the profile lookup below fills it.
        info1.setPortrait("");
        info1.setRole("工号001");
        list.add(info1);
        ServiceListInfo info2=new ServiceListInfo();
        info2.setManager_id("b32bd70584b34ffca6d968c0d0b35706");
        info2.setName("速运达客服");
        info2.setPortrait("");
        info2.setRole("工号002");
        list.add(info2);
        ServiceListInfo info3=new ServiceListInfo();
        info3.setManager_id("b32bd70584b34ffca6d968c0d0b35707");
        info3.setName("速运达客服");
        info3.setPortrait("");
        info3.setRole("工号003");
        list.add(info3);
        serviceListAdapter.notifyDataSetChanged();

        // Called after the list is filled, because the lookup builds its user list from these
        // entries' ids.
        getServiceInfo();

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the same list the adapter displays.
        ServiceListInfo info= list.get(position);
        LogUtil.e(TAG,""+info.getManager_id());
        LogUtil.e(TAG,""+info.getName());
        LogUtil.e(TAG,""+info.getRole());
        // Name and role are joined with no separator to form the chat title.
        String title=info.getName()+info.getRole();
        ChatActivity.navToChat(ServiceListActivity.this,info.getManager_id(),title);

    }

    private void getServiceInfo() {
        List<String> users=new ArrayList<>();
        for (ServiceListInfo info:list){
            users.add(info.getManager_id());
        }
        // Asynchronous: the list is already visible and is refreshed again only if the lookup
        // succeeds.
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the error is only logged, and the entries keep their empty portraits.
                Log.e(TAG, "getUsersProfile failed: " + code + " desc " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                Log.e(TAG, "getUsersProfile succ");
                // Each profile is matched against every entry by id; a profile with no matching
                // entry is ignored, and an entry with no returned profile keeps its portrait.
                for (TIMUserProfile userProfile:timUserProfiles){
                    for (ServiceListInfo info:list) {
                        if (info.getManager_id().equals(userProfile.getIdentifier())){
                            info.setPortrait(userProfile.getFaceUrl());
                        }
                    }
                }
                // One notify after all matches have been applied redraws the new portraits
                // together.
                serviceListAdapter.notifyDataSetChanged();
            }
        });
    }


}
