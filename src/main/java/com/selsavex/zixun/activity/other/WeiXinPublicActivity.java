/*
 * Presents a service-account page: a list whose header row copies a fixed account name to the
 * clipboard and reveals an in-layout confirmation panel, followed by four fixed descriptive rows.
 * Confirming checks through the WeChat SDK whether the client is installed and, if so, starts its
 * launcher activity and hides the panel; if not, a toast appears and the panel stays open. Cancel
 * hides the panel, and the back arrow finishes the activity.
 */
package com.selsavex.zixun.activity.other;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavex.zixun.R;
import com.selsavex.zixun.activity.base.HeadActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinPublicActivity extends HeadActivity {

    private ListView listView;
    private View headerView;
    /**
     * A view inside this activity's layout, shown and hidden by visibility rather than a Dialog.
     */
    private View dialogView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.welvilio.sdk.agent.engine.external.ActivityInfo.startTraceActivity(this.getClass().getName());
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_public);
        initView();
        com.welvilio.sdk.agent.engine.external.ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void initView() {
        initViews();
        headLayout.setBackgroundColor(getResources().getColor(R.color.color_ee2d1b));
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.welvilio.sdk.agent.engine.external.MethodInfo.onClickEventEnter(v,WeiXinPublicActivity.class);
                activity.finish();
                com.welvilio.sdk.agent.engine.external.MethodInfo.onClickEventEnd();
            }
        });
        titleText.setText("安居服务号");

        //init data
        listView = (ListView) findViewById(R.id.content);

        // Inflated with no parent and added before setAdapter, which older ListView versions
        // require for header views.
        headerView = View.inflate(this, R.layout.layout_list_heade_weixin_public, null);
        listView.addHeaderView(headerView);
        listView.setAdapter(new WeiXinListAdapter(this));
        dialogView = findViewById(R.id.layout_dialog);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.welvilio.sdk.agent.engine.external.MethodInfo.onClickEventEnter(v,WeiXinPublicActivity.class);
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                // Replaces the clipboard contents with the fixed account name before the panel
                // appears.
                clipboardManager.setText("ANJU_SERVICE");
                dialogView.setVisibility(View.VISIBLE);
                com.welvilio.sdk.agent.engine.external.MethodInfo.onClickEventEnd();
            }
        });

        dialogView.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.welvilio.sdk.agent.engine.external.MethodInfo.onClickEventEnter(v,WeiXinPublicActivity.class);
                // When the client is missing, isWeixinInstalled has already shown a toast, and the
                // panel stays visible.
                if (isWeixinInstalled(activity)) {
                    try {

                        Intent intent = new Intent();
                        // An explicit component starts the client's launcher screen in a new task;
                        // with FLAG_ACTIVITY_NEW_TASK the system returns a cancelled result to
                        // startActivityForResult at once rather than waiting.
                        ComponentName cmp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivityForResult(intent, 0);
                    } catch (Throwable e) {
                    }
                    // Runs whether or not the launch succeeded, because any failure from
                    // startActivityForResult is swallowed by the catch above.
                    dialogView.setVisibility(View.GONE);
                }
                com.welvilio.sdk.agent.engine.external.MethodInfo.onClickEventEnd();
            }
        });

        dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.welvilio.sdk.agent.engine.external.MethodInfo.onClickEventEnter(v,WeiXinPublicActivity.class);
                dialogView.setVisibility(View.GONE);
                com.welvilio.sdk.agent.engine.external.MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Fixed four-row adapter: getItem returns null and ids equal positions. Positions count from
     * the first row below the header, since ListView wraps this adapter to place the header at
     * index 0.
     */
    class WeiXinListAdapter extends BaseAdapter {
        private Context context;

        public WeiXinListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no recycled row
            // keeps an earlier icon or text.
            View view = View.inflate(context, R.layout.layout_item_wexin_list, null);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
            switch (position) {
                case 0:
                    icon.setBackgroundResource(R.drawable.wechat_1);
                    title.setText("安居微信服务号");
                    subtitle.setText("装修小秘书，让您省心，安心，放心~");
                    break;
                case 1:
                    icon.setBackgroundResource(R.drawable.wechat_2);
                    title.setText("小安客服智能团");
                    subtitle.setText("小安做您的装修私人贴心小助理~");
                    break;
                case 2:
                    icon.setBackgroundResource(R.drawable.wechat_3);
                    title.setText("安居服务快速申请");
                    subtitle.setText("VIP定制服务，心动就马上行动~");
                    break;
                case 3:
                    icon.setBackgroundResource(R.drawable.wechat_4);
                    title.setText("消息提醒及时收");
                    subtitle.setText("优惠活动，装修过程...尽在掌握之中~");
                    break;
                // Reached only if getCount rises above 4; such rows are built but hidden.
                default:
                    view.setVisibility(View.GONE);
                    break;
            }
            return view;
        }
    }


    /**
     * Builds a new IWXAPI on every call with the given app id and signature checking off, and
     * shows the toast itself on the false branch, so callers need not report the failure.
     */
    private static boolean isWeixinInstalled(
            Context context) {
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(
                context,
                "YOUR_WECHAT_APP_ID", false);
        boolean isInstalled = mWxApi
                .isWXAppInstalled();
        if (isInstalled) {
            return true;
        } else {
            Toast.makeText(
                    context,
                    "您的设备没有安装微信客户端!",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
