/*
 * Shows a list of permissions on a splash screen, lets the user toggle the optional ones, then
 * requests any selected permissions that are not yet granted and hands control to a callback. The
 * callback is stored by newInstance, and the list is bound to the adapter in initView. Row clicks
 * flip the checked flag on the shared companion list. The apply button runs requestPermissions,
 * which either asks for every missing permission in one batch or invokes the callback at once.
 * After any permission result, the callback runs again, whatever the outcome.
 */
package com.selsavex.zixun.ui.splash

import android.Manifest
import android.os.Build
import android.util.TypedValue
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selsavex.zixun.AppLogger
import com.selsavex.zixun.BaseContainerFragment
import com.selsavex.zixun.BasePresenter
import com.selsavex.zixun.DensityUtils
import pub.devrel.easypermissions.EasyPermissions
import com.selsavex.zixun.MyApp
import com.selsavex.zixun.R
import com.selsavex.zixun.ToastUtils
import com.selsavex.zixun.widget.recycler.LinearItemDecoration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class PermissionRequestFragment : BaseContainerFragment<BasePresenter<*, *>>(), CoroutineScope, EasyPermissions.PermissionCallbacks {
    private val scope: CoroutineScope = MainScope()
    /**
     * Counts items, not permission strings, so the camera item adds one here although it requests
     * two permissions.
     */
    private var pendingCount = 0

    /**
     * Must be set through newInstance before requestPermissions or a permission result reaches it;
     * both paths invoke it.
     */
    private lateinit var block: ((Fragment) -> Unit)

    /**
     * Delegates to MainScope, so the coroutine started in requestPermissions runs on the main
     * thread.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext



    /**
     * The checked flag is mutable, and instances live in the companion list, so toggles persist
     * across fragment instances in the same process.
     */
    class PermissionItem(val title: String, val description: String, @DrawableRes val iconRes: Int, val checkable: Boolean, var checked: Boolean, vararg val permission: String)

    @OnClick(R.id.apply_btn)
    fun apply() {
        requestPermissions()
    }

    override fun initView() {
        // The top margin is the status bar height plus 40dp converted to pixels with the app's
        // display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val titleTv = requireView().findViewById<TextView>(R.id.title_tv)!!
            // Push the title below the status bar
            (titleTv.layoutParams as ConstraintLayout.LayoutParams).topMargin = DensityUtils.getStatusBarHeight(context) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40F, MyApp.getInstance().resources.displayMetrics).toInt()
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(LinearItemDecoration(recyclerView.resources, R.color.transparent, R.dimen.dp14, LinearLayout.VERTICAL))

        val adapter = object : BaseQuickAdapter<PermissionItem, BaseViewHolder>(R.layout.list_row_permission_item_layout, permissionItems) {


            override fun convert(helper: BaseViewHolder?, item: PermissionItem?) {
                helper?.setImageResource(R.id.row_image, item?.iconRes ?: -1)
                helper?.setText(R.id.row_name, item?.title)
                helper?.setText(R.id.row_des, item?.description)
                helper?.setChecked(R.id.row_check, item?.checked ?: false)

            }

            // The return inside the inline run exits refreshCheckBox, so a visible row is updated
            // directly without a rebind.
            fun refreshCheckBox(position: Int) {
                (getViewByPosition(position, R.id.row_check) as? CheckBox)?.run {
                    isChecked = getItem(position)?.checked ?: false
                    return
                }
                // This is reached only when the row's checkbox view is not found, such as when the
                // row is off screen, so convert rebinds it later.
                notifyItemChanged(position)
            }
        }


        // Only checkable items toggle; a fixed item leaves its checked state unchanged and shows a
        // toast.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            adapter.getItem(position)?.run {
                if (checkable) {
                    checked = !checked
                    adapter.refreshCheckBox(position)
                } else {
                    ToastUtils.show("基础权限，不可取消")
                }
            }


        }
        adapter.bindToRecyclerView(requireView().findViewById(R.id.recycler_view))
    }

    private fun requestPermissions() {
        launch {
            try {
                // Keeps checked items for which hasPermissions is false, meaning at least one of
                // the item's permissions is not yet granted.
                val list = permissionItems.filter {
                    it.checked && !EasyPermissions.hasPermissions(context!!, *it.permission)
                }
                pendingCount = list.size
                // For example, if camera and microphone are both selected and ungranted, two items
                // become three strings: CAMERA, READ_EXTERNAL_STORAGE and RECORD_AUDIO.
                val all = list.flatMap { it.permission.toMutableList() }
                if (pendingCount > 0) {
                    // All missing permissions go in one request, with code 124 and a rationale
                    // message.
                    EasyPermissions.requestPermissions(this@PermissionRequestFragment, "我们需要使用您选中的权限", 124, *all.toTypedArray())
                } else {
                    // When nothing is left to request, the flow continues immediately without
                    // waiting for a permission result.
                    block.invoke(this@PermissionRequestFragment)

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_permission_request
    }

    override fun initData() {

    }

    override fun onDestroyView() {

        super.onDestroyView()

    }


    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppLogger.log("Denied : $perms")
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        AppLogger.log("Granted : $perms")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AppLogger.log("onRequestPermissionsResult : $requestCode")

        // When set, the callback runs after any result for any request code, whether permissions
        // were granted or denied, so the flow continues either way.
        if (::block.isInitialized) block.invoke(this)
    }

    companion object {
        /**
         * The first three items are fixed and preselected, while camera and microphone are
         * optional and start unchecked.
         */
        val permissionItems = listOf(
                PermissionItem("位置权限", "查看或预约装修公司时，会获取您的当前位置", R.drawable.ic_location, false, true, Manifest.permission.ACCESS_FINE_LOCATION),
                PermissionItem("存储空间权限", "用于缓存常用数据在手机本地，方便写入、查询和删除。", R.drawable.ic_storage, false, true, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PermissionItem("电话权限", "在APP内可直接拨打客服电话或装修公司电话", R.drawable.ic_phone, false, true, Manifest.permission.READ_PHONE_STATE),
                PermissionItem("相机、相册权限", "用于晒家和咨询客服时使用拍照、发送照片功能", R.drawable.ic_photograph, true, false, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                PermissionItem("麦克风权限", "用于发送社区发送晒家视频时，录取声音", R.drawable.ic_mic, true, false, Manifest.permission.RECORD_AUDIO)
        )

        /**
         * This is the only place that sets block.
         */
        fun newInstance(block: ((Fragment) -> Unit)) = PermissionRequestFragment().apply {
            this.block = block
        }

    }
}
