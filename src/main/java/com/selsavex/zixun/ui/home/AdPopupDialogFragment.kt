/*
 * Shows an ad picture as a popup dialog that stays hidden until the picture has loaded.
 * newInstance packs the image url, link, ad id and tab index into the arguments, and initData
 * starts the image load. The load callback sizes the view, sets the picture, shows the dialog and
 * notifies the host FragmentListener. Tapping the picture records an "ad_click" event with the
 * tab's page name and the ad id, opens the link and dismisses. Tapping the backdrop or the close
 * icon only dismisses.
 */
package com.selsavex.zixun.ui.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import butterknife.BindView
import butterknife.OnClick
import butterknife.Optional
import com.selsavex.zixun.BaseLayoutFragment
import com.selsavex.zixun.BasePresenter
import com.selsavex.zixun.DecodedImage
import com.selsavex.zixun.DensityUtils
import com.selsavex.zixun.FragmentListener
import com.selsavex.zixun.ImageCallback
import com.selsavex.zixun.ImageDataSource
import com.selsavex.zixun.ImageLoader
import com.selsavex.zixun.ImageReference
import com.selsavex.zixun.R
import com.selsavex.zixun.UrlRouter2
import com.segment.analytics.ObjectInfo

class AdPopupDialogFragment : BaseLayoutFragment<BasePresenter<*, *>>() {
    private var linkUrl: String? = null
    /** Set once the picture is shown: a picture that arrives before onStart stays shown. */
    private var imageShown = false
    @BindView(com.quavavo.o2o.pro.R.id.image_view)
    lateinit var mImageView: ImageView
    /**
     * Assigned in onAttach, which throws ClassCastException if the host context does not implement
     * FragmentListener.
     */
    lateinit var mListener: FragmentListener
    private val mAdId: String by lazy { arguments?.getString("AD_ID") ?: "" }
    /**
     * Falls back to -1 only when there are no arguments at all; a bundle that lacks the key yields
     * 0.
     */
    private val mIndex: Int by lazy { arguments?.getInt("AD_INDEX") ?: -1 }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mListener = context as FragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.packageName + "must implement OnFragmentDisplayOrHideStatedListener")
        }
    }

    override fun initView() {
        isCancelable = true
    }

    /**
     * Without arguments no load starts, so onStart keeps the dialog hidden.
     */
    override fun initData() {
        val bundle = arguments

        if (bundle != null) {
            val imageUrl = bundle.getString("imageUrl", "")
            linkUrl = bundle.getString("link", "")
            ImageLoader.load(imageUrl, object : ImageCallback {
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    if (bitmap == null) return
                    // isAdded skips drawing when the fragment is no longer attached, since
                    // resources needs a host; the loader entry is still released below in that
                    // case.
                    if (!bitmap.isRecycled && isAdded) {
                        val screenWidth = DensityUtils.getScreenWidth()
                        val imageWidth = (screenWidth * 288f / 360f).toInt()//这是图片应该显示的宽度
                        val originWidth = bitmap.width//真实图片的宽度
                        val originHeight = bitmap.height//真实图片的高度
                        // Height keeps the picture's aspect ratio at the fixed width: a 600x800
                        // picture on a 1080 px screen gets width 864 and height 864/0.75 = 1152.
                        val imageHeight = (imageWidth / (bitmap.width.toFloat() / bitmap.height.toFloat())).toInt()
                        val params = mImageView.layoutParams
                        params.height = imageHeight
                        mImageView.layoutParams = params

                        val newBit = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight)
                        mImageView.background = BitmapDrawable(resources, newBit)//显示出来
                        //获取数据后再显示出来
                        imageShown = true
                        dialog?.show()
                        mListener.onFragmentShown(this@AdPopupDialogFragment)
                    }
                    ImageLoader.release(imageUrl)
                }

                override fun onFailureImpl(result: ImageDataSource<ImageReference<DecodedImage>>) {}
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // Keeps the popup invisible while the picture loads; the load callback shows it later.
        if (!imageShown) dialog?.hide()

        val window = dialog?.window
        val params = window?.attributes
        params?.dimAmount = 0.4f

        // 288/360 of the screen width, the same width the load callback uses for the picture;
        // WRAP_CONTENT lets the image view's computed height set the window height.
        params?.width = (DensityUtils.getScreenWidth() * 288) / 360
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.attributes = params
    }

    @Optional
    @OnClick(value = [R.id.cl_parent, R.id.close_icon, com.quavavo.o2o.pro.R.id.image_view])
    fun onClick(v: View) {
        when (v.id) {
            R.id.cl_parent, R.id.close_icon -> dismiss()
            com.quavavo.o2o.pro.R.id.image_view -> {
                tracker.track("ad_click", pageName, buildObjectInfo())
                UrlRouter2.openUrl(context, linkUrl)
                dismiss()
            }
        }
    }

    /**
     * Maps tab index 0–3 to its page name; any other index, including the -1 fallback, gives an
     * empty name.
     */
    override fun getPageName(): String? {
        return when (mIndex) {
            0 -> "page_1_tab_ad"
            1 -> "page_2_tab_ad"
            2 -> "page_3_tab_ad"
            3 -> "page_4_tab_ad"
            else -> ""
        }
    }

    override fun getObjectId(): String = mAdId

    override fun getExtraInfo(): String = 0.toString()


    /**
     * The ad id is added only when non-empty; getExtraInfo always returns "0", so the entity is
     * always added.
     */
    private fun buildObjectInfo(): ObjectInfo {
        val objectInfo = ObjectInfo()
        if (!TextUtils.isEmpty(objectId)) {
            objectInfo.putObjectId(objectId)
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            objectInfo.putEntity(extraInfo)
        }
        return objectInfo
    }

    override fun getLayoutId(): Int = R.layout.fragment_ad_popup_dialog

    override fun getWindowAnimations(): Int {
        return R.style.DialogFragmentAnimation
    }

    companion object {
        /**
         * @param imageUrl 图片地址
         * @param link 点击图片时跳转的地址
         */
        fun newInstance(imageUrl: String, link: String, adId: String, index: Int): AdPopupDialogFragment {
            // These keys must match the reads in initData and in the lazy mAdId and mIndex.
            val fragment = AdPopupDialogFragment()
            val bundle = Bundle()
            bundle.putString("imageUrl", imageUrl)
            bundle.putString("link", link)
            bundle.putString("AD_ID", adId)
            bundle.putInt("AD_INDEX", index)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
