/*
 * Builds a vote with a title, at least two options and an optional closing time, submits it
 * through PostPresenter2 and returns the server's vote as the activity result. initGestureDetector
 * configures the title field, copies an existing vote from the vote extra into voteEntities,
 * creates the adapter over that same list and attaches listeners; initData then creates the
 * presenter and, for a new vote, seeds two blank options. Every add or delete renumbers option
 * titles and resets adapter data, and title, option or delete changes re-run updateSubmitState to
 * gate the submit button.
 */
package com.selsavex.zixun.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.selsavex.zixun.IconBuilder;
import com.selsavex.zixun.PostDetailContract;
import com.selsavex.zixun.PostPresenter2;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.TimeSelectListener;
import com.selsavex.zixun.model.post.VoteContentEntity;
import com.selsavex.zixun.model.post.VoteCreataEntity;
import com.selsavex.zixun.model.post.VoteEntity;
import com.selsavex.zixun.model.post.VoteResponseEntity;
import com.selsavex.zixun.typeface.ZxttFont;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.post.adapter.AddVoteAdapter;
import com.selsavex.zixun.widget.SelfControlEditView;
import com.jzxiang.pickerview.data.Type;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AddVoteActivity extends BaseActivity<PostPresenter2> implements PostDetailContract.PostDetailView {
    @BindView(R.id.cancel_btn)
    TextView mCancelBtn;
    @BindView(R.id.heade_title_text)
    TextView mHeadeTitleText;
    @BindView(R.id.heade_right_text)
    TextView mHeadeRightText;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ly_params)
    LinearLayout mLyParams;
    @BindView(R.id.relative_layout1)
    RelativeLayout mLyCloseTime;
    @BindView(R.id.linear_layout1)
    LinearLayout mLinearLayout1;
    @BindView(R.id.button)
    ImageButton mButton;
    @BindView(R.id.scedit_option)
    SelfControlEditView mTitle;
    @BindView(R.id.text_view1)
    TextView mTvCloseTime;

    private AddVoteAdapter adapter;
    private VoteEntity voteEntity;

    /**
     * Backing list for the options; the adapter is built on it and reset with it after each
     * change, so both hold the same entries.
     */
    List<VoteCreataEntity> voteEntities = new ArrayList<>();

    /**
     * Format for showing and reading back the closing time; the picker default and buildVoteParams
     * both depend on the label keeping this shape.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Handler handler = new Handler();
    TimePickerDialog timePicker;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_vote;
    }

    @Override
    public void initGestureDetector() {
        mTitle.setOnTextChangeListener(titleTextListener);
        mButton.setImageDrawable(IconBuilder.build(getContext2(), ZxttFont.Icon.ico_addparam, 18, R.color.color_ee2d1b));

        mTitle.setMiddleEditMaxLength(20);
        mTitle.setType(3);

        // Null when opened to create a new vote; fillVoteData and initData branch on it.
        voteEntity = (VoteEntity) getIntent().getParcelableExtra("vote");
        fillVoteData();
        initRecyclerView();
        bindListeners();
    }

    private void fillVoteData() {
        if (voteEntity != null) {
            mTitle.setMiddleEditString(voteEntity.getTitle());

            // Server times shaped yyyy-MM-ddTHH:mm:ss have the T turned into a space and the last
            // three characters dropped, giving yyyy-MM-dd HH:mm for dateFormat; five characters or
            // fewer counts as no closing time.
            if (voteEntity.getEndtime().length() > 5) {
                String endTime = voteEntity.getEndtime();
                String replace = endTime.replace("T", " ");
                String substring = replace.substring(0, replace.length() - 3);
                mTvCloseTime.setText(substring);
            } else {
                mTvCloseTime.setText("");
            }

            List<VoteContentEntity> votecontentlist = voteEntity.getVotecontentlist();
            for (int i = 0; i < votecontentlist.size(); i++) {
                VoteContentEntity voteContentEntity = votecontentlist.get(i);
                // The first two options get type 3 and later ones type 2; titles number from 1, so
                // the third entry is titled with 3.
                if (i <= 1) {
                    VoteCreataEntity voteCreataEntity = new VoteCreataEntity("选项" + (i + 1), voteContentEntity.getText() + "", 3);
                    voteEntities.add(voteCreataEntity);
                } else {
                    VoteCreataEntity voteCreataEntity = new VoteCreataEntity("选项" + (i + 1), voteContentEntity.getText() + "", 2);
                    voteEntities.add(voteCreataEntity);
                }
            }
        }
    }

    /**
     * Writes the picked time back into the label in dateFormat, so reopening the picker starts
     * from it.
     */
    TimeSelectListener timeSelectListener = new TimeSelectListener() {
        @Override
        public void onTimeSelected(TimePickerDialog timePickerDialog, long millSeconds) {
            Date selectDate = new Date(millSeconds);
            mTvCloseTime.setText(dateFormat.format(selectDate));
        }
    };

    private void showTimePicker() throws ParseException {
        long defaultSeconds;
        String closeTime = mTvCloseTime.getText().toString();
        // An empty label starts the picker at now; otherwise the label is parsed, and text not
        // matching dateFormat throws ParseException to the caller.
        defaultSeconds = "".equals(closeTime) ? System.currentTimeMillis() : dateFormat.parse(closeTime).getTime();
        // A new dialog is built on each call with its range starting at the current moment, so
        // past times can't be picked; it is stored in timePicker and shown by the caller.
        timePicker = new TimePickerDialog.Builder()
                .setCallback(timeSelectListener)
                .setCancelText("取消")
                .setSureText("完成")
                .setTitleText("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillis(System.currentTimeMillis())
                // ten years of 365 days
                .setMaxMillis(System.currentTimeMillis() + 315360000000L)
                .setCurrentMillis(defaultSeconds)
                .setThemeColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setType(Type.ALL)
                .setNormalTextColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setSelectedTextColor(getResources().getColor(R.color.timepicker_333333))
                .setTextSize(17)
                .build();
    }


    private void bindListeners() {
        mTitle.setOnTextChangeListener(new SelfControlEditView.OnTextChangeListener() {
            @Override
            public void onNowText(String nowText, SelfControlEditView selfControlEditView) {
                updateSubmitState();
            }
        });
        // A tap on an option's button1 removes that entry by position, renumbers the rest and
        // refreshes; deleting option 2 of 3 makes the old option 3 become option 2.
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (view.getId() == R.id.button1) {
                    voteEntities.remove(position);
                    refreshOptionTitles();
                    AddVoteActivity.this.adapter.setNewData(voteEntities);
                    updateSubmitState();
                }
            }
        });
        // Edits inside option rows report through this callback so the submit state tracks option
        // text.
        adapter.setVoteChangeListener(new AddVoteAdapter.VoteChangeListener() {
            @Override
            public void onVoteChanged() {
                updateSubmitState();
            }
        });
    }

    /**
     * Must run before bindListeners and initData, which both dereference adapter.
     */
    private void initRecyclerView() {
        adapter = new AddVoteAdapter(voteEntities);
        adapter.setDeleteIcon(IconBuilder.build(this, ZxttFont.Icon.ico_cancel, 20, R.color.color_cccccc));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        presenter = new PostPresenter2(this);

        // New votes start with two blank type-3 options, the minimum count updateSubmitState
        // accepts.
        if (voteEntity == null) {
            VoteCreataEntity entity = new VoteCreataEntity("", "", 3);
            VoteCreataEntity entity2 = new VoteCreataEntity("", "", 3);
            voteEntities.add(entity);
            voteEntities.add(entity2);
            refreshOptionTitles();
            adapter.setNewData(voteEntities);
        }
    }

    /**
     * Result path for createVote: the progress shown by onViewClicked is dismissed on either
     * outcome; a successful response returns its vote and finishes, a rejected one shows the
     * server message and keeps the screen open.
     */
    RemoteCallbacks.RemoteResultListener voteCallback = new RemoteCallbacks.RemoteResultListener() {
        @Override
        public void onRemoteResultSuccess(Object result) {
            handleResult((VoteResponseEntity) result);
        }

        @Override
        public void onRemoteResultFail(Object error) {
            handleFailure((Error) error);
        }

        public void handleResult(VoteResponseEntity result) {
            dismissProgress();
            if (result.isSuccess()) {
                Intent intent = new Intent();
                intent.putExtra("vote", result.getVote());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(AddVoteActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // Failure only hides the progress; nothing is shown to the user.
        public void handleFailure(Error error) {
            dismissProgress();
        }
    };

    SelfControlEditView.OnTextChangeListener titleTextListener = new SelfControlEditView.OnTextChangeListener() {
        @Override
        public void onNowText(String s, SelfControlEditView selfControlEditView) {
            switch (selfControlEditView.getId()) {

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }


    /**
     * Submit is enabled only with at least two options that report data and a non-empty title:
     * three options with one filled leave it disabled, two filled enable it.
     */
    private void updateSubmitState() {
        int validCount = 0;
        List<VoteCreataEntity> data = adapter.getData();
        for (VoteCreataEntity entity : data) {
            if (entity.isHasData()) {
                validCount++;
            }
        }
        if (validCount >= 2 && mTitle.getMiddleString().length() > 0) {
            mHeadeRightText.setEnabled(true);
        } else {
            mHeadeRightText.setEnabled(false);
        }
    }

    /**
     * Only options reporting data go into vote_contents, in list order; end_time is sent only when
     * a time was chosen, with ":00" appended to restore the seconds that dateFormat leaves out.
     */
    public HashMap<String, Object> buildVoteParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vote_title", mTitle.getMiddleString());
        List<VoteCreataEntity> entities = adapter.getData();
        List<String> voteContents = new ArrayList<>();
        for (VoteCreataEntity entity : entities) {
            if (entity.isHasData()) {
                voteContents.add(entity.getEditTxt());
            }
        }
        params.put("vote_contents", voteContents);
        if (!"".equals(mTvCloseTime.getText().toString().trim())) {
            params.put("end_time", mTvCloseTime.getText().toString().trim() + ":00");
        }
        return params;
    }

    @OnClick({R.id.cancel_btn, R.id.heade_right_text, R.id.relative_layout1, R.id.linear_layout1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_layout1:
                addOption();
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.heade_right_text:
                // Progress is shown before the request and dismissed by voteCallback.
                showProgress();
                ((PostPresenter2) presenter).createVote(buildVoteParams(), voteCallback);
                break;
            // The picker is rebuilt each time so its range starts at the current moment.
            case R.id.relative_layout1:
                try {
                    showTimePicker();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                timePicker.show(getSupportFragmentManager(), "all");
                break;
        }
    }

    private void addOption() {
        // Added options use type 1 and request focus, unlike the seeded ones.
        VoteCreataEntity entity = new VoteCreataEntity("", "", 1);
        entity.setIsfocus(true);
        voteEntities.add(entity);
        refreshOptionTitles();
        adapter.setNewData(voteEntities);
    }

    /**
     * Titles follow list position from 1, so they stay consecutive after deletions.
     */
    private void refreshOptionTitles() {
        for (int i = 0; i < voteEntities.size(); i++) {
            VoteCreataEntity voteCreataEntity = voteEntities.get(i);
            voteCreataEntity.setTitle(getResources().getString(R.string.vote_option) + (i + 1));
        }
    }
}
