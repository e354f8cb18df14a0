package com.quavavo.o2o.ui.me;

import android.os.Bundle;
import android.widget.EditText;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.upload.UploadHelper;

import org.json.JSONObject;

/**
 * Changes the nickname (extra "username": the current one); its listeners are the
 * MyUpdateNameActivity$N pieces beside it.
 */
public class MyUpdateNameActivity extends HeadActivity {

    AppCache appCache;
    EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_update_name);
        initBar();
        appCache = AppCache.getInstance();
        titleBar.setText(R.string.o2ome_nickname);
        titleBack.setOnClickListener(new MyUpdateNameActivity$1(this));
        titleComplete.setText(R.string.o2ome_save);
        titleComplete.setOnClickListener(new MyUpdateNameActivity$2(this));
        nameInput = (EditText) findViewById(R.id.name_edit);
        nameInput.setText(getIntent().getStringExtra("username"));
    }

    /** Sends the new nickname. */
    static void access$3900(MyUpdateNameActivity activity, String name) {
        try {
            JSONObject request = new JSONObject();
            request.put("id", activity.appCache.getSecureValue("id"));
            request.put("nick_name", name);
            UploadHelper.callEncryptedService(activity, "user/updateUserInfo", request.toString(),
                    new MyUpdateNameActivity$3(activity), true);
        } catch (Exception e) {
            Logger.errorWithCause("MyUpdateNameActivity", e.getMessage(), e);
        }
    }
}
