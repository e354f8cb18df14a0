/*
 * Shows the signed-in user's profile and sends edits of gender, region and avatar to the server.
 * Each onResume reloads the profile from user/getUserInfo when a user id is cached, posting
 * ShowLoading and HideLoading to mHandler around the call, and UserLoader fills the text views.
 * Gender and region edits share the private update helper, which posts to user/updateUserInfo with
 * its own listener that only toasts the result. An avatar change runs PhotoPickerCallback (camera
 * or gallery), then onActivityResult, an upload to sys/upload, AvatarUploadListener and
 * updateAvatar, and finally AvatarUpdateListener, which displays the new URL and caches it under
 * face_image. Sign-out clears cached values, broadcasts exitLogin, finishes, and then calls
 * sys/logout.
 */
package com.quavavo.o2o.ui.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.model.FileImage;
import com.quavavo.o2o.net.ResponseListener;
import com.quavavo.o2o.net.StringCallback;
import com.quavavo.o2o.popup.Dialogs;
import com.quavavo.o2o.popup.PhotoPickerPopup;
import com.quavavo.o2o.upload.UploadHelper;
import com.quavavo.o2o.widget.CityPickerDialog;
import com.selsavex.image.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The profile screen (opened from the "me" tab): avatar, nickname, gender, region, the password and
 * address rows, and sign-out.
 */
public class UserInfoActivity extends HeadActivity {

    AppCache appCache;
    /**
     * Set by PhotoPickerCallback to the camera output URI. onActivityResult rebuilds the file from
     * the cached tempName and does not read this field.
     */
    Uri imageUri;
    /**
     * The nick_name from the last profile load, or "" when it has none. NameRowClickListener
     * passes it to the name screen.
     */
    String userName;
    /**
     * Replaced on each upload reply; only element 0 is used.
     */
    ArrayList<FileImage> fileImages;
    View loadingView;
    View progressView;
    TextView cityText;
    /**
     * Holds area_id as text. It is filled by showUser and by the city picker, and it is passed to
     * CityPickerDialog.show as a string.
     */
    TextView cityCodeText;
    TextView nameText;
    TextView genderText;
    ImageView avatarView;
    /**
     * Made visible by GenderRowClick and hidden by hideSheet after a gender choice, a cancel, or a
     * click on the name row.
     */
    View genderSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        initBar();
        appCache = AppCache.getInstance();
        titleBar.setText(R.string.my_info);
        titleBack.setOnClickListener(new BackClickListener(this));
        loadingView = findViewById(R.id.loading_view);
        progressView = findViewById(R.id.progress);
        cityText = (TextView) findViewById(R.id.city_text);
        cityCodeText = (TextView) findViewById(R.id.user_city_code);
        nameText = (TextView) findViewById(R.id.user_name);
        genderText = (TextView) findViewById(R.id.user_gender);
        avatarView = (ImageView) findViewById(R.id.avatar);
        genderSheet = findViewById(R.id.gender_sheet);

        findViewById(R.id.btn_face).setOnClickListener(new AvatarDialogClickListener(this));
        avatarView.setOnClickListener(new AvatarClickListener(this));
        findViewById(R.id.name_row).setOnClickListener(new NameRowClickListener(this));
        findViewById(R.id.gender_row).setOnClickListener(new GenderRowClick());
        findViewById(R.id.gender_male).setOnClickListener(new MaleClickListener(this));
        findViewById(R.id.gender_female).setOnClickListener(new FemaleClickListener(this));
        findViewById(R.id.gender_cancel).setOnClickListener(new GenderCancelClickListener(this));
        findViewById(R.id.city_layout).setOnClickListener(new CityClickListener(this));
        findViewById(R.id.logout_button).setOnClickListener(new LogoutClickListener(this));

