package com.quavavo.o2o.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.model.db.Address;
import com.quavavo.o2o.net.ResponseListener;
import com.quavavo.o2o.upload.UploadHelper;
import com.quavavo.o2o.util.db.QuavavoDBHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses (userAddress/*): list, add, edit, delete, set default. The list is
 * kept in the local database too and shown from it until the server answers. Its listeners are the
 * MyAddressListActivity$N pieces beside it.
 */
public class MyAddressListActivity extends HeadActivity {

    AppCache appCache;
    JSONObject pageParams;
    List<Address> addresses;
    AddressAdapter adapter;
    ListView listView;
    View emptyView;
    View loadingView;
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_address_list);
        initBar();
        appCache = AppCache.getInstance();
        titleBar.setText(R.string.o2ome_addresses);
        titleBack.setOnClickListener(new MyAddressListActivity$2(this));
        titleComplete.setText(R.string.o2ome_add);
        titleComplete.setOnClickListener(new MyAddressListActivity$1(this));
        listView = (ListView) findViewById(R.id.address_list);
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);
        adapter = new AddressAdapter(this);
        listView.setAdapter(adapter);

        List<Address> saved = QuavavoDBHelper.getInstance().query(Address.class)
                .where("user_id", appCache.getSecureValue("id"), "=").execute().toList();
        if (!saved.isEmpty()) {
            addresses = saved;
            adapter.setData(saved);
        }
        pageParams = new JSONObject();
        try {
            pageParams.put("user_id", appCache.getSecureValue("id"));
        } catch (Exception e) {
            Logger.errorWithCause("MyAddressListActivity", e.getMessage(), e);
        }
        load(new MyAddressListActivity$3(this));
    }

    Context getAppContext() {
        return this;
    }

    void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    void load(ResponseListener listener) {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        call("userAddress/getUserAddressList", pageParams, listener);
    }

    void call(String url, JSONObject request, ResponseListener listener) {
        try {
            UploadHelper.callEncryptedService(this, url, request.toString(), listener, false);
        } catch (Exception e) {
            Logger.errorWithCause("MyAddressListActivity", e.getMessage(), e);
        }
    }

    /** A saved address (result 22 of the add/edit screen): the list is read again. */
    @Override
    protected void updateData(Intent data) {
        load(new MyAddressListActivity$4(this));
    }

    /** The load has ended, well or not. */
    static void access$4500(MyAddressListActivity activity) {
        activity.loading = false;
    }

    /** The first load: the reply's list replaces the shown and the stored addresses. */
    static void access$5200(MyAddressListActivity activity, JSONObject response, JSONObject pageParams) {
        access$5300(activity, response);
    }

    /** A reload: the reply's list replaces the shown and the stored addresses. */
    static void access$5300(MyAddressListActivity activity, JSONObject response) {
        JSONObject message = response.optJSONObject("msg_encrypted");
        if (message == null || message.optInt("statusCode") != 200 || message.opt("result") == null) {
            return;
        }
        List<Address> list = JSON.parseArray(message.opt("result").toString(), Address.class);
        activity.addresses = list;
        List<Address> old = QuavavoDBHelper.getInstance().query(Address.class)
                .where("user_id", activity.appCache.getSecureValue("id"), "=").execute().toList();
        for (Address address : old) {
            QuavavoDBHelper.getInstance().delete(address);
        }
        QuavavoDBHelper.getInstance().insertAll(list.toArray());
    }

    /** Makes the address the default one. */
    static void access$3800(MyAddressListActivity activity, Address address) {
        activity.change("userAddress/setDefaultAddress", address.getId());
    }

    /** Deletes the address at the list position. */
    static void access$5100(MyAddressListActivity activity, int position) {
        activity.change("userAddress/deleteUserAddress", activity.addresses.get(position).getId());
    }

    void change(String url, long id) {
        try {
            JSONObject request = new JSONObject();
            request.put("id", id);
            request.put("user_id", appCache.getSecureValue("id"));
            call(url, request, new ChangeListener());
        } catch (Exception e) {
            Logger.errorWithCause("MyAddressListActivity", e.getMessage(), e);
        }
    }

    /** After a change the list is read again; a refused change shows the server's message. */
    final class ChangeListener extends ResponseListener {
        @Override
        public void onJsonResult(JSONObject json) {
            JSONObject message = json.optJSONObject("msg_encrypted");
            if (message != null && message.optInt("statusCode") == 200) {
                load(new MyAddressListActivity$4(MyAddressListActivity.this));
            } else {
                appCache.showMessageLegacy(message == null ? "网络连接失败" : message.optString("msg"));
            }
        }

        @Override
        public void onError(ErrorCode errorCode) {
            appCache.showMessageLegacy("网络连接失败");
        }
    }

    static final class AddressAdapter extends BaseAdapter {
        final MyAddressListActivity activity;
        List<Address> data = new ArrayList<Address>();

        AddressAdapter(MyAddressListActivity activity) {
            this.activity = activity;
        }

        void setData(List<Address> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Address getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return data.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_address, parent, false);
                convertView.setTag(new AddressHolder(this, convertView));
            }
            ((AddressHolder) convertView.getTag()).bind(data.get(position), position);
            return convertView;
        }

        static final class AddressHolder {
            final AddressAdapter adapter;
            final TextView name, mobile, address, isDefault;
            final View edit, delete;

            AddressHolder(AddressAdapter adapter, View view) {
                this.adapter = adapter;
                name = (TextView) view.findViewById(R.id.address_name);
                mobile = (TextView) view.findViewById(R.id.address_mobile);
                address = (TextView) view.findViewById(R.id.address_text);
                isDefault = (TextView) view.findViewById(R.id.address_default);
                edit = view.findViewById(R.id.address_edit);
                delete = view.findViewById(R.id.address_delete);
            }

            void bind(Address item, int position) {
                name.setText(item.getUser_name());
                mobile.setText(item.getMobile());
                address.setText(item.getCityRegion_name() + " " + item.getAddress());
                isDefault.setText(item.getIs_default() == 1 ? R.string.o2ome_default_address : R.string.o2ome_set_default);
                isDefault.setOnClickListener(new MyAddressListActivity$AddressAdapter$AddressHolder$1(this, item));
                edit.setOnClickListener(new MyAddressListActivity$AddressAdapter$AddressHolder$2(this, item, position));
                delete.setOnClickListener(new MyAddressListActivity$AddressAdapter$AddressHolder$3(this, position));
            }
        }
    }
}
