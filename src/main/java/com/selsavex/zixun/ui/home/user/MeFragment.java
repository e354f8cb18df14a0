/*
 * Fragment for the user's "me" tab, acting as the MeContract view. MePresenter pushes login state,
 * profile, balances, counts and reservation data into it through the show methods, and most clicks
 * go straight back to the presenter. Changing the avatar is a chain: bottom dialog, runtime
 * permission, camera or album, system crop, upload, then an avatar update call. Request codes
 * 1002, 1003 and 1004 link the launched activities to onActivityResult. The fields mCameraFile,
 * mCropUri and mPermissionGrantCount carry state between these asynchronous steps.
 */
package com.selsavex.zixun.ui.home.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.R;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.zixun.MessageCountEvent;
import com.selsavex.zixun.LoginEvent2;
import com.selsavex.zixun.LoginPageClosedEvent;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.MeContract;
import com.selsavex.zixun.MePresenter;
import com.selsavex.zixun.Placeholder;
import com.selsavex.zixun.AccountNavigator;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.IconBuilder;
import com.selsavex.zixun.FileProviderHelper;
import com.selsavex.zixun.LoginManager;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ImageModelEntity;
import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.user.MeReservationEntity;
import com.selsavex.zixun.typeface.ZxttFont;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.user.MessageActivity;
import com.selsavex.zixun.widget.BottomPopupDialog;
import com.selsavex.zixun.widget.JiaPortraitView;
import com.selsavex.zixun.widget.scrollview.MyScrollView;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class MeFragment extends BaseContainerFragment<MePresenter> implements MeContract.MeView {

    /**
     * Photo source picker built in initPopupDialog during initView; it stays null until then.
     */
    private BottomPopupDialog mBottomDialog;
    /**
     * Time of the last click on the not-logged-in header, used to ignore repeated taps.
     */
    private long mLastClickTime = 0;
    /**
     * file: Uri of the crop output, set just before cropImage is launched and read again when
     * request 1004 returns.
     */
    Uri mCropUri = null;
    /**
     * Number of permissions granted in the current camera request; the camera opens only when this
     * reaches 2.
     */
    int mPermissionGrantCount = 0;
    /**
     * Target file for the camera photo, created in openCamera; on API 24+ it is uploaded directly
     * instead of being cropped.
     */
    File mCameraFile = null;

    @BindView(R.id.scroll_view)
    MyScrollView mScrollView;
    @BindView(R.id.layout_toolbar)
    ViewGroup mToolbar;
    @BindView(R.id.iv_setting)
    ImageView mIvToolbarSetting;
    @BindView(R.id.portrait)
    JiaPortraitView mPortraitView;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_tag_balance)
    TextView mTvTagBalance;
    @BindView(R.id.tv_tag_construction_loan)
    TextView mTvTagConstructionLaon;
    @BindView(R.id.tv_tag_fitment_loan)
    TextView mTvTagFitmentLoan;
    @BindView(R.id.tv_reservation_desc)
    TextView mTvReservationDesc;
    @BindView(R.id.tv_order_desc)
    TextView mTvOrderDesc;
    @BindView(R.id.tv_card_desc)
    TextView mTvCardDesc;
    @BindView(R.id.tv_forum_count)
    TextView mTvForumCount;
    @BindView(R.id.tv_favourites_desc)
    TextView mTvFavouritesDesc;
    @BindView(R.id.tv_follow_desc)
    TextView mTvFollowDesc;
    @BindView(R.id.tv_my_question_desc)
    TextView mTvQuestionDesc;
    @BindView(R.id.tv_comment_desc)
    TextView mTvCommentDesc;
    @BindView(R.id.layout_login_header)
    View mLayoutLoginHeader;
    @BindView(R.id.layout_not_login_header)
    View mLayoutNotLoginHeader;
    @BindView(R.id.layout_publish_demand)
    View mLayoutPublishDemand;
    @BindView(R.id.layout_item_parent_card)
    View mLayoutItemParentCard;
    @BindView(R.id.layout_item_parent_question)
    View mLayoutItemParentQuestion;
    @BindView(R.id.layout_item_parent_join_us)
    View mLayoutItemParentJoinUs;
    @BindView(R.id.layout_reservation)
    View mLayoutReservation;
    @BindView(R.id.layout_site)
    View mLayoutSite;
    @BindView(R.id.layout_protection)
    View mLayoutProtection;
    @BindView(R.id.my_reservation_item)
    MyReservationItemView mMyReservationItemView;
    @BindView(R.id.tv_me_unread_message_count)
    TextView mTvUnreadMsgCount;

    @OnClick(R.id.iv_setting)
    public void clickToolbarSetting() {
        presenter.openSettings();
    }

    @OnClick(R.id.tv_user_name)
    public void clickUserName() {
        presenter.openAccountManager();
    }

    @OnClick(R.id.iv_edit_icon)
    public void clickEditIcon() {
        // Guards clicks that arrive before initView has built the dialog.
        if (mBottomDialog != null) {
            mBottomDialog.show();
        }
    }

    @OnClick(R.id.layout_not_login_header)
    public void clickNotLoginHeader() {
        // Every tap updates mLastClickTime, so taps must pause for a full second before login runs
        // again. Example: taps at 0 ms and 500 ms both pass the first tap, then a tap at 1200 ms
        // is measured against 500 ms (700 < 1000) and ignored as well.
        if ((System.currentTimeMillis() - mLastClickTime) < 1000) {
            mLastClickTime = System.currentTimeMillis();
        } else {
            mLastClickTime = System.currentTimeMillis();
            // The progress shown here is dismissed when a LoginPageClosedEvent arrives in
            // onEventReceived.
            showProgress();
            presenter.doLogin();
        }
    }

    @OnClick(R.id.layout_publish_demand)
    public void clickPublishDemand() {
        presenter.openPublish();
    }

    @OnClick(R.id.layout_item_join_us)
    public void clickJoinUs() {
        presenter.openBusiness();
    }

    @OnClick(R.id.layout_item_feedback)
    public void clickFeedback() {
        presenter.openComplaint();
    }

    @OnClick(R.id.layout_item_about)
    public void clickAboutQeeka() {
        presenter.openAbout();
    }

    @OnClick(R.id.iv_me_message)
    public void clickMessage() {
        // When logged out the icon does nothing; it does not prompt for login.
        if (AppPrefs.isLoggedIn()) {
            startActivity(new Intent(getContext(), MessageActivity.class));
        }
    }

    @OnClick(R.id.layout_item_card)
    public void clickItemCard() {
        presenter.openCardCoupons();
    }

    @OnClick(R.id.layout_item_order)
    public void clickItemOrder() {
        presenter.openOrders();
    }

    @OnClick(R.id.layout_item_reservation)
    public void clickItemReservation() {
        presenter.openReservations();
    }

    @OnClick(R.id.layout_item_question)
    public void clickItemQuestion() {
        presenter.openWenda();
    }

    @OnClick(R.id.layout_item_forum)
    public void clickItemForum() {
        presenter.openForum();
    }

    @OnClick(R.id.layout_item_favourites)
    public void clickItemFavourites() {
        presenter.openCollection();
    }

    @OnClick(R.id.layout_item_follow)
    public void clickItemFollow() {
        presenter.openAttention();
    }

    @OnClick(R.id.layout_item_comment)
    public void clickItemComment() {
        presenter.openEvaluate();
    }

    @OnClick(R.id.layout_item_task_center)
    public void clickItemTaskCenter() {
        presenter.openTaskCenter();
    }

    @OnClick(R.id.layout_item_picture)
    public void clickItemPicture() {
        presenter.openFavorite();
    }

    @OnClick(R.id.layout_protection)
    public void clickProtection() {
        presenter.openGuaranteeService();
    }

    @OnClick(R.id.tv_check_more_reservation)
    public void clickMoreReservation() {
        presenter.openApplyDetail();
    }

    /**
     * Takes no arguments; all data comes from the presenter after the view is created.
     */
    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public void initView() {
        // Builds the dialog before any click can reach clickEditIcon.
        initPopupDialog();

        // Hidden unconditionally; no code in this class makes the task center layout visible
        // again.
        findViewByIdInRoot(R.id.layout_task_center).setVisibility(View.GONE);
        mIvToolbarSetting.setImageDrawable(IconBuilder.build(getContext(),
                ZxttFont.Icon.ico_settings, 20, R.color.color_333333));

        // Toolbar background depends on scroll position: white while scrollY is at most 44dp
        // (converted to pixels by DensityUtils), transparent once the content has scrolled past
        // that.
        mScrollView.setScrollViewListener(new MyScrollView.OnMyScrollViewListener() {
            @Override
            public void onMyScrollChanged(MyScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > DensityUtils.dp2px(44f)) {
                    mToolbar.setBackgroundResource(R.color.transparent);
                } else {
                    mToolbar.setBackgroundResource(R.color.color_white);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Click handlers, onResume and the upload callbacks call presenter, and only
        // uploadPortrait checks it for null. It must therefore exist before any of them run.
        presenter = new MePresenter(this, tracker);
        presenter.release();
    }

    @Override
    public void showLoading() {
        // Layout for a logged-in user: user header and the card, question and join-us groups are
        // shown, while publish demand, reservation, site and protection stay hidden until the
        // reservation callbacks choose between them.
        mLayoutLoginHeader.setVisibility(View.VISIBLE);
        mLayoutNotLoginHeader.setVisibility(View.GONE);
        mLayoutPublishDemand.setVisibility(View.GONE);

        mLayoutItemParentCard.setVisibility(View.VISIBLE);
        mLayoutItemParentQuestion.setVisibility(View.VISIBLE);
        mLayoutItemParentJoinUs.setVisibility(View.VISIBLE);

        mLayoutReservation.setVisibility(View.GONE);
        mLayoutSite.setVisibility(View.GONE);
        mLayoutProtection.setVisibility(View.GONE);
    }

    @Override
    public void showLoginPrompt() {
        // Logged-out layout: only the login prompt header, publish demand and join-us group remain
        // visible.
        mLayoutLoginHeader.setVisibility(View.GONE);
        mLayoutNotLoginHeader.setVisibility(View.VISIBLE);
        mLayoutPublishDemand.setVisibility(View.VISIBLE);

        mLayoutItemParentCard.setVisibility(View.GONE);
        mLayoutItemParentQuestion.setVisibility(View.GONE);
        mLayoutItemParentJoinUs.setVisibility(View.VISIBLE);

        mLayoutReservation.setVisibility(View.GONE);
        mLayoutSite.setVisibility(View.GONE);
        mLayoutProtection.setVisibility(View.GONE);
    }

    @Override
    public void showUserInfo(String portraitUrl, String userName) {
        mPortraitView.setPortraitUrl(portraitUrl);
        mTvUserName.setText(userName);
    }

    @Override
    public void showBalances(String balance, String constructionLoan, String fitmentLoan) {
        mTvTagBalance.setText(balance);
        mTvTagConstructionLaon.setText(constructionLoan);
        mTvTagFitmentLoan.setText(fitmentLoan);
    }

    @Override
    public void showCounts(String cardCount, String orderCount, String reservationCount,
                           int myFavoritesCount, int forumCount, int followCount, String evaluateCount, int questionCount) {
        // String counts are shown as given. The integer counts below are shown only when greater
        // than zero and are hidden otherwise.
        mTvCardDesc.setText(cardCount);
        mTvOrderDesc.setText(orderCount);
        mTvReservationDesc.setText(reservationCount);

        // A forum count of 0 hides the badge; 3 shows the text "3". onEventReceived also writes to
        // this same view.
        if (forumCount > 0) {
            mTvForumCount.setText(String.valueOf(forumCount));
            mTvForumCount.setVisibility(View.VISIBLE);
        } else {
            mTvForumCount.setVisibility(View.GONE);
        }

        if (myFavoritesCount > 0) {
            // Favourites, follow and question counts are all formatted with the same string
            // resource, which takes the count as its argument.
            mTvFavouritesDesc.setText(getContext().getResources().getString(R.string.user_my_reservation_desc, myFavoritesCount));
            mTvFavouritesDesc.setVisibility(View.VISIBLE);
        } else {
            mTvFavouritesDesc.setVisibility(View.GONE);
        }

        if (followCount > 0) {
            mTvFollowDesc.setText(getContext().getResources().getString(R.string.user_my_reservation_desc, followCount));
            mTvFollowDesc.setVisibility(View.VISIBLE);
        } else {
            mTvFollowDesc.setVisibility(View.GONE);
        }

        if (questionCount > 0) {
            mTvQuestionDesc.setText(getContext().getResources().getString(R.string.user_my_reservation_desc, questionCount));
            mTvQuestionDesc.setVisibility(View.VISIBLE);
        } else {
            mTvQuestionDesc.setVisibility(View.GONE);
        }
        // The evaluate count is always set, with no visibility check.
        mTvCommentDesc.setText(evaluateCount);
    }

    @Override
    public void showNoReservation() {
        // Publish demand and the reservation card take turns: this shows the demand entry, and
        // showReservation hides it.
        mLayoutPublishDemand.setVisibility(View.VISIBLE);
        mLayoutReservation.setVisibility(View.GONE);
        mLayoutProtection.setVisibility(View.GONE);
    }

    @Override
    public void showReservation(MeReservationEntity reservation) {
        mLayoutPublishDemand.setVisibility(View.GONE);
        mLayoutReservation.setVisibility(View.VISIBLE);
        mLayoutProtection.setVisibility(View.VISIBLE);
        // The item view renders the reservation; this method only switches which sections are
        // visible.
        mMyReservationItemView.setReservation(reservation);
    }

    private void initPopupDialog() {
        mBottomDialog = new BottomPopupDialog(getActivity());
        // The dialog has three rows: top opens the camera flow, center opens the album flow,
        // bottom cancels.
        TextView bottom = mBottomDialog.getBottom();
        TextView top = mBottomDialog.getTop();
        TextView center = mBottomDialog.getCenter();

        top.setEnabled(true);
        top.setText(R.string.take_photo);
        // The same color value is applied to all three rows.
        top.setTextColor(0xFF0076FF);

        center.setText(R.string.pick_photo_from_album);
        center.setTextColor(0xFF0076FF);

        bottom.setText(R.string.cancel);
        bottom.setTextColor(0xFF0076FF);

        mBottomDialog.setOnClickListener(new BottomPopupDialog.OnClickListener() {
            @Override
            public void rootViewOnClick(View v, Object dialog) {

            }

            @Override
            public void topOnClick(View v, Object dialog) {
                // Each choice starts its permission request and then dismisses the dialog, without
                // waiting for the result.
                requestCameraPermission();
                mBottomDialog.dismiss();
            }

            @Override
            public void centerOnClick(View v, Object dialog) {
                requestAlbumPermission();
                mBottomDialog.dismiss();
            }

            @Override
            public void bottomOnClick(View v, Object dialog) {
                mBottomDialog.dismiss();
            }
        });
    }

    public void requestCameraPermission() {
        // Reset so that grants left over from an earlier request cannot complete the count of 2
        // early.
        mPermissionGrantCount = 0;
        Permissions4M.get(this)
                .requestForce(true)
                .requestPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)  //同时申请2个权限
                .requestCodes(5, 4)//和上面对应的权限请求码
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int requestCode) {
                        switch (requestCode) {
                            case 5: //5 为申请Manifest.permission.CAMERA的请求码
                                // Codes 5 and 4 each add one, so openCamera runs exactly when the
                                // second of the two permissions is granted in this request. A
                                // single grant followed by a denial leaves the count at 1, and
                                // nothing opens.
                                mPermissionGrantCount++;
                                if (mPermissionGrantCount == 2) openCamera();
                                break;
                            case 4: //4 为申请Manifest.permission.WRITE_EXTERNAL_STORAGE的请求码
                                mPermissionGrantCount++;
                                if (mPermissionGrantCount == 2) openCamera();
                                break;
                        }
                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                    }

                    @Override
                    public void permissionRationale(int requestCode) {

                    }
                })
                .requestPageType(0)
                .requestPage(new ListenerWrapper.PermissionPageListener() {//自定义去设置页面的弹窗
                    @Override
                    public void pageIntent(int requestCode, final Intent intent) {

                        // The settings prompt is a fixed prefix, a permission name chosen by
                        // request code and a fixed suffix. A code other than 5 or 4 adds no name.
                        StringBuffer tipsBuffer = new StringBuffer("用户您好，我们需要使用");
                        switch (requestCode) {
                            case 5: //5 为申请Manifest.permission.CAMERA的请求码
                                tipsBuffer.append("相机");
                                break;
                            case 4: //4 为申请Manifest.permission.WRITE_EXTERNAL_STORAGE的请求码
                                tipsBuffer.append("存储");
                                break;
                        }
                        tipsBuffer.append("权限\n请点击前往设置页面");

                        // The dialog cannot be dismissed by back or outside taps. Confirm launches
                        // the settings intent supplied by Permissions4M, and cancel only closes
                        // the dialog.
                        new AlertDialog(getActivity()).builder()
                                .setMsg(tipsBuffer.toString())
                                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MethodInfo.onClickEventEnter(view, MeFragment.class);
                                        startActivity(intent);
                                        MethodInfo.onClickEventEnd();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .setCancelable(false).show();
                    }
                })
                .request(); //发出请求
    }

    public void requestAlbumPermission() {
        // The album needs only read storage (code 3), so a single grant opens it with no counting.
        Permissions4M.get(this)
                .requestForce(true)
                .requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .requestCodes(3)//和上面对应的权限请求码
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int requestCode) {
                        switch (requestCode) {
                            case 3: //3 为申请Manifest.permission.READ_EXTERNAL_STORAGE的请求码
                                openAlbum();
                                break;
                        }
                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                    }

                    @Override
                    public void permissionRationale(int requestCode) {

                    }
                })
                .requestPageType(0)
                .requestPage(new ListenerWrapper.PermissionPageListener() {//自定义去设置页面的弹窗
                    @Override
                    public void pageIntent(int requestCode, final Intent intent) {

                        // Same prompt structure as the camera request, with the storage name for
                        // code 3.
                        StringBuffer tipsBuffer = new StringBuffer("用户您好，我们需要使用");
                        switch (requestCode) {
                            case 3: //3 为申请Manifest.permission.READ_EXTERNAL_STORAGE的请求码
                                tipsBuffer.append("存储");
                                break;
                        }
                        tipsBuffer.append("权限\n请点击前往设置页面");

                        new AlertDialog(getActivity()).builder()
                                .setMsg(tipsBuffer.toString())
                                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MethodInfo.onClickEventEnter(view, MeFragment.class);
                                        startActivity(intent);
                                        MethodInfo.onClickEventEnd();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .setCancelable(false).show();
                    }
                })
                .request(); //发出请求
    }

    private void openCamera() {
        // Timestamp file names keep each capture from overwriting an earlier one.
        String fileName = System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCameraFile = FileUtils.getSaveFile(fileName);
        Uri takePhotoUri = null;
        // From API 24 a content Uri from the FileProvider is passed, with read permission granted
        // to the camera app. Older versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePhotoUri = FileProvider.getUriForFile(getActivity(), FileProviderHelper.getProviderAuthority(getActivity()), mCameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            takePhotoUri = Uri.fromFile(mCameraFile);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
        // Result code 1002 sends the result to the camera branch of onActivityResult.
        startActivityForResult(intent, 1002);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image's Uri comes back in the result intent under code 1003.
        startActivityForResult(intent, 1003);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Profile and counts are reloaded each time the tab resumes, but only when logged in.
        // Logged-out state depends on showLoginPrompt being called elsewhere.
        if (AppPrefs.isLoggedIn()) {
            presenter.loadMeData();
            refreshUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera, picker or crop, skips the
        // whole chain and leaves the state fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    // The picker result must carry a data Uri; without one nothing happens and no
                    // toast is shown.
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        try {
                            // Crop output goes to a new timestamped file in the app storage path.
                            // mCropUri is stored so that the 1004 result knows where to find it.
                            File cropFile = new File(AppPrefs.getStoragePath(), System.currentTimeMillis() + ".jpg");
                            mCropUri = Uri.fromFile(cropFile);
                            //剪切图片，剪切之后的图片会存放在mCropUri的路径里
                            cropImage(uri, mCropUri, 500, 500);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(R.string.upload_image_fail);
                        }
                    }
                    break;
                case 1002:
                    try {
                        Uri uri = null;
                        // On API 24+ the photo is not cropped; uploadPortrait receives null and
                        // falls back to mCameraFile. Older versions crop the file Uri to 500x500
                        // first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uploadPortrait(null);
                        } else {
                            uri = Uri.fromFile(mCameraFile);
                            File cropFile = new File(AppPrefs.getStoragePath(), System.currentTimeMillis() + ".jpg");
                            mCropUri = Uri.fromFile(cropFile);
                            //剪切图片，剪切之后的图片会存放在mCropUri的路径里面
                            cropImage(uri, mCropUri, 500, 500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1004:
                    //剪切完成
                    if (data != null) {
                        uploadPortrait(mCropUri);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void cropImage(Uri srcUri, Uri desUri, int outputX, int outputY) {
        // Uses the system crop action with a 1:1 aspect and the requested output size; both
        // callers ask for 500x500.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        // With return-data false the cropped bitmap is not put in the result intent; it is read
        // back from desUri instead.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        // Code 1004 routes the result to the upload step.
        startActivityForResult(intent, 1004);
    }

    /**
     * The parameter shadows the field mCropUri. A null value is allowed only on API 24+, where it
     * means upload the camera file.
     */
    private void uploadPortrait(Uri mCropUri) {
        try {
            File cropFile = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (mCropUri == null) {
                    // 未经剪切时直接上传拍摄的照片
                    cropFile = mCameraFile;
                } else {
                    // java.io.File accepts only absolute file: URIs. mCropUri always comes from
                    // Uri.fromFile in this class, so it meets that rule.
                    URI uri2 = new URI(mCropUri.toString());
                    cropFile = new File(uri2);
                }
            } else {
                URI uri = new URI(mCropUri.toString());
                cropFile = new File(uri);
            }
            // A missing or empty file ends the upload silently, with no loading dialog and no
            // message.
            if (!cropFile.exists()) {
                return ;
            }
            if (cropFile.length() <= 0){
                return;
            }
            if (presenter != null) {
                // Exactly one path is uploaded. The compress list is passed empty.
                ArrayList<String> filePathList = new ArrayList<>();
                ArrayList<File > compressFiles = new ArrayList<>();
                filePathList.add(cropFile.getPath());
                ((BaseActivity)getActivity()).showLoadingDialog();
                // Each outcome below dismisses the loading dialog exactly once: directly on
                // failure or an unusable response, or in updateAvatar after the image URL is sent
                // on.
                presenter.uploadImages(filePathList, new RemoteCallbacks.RemoteResultListener<ImageModelEntity, Error>() {
                    @Override
                    public void onRemoteResultSuccess(ImageModelEntity response) {
                        onImageUploadSuccess(response);
                    }

                    @Override
                    public void onRemoteResultFail(Error e) {
                        onImageUploadError(e);
                    }

                    public void onImageUploadSuccess(ImageModelEntity response) {
                        // Success needs response code "000" and at least one result; only the
                        // first result's fileUrl is used.
                        if ("000".equals(response.response_code) && response.result != null && response.result.size() > 0) {
                            // Only the reference is cleared on success; the photo file stays on
                            // disk. The error path deletes the file as well.
                            if (mCameraFile != null && mCameraFile.exists()) {
                                mCameraFile = null;
                            }
                            ImageModelEntity.ImageModel result = response.result.get(0);
                            if (result != null && !TextUtils.isEmpty(result.fileUrl)) {
                                // The new image is shown at once from the uploaded URL, before
                                // updateAvatar completes.
                                mPortraitView.setPortraitUrl(result.fileUrl, 100, 100);
                                updateAvatar(result.fileUrl);
                                return;
                            }
                        }
                        ((BaseActivity)getActivity()).dismissProgress();
                    }

                    public void onImageUploadError(Error e) {
                        ((BaseActivity)getActivity()).dismissProgress();
                        // Deletes the captured photo after a failed upload so that it is not
                        // uploaded again later.
                        if (mCameraFile != null && mCameraFile.exists()) {
                            mCameraFile.delete();
                            mCameraFile = null;
                        }
                    }

                }, compressFiles);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void updateAvatar(String avatarUrl) {
        // Sends the uploaded image URL to the presenter. Both outcomes only dismiss the progress
        // that uploadPortrait started; a failure does not roll back the portrait already shown.
        presenter.loadBalance(avatarUrl, new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity baseEntity) {
                onAvatarUpdated(baseEntity);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onAvatarUpdateError(error);
            }

            public void onAvatarUpdated(BaseEntity baseEntity) {
                ((BaseActivity)getActivity()).dismissProgress();
            }

            public void onAvatarUpdateError(Error error) {
                ((BaseActivity)getActivity()).dismissProgress();
            }
        });
    }

    @Override
    public void onEventReceived(Object event) {
        // Type 2 shows the unread count on both the message badge and the forum badge; type 3
        // hides both. Other types are ignored.
        if (event instanceof MessageCountEvent) {
            MessageCountEvent msgEvent = (MessageCountEvent)event;
            switch (msgEvent.getType()) {
                case 2:
                    mTvUnreadMsgCount.setVisibility(View.VISIBLE);
                    mTvUnreadMsgCount.setText(msgEvent.getCount());

                    mTvForumCount.setVisibility(View.VISIBLE);
                    mTvForumCount.setText(msgEvent.getCount());
                    break;

                case 3:
                    mTvUnreadMsgCount.setVisibility(View.GONE);

                    mTvForumCount.setVisibility(View.GONE);
                    break;
            }
        } else if (event instanceof LoginEvent2) {
            // A login event resets the presenter, and the account screen opens only when the event
            // asks for navigation.
            presenter.release();

            if (((LoginEvent2)event).shouldNavigate()) {
                AccountNavigator.Companion.getInstance().navigate(getActivity());
            }
        } else if (event instanceof Placeholder) {
            // A Placeholder event re-fetches login info to refresh the header.
            refreshUserInfo();
        } else if (event instanceof LoginPageClosedEvent) {
            // Ends the progress started by clickNotLoginHeader when the login page closes.
            dismissProgress();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //注入结果
        Permissions4M.onRequestPermissionsResult(MeFragment.this, requestCode, grantResults);
        // Permissions4M receives the results first so that it can call the grant and settings-page
        // listeners registered in the two request methods.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void refreshUserInfo() {
        // Checked again here because Placeholder events can call this while the user is logged
        // out.
        if (AppPrefs.isLoggedIn()) {
            presenter.loadLoginInfo(new RemoteCallbacks.RemoteResultListener<LoginEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(LoginEntity loginEntity) {
                    onUserInfoLoaded(loginEntity);
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    onUserInfoError(error);
                }

                public void onUserInfoLoaded(LoginEntity data) {
                    // Stored login info is updated on any successful response. The header changes
                    // only when both nickname and photo URL are non-empty, so a partial profile
                    // leaves the old values on screen.
                    if (data.isSuccess()) {
                        LoginManager.updateLoginInfo(data);
                        if (data.getUserInfo() != null && !TextUtils.isEmpty(data.getUserInfo().getNickName())
                                && !TextUtils.isEmpty(data.getUserInfo().getPhotoUrl())) {
                            showUserInfo(data.getUserInfo().getPhotoUrl(), data.getUserInfo().getNickName());
                        }
                    }
                }

                // Failures are ignored and the header keeps what it last showed.
                public void onUserInfoError(Error error) {
                }
            });
        }
    }

    @Override
    public String getPageName() {
        // Fixed page identifier returned to the base class.
        return "tab_wojia";
    }

    @Override
    public int getLayoutId() {
        // Layout that supplies every view bound above.
        return R.layout.fragment_me;
    }

}
