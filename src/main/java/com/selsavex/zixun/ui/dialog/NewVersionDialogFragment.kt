/*
 * Shows a cancelable dialog announcing a new app version, filled from a VersionBean passed in the
 * arguments under "VersionBean". The host registers an UpdateListener before showing it. Tapping
 * update calls onUpdate and then dismisses, and onDismiss calls onCancel, so onCancel also follows
 * onUpdate. onStart sizes the window to a fixed 288:387 shape scaled to the screen width.
 */
package com.selsavex.zixun.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import butterknife.OnClick
import com.selsavex.zixun.BaseLayoutFragment
import com.selsavex.zixun.BasePresenter
import com.selsavex.zixun.DensityUtils
import com.selsavex.zixun.R
import com.selsavex.zixun.model.VersionBean

class NewVersionDialogFragment : BaseLayoutFragment<BasePresenter<*, *>>() {

    private var listener: UpdateListener? = null

    fun setUpdateListener(listener: UpdateListener?) {
        this.listener = listener
    }

    override fun initView() {
        isCancelable = true
    }

    override fun initData() {
        val bundle = arguments
        val versionBean = bundle?.getParcelable<VersionBean>("VersionBean")
        val versionName = versionBean?.appVersion
        // The version label and the description keep the layout's own text when the bean or the
        // field is missing or blank.
        if (!versionName.isNullOrBlank()) {
            val versionNameTextView = requireView().findViewById<TextView>(R.id.tv_version_name)!!
            versionNameTextView.text = "版本$versionName"
        }
        val description = versionBean?.description
        if (!description.isNullOrBlank()) {
            val contentTextView = requireView().findViewById<TextView>(R.id.tv_content)!!
            contentTextView.text = description
        }

    }

    @OnClick(value = [R.id.tv_next_time, R.id.tv_update_now])
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_next_time -> dismiss()
            R.id.tv_update_now -> {
                listener?.onUpdate()
                dismiss()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_new_version_dialog

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        params?.dimAmount = 0.4f
        // Width is 288/360 of the screen: a 1080 px screen gives 864 px, and the height is then
        // 864*387/288 = 1161 px.
        val width = (DensityUtils.getScreenWidth() * 288) / 360
        params?.width = width
        params?.height = (width * 387) / 288
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.attributes = params
    }

    /**
     * Every dismissal reaches this, including the one after "update now" and the one after "next
     * time".
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onCancel()
    }


    interface UpdateListener {
        fun onUpdate()

        fun onCancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
