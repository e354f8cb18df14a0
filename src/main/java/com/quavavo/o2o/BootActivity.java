/*
 * Runs a three-step onboarding questionnaire. One fragment per step is kept in a fixed array and
 * only one is shown at a time. A shared submit button moves forward through the steps and the back
 * key moves back. switchFragment is the only place that changes the visible step: it updates
 * nowIndex, the button label and enabled state, and sends one tracking event per step. On the last
 * step, submit collects every step's answers as JSON, schedules an upload, opens the main screen
 * and finishes. Startup also requests city data if it is not loaded yet.
 */
package com.quavavo.o2o;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.boot.UploadTagsTask;
import com.quavavo.o2o.boot.BootFragmentBase;
import com.quavavo.o2o.boot.BootFragmentThird;
import com.quavavo.o2o.boot.MultiTagPage;
import com.quavavo.o2o.boot.SingleChoicePage;
import com.quavavo.o2o.boot.UserLikeClassEntity;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.index.CityListService;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.selsavex.android.track.Tracker;

import java.util.ArrayList;
import java.util.List;

public class BootActivity extends HeadActivity implements View.OnClickListener {

    public Button bt_submit;
    /**
     * The position in this array is the step number used by switchFragment, onClick, onBackPressed
     * and reqGleanUserTag, so the order of pages matters.
     */
    private final BootFragmentBase[] fragments = {new SingleChoicePage(), new MultiTagPage(), new BootFragmentThird()};
    /**
     * -1 means no step is shown yet, so the first switchFragment call has nothing to hide.
     */
    private int nowIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.boot);
        initView();
        initData();
    }

    private void initView() {

        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        int[] location = new int[2];
        bt_submit.getLocationOnScreen(location);

    }

    private void initData() {

        switchFragment(0);

        // Every Throwable from the city request is caught and logged, so a failure there cannot
        // stop the questionnaire from appearing; step 0 is already shown by then.
        try {

            CityListService service = new CityListService();
            if (!service.cityLoaded()) {
                service.requestData(getActivity(), false, null);
            }

        }catch (Throwable e) {
            e.printStackTrace();
            Log.e("BOOT", "" + Log.getStackTraceString(e));

        }

    }

    /**
     * Does nothing when index is the step already shown. The first time a fragment is shown it is
     * added to the container. Only on later visits does this method reset the button from the
     * fragment's current answer: going back to step 1 enables the button only if that page's
     * getChecked is non-empty. An index outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public void switchFragment(int index) {
        if (index != nowIndex) {
            BootFragmentBase fragment = fragments[index];

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.fl_fragment, fragment, fragment.getClass().getName());
            } else {

                switch (index) {
                    case 0:
                    case 1:
                        bt_submit.setText("下一步");
                        bt_submit.setEnabled(!TextUtils.isEmpty(fragment.getChecked()));

                        break;

                    case 2:

                        bt_submit.setText("开启安心装修之旅");

                        bt_submit.setEnabled(true);
                        break;
                }
            }

            // The previous step is hidden rather than removed, so its fragment and its answers are
            // still there when the user returns or submits.
            if (nowIndex >= 0) {
                fragmentTransaction.hide(fragments[nowIndex]);
            }
            fragmentTransaction.show(fragment).commit();
            nowIndex = index;

            // The event name depends on the step now shown, not on the step that was left; an
            // index outside 0..2 would send an empty name.
            String button_msg = "";
            switch (index) {
                case 0:
                    button_msg = "q_1_next";
                    break;
                case 1:
                    button_msg = "q_2_next";
                    break;
                case 2:
                    button_msg = "q_3_next";
                    break;
            }

            Tracker.trackUserAction(button_msg);
        }
    }

    /**
     * Sends the answers of every step whose checked value is non-empty to UploadTagsTask, as JSON
     * under "tags". The id is the page number as a string. Steps with nothing checked are left
     * out; if all are empty, nothing is scheduled.
     */
    private void reqGleanUserTag() {

        List<UserLikeClassEntity> list = new ArrayList<UserLikeClassEntity>();
        boolean isReq = false;

        for (BootFragmentBase f : fragments) {
            UserLikeClassEntity entity = new UserLikeClassEntity();
            entity.setId(String.valueOf(f.getPage()));
            entity.setTag(f.getChecked());

            if (!TextUtils.isEmpty(entity.getTag())) {
                isReq = true;

                entity.setTitle(f.getKeywords());
                entity.setList(f.getAllTag());

                list.add(entity);
            }
        }

        if (!isReq) {
            Log.d(TAG, "用户问卷信息为null");
            return;
        }

        Bundle extra = new Bundle();

        String tags = JSON.toJSONString(list);
        extra.putString("tags", tags);
        BackgroundTaskService.scheduleTask(this, UploadTagsTask.class, extra);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 不保存fragment状态
        outState.remove("android:support:fragments");

    }

    /**
     * Public so code outside this activity can toggle the shared button; switchFragment may
     * overwrite the state on the next step change.
     */
    public void setSubmitEnible(boolean enible) {
        bt_submit.setEnabled(enible);
    }

    public void setSubmitText(String text) {
        bt_submit.setText(text);
    }

    @Override
    public void onBackPressed() {
        // From step 1 or 2 the back key goes back one step; only step 0 lets the activity close.
        if (nowIndex != 0) {
            switchFragment(nowIndex - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 下一步
            case R.id.bt_submit:

                // Steps 0 and 1 advance to the next page; step 2 completes the questionnaire.
                switch (nowIndex) {

                    case 0:
                    case 1:
                        switchFragment(nowIndex + 1);
                        break;

                    case 2:

                        // Answers are gathered before finish while all three fragments still
                        // exist; the upload itself runs later through BackgroundTaskService.
                        reqGleanUserTag();

                        startActivity(new Intent(this, FragActivity.class));

                        // A marker value is stored under "old_version" in Settings before the
                        // activity closes.
                        Settings.save("old_version", "2.7.9.1");

                        finish();
                        break;

                }
                break;


        }

    }

}
