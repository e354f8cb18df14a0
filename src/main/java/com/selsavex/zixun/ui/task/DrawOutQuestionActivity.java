/*
 * Lists question-and-answer pairs fetched through the task-center presenter. initGestureDetector()
 * creates the presenter, wires the back and "go" clicks and finds the list, and initData() then
 * attaches a vertical layout manager and an adapter over the shared entities list before starting
 * the request. A successful response appends to that list and notifies the adapter, so the adapter
 * and the response handler depend on the same list instance.
 */
package com.selsavex.zixun.ui.task;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.TaskCenterContract;
import com.selsavex.zixun.TaskCenterPresenter;
import com.selsavex.zixun.model.task_center.DrawOutQuestionEntity;
import com.selsavex.zixun.model.task_center.DrawOutQuestionResult;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.post.PostDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawOutQuestionActivity extends BaseActivity<TaskCenterPresenter> implements TaskCenterContract.TaskCenterView, View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * The adapter holds this exact list, so it must be changed in place (addAll) rather than
     * replaced, or the adapter would keep showing the old list.
     */
    List<DrawOutQuestionEntity> entities = new ArrayList<>();
    BaseQuickAdapter adapter;

    @Override
    public void initGestureDetector() {
        // Sets up the presenter and the recyclerView that initData relies on. The list id comes
        // from com.quavavo.o2o.pro.R rather than com.selsavex.zixun.R.
        presenter = new TaskCenterPresenter(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.ly_go).setOnClickListener(this);
        recyclerView = findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    }

    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // createAdapter() also assigns the field itself; this assignment repeats that.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        presenter.requestDrawOutQuestion(new RemoteCallbacks.RemoteResultListener<DrawOutQuestionResult, Error>() {
            @Override
            public void onRemoteResultSuccess(DrawOutQuestionResult result) {
                handleResult(result);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            // Errors only close the progress indicator; the list stays empty and no message is
            // shown.
            void handleError(Error error) {
                dismissProgress();
            }

            void handleResult(DrawOutQuestionResult entity) {
                dismissProgress();
                // Rows are appended, not swapped in, so a second successful request would show the
                // earlier rows again followed by the new ones.
                if (entity.isSuccess()) {
                    entities.addAll(entity.getResult());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private BaseQuickAdapter createAdapter() {
        return adapter = new BaseQuickAdapter<DrawOutQuestionEntity, BaseViewHolder>(R.layout.item_draw_out, entities) {
            @Override
            protected void convert(BaseViewHolder helper, DrawOutQuestionEntity item) {
                bindItem(helper, item);
            }

            // Each row shows the question in tv1 and the answer in tv2.
            protected void bindItem(BaseViewHolder viewHolder, DrawOutQuestionEntity entity) {
                viewHolder.setText(R.id.tv1, entity.getQuestion());
                viewHolder.setText(R.id.tv2, entity.getAnswer());
            }
        };
    }

    @Override
    public HashMap getPageParams() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_draw_out_question;
    }

    @Override
    public void onClick(View v) {
        // The enter and end calls bracket the whole switch, so every click is reported, including
        // ids that fall through both cases.
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ly_go:
                // The "go" area always opens the same fixed post id, whatever the list contains.
                startActivity(PostDetailActivity.createIntent(this, "213275"));
                break;
        }
        MethodInfo.onClickEventEnd();
    }
}
