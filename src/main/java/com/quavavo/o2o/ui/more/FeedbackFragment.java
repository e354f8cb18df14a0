/*
 * Runs a feedback screen that collects a contact (phone number or email), a category picked from a
 * popup list, text of up to 200 characters and, for logged-in users only, up to three photos shown
 * in a grid. The shared list images holds the picked photos plus one placeholder "add" tile (id 1,
 * empty path). The grid adapter, the tap and long-press handlers, removeImage, onActivityResult
 * and the submit path all read or rewrite that list. On submit the input is checked, any photos
 * are downscaled and uploaded first, and then submitFeedback posts a JSON payload that carries the
 * returned image URLs. A success dialog closes the hosting activity.
 */
package com.quavavo.o2o.ui.more;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsavex.blossom.ios_dialog.IosAlertDialog;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavavo.o2o.BaseFragment;
import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.ViewFinder;
import com.quavavo.o2o.adapter.base.BaseListAdapter;
import com.quavavo.o2o.album.LoadActivity;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.BitmapUtil;
import com.quavavo.o2o.common.util.ViewUtil;
import com.quavavo.o2o.model.FileImage;
import com.quavavo.o2o.model.ImageItem;
import com.quavavo.o2o.net.ResponseListener;
import com.quavavo.o2o.net.StringCallback;
import com.quavavo.o2o.popup.CityPickerPopup;
import com.quavavo.o2o.popup.PhotoPickerPopup;
import com.quavavo.o2o.upload.UploadHelper;
import com.quavavo.o2o.util2.KeyboardUtil;
import com.quavavo.o2o.widget.QJEditText;
import com.quavavo.o2o.widget.citychange.City;
import com.quavavo.o2o.widget.citychange.CityPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the submit button is routed to this class's onClick; the other views get their own
 * listeners.
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = FeedbackFragment.class.getSimpleName();
    private EditText phoneEdit;
    TextView typeText;
    private QJEditText feedbackEdit;
    /**
     * These are filled by contact validation in onClick and reset to null on each press, so at
     * most one of mobile and email is non-null when submitFeedback reads them.
     */
    private String mobile;
    private String content;
    private String email;
    /**
     * The value "-1" means no category has been chosen yet; submit refuses to continue while it
     * holds, and the picker opens on code "1" instead.
     */
    String type = "-1";

	public FeedbackFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_more_feedback, container, false);
        phoneEdit = (EditText) view.findViewById(R.id.phone_number);
        typeText = (TextView) view.findViewById(R.id.tv_type);
        feedbackEdit = (QJEditText) view.findViewById(R.id.feedbacktext);
        // The counter view shown under the text is handed to the custom edit text so it can track
        // the 200-character limit set next.
        feedbackEdit.setTextView((TextView) view.findViewById(R.id.contentLength));
        feedbackEdit.setMaxLength(200);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        //上传图片
        ImageItem image = new ImageItem();
        // An id of 1 with an empty path marks the add tile; the sort in onActivityResult and the
        // placeholder checks elsewhere depend on exactly these two values.
        image.id = 1;
        image.imagePath = "";
        images.add(image);
        picGrid = (GridView) view.findViewById(R.id.picGridView);
        // Three columns match the cap of three photos kept by onActivityResult.
        picGrid.setNumColumns(3);
        adapter = new ImageGridAdapter(getActivity(), appCache, images);
        adapter.setGridView(picGrid);
        picGrid.setAdapter(adapter);

        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Tapping a tile that already shows a photo does nothing; only the placeholder,
                // whose path is empty, opens the picker.
                if (images.size() > 0 && ! "".equals(images.get(position).imagePath)) {
                    return;
                }

                // The popup's result callback opens the in-app album with request code 1, and its
                // failure callback opens the system gallery with code 1024; onActivityResult tells
                // the two apart by these codes.
                new PhotoPickerPopup(getActivity(), picGrid, new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        super.onResult(result);
                        Intent intent = new Intent(getActivity(), LoadActivity.class);
                        intent.setAction("1");
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1024);
                    }
                });
            }
        });
        picGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A false return leaves the long press unconsumed, which happens when only the add
                // tile is left.
                return removeImage(position);
            }
        });
		return view;
	}

    /**
     * Returns false when the list holds just the placeholder. On an empty list it adds a
     * placeholder and returns true. Otherwise it removes the item at position, and if fewer than
     * three remain it drops empty-path items and appends a fresh placeholder. Example: [a, b, c]
     * minus b gives [a, c], then [a, c, +].
     */
    private boolean removeImage(int position) {
        //只剩添加按钮的时候
        if (images.size() == 1 && "".equals(images.get(0).imagePath)){
            return false;
        }else if (images.size() == 0) {//没有图片的时候
            ImageItem image = new ImageItem();
            image.id = 1;
            image.imagePath = "";
            images.add(image);
        } else {
            images.remove(position);
            if (images.size() < 3) {
                for (int i = 0; i < images.size(); i++) {
                    if ("".equals(images.get(i).imagePath)) {
                        images.remove(i);
                    }
                }
                ImageItem image = new ImageItem();
                image.id = 1;
                image.imagePath = "";
                images.add(image);
            }
            adapter.setItems(images);
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //填入邮箱或手机
        if (appCache.isLoggedIn()) {
            String mobile = appCache.getSecureValue("mobile");
            String email = appCache.getSecureValue("email");
            if (!TextUtils.isEmpty(email) && TextUtils.isEmpty(mobile)) {
                phoneEdit.setText(email);
            } else if (!TextUtils.isEmpty(mobile)) {
                phoneEdit.setText(mobile);
            }else {
                phoneEdit.setText("");
            }
        } else {
            phoneEdit.setText("");
        }

        // The City model is reused as plain (code, label) pairs; the chosen code, "1" to "8",
        // becomes type.
        final ArrayList<City> cities = new ArrayList<City>();
        cities.add(new City("1", "装修相关"));
        cities.add(new City("2", "商品信息相关"));
        cities.add(new City("3", "团购活动相关"));
        cities.add(new City("4", "钱包充值相关"));
        cities.add(new City("5", "付款/退款相关"));
        cities.add(new City("6", "客服相关"));
        cities.add(new City("7", "业务合作"));
        cities.add(new City("8", "其他"));
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the keyboard is wrapped so that any error there cannot stop the popup
                // from opening.
                try {
                    KeyboardUtil.hideKeyboard(getActivity());
                } catch (Throwable ex) {

                }
                // The picker is preselected on the current type, or on "1" while nothing has been
                // chosen.
                CityPickerPopup.show(getActivity(), appCache, cities, "-1".equals(type) ? "1" : type, new StringCallback() {
                    @Override
                    public void onObjectResult(Object result) {
                        super.onObjectResult(result);
                        // Only a CityPicker result that carries a city changes the state; type
                        // then holds its code and the label shows its name.
                        if (result == null || !(result instanceof CityPicker)) {
                            return;
                        }

                        try {
                            CityPicker pick = (CityPicker) result;
                            if (pick == null || pick.getCity() == null) {
                                return;
                            }

                            type = pick.getCity().code;
                            typeText.setText(pick.getCity().name);
                        }catch (Throwable ex) {

                        }
                    }

                });
            }
        });
        KeyboardUtil.showKeyboard(getActivity(), feedbackEdit);
        // Logged-out users never see the photo grid, which matches the upload branch in onClick
        // also requiring a login.
        if (! appCache.isLoggedIn())
            picGrid.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each trace enter must be matched by an exit, so every early return below calls the exit
        // first.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.btn_submit:
            String contact = phoneEdit.getText().toString();
            this.mobile = null;
            this.email = null;
            // A blank contact is allowed; mobile and email then stay null and are sent as empty
            // strings.
            if (!TextUtils.isEmpty(contact) && !TextUtils.isEmpty(contact.trim())) {
                if (contact.matches("^[0-9]*$")) {
                    if (!AppCache.isValidPhone(contact)) {
                        Toaster.showCentered("请填写正确的联系方式");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    this.mobile = contact;
                } else {
                    if (!contact.matches("^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {
                        Toaster.showCentered("请填写正确的联系方式");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    this.email = contact;
                }
            }

            if ("-1".equals(type)) {
                Toaster.showCentered("请选择意见类型");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            // Only the trimmed text is checked for emptiness; submitFeedback reads the untrimmed
            // text from the field again.
            this.content = feedbackEdit.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                Toaster.showCentered("请输入意见内容");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            // The sort in onActivityResult puts real photos ahead of the placeholder, so an empty
            // path at index 0 means no photo was picked and the upload is skipped.
            if (appCache.isLoggedIn() && images != null && ! TextUtils.isEmpty(images.get(0).imagePath)) {
                HashMap<String, File> files = new HashMap<>();
                for (int i=0;i<images.size(); i++) {
                    if (TextUtils.isEmpty(images.get(i).imagePath))
                        continue;
                    // Each photo is decoded at a reduced size based on the height_80 dimension and
                    // rewritten as a new JPEG in the cache image directory, named after the
                    // current time in milliseconds. The map key "file[i]" uses the list index.
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmap(new File(images.get(i).imagePath), this.getActivity().getResources().getDimensionPixelSize(R.dimen.height_80));
                    File file = new File(appCache.getImageDir(), System.currentTimeMillis() + ".jpg");
                    AppCache.saveBitmap(bitmap, file);
                    files.put("file[" + i + "]", file);
                }

                // The response's "result" field is expected to hold a JSON array of FileImage. An
                // empty value, the literal text "null", or a parse error is reported as an upload
                // failure with its own code, and only a parsed list goes on to submitFeedback.
                UploadHelper.uploadLegacy(this.getActivity(), files, "sys/upload", "1.jpg", new ResponseListener() {
                    @Override
                    public void onResult(String result) {
                        super.onResult(result);
                        try {
                            String resultText = NBSJSONObjectInstrumentation.init(result).getString("result");
                            if (TextUtils.isEmpty(resultText) || "null".equals(resultText))  {
                                Toaster.showWithValue("图片上传失败", -10000);
                                return;
                            }

                            List<FileImage> images = JSON.parseArray(resultText, FileImage.class);
                            submitFeedback(images);
                        }catch (JSONException e) {
                            Toaster.showWithValue("图片上传失败", -100);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        Toaster.showWithValue("图片上传失败", message);
                    }
                });

            } else {
                submitFeedback(null);
            }
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    /**
     * Builds the feedback JSON and sends it to the signed service. If building throws, the error
     * is logged and the call below still runs with whatever fields were set before the throw.
     */
    private void submitFeedback(List<FileImage> images) {
        JSONObject json = new JSONObject();
        try {
            // The app name sent is the display label of this application's package.
            String mAppName = getActivity().getPackageManager().getPackageInfo(getActivity().getApplication().getPackageName(), 0).applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
            json.put("app_id", 800);
            json.put("app_name", mAppName);
            // User name and id come from the secure cache only for logged-in users; otherwise both
            // are sent as empty strings.
            if (appCache.isLoggedIn()) {
                json.put("user_name", appCache.getSecureValue("login_name"));
                json.put("user_id", appCache.getSecureValue("id"));
            } else {
                json.put("user_name", "");
                json.put("user_id", "");
            }
            json.put("email", TextUtils.isEmpty(email) ? "" : email);
            json.put("mobile", TextUtils.isEmpty(mobile) ? "" : mobile);
            json.put("app_os", 3);
            json.put("app_version", "2.7.6");
            json.put("content", feedbackEdit.getText());
            json.put("clientid", appCache.getValue("pushClientId"));
            // The "1" fallback applies only to an empty type, since onClick already stops a submit
            // while type is "-1".
            json.put("type", TextUtils.isEmpty(type) ? "1" : type);
            json.put("deviceid", appCache.obtainDeviceId());
            // Non-empty URLs are joined with commas and the trailing comma is cut. Example: "u1",
            // "u2" gives "u1,u2," and then "u1,u2". A null or empty list sends "".
            StringBuffer buffer = new StringBuffer("");
            if (images != null && !images.isEmpty()) {
                for (FileImage file : images) {
                    if (! TextUtils.isEmpty(file.getFileUrl())) {
                        buffer.append(file.getFileUrl()).append(",");
                    }
                }
                if (buffer.length() > 0)
                    buffer.setLength(buffer.length() - 1);
            }
            json.put("feedback_image_url", buffer.toString());
        } catch (Exception e) {
            Logger.errorWithCause(TAG, e.getMessage(), e);
        }
        QPIManager.callSignServiceDefault(getActivity(), "cs/userFeedBack", NBSJSONObjectInstrumentation.toString(json),
                new ApiResultListener<Object>() {

            @Override
            public void onResult(QOpenResult<Object> result) {
                // Success needs both a successful call and status 200 inside msg_plaintext. Any
                // other status is shown with its code, and a missing field shows -100.
                if (result.success()) {
                    try {
                        int code = result.rawJsonObject.getJSONObject("msg_plaintext").getInt("status");
                        switch (code) {
                            case 200:
                                new IosAlertDialog(getActivity())
                                        .inflate2()
                                        .setMessage("感谢您的意见反馈，我们会尽快处理")
                                        .setCancelable(false)
                                        .setPositiveButton("好的", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // The dialog cannot be cancelled, so this button is
                                                // the only way out of it, and it closes the hosting
                                                // activity.
                                                getActivity().finish();
                                            }
                                        })
                                        .show();
                                break;
                            default:
                                Toaster.showWithValue("对不起，您的意见提交失败，请稍后再试", code);
                                break;
                        }

                    } catch (JSONException e) {
                        Logger.errorWithCause(TAG, e.getMessage(), e);
                        Toaster.showWithValue("对不起，您的意见提交失败，请稍后再试", -100);
                    }
                }else {
                    Toaster.showWithValue("对不起，您的意见提交失败，请稍后再试", result.responseCode);
                }
            }
        }, null, true);
    }

    //图片上传
    GridView picGrid;
    ImageGridAdapter adapter;

    /**
     * This list can be replaced wholesale by an album result, so every change is pushed to the
     * adapter through setItems.
     */
    ArrayList<ImageItem> images = new ArrayList<>();
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no data comes back, the picking steps are skipped but the list is still normalized
        // below.
        if (data != null) {
            // For a gallery pick, a file URI gives its path directly. A content URI is resolved
            // through the media DATA column, and the cursor is closed in every case. Other
            // schemes, or an unresolved path, show a toast and return without changing the list.
            if (requestCode == 1024 ) {
               Uri imageUri = data.getData();
                String  path = null;
                switch (imageUri.getScheme()) {
                case "file":
                    path = imageUri.getPath();
                    break;
                case "content":
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(imageUri, proj, null, null, null);
                    if (cursor != null) {
                        try {
                            int columnIndex = cursor.getColumnIndex(proj[0]);
                            //最后根据索引值获取图片路径
                            if (cursor.moveToFirst() && columnIndex >= 0) {
                                path = cursor.getString(columnIndex);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    if (path == null) {
                        Toaster.showWithValue("请重新选择图片", imageUri.getScheme());
                        return;
                    }
                    break;
                default:
                    Toaster.showWithValue("请重新选择图片", imageUri.getScheme());
                    return;
                }
                ImageItem image = new ImageItem();
                image.imagePath = path;
                image.isSelected = true;
                // An id of 2 marks a real photo, so the descending sort below places it ahead of
                // the id-1 placeholder.
                image.id = 2;
                images.add(image);
            }else {
                // An album result either replaces the whole list with "imageLists" or appends a
                // single "image".
                Bundle extras = data.getExtras();
                if(extras.get("imageLists") != null){
                    images = (ArrayList<ImageItem>) extras.get("imageLists");
                }else if(extras.get("image") != null){
                    ImageItem image = (ImageItem) extras.get("image");
                    images.add(image);
                }
            }
        }

        if (images != null && images.size() > 1) {
            // The comparator returns 1 when d1.id is smaller, so higher ids come first, and it
            // never returns 0. Example: [+ (id 1), a (id 2)] becomes [a, +].
            Collections.sort(images, new Comparator() {
               @Override
               public int compare(Object o1, Object o2) {
                   ImageItem d1 = (ImageItem)o1;
                   ImageItem d2 = (ImageItem)o2;
                   return d1.id < d2.id ? 1 : -1;
               }
           });
        }

        // Normalizing: an empty list gets a placeholder, a list over three drops its last item
        // (the placeholder after sorting), and otherwise a placeholder is appended unless the last
        // item already is one. Example: [a, b, +] plus gallery photo c sorts to [a, b, c, +], and
        // the last item is dropped to give [a, b, c].
        if (images.size() ==0) {
            ImageItem image = new ImageItem() ;
            image.id = 1;
            image.imagePath = "";
            images.add(image);
        }else if (images.size() > 3) {
            images.remove(images.size() -1);
        }else {
            if(images.get(images.size()-1).id != 1){
                ImageItem image = new ImageItem() ;
                image.id = 1;
                image.imagePath = "";
                images.add(image);
            }
        }

        // This second pass handles lists still over three, such as a replacement album list. It
        // removes empty-path items, then trims the last item if the count is still above three.
        if (images.size()>3) {
            for (int i=0; i <images.size(); i++) {
                if ("".equals(images.get(i).imagePath)) {
                    images.remove(i);
                }
            }
            if (images.size()>3) {
                images.remove(images.size() -1);
            }
        }
        adapter.setItems(images);
	}

    /**
     * Binds each ImageItem to a grid cell, showing a downscaled thumbnail with a close button or
     * the add icon for the placeholder. The close button removes the photo through removeImage.
     */
    final class ImageGridAdapter extends BaseListAdapter<ImageItem> {
          private Context context;
          private AppCache sizeHelper;
          private GridView gridView;
          private int thumbSizeRes;
          private int itemSize;
          private int columnCount;
          private List<ImageItem> items;

          public ImageGridAdapter(Context context, AppCache sizeHelper, List<ImageItem> items) {
            super(context, items);
            this.context = context;
            this.sizeHelper = sizeHelper;
              this.items = items;
          }

          /**
           * The column count of 4 set here is used only to size thumbnails; it does not follow the
           * grid's three columns.
           */
          public void setGridView(GridView gridView) {
            this.gridView = gridView;
              itemSize = context.getResources().getDimensionPixelSize(R.dimen.height_60);
              columnCount = 4;
              thumbSizeRes = R.dimen.height_60;
          }

          @Override
          public void bindView(View itemView, final int position, ViewGroup parent) {
              if (items.size() == 0) return;
              int size = items.size();
              ImageView image;
              int thumbSizeRes = this.thumbSizeRes;
              int columnCount = this.columnCount;
              int thumbSize = context.getResources().getDimensionPixelSize(thumbSizeRes);
              // Cell size is (screen width minus height_60) divided by four. Example: a 1080-pixel
              // screen with height_60 at 180 pixels gives 900 / 4 = 225. A result of 0 falls back
              // to itemSize.
              int rowSize = AppCache.getScreenWidth(context) - thumbSize;
              int styleSize = rowSize / columnCount;
              if (styleSize == 0) {
                  styleSize = itemSize;
              }
              Logger.info("log","position="+position+",filename="+ items.get(position).imagePath);
            image = (ImageView) ViewFinder.findView(itemView, R.id.grid_image);
              final ImageView closeImg = (ImageView) ViewFinder.findView(itemView, R.id.btn_close);
              // Content is bound only when the parent's child count equals position; in every
              // other call only the size below is applied.
              if ( parent.getChildCount() == position) {
                  if (items.get(position) != null && !TextUtils.isEmpty(items.get(position).imagePath)) {
                      image.setImageBitmap(BitmapUtil.decodeSampledBitmap(new File(items.get(position).imagePath), styleSize));
                      closeImg.setVisibility(View.VISIBLE);
                      closeImg.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // The close button removes through the same method as a long press,
                              // using this cell's position.
                              removeImage(position);
                          }
                      });
                  } else {
                      closeImg.setVisibility(View.GONE);
                      image.setImageResource(R.drawable.ic_upload_grid_add);
                  }
              }

              ViewUtil.setViewSize(image, styleSize, styleSize);
          }
      
          @Override
          public void setItems(List<ImageItem> items) {
              super.setItems(items);
              this.items = items;
          }

          @Override
          public int getCount() {
              return items.size();
          }
    }
}
