/*
 * Lists a fixed set of runtime permissions with each one's live grant state, and holds a switch
 * that stores a recommendation preference. Every row opens the system app-details page with
 * request code 125. When that request returns, the adapter rebinds and every row checks its
 * permission again. The switch shows the stored value at setup and writes each later change back
 * through a listener object. Views are found once through getCachedView and kept in a map for the
 * life of the activity.
 */
package com.selsavex.zixun.ui.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selsavex.zixun.AppPrefs
import com.selsavex.zixun.BasePresenter
import com.selsavex.zixun.PermissionUtils
import com.selsavex.zixun.R
import com.selsavex.zixun.ResourceUtils
import com.selsavex.zixun.ToastUtils
import com.selsavex.zixun.ui.base.BaseActivity
import com.selsavex.zixun.widget.switchbutton.SwitchButton

class PrivacySettingActivity : BaseActivity<BasePresenter<*, *>>() {

    @OnClick(2131296524)
    fun back() {
        finish()
    }

    /**
     * Each entry pairs a label with a manifest permission, and list order is display order; the
     * list never changes, so the adapter's item count is fixed.
     */
    private val permissionItems = listOf(
            PermissionItem("允许示例应用访问位置信息", Manifest.permission.ACCESS_FINE_LOCATION),
            PermissionItem("允许示例应用访问相机", Manifest.permission.CAMERA),
            PermissionItem("允许示例应用访问相册权限", Manifest.permission.READ_EXTERNAL_STORAGE),
            PermissionItem("允许示例应用访问麦克风权限", Manifest.permission.RECORD_AUDIO),
            PermissionItem("允许示例应用查看电话信息", Manifest.permission.READ_PHONE_STATE),
            PermissionItem("允许示例应用使用文件存储和访问功能", Manifest.permission.WRITE_EXTERNAL_STORAGE)
    )


    override fun getPageName() = "page_privacy_setting"

    override fun getLayoutId() = R.layout.activity_privacy_setting

    /**
     * The list and the switch are wired up here, so the content view must already be set, because
     * getCachedView relies on findViewById.
     */
    override fun initGestureDetector() {
        val privacySettingView = getCachedView(R.id.recycler_view) as RecyclerView
        privacySettingView.setHasFixedSize(true)
        val adapter = object : BaseQuickAdapter<PermissionItem, BaseViewHolder>(R.layout.list_row_privacy_item_layout, permissionItems) {

            override fun convert(helper: BaseViewHolder?, item: PermissionItem?) {
                helper?.setText(R.id.row_name, item?.getName())
                // Grant state is checked each time a row binds rather than stored, so a rebind
                // after the user returns from settings shows the new state.
                helper?.setText(R.id.row_tag, if (item?.isPermissionGranted() == true) "已开启" else "去设置")
                helper?.setTextColor(R.id.row_tag, ResourceUtils.getColor(this@PrivacySettingActivity.context2, if (item?.isPermissionGranted() == true) R.color.color_848494 else R.color.color_528ef7))
            }

        }
        // Every row opens the same app-details screen, where permissions are changed. Below
        // Android 6.0 (API 23) permissions are granted at install and cannot be changed, so only a
        // toast is shown.
        adapter.setOnItemClickListener { _, _, _ ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", packageName, null)
                // Request code 125 is the value onActivityResult checks before refreshing the
                // list.
                startActivityForResult(intent, 125)
            } else {
                ToastUtils.show("当前系统不支持权限动态设置")
            }
        }
        adapter.bindToRecyclerView(getCachedView(R.id.recycler_view) as RecyclerView)
        // Any stored value other than "1" leaves the switch unchecked, and that includes a missing
        // value.
        val recommendSwitchStatus: Boolean = AppPrefs.getRecommendSwitchStatus() == "1"
        (getCachedView(R.id.check_box) as SwitchButton).setChecked(recommendSwitchStatus)
        (getCachedView(R.id.check_box) as SwitchButton).setOnCheckedChangeListener(PrivacyCheckListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored; any return from this request rebinds all rows so that their
        // grant state is read again.
        if (requestCode == 125) {
            (getCachedView(R.id.recycler_view) as RecyclerView).adapter?.notifyDataSetChanged()
        }
    }


    override fun initData() {

    }


    /**
     * The class is inner so the permission check can use the activity's context2.
     */
    inner class PermissionItem(private val permissionName: String, private val permissionId: String) {

        fun getName() = permissionName

        fun isPermissionGranted() = PermissionUtils.hasPermissions(context2, permissionId)

    }

    /**
     * A stateless singleton that stores "1" for on and "2" for off, which matches the "1" check
     * made when the switch is loaded.
     */
    private object PrivacyCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppPrefs.setRecommendSwitchStatus(if (isChecked) "1" else "2")
        }

    }

    /**
     * Entries are never removed. The non-null assertion throws if an id is missing from the
     * layout.
     */
    private val viewCache = hashMapOf<Int, View>()
    fun getCachedView(id: Int): View {
        var cachedView: View? = viewCache[id]
        if (cachedView == null) {
            cachedView = findViewById<View>(id)!!
            viewCache[id] = cachedView
        }
        return cachedView
    }

    companion object {
        fun createIntent(ctx: Context): Intent {
            return Intent(ctx, PrivacySettingActivity::class.java)
        }
    }
}
