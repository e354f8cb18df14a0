/*
 * Screen of experimental settings: the activity sets up a title bar whose back button finishes it,
 * then places a PreferenceFragment built from pref_laboratory. The fragment probes for optional
 * SDK classes by name and disables the matching switches when they are absent. It also limits
 * WebView debugging to KitKat and later, and keeps the background-destroy-time summary showing the
 * chosen entry. Clicks open a URL dialog or the MAA diagnose screen, and the JavaScript and
 * image-blocking switches announce changes through local broadcasts.
 */
package com.quavavo.o2o.optional;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selsavex.blossom.ios_dialog.IosAlertDialog;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.link.UrlRouter;

/**
 * 实验性功能页
 */

public class LaboratoryActivity extends HeadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laboratory);
        initBar();
        titleBar.setText("实验室");
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // replace rather than add, so after recreation the restored fragment in the container is
        // swapped for a fresh one instead of being stacked under it.
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new SettingsFragment()).commit();
    }

    /**
     * Static nested class, so the framework can recreate the fragment through its no-argument
     * constructor without an outer activity instance.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_laboratory);

            /** 初始化开关状态 **/
            SwitchPreference swMaaLab = (SwitchPreference) findPreference("pref_optional_maa_enable");
            // The plugin switches keep their stored checked state; only whether they can be
            // toggled depends on the SDK class being loadable, and the summary explains why a
            // switch is greyed out.
            boolean hasMaaPlugin = hasMaaPlugin();
            swMaaLab.setEnabled(hasMaaPlugin);
            if (!hasMaaPlugin) {
                swMaaLab.setSummary("MAA 插件未加载");
            }

            SwitchPreference welvilioPerformanceLab = (SwitchPreference) findPreference("pref_optional_welvilio_enable");
            boolean hasWelvilioPlugin = hasWelvilioPlugin();
            welvilioPerformanceLab.setEnabled(hasWelvilioPlugin);
            if (!hasWelvilioPlugin) {
                welvilioPerformanceLab.setSummary("Bonree监控插件未加载");
            }

            SwitchPreference welvilioTingyunLab = (SwitchPreference) findPreference("pref_optional_tingyun_enable");
            boolean hasTingyunPlugin = hasTingyunPlugin();
            welvilioTingyunLab.setEnabled(hasTingyunPlugin);
            if (!hasTingyunPlugin) {
                welvilioTingyunLab.setSummary("听云监控插件未加载");
            }

            SwitchPreference swWebDebug = (SwitchPreference) findPreference("pref_optional_web_view_debug");
            // Below KitKat a stored true is forced to false and the switch is locked, because
            // WebView.setWebContentsDebuggingEnabled exists only from API 19.
            swWebDebug.setChecked(swWebDebug.isChecked() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
            swWebDebug.setEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                swWebDebug.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Goes through String.valueOf, so a Boolean TRUE becomes "true" and then
                        // true; any other value yields false.
                        Boolean enabled = Boolean.valueOf(String.valueOf(newValue));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            WebView.setWebContentsDebuggingEnabled(enabled);
                        }
                        // Returning true lets the preference store the new value.
                        return true;
                    }
                });
            }

            final ListPreference lpWebviewBackground = (ListPreference) findPreference("pref_optional_web_view_background_destroy_time");
            lpWebviewBackground.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    // findIndexOfValue finds the position of the stored value among the entry
                    // values, and the entry at that same position becomes the summary. For
                    // example, the third value shows the third label.
                    preference.setSummary(lpWebviewBackground.getEntries()[lpWebviewBackground.findIndexOfValue((String) value)]);
                    return true;
                }
            });
            // Runs its own listener once with the current stored value, so the summary is correct
            // when the screen opens; the listener casts this value to String.
            lpWebviewBackground.getOnPreferenceChangeListener().onPreferenceChange(lpWebviewBackground, OptionalPreferences.getWebViewBackgroundDestroyTime(getActivity()));


            findPreference("pref_optional_network_diagnose").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    // Inflated without a parent because the view is handed to the dialog.
                    View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_laboratory_openurl, null);
                    final EditText et_url = (EditText) rootView.findViewById(R.id.et_url);
                    final CheckBox chkQjWebView = (CheckBox) rootView.findViewById(R.id.chk_qj_webview);
                    new IosAlertDialog(getActivity())
                            .inflate2().setView(rootView).setPositiveButton("打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = et_url.getText().toString();
                            // Empty input does nothing.
                            if (!TextUtils.isEmpty(url)) {
                                // When checked, the URL goes to the app's own web browser action
                                // in the "quavavo_webview_url" extra; otherwise it goes to Router.
                                if (chkQjWebView.isChecked()) {
                                    Intent intent = new Intent("com.quavavo.o2o.pro.action.webbrower");
                                    intent.putExtra("quavavo_webview_url", url);
                                    startActivity(intent);
                                } else {
                                    UrlRouter.open(getActivity(), url);
                                }
                            }
                        }
                    }).setNegativeButton("取消", null).show();

                    // true marks the click as handled.
                    return true;
                }
            });

            findPreference("pref_optional_maa_network_diagnose").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Only acts when MAA is enabled in OptionalPreferences. The activity class is
                    // looked up by name, so if the plugin is absent the ClassNotFoundException is
                    // logged and nothing opens.
                    if (OptionalPreferences.isMaaEnabled(getActivity())) {
                        try {
                            Intent intent = new Intent(getActivity(), Class.forName("com.mato.sdk.proxy.MaaDiagnoseActivity"));
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            Logger.errorWithCause("Laboratory", e.getMessage(), e);
                        }
                    }
                    return true;
                }
            });

            findPreference("pref_optional_web_view_js_enable").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new Boolean goes out in the "VALUE" extra through LocalBroadcastManager,
                    // so only receivers in this process registered for this action see it.
                    Intent intent = new Intent("com.quavavo.o2o.pro.JS_ENABLE_CHANGED");
                    intent.putExtra("VALUE", ((Boolean) newValue).booleanValue());
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    return true;
                }
            });

            findPreference("pref_optional_web_view_block_image").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same pattern as the JavaScript switch, under its own action name, so
                    // listeners can tell the two settings apart.
                    Intent intent = new Intent("com.quavavo.o2o.pro.BLOCK_IMAGE_CHANGED");
                    intent.putExtra("VALUE", ((Boolean) newValue).booleanValue());
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    return true;
                }
            });

        }

        /**
         * True only if the class can be loaded; Class.forName also initializes it, so any static
         * setup in that class runs here.
         */
        private boolean hasMaaPlugin() {
            try {
                Class.forName("com.mato.sdk.proxy.Proxy");
                return true;
            } catch (ClassNotFoundException e) {

            }
            return false;
        }

        /**
         * Same probe as hasMaaPlugin, for the class behind the 听云 switch.
         */
        private boolean hasTingyunPlugin() {
            try {
                Class.forName("com.networkbench.agent.impl.NBSAppAgent");
                return true;
            } catch (ClassNotFoundException e) {

            }

            return false;
        }

        /**
         * Same probe, for the class behind the Bonree switch.
         */
        private boolean hasWelvilioPlugin() {
            try {
                Class.forName("com.welvilio.agent.android.Welvilio");
                return true;
            } catch (ClassNotFoundException e) {

            }
            return false;
        }
    }
}