        // The adapter lists the strings of o2ome_user_options; selectOption maps positions by
        // number, so the array order decides which screen each row opens.
        ListView options = (ListView) findViewById(R.id.user_options);
        options.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.o2ome_user_options)));
        options.setOnItemClickListener(new OptionClickListener(this));

        // Both an empty value and the literal text "null" mean no stored avatar, and the layout's
        // default image stays.
        String face = appCache.getSecureValue("face_image");
        if (!TextUtils.isEmpty(face) && !"null".equals(face)) {
            showAvatar(this, face);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the load in onResume rather than onCreate refetches the profile whenever the
        // screen returns to the front, for example after the name screen closes.
        loadUserInfo();
    }

    Context getContext() {
        return this;
    }

    /** Reads the profile from user/getUserInfo while the loading view shows. */
    private void loadUserInfo() {
        String id = appCache.getSecureValue("id");
        // With no cached id no request is made and the loading view is never shown.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The loading view is shown through the handler, and both UserLoader callbacks post
        // HideLoading, so it is hidden on success and on error.
        mHandler.post(new ShowLoading(this));
        try {
            JSONObject request = new JSONObject();
            request.put("id", id);
            // UserLoader is an inner class, so it uses this activity's views directly instead of
            // holding its own reference.
            UploadHelper.callEncryptedService(this, "user/getUserInfo", request.toString(), new UserLoader(), false);
        } catch (Exception e) {
            Logger.errorWithCause("UserInfoActivity", e.getMessage(), e);
        }
    }

    /** Opens the gender sheet. */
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
            // The loading view is hidden before the reply is read, so an empty or malformed reply
            // still clears it.
            mHandler.post(new HideLoading(UserInfoActivity.this));
            JSONObject message = json.optJSONObject("msg_encrypted");
            // When msg_encrypted or result is missing, nothing is updated and the views keep their
            // previous values.
            JSONObject user = message == null ? null : message.optJSONObject("result");
            if (user != null) {
                showUser(user);
            }
        }

        @Override
        public void onError(com.quavavo.o2o.model.ErrorCode error) {
            mHandler.post(new HideLoading(UserInfoActivity.this));
        }
    }

    void showUser(JSONObject user) {
        userName = user.optString("nick_name", "");
        // With an empty nick_name the mobile value is shown, but userName stays "", so the name
        // screen then receives an empty name.
        nameText.setText(TextUtils.isEmpty(userName) ? user.optString("mobile") : userName);
        genderText.setText(genderName(user.optString("sex")));
        cityText.setText(user.optString("area_name", ""));
        cityCodeText.setText(user.optString("area_id", ""));
    }

    /**
     * The codes "1" and "2" map to the male and female strings; any other value, including "" from
     * a missing sex field, gives a blank label.
     */
    String genderName(String code) {
        return "1".equals(code) ? getString(R.string.o2ome_male)
                : "2".equals(code) ? getString(R.string.o2ome_female) : "";
    }

    /** The rows under the profile: 0 changes the password, 1 opens the addresses. */
    static void selectOption(UserInfoActivity activity, int position) {
        // Position 0 opens the password screen and every other position opens the address list.
        activity.startActivity(new Intent(activity, position == 0
                ? MyUpdatePasswordActivity.class : MyAddressListActivity.class));
    }

    static void showAvatarDialog(UserInfoActivity activity) {
        // The popup is anchored to the avatar view, and PhotoPickerCallback decides between camera
        // and gallery.
        new PhotoPickerPopup(activity, activity.avatarView, new PhotoPickerCallback(activity));
    }

    /**
     * Only hides the gender sheet, which is the sole editor on this screen.
     */
    static void closeEditor(UserInfoActivity activity) {
        hideSheet(activity);
    }

    static void hideSheet(UserInfoActivity activity) {
        activity.genderSheet.setVisibility(View.GONE);
    }

    static void setGender(UserInfoActivity activity, String code) {
        // The label changes before the server answers; GenderUpdateListener only toasts the
        // outcome and does not touch the label.
        activity.genderText.setText(activity.genderName(code));
        update(activity, "sex", code, new GenderUpdateListener(activity));
    }

    static void updateRegion(UserInfoActivity activity, int cityCode) {
        // The region code is sent as an int under area_id.
        update(activity, "area_id", cityCode, new RegionUpdateListener(activity));
    }

    private static void update(UserInfoActivity activity, String key, Object value, ResponseListener listener) {
        try {
            JSONObject request = new JSONObject();
            request.put("id", activity.appCache.getSecureValue("id"));
            request.put(key, value);
            // Each update also sends the area_name currently displayed. For a region change,
            // CityPickedListener sets cityText before calling updateRegion, so the new name goes
            // out with the new code; a gender change resends the current name.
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
            // The URL is given to the listener so that the avatar is displayed and cached only
            // after the server accepts it.
            UploadHelper.callEncryptedService(activity, "user/updateFaceImg", request.toString(),
                    new AvatarUpdateListener(activity, url), false);
        } catch (Exception e) {
            Logger.errorWithCause("UserInfoActivity", e.getMessage(), e);
        }
    }

    static void showAvatar(UserInfoActivity activity, String url) {
        // Also hides the progress view that ShowProgress showed during the upload.
        activity.progressView.setVisibility(View.GONE);
        ImageLoader.display(activity, url, activity.avatarView, 0);
    }

    /** The picture from the gallery (2) or the camera (5) is copied to the image folder and uploaded. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and any request code other than 2 (gallery) or 5 (camera) are ignored.
        if (resultCode != RESULT_OK || (requestCode != 2 && requestCode != 5)) {
            return;
        }
        // For the camera, the file named by the cached tempName already holds the photo written
        // through EXTRA_OUTPUT, so it is used as is. For the gallery, a new millisecond-named file
        // is created and filled below.
        File file = new File(appCache.getImageDir(), requestCode == 5
                ? appCache.getSecureValue("tempName") : System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == 2) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read stops returning a positive count, which
                        // happens when it returns -1 at the end of the stream.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        // The nested finally blocks close the output and the input even when the
                        // copy throws.
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            // A failed copy returns before the upload, so the progress view is never shown.
            Logger.errorWithCause("UserInfoActivity", e.getMessage(), e);
            return;
        }
        HashMap<String, File> files = new HashMap<String, File>();
        // The map key "title" and the name "title.jpg" are passed unchanged to uploadLegacy
        // together with sys/upload.
        files.put("title", file);
        // The progress view is shown just before the upload starts; showAvatar hides it again on
        // the success path.
        mHandler.post(new ShowProgress(this));
        UploadHelper.uploadLegacy(this, files, "sys/upload", "title.jpg", new AvatarUploadListener(this));
    }

    static final class LogoutClickListener implements View.OnClickListener {
        LogoutClickListener(UserInfoActivity activity) {
            activity_ = activity;
        }

        final UserInfoActivity activity_;

        @Override
        public final void onClick(View v) {
            // Reads the session id saved at login from the secure cache.
            String sessionId = activity_.appCache.getSecureValue("sessionid");
            // With no stored session there is nothing to log out of, so no confirmation is shown.
            if (null == sessionId || sessionId.length() <= 0) {
                return;
            }

            // The confirm dialog's LogoutConfirmCallback performs the whole sign-out; if the
            // dialog is declined, nothing changes.
            Dialogs.showConfirm(activity_, new LogoutConfirmCallback(this), "\u786E\u8BA4\u9000\u51FA\u8D26\u6237\uFF1F");
        }

        static final class LogoutConfirmCallback extends StringCallback {
            LogoutConfirmCallback(final LogoutClickListener owner){
                owner_ = owner;
            }

            final LogoutClickListener owner_;

            /**
             * Runs once logout is confirmed. The nick name and session id are cleared before exitLogin is
             * broadcast. The server logout request goes last, with no callback.
             */
            @Override
            public final void onResult(String s){
                // Local state is cleared first, then exitLogin is broadcast, then the screen
                // finishes, and only after that is the server told.
                owner_.activity_.appCache.saveValue("savedNickName", "");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("sessionid", "");
                owner_.activity_.appCache.saveParams(map);
                // The broadcast goes through LocalBroadcastManager, so only receivers registered
                // inside this app get exitLogin.
                LocalBroadcastManager.getInstance(owner_.activity_.getContext()).sendBroadcast(new Intent("exitLogin"));
                owner_.activity_.finish();
                // Only the path and an empty JSON body are given; every other argument is null or
                // false, so no reply is handled here.
                QPIManager.callSignServiceDefault(null, "sys/logout", "{}", null, null, false);
            }
        }
    }

    static final class FemaleClickListener implements View.OnClickListener {
        FemaleClickListener(UserInfoActivity activity) {
            activity_ = activity;
        }

        final UserInfoActivity activity_;

        @Override
        public final void onClick(View v) {
            // Stores gender code "2", then closes the sheet.
            UserInfoActivity.setGender(activity_, "2");
            UserInfoActivity.hideSheet(activity_);
        }
    }

    /**
     * Reports the result of a gender update. Success goes through appCache.showMessageLegacy
     * instead of a toast.
     */
    static final class GenderUpdateListener extends ResponseListener {
        GenderUpdateListener(UserInfoActivity activity) {
            activity_ = activity;
        }

        final UserInfoActivity activity_;

        @Override
        public final void onJsonResult(JSONObject json) {
            super.onJsonResult(json);

            // Only statusCode 200 inside msg_encrypted counts as success. Any other code is shown in the
            // failure toast.
            try {
                JSONObject msg = json.getJSONObject("msg_encrypted");
                // getInt also accepts a numeric string, so both 200 and "200" count as success.
                int statusCode = msg.getInt("statusCode");

                if (statusCode == 200) {
                    activity_.appCache.showMessageLegacy("\u6027\u522B\u4FEE\u6539\u6210\u529F");
                } else {
                    Toaster.showWithNumber("\u6027\u522B\u4FEE\u6539\u5931\u8D25", statusCode);
                }
            } catch (JSONException e) {
                // -100 is shown when msg_encrypted or statusCode cannot be read.
                Toaster.showWithNumber("\u6027\u522B\u4FEE\u6539\u5931\u8D25", -100);
            }
        }

        @Override
        public final void onError(ErrorCode error) {
            super.onError(error);
            if(error!=null){
                Toaster.showWithNumber("\u6027\u522B\u4FEE\u6539\u5931\u8D25", error.getErrorCode());
            }else
            {
                // -102 is shown when the error callback gets no ErrorCode.
                Toaster.showWithNumber("\u6027\u522B\u4FEE\u6539\u5931\u8D25", -102);
            }
        }
    }

    /**
     * Reports the result of a region update; neither outcome changes the region texts already set
     * by the picker.
     */
    static final class RegionUpdateListener extends ResponseListener {
        RegionUpdateListener(UserInfoActivity activity) {
            activity_ = activity;
        }

        final UserInfoActivity activity_;

        @Override
        public final void onJsonResult(JSONObject json) {
            super.onJsonResult(json);
            // Only statusCode 200 inside msg_encrypted counts as success. Any other code appears in the
            // failure toast.
            try {
                JSONObject msg = json.getJSONObject("msg_encrypted");
                int statusCode = msg.getInt("statusCode");
                if (statusCode == 200) {
                    Toaster.showWithDuration("\u5730\u5740\u4FEE\u6539\u6210\u529F", false);
                } else {
                    Toaster.showWithNumber("\u5730\u5740\u4FEE\u6539\u5931\u8D25", statusCode);
                }
            } catch (JSONException e) {
                // -100 is shown when msg_encrypted or statusCode cannot be read.
                Toaster.showWithNumber("\u5730\u5740\u4FEE\u6539\u5931\u8D25", -100);
            }
        }

        @Override
        public final void onError(ErrorCode error) {
            super.onError(error);
            if(error!=null){
                Toaster.showWithNumber("\u5730\u5740\u4FEE\u6539\u5931\u8D25", error.getErrorCode());
            }else
            {
                // -102 is shown when the error callback gets no ErrorCode.
                Toaster.showWithNumber("\u5730\u5740\u4FEE\u6539\u5931\u8D25", -102);
            }
        }
    }

    static final class AvatarUploadListener extends ResponseListener {
        AvatarUploadListener(UserInfoActivity activity) {
            activity_ = activity;
        }

        final UserInfoActivity activity_;

        @Override
        public final void onResult(String response) {
            super.onResult(response);

            try {
                // The upload reply arrives as raw text in onResult, so it is parsed here instead
                // of in onJsonResult.
                JSONObject reply = NBSJSONObjectInstrumentation.init(response);
                // A missing result key makes getString throw, which ends in the -100 toast.
                String result = reply.getString("result");
                // A JSON null result reads as the text "null" and ends here silently, with no toast.
                if (null == result || result.equals("null")) {
                    return;
                }

                // fastjson maps the result array to FileImage objects, which are kept on the
                // activity.
                activity_.fileImages = (ArrayList<FileImage>) JSON.parseArray(result, FileImage.class);

                // Only the first uploaded file decides the outcome. An empty list throws and ends in the
                // -100 toast.
                if (activity_.fileImages.get(0).getStatusCode() == 200) {
                    // 更新头像
                    UserInfoActivity.updateAvatar(activity_, activity_.fileImages.get(0).getFileUrl());
                } else {
                    Toaster.showWithNumber("\u6587\u4EF6\u4E0A\u4F20\u5931\u8D25", activity_.fileImages.get(0).getStatusCode());
                }
            } catch (Throwable e) {
                Toaster.showWithNumber("\u6587\u4EF6\u4E0A\u4F20\u5931\u8D25", -100);
            }
        }

        @Override
        public final void onError(ErrorCode error) {
            super.onError(error);
            if(error!=null){
                Toaster.showWithNumber("\u6587\u4EF6\u4E0A\u4F20\u5931\u8D25", error.getErrorCode());
            }else
            {
                // -102 is shown when the error callback gets no ErrorCode.
                Toaster.showWithNumber("\u6587\u4EF6\u4E0A\u4F20\u5931\u8D25", -102);
            }
        }
    }

    /**
     * Handles the reply of user/updateFaceImg and carries the URL of the image that was just
     * uploaded.
     */
    static final class AvatarUpdateListener extends ResponseListener {
        /**
         * url is the uploaded file URL that becomes the new avatar.
         */
        AvatarUpdateListener(UserInfoActivity activity, String url) {
            activity_ = activity;
            url_ = url;
        }

        final UserInfoActivity activity_;
        final String url_;

        @Override
        public final void onJsonResult(JSONObject json) {
            super.onJsonResult(json);

            try {
                JSONObject msg = json.getJSONObject("msg_encrypted");
                int statusCode = msg.getInt("statusCode");
                // On 200 the avatar is shown and the URL is saved under face_image, which the large-image
                // click handler reads later.
                if (statusCode == 200) {
                    // showAvatar also hides the upload progress view.
                    UserInfoActivity.showAvatar(activity_, url_);
                    Toaster.showWithDuration("\u5934\u50CF\u66F4\u6362\u6210\u529F", false);

                    // 保存头像
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("face_image", url_);
                    // The URL is cached under face_image only after a 200, so a failed update
                    // leaves the previous avatar URL in place.
                    activity_.appCache.saveParams(params);
                } else {
                    Toaster.showWithNumber("\u5934\u50CF\u66F4\u6362\u5931\u8D25", statusCode);
                }
            } catch (JSONException e) {
                // -100 is shown when msg_encrypted or statusCode cannot be read.
                Toaster.showWithNumber("\u5934\u50CF\u66F4\u6362\u5931\u8D25", -100);
            }
        }

        @Override
        public final void onError(ErrorCode error) {
            super.onError(error);
            if(error!=null){
                Toaster.showWithNumber("\u5934\u50CF\u66F4\u6362\u5931\u8D25", error.getErrorCode());
            }else
            {
                // -102 is shown when the error callback gets no ErrorCode.
                Toaster.showWithNumber("\u5934\u50CF\u66F4\u6362\u5931\u8D25", -102);
            }
        }
    }

    /**
     * Runnable that makes the progress view visible.
     */
    static final class ShowProgress implements Runnable {
      ShowProgress(final UserInfoActivity activity) {
        activity_ = activity;
      }

      final UserInfoActivity activity_;

      @Override
      public final void run() {
        activity_.progressView.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Runnable that shows the loading view; the matching task hides it.
     */
    static final class ShowLoading implements Runnable {
      ShowLoading(final UserInfoActivity activity) {
        activity_ = activity;
      }

      final UserInfoActivity activity_;

      @Override
      public final void run() {
        activity_.loadingView.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Runnable that hides the loading view shown by the matching task.
     */
    static final class HideLoading implements Runnable {
      HideLoading(final UserInfoActivity activity) {
        activity_ = activity;
      }

      final UserInfoActivity activity_;

      @Override
      public final void run() {
        activity_.loadingView.setVisibility(View.GONE);
      }
    }

    /**
     * Click handler that closes the user info screen by finishing it.
     */
    static final class BackClickListener implements View.OnClickListener {
      BackClickListener(final UserInfoActivity activity) {
        activity_ = activity;
      }

      final UserInfoActivity activity_;

      @Override
      public final void onClick(View v) {
        activity_.finish();
      }
    }

    /**
     * On success this opens the camera, on failure the gallery picker. Their results return under
     * request codes 5 and 2.
     */
    static final class PhotoPickerCallback extends StringCallback {
      PhotoPickerCallback(UserInfoActivity activity) {
        activity_ = activity;
      }

      final UserInfoActivity activity_;

      /**
       * The success path takes a camera photo into a file in the image directory.
       */
      @Override
      public final void onResult(String s) {
        super.onResult(s);

        // Millisecond timestamp name, e.g. 1500000000000.jpg.
        String tempFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

        // 保存临时图片路径
        HashMap<String, String> map = new HashMap<String, String>(1);
        // The name is kept in the cache as well as in the imageUri field, so the photo path can be
        // rebuilt from it later.
        map.put("tempName", tempFileName);
        activity_.appCache.saveParams(map);

        // 拍照图片保存的路径
        Uri imageUri = Uri.fromFile(new File(activity_.appCache.getImageDir(), tempFileName));

        activity_.imageUri = imageUri;
        // 隐式启动照相程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 5 tells onActivityResult to use the camera file without copying it.
        activity_.startActivityForResult(intent, 5);
      }

      @Override
      public final void onFailure(String msg) {
        super.onFailure(msg);

        // Picks from the external image store; onActivityResult copies the picked content under
        // request code 2.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity_.startActivityForResult(intent, 2);
      }
    }

    static final class OptionClickListener implements AdapterView.OnItemClickListener {
        OptionClickListener(final UserInfoActivity activity) {
            activity_ = activity;
        }

        final UserInfoActivity activity_;

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The clicked list position goes unchanged to selectOption.
            UserInfoActivity.selectOption(activity_, position);
        }
    }

    /**
     * Click handler that opens the avatar dialog.
     */
    static final class AvatarDialogClickListener implements View.OnClickListener {
      AvatarDialogClickListener(final UserInfoActivity activity) {
        activity_ = activity;
      }

      final UserInfoActivity activity_;

      @Override
      public final void onClick(View view) {
        UserInfoActivity.showAvatarDialog(activity_);
      }
    }

    static final class AvatarClickListener implements View.OnClickListener {
        AvatarClickListener(final UserInfoActivity activity) {
            activity_ = activity;
        }

        final UserInfoActivity activity_;

        @Override
        public final void onClick(View v) {
            //查看大图
            String imagePath = activity_.appCache.getSecureValue("face_image");
            // The literal text "null" marks a stored image as missing. Then only a toast is shown and the
            // viewer is not opened.
            if(imagePath.equals("null")){
                Toaster.showWithDuration("\u65E0\u5927\u56FE", false);
            }else{
                Intent intent = new Intent();
                intent.putExtra("url", imagePath);
                intent.setClass(activity_, ShowImageActivity.class);
                activity_.startActivity(intent);
            }
        }
    }

    static final class NameRowClickListener implements View.OnClickListener {
        NameRowClickListener(final UserInfoActivity activity) {
            activity_ = activity;
        }

        final UserInfoActivity activity_;

        @Override
        public final void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(activity_, MyUpdateNameActivity.class);
            // The extra is userName, which is "" when the profile has no nick_name even though the
            // mobile is displayed.
            intent.putExtra("username", activity_.userName);
            activity_.startActivity(intent);
            // The editor is closed right after launching the name screen, which gets the current name as
            // username.
            UserInfoActivity.closeEditor(activity_);
        }
    }

    /**
     * Click handler that only hides the sheet, changing nothing else.
     */
    static final class GenderCancelClickListener implements View.OnClickListener {
      GenderCancelClickListener(final UserInfoActivity activity) {
        activity_ = activity;
      }

      final UserInfoActivity activity_;

      @Override
      public final void onClick(View view) {
        UserInfoActivity.hideSheet(activity_);
      }
    }

    static final class CityClickListener implements View.OnClickListener {
        CityClickListener(final UserInfoActivity activity) {
            activity_ = activity;
        }

        final UserInfoActivity activity_;

        @Override
        public final void onClick(View view) {
            // Appending "" turns the displayed code into a String for the picker.
            CityPickerDialog.show(activity_, activity_.cityCodeText.getText() + "", new CityPickedListener(this));
        }

        static final class CityPickedListener implements CityPickerDialog.CitySelectedListener {
            CityPickedListener(final CityClickListener owner) {
                owner_ = owner;
            }

            @Override
            public final void onCitySelected(String province, String city, String district, String districtId) {
                // Joins the three names with single spaces; for example "P", "C" and "D" become "P
                // C D", which update later sends as area_name.
                String regionName = province + " " + city + " " + district;
                owner_.activity_.cityText.setText(regionName);
                owner_.activity_.cityCodeText.setText(districtId);

                // districtId must be a decimal integer string. Otherwise parseInt throws after both texts have
                // already been updated.
                int cityCode = Integer.parseInt(districtId);
                // The parsed code goes to updateRegion, whose update call also sends the region
                // name set just above.
                UserInfoActivity.updateRegion(owner_.activity_, cityCode);
            }

            final CityClickListener owner_;
        }
    }

    static final class MaleClickListener implements View.OnClickListener {
        MaleClickListener(final UserInfoActivity activity) {
            activity_ = activity;
        }

        final UserInfoActivity activity_;

        @Override
        public final void onClick(View v) {
            // Stores gender code "1", then closes the sheet like the other option.
            UserInfoActivity.setGender(activity_, "1");
            UserInfoActivity.hideSheet(activity_);
        }
    }
}
