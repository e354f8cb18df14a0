/*
 * Lists the signed-in user's delivery addresses and lets them be added, edited, deleted or made
 * default. onCreate first fills the adapter from rows stored under the user's id, then loads from
 * the server with FirstLoadListener. readReloaded puts each good reply into addresses and replaces
 * the stored rows. Default and delete go through change and a ChangeListener that reloads on
 * success. Edit and add open MyAddressAddActivity with request code 1, and a saved result comes
 * back through updateData, which reloads as well.
 */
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
import com.selsavex.blossom.ios_dialog.IosAlertDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses (userAddress/*): list, add, edit, delete, set default. The list is
 * kept in the local database too and shown from it until the server answers.
 */
public class MyAddressListActivity extends HeadActivity {

    /**
     * addresses and adapter.data are normally the same list, set together by the load listeners.
     * addresses stays null while no list has been read, from the database or the server.
     */
    AppCache appCache;
    /**
     * pageParams is built once in onCreate, holding only user_id, and reused for every list load.
     */
    JSONObject pageParams;
    List<Address> addresses;
    AddressAdapter adapter;
    ListView listView;
    View emptyView;
    View loadingView;
    /**
     * loading is true from load until a listener calls endLoading.
     */
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_address_list);
        initBar();
        appCache = AppCache.getInstance();
        titleBar.setText(R.string.o2ome_addresses);
        titleBack.setOnClickListener(new BackClickListener(this));
        titleComplete.setText(R.string.o2ome_add);
        titleComplete.setOnClickListener(new AddClickListener(this));
        listView = (ListView) findViewById(R.id.address_list);
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);
        // The adapter is attached before the stored rows are read, so setData below can fill it.
        adapter = new AddressAdapter(this);
        listView.setAdapter(adapter);

        // Stored addresses are shown at once so the screen has content while the server answers.
        // An empty result leaves addresses null.
        List<Address> saved = QuavavoDBHelper.getInstance().query(Address.class)
                .where("user_id", appCache.getSecureValue("id"), "=").execute().toList();
        if (!saved.isEmpty()) {
            addresses = saved;
            adapter.setData(saved);
        }
        pageParams = new JSONObject();
        // put declares JSONException, hence the catch. If it fails, the load below is still sent,
        // with an empty pageParams.
        try {
            pageParams.put("user_id", appCache.getSecureValue("id"));
        } catch (Exception e) {
            Logger.errorWithCause("MyAddressListActivity", e.getMessage(), e);
        }
        load(new FirstLoadListener(this));
    }

    Context getAppContext() {
        return this;
    }

    void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The loading view is shown here, and the load listeners hide it through hideLoading on their
     * success paths.
     */
    void load(ResponseListener listener) {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        call("userAddress/getUserAddressList", pageParams, listener);
    }

    void call(String url, JSONObject request, ResponseListener listener) {
        // The request travels as its JSON text. A thrown exception is only logged, and the
        // listener then gets no call.
        try {
            UploadHelper.callEncryptedService(this, url, request.toString(), listener, false);
        } catch (Exception e) {
            Logger.errorWithCause("MyAddressListActivity", e.getMessage(), e);
        }
    }

    /** A saved address (result 22 of the add/edit screen): the list is read again. */
    @Override
    protected void updateData(Intent data) {
        // The returned intent is not read; the whole list is fetched from the server again
        // instead.
        load(new ReloadListener(this));
    }

    /** The load has ended, well or not. */
    static void endLoading(MyAddressListActivity activity) {
        activity.loading = false;
    }

    /** The first load: the reply's list replaces the shown and the stored addresses. */
    static void readLoaded(MyAddressListActivity activity, JSONObject response, JSONObject pageParams) {
        // This delegates to readReloaded, so the first load and a reload read replies the same
        // way.
        readReloaded(activity, response);
    }

    /** A reload: the reply's list replaces the shown and the stored addresses. */
    static void readReloaded(MyAddressListActivity activity, JSONObject response) {
        JSONObject message = response.optJSONObject("msg_encrypted");
        // A reply counts only if it has msg_encrypted, statusCode 200 and a result. Otherwise
        // addresses keeps its earlier value, such as the stored list from onCreate, and the
        // database is left as it was.
        if (message == null || message.optInt("statusCode") != 200 || message.opt("result") == null) {
            return;
        }
        // The result is parsed as a JSON array of Address, and an empty array gives an empty list
        // rather than null.
        List<Address> list = JSON.parseArray(message.opt("result").toString(), Address.class);
        activity.addresses = list;
        // Every stored row of this user is deleted and then the reply's rows are inserted. The
        // database then mirrors the last good reply, and repeated loads do not duplicate rows.
        List<Address> old = QuavavoDBHelper.getInstance().query(Address.class)
                .where("user_id", activity.appCache.getSecureValue("id"), "=").execute().toList();
        for (Address address : old) {
            QuavavoDBHelper.getInstance().delete(address);
        }
        QuavavoDBHelper.getInstance().insertAll(list.toArray());
    }

    /** Makes the address the default one. */
    static void setDefault(MyAddressListActivity activity, Address address) {
        // Only the id and user_id are sent. The shown list changes after the reload that
        // ChangeListener starts.
        activity.change("userAddress/setDefaultAddress", address.getId());
    }

    /** Deletes the address at the list position. */
    static void deleteAddress(MyAddressListActivity activity, int position) {
        // position indexes addresses, the list the adapter shows, so it must still match the row
        // that was tapped.
        activity.change("userAddress/deleteUserAddress", activity.addresses.get(position).getId());
    }

    void change(String url, long id) {
        try {
            // A fresh request is built for each change. A failure from put or from sending is
            // logged, and no message is shown.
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
            // On status 200 the list is reloaded, which also rewrites the stored rows.
            if (message != null && message.optInt("statusCode") == 200) {
                load(new ReloadListener(MyAddressListActivity.this));
            } else {
                // A missing msg_encrypted shows the network-failure text; otherwise the server's
                // msg is shown.
                appCache.showMessageLegacy(message == null ? "网络连接失败" : message.optString("msg"));
            }
        }

        @Override
        public void onError(ErrorCode errorCode) {
            // Every transport error shows the same fixed text, whatever the code says.
            appCache.showMessageLegacy("网络连接失败");
        }
    }

    /**
     * Shows the addresses one row per item. data starts as an empty list, so getCount is 0 before
     * setData.
     */
    static final class AddressAdapter extends BaseAdapter {
        final MyAddressListActivity activity;
        List<Address> data = new ArrayList<Address>();

        AddressAdapter(MyAddressListActivity activity) {
            this.activity = activity;
        }

        void setData(List<Address> data) {
            // The list is kept as given, not copied, so after a load it is the same object as
            // activity.addresses.
            this.data = data;
            notifyDataSetChanged();
        }

        /**
         * Redraws the rows after objects already in the list have changed.
         */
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
            // Row ids are the addresses' server ids, not positions.
            return data.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows get a holder as their tag. Recycled rows reuse their holder and are bound
            // again for the new position.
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

            /**
             * Every bind sets fresh listeners, because a recycled row would otherwise act on the
             * address and position of the row it showed before.
             */
            void bind(Address item, int position) {
                name.setText(item.getUser_name());
                mobile.setText(item.getMobile());
                // The region name and the street are joined with a single space.
                address.setText(item.getCityRegion_name() + " " + item.getAddress());
                // A default row shows the default label, and any other row offers to set it as
                // default.
                isDefault.setText(item.getIs_default() == 1 ? R.string.o2ome_default_address : R.string.o2ome_set_default);
                isDefault.setOnClickListener(new SetDefaultClickListener(this, item));
                edit.setOnClickListener(new EditClickListener(this, item, position));
                delete.setOnClickListener(new DeleteClickListener(this, position));
            }

            static final class SetDefaultClickListener implements View.OnClickListener {
                final MyAddressListActivity.AddressAdapter.AddressHolder holder;
                final Address address;

                SetDefaultClickListener(MyAddressListActivity.AddressAdapter.AddressHolder holder, Address address) {
                    this.holder = holder;
                    this.address = address;
                }

                @Override
                public final void onClick(View view) {
                    // An address that is already default is ignored, so nothing is sent. Otherwise the flag is
                    // set on the model before setDefault runs.
                    if (1 != this.address.getIs_default()) {
                        this.address.setIs_default(1);
                        MyAddressListActivity.setDefault(this.holder.adapter.activity, this.address);
                    }
                }
            }

            static final class EditClickListener implements View.OnClickListener {
                final MyAddressListActivity.AddressAdapter.AddressHolder holder;
                final Address address;
                final int position;

                EditClickListener(MyAddressListActivity.AddressAdapter.AddressHolder holder, Address address, int position) {
                    this.holder = holder;
                    this.address = address;
                    this.position = position;
                }

                @Override
                public final void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The editor reads the address and its list position under these keys. The position is the
                    // one captured when this row was bound.
                    bundle.putSerializable("address", this.address);
                    bundle.putInt("position", this.position);
                    Intent intent = new Intent(this.holder.adapter.activity, MyAddressAddActivity.class);
                    // "edit" sets this apart from "add", which uses the same request code 1.
                    intent.setAction("edit");
                    intent.putExtras(bundle);
                    this.holder.adapter.activity.startActivityForResult(intent, 1);
                }
            }

            static final class DeleteClickListener implements View.OnClickListener {
                final MyAddressListActivity.AddressAdapter.AddressHolder holder;
                final int position;

                DeleteClickListener(MyAddressListActivity.AddressAdapter.AddressHolder holder, int position) {
                    this.holder = holder;
                    this.position = position;
                }

                @Override
                public final void onClick(View view) {
                    // Deletion needs confirmation. Only the positive button calls deleteAddress, with the
                    // position captured when the row was bound.
                    new IosAlertDialog(this.holder.adapter.activity.getAppContext()).inflate2().setMessage("确认要删除此收货地址吗？").setPositiveButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            MyAddressListActivity.deleteAddress(DeleteClickListener.this.holder.adapter.activity, DeleteClickListener.this.position);
                        }
                    }).setNegativeButton(null).show();
                }
            }
        }
    }

    static final class AddClickListener implements View.OnClickListener {
        final MyAddressListActivity activity;

        AddClickListener(MyAddressListActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            Intent intent = new Intent(this.activity, MyAddressAddActivity.class);
            // Action "add" marks a new address; the edit row sends "edit" with the same request code
            // 1.
            intent.setAction("add");
            this.activity.startActivityForResult(intent, 1);
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        final MyAddressListActivity activity;

        BackClickListener(MyAddressListActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Back button: closes the address list screen.
            this.activity.finish();
        }
    }

    /**
     * Handles loading the address list. endLoading runs on both the error path and the success path.
     */
    static final class FirstLoadListener extends ResponseListener {
        final MyAddressListActivity activity;

        FirstLoadListener(MyAddressListActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onError(ErrorCode errorCode) {
            super.onError(errorCode);
            MyAddressListActivity.endLoading(this.activity);
            this.activity.appCache.showMessageLegacy(errorCode.getErrorDesc());
        }

        @Override
        public final void onJsonResult(JSONObject response) {
            super.onJsonResult(response);
            // addresses is read after this call because readLoaded may have replaced it with the
            // reply's list.
            MyAddressListActivity.readLoaded(this.activity, response, this.activity.pageParams);
            // A null list shows the empty view. A non-null but empty list still shows the list view.
            if (this.activity.addresses != null) {
                this.activity.adapter.setData(this.activity.addresses);
                this.activity.listView.setVisibility(View.VISIBLE);
                this.activity.emptyView.setVisibility(View.GONE);
            } else {
                this.activity.listView.setVisibility(View.GONE);
                this.activity.emptyView.setVisibility(View.VISIBLE);
            }
            MyAddressListActivity.endLoading(this.activity);
            // The spinner is hidden only after the list or the empty view has been chosen.
            this.activity.hideLoading();
        }
    }

    /**
     * Handles the reload after a change. Errors show a fixed network-failure text, not the error's own
     * description.
     */
    static final class ReloadListener extends ResponseListener {
        final MyAddressListActivity activity;

        ReloadListener(MyAddressListActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onError(ErrorCode errorCode) {
            super.onError(errorCode);
            MyAddressListActivity.endLoading(this.activity);
            this.activity.appCache.showMessageLegacy("网络连接失败");
        }

        @Override
        public final void onJsonResult(JSONObject response) {
            super.onJsonResult(response);
            // A failed reply leaves addresses unchanged, so the adapter below keeps the rows it
            // already had.
            MyAddressListActivity.readReloaded(this.activity, response);
            // Only the adapter is updated; the list and empty-view visibility stay as they were.
            if (this.activity.addresses != null) {
                this.activity.adapter.setData(this.activity.addresses);
                this.activity.adapter.refresh();
            }
            MyAddressListActivity.endLoading(this.activity);
            this.activity.hideLoading();
        }
    }
}
