package com.quavavo.o2o.ui.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.model.FileImage;
import com.quavavo.o2o.net.ResponseListener;
import com.quavavo.o2o.popup.PhotoPickerPopup;
import com.quavavo.o2o.upload.UploadHelper;
import com.selsavex.image.ImageLoader;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The profile screen (opened from the "me" tab): avatar, nickname, gender, region, the password and
 * address rows, and sign-out. Its listeners are the UserInfoActivity$N pieces beside it.
 */
public class UserInfoActivity extends HeadActivity {

    AppCache appCache;
    Uri imageUri;
    String userName;
    ArrayList<FileImage> fileImages;
    View loadingView;
    View progressView;
    TextView cityText;
    TextView cityCodeText;
    TextView nameText;
    TextView genderText;
    ImageView avatarView;
    View genderSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        initBar();
        appCache = AppCache.getInstance();
        titleBar.setText(R.string.my_info);
        titleBack.setOnClickListener(new UserInfoActivity$12(this));
        loadingView = findViewById(R.id.loading_view);
        progressView = findViewById(R.id.progress);
        cityText = (TextView) findViewById(R.id.city_text);
        cityCodeText = (TextView) findViewById(R.id.user_city_code);
        nameText = (TextView) findViewById(R.id.user_name);
        genderText = (TextView) findViewById(R.id.user_gender);
        avatarView = (ImageView) findViewById(R.id.avatar);
        genderSheet = findViewById(R.id.gender_sheet);

        findViewById(R.id.btn_face).setOnClickListener(new UserInfoActivity$15(this));
        avatarView.setOnClickListener(new UserInfoActivity$16(this));
        findViewById(R.id.name_row).setOnClickListener(new UserInfoActivity$17(this));
        findViewById(R.id.gender_row).setOnClickListener(new GenderRowClick());
        findViewById(R.id.gender_male).setOnClickListener(new UserInfoActivity$20(this));
        findViewById(R.id.gender_female).setOnClickListener(new UserInfoActivity$2(this));
        findViewById(R.id.gender_cancel).setOnClickListener(new UserInfoActivity$18(this));
        findViewById(R.id.city_layout).setOnClickListener(new UserInfoActivity$19(this));
        findViewById(R.id.logout_button).setOnClickListener(new UserInfoActivity$1(this));

        ListView options = (ListView) findViewById(R.id.user_options);
        options.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.o2ome_user_options)));
        options.setOnItemClickListener(new UserInfoActivity$14(this));

        String face = appCache.getSecureValue("face_image");
        if (!TextUtils.isEmpty(face) && !"null".equals(face)) {
            showAvatar(this, face);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }

    Context getContext() {
        return this;
    }

    /** Reads the profile from user/getUserInfo while the loading view shows. */
    private void loadUserInfo() {
        String id = appCache.getSecureValue("id");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        mHandler.post(new UserInfoActivity$10(this));
        try {
            JSONObject request = new JSONObject();
            request.put("id", id);
            UploadHelper.callEncryptedService(this, "user/getUserInfo", request.toString(), new UserLoader(), false);
        } catch (Exception e) {
            Logger.errorWithCause("UserInfoActivity", e.getMessage(), e);
        }
    }

    /** Opens the gender sheet (named, not anonymous: the UserInfoActivity$N names are the pieces'). */
    final class GenderRowClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            genderSheet.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the profile of the user/getUserInfo reply and hides the loading view. */
    final class UserLoader extends ResponseListener {
        @Override
        public void onJsonResult(JSONObject json) {
            mHandler.post(new UserInfoActivity$11(UserInfoActivity.this));
            JSONObject message = json.optJSONObject("msg_encrypted");
            JSONObject user = message == null ? null : message.optJSONObject("result");
            if (user != null) {
                showUser(user);
            }
        }

        @Override
        public void onError(com.quavavo.o2o.model.ErrorCode error) {
            mHandler.post(new UserInfoActivity$11(UserInfoActivity.this));
        }
    }

    void showUser(JSONObject user) {
        userName = user.optString("nick_name", "");
        nameText.setText(TextUtils.isEmpty(userName) ? user.optString("mobile") : userName);
        genderText.setText(genderName(user.optString("sex")));
        cityText.setText(user.optString("area_name", ""));
        cityCodeText.setText(user.optString("area_id", ""));
    }

    String genderName(String code) {
        return "1".equals(code) ? getString(R.string.o2ome_male)
                : "2".equals(code) ? getString(R.string.o2ome_female) : "";
    }

    /** The rows under the profile: 0 changes the password, 1 opens the addresses. */
    static void selectOption(UserInfoActivity activity, int position) {
        activity.startActivity(new Intent(activity, position == 0
                ? MyUpdatePasswordActivity.class : MyAddressListActivity.class));
    }

    static void showAvatarDialog(UserInfoActivity activity) {
        new PhotoPickerPopup(activity, activity.avatarView, new UserInfoActivity$13(activity));
    }

    static void closeEditor(UserInfoActivity activity) {
        hideSheet(activity);
    }

    static void hideSheet(UserInfoActivity activity) {
        activity.genderSheet.setVisibility(View.GONE);
    }

    static void setGender(UserInfoActivity activity, String code) {
        activity.genderText.setText(activity.genderName(code));
        update(activity, "sex", code, new UserInfoActivity$5(activity));
    }

    static void updateRegion(UserInfoActivity activity, int cityCode) {
        update(activity, "area_id", cityCode, new UserInfoActivity$6(activity));
    }

    private static void update(UserInfoActivity activity, String key, Object value, ResponseListener listener) {
        try {
            JSONObject request = new JSONObject();
            request.put("id", activity.appCache.getSecureValue("id"));
            request.put(key, value);
            request.put("area_name", activity.cityText.getText().toString());
            UploadHelper.callEncryptedService(activity, "user/updateUserInfo", request.toString(), listener, false);
        } catch (Exception e) {
            Logger.errorWithCause("UserInfoActivity", e.getMessage(), e);
        }
    }

    static void updateAvatar(UserInfoActivity activity, String url) {
        try {
            JSONObject request = new JSONObject();
            request.put("app_id", 800);
            request.put("user_id", activity.appCache.getSecureValue("id"));
            request.put("face_image_url", url);
            UploadHelper.callEncryptedService(activity, "user/updateFaceImg", request.toString(),
                    new UserInfoActivity$8(activity, url), false);
        } catch (Exception e) {
            Logger.errorWithCause("UserInfoActivity", e.getMessage(), e);
        }
    }

    static void showAvatar(UserInfoActivity activity, String url) {
        activity.progressView.setVisibility(View.GONE);
        ImageLoader.display(activity, url, activity.avatarView, 0);
    }

    /** The picture from the gallery (2) or the camera (5) is copied to the image folder and uploaded. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || (requestCode != 2 && requestCode != 5)) {
            return;
        }
        File file = new File(appCache.getImageDir(), requestCode == 5
                ? appCache.getSecureValue("tempName") : System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == 2) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            Logger.errorWithCause("UserInfoActivity", e.getMessage(), e);
            return;
        }
        HashMap<String, File> files = new HashMap<String, File>();
        files.put("title", file);
        mHandler.post(new UserInfoActivity$9(this));
        UploadHelper.uploadLegacy(this, files, "sys/upload", "title.jpg", new UserInfoActivity$7(this));
    }
}
