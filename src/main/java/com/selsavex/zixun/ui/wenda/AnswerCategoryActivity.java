/*
 * Lists answers for one label passed in the intent, with a horizontal header of users and an
 * inline row of related labels. initData creates the placeholder, the list, the presenter and the
 * adapter, then calls loadLabels. That call also runs on each pull-to-refresh: it resets pageIndex
 * to 0 and sends two independent requests, one for category data (labels and users) and one for
 * the first page of questions. Both callbacks edit the shared questions list and, whenever
 * labelList is non-empty, place labelPlaceholder at index 2, or at the end if fewer than three
 * items exist. Scrolling to the end fetches later pages through loadQuestions, which drops
 * responses for a page that is no longer current.
 */
package com.selsavex.zixun.ui.wenda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.common.pullrefresh.PullToRefreshLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ReplyContract;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.WendaPresenter;
import com.selsavex.zixun.model.wenda.AnswerCategoryEntity;
import com.selsavex.zixun.model.wenda.AnswerUser;
import com.selsavex.zixun.model.wenda.WendaEntity;
import com.selsavex.zixun.model.wenda.WendaListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.JiaLoadingView;

import java.util.ArrayList;
import java.util.HashMap;

public class AnswerCategoryActivity extends BaseActivity<WendaPresenter> implements ReplyContract.ReplyView {

    /**
     * Every item gets 26dp on its right, and only the first also gets 26dp on its left, so
     * neighbours are separated by a single 26dp gap rather than 52dp.
     */
    class LabelSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);
            outRect.right = (int) getResources().getDimension(R.dimen.dp26);
            if (position == 0)
                outRect.left = (int) getResources().getDimension(R.dimen.dp26);
            else
                outRect.left = 0;
        }
    }

    @BindView(R.id.pull_to_refresh_view)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Created on the first setupHeaderView call and reused afterwards, when only its data is
     * replaced.
     */
    RecyclerView headerRecyclerView;
    QuestionAdapter questionAdapter;
    BaseQuickAdapter headerAdapter;
    /**
     * The adapter's backing list: the code changes it directly and then sends notify calls,
     * offsetting positions by the header count.
     */
    ArrayList<WendaEntity> questions;

    private View headerView;
    String label;
    /**
     * Set from the category response and read by QuestionAdapter each time the label row is bound.
     */
    ArrayList<String> labelList;

    /**
     * A single entry of type ITEM_LABEL that stands for the label row. It is found and removed
     * through indexOf and remove(Object).
     */
    private WendaEntity labelPlaceholder;
    private JiaLoadingView loadingView;

    /**
     * The page the next question request asks for. At 0, a response replaces the list; the value
     * advances only after a full page arrives.
     */
    int pageIndex = 0;
    int pageSize = 10;

    /**
     * The label extra is read back in initData and used as the title and as the query label.
     */
    public static Intent newIntent(Context context, String label) {
        Intent intent = new Intent(context, AnswerCategoryActivity.class);
        intent.putExtra("label", label);
        return intent;
    }

    @Override
    public String getPageName() {
        return "label_answer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_answer_category;
    }

    /**
     * initData uses loadingView as the adapter's empty view, so it expects this method to have
     * created it already.
     */
    @Override
    public void initGestureDetector() {
        setTitleBarColor(R.color.color_white);
        setTitleTextColor(R.color.color_text_black);
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AnswerCategoryActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        pullToRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when recyclerView itself cannot scroll further up,
                // meaning it is at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadLabels();
            }
        });
        pullToRefreshLayout.setPullToRefresh(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingView = new JiaLoadingView(this);
    }

    /**
     * The first call inflates the header, builds its adapter with userList as data, and adds it.
     * Later calls replace the adapter's data in place. In both cases the header stays attached
     * only while the user list is non-empty.
     */
    private void setupHeaderView(ArrayList<AnswerUser> userList) {
        if (headerView == null) {
            // header layout
            headerView = getLayoutInflater().inflate(R.layout.layout_recyclerview_with_title, null);
            headerRecyclerView = (RecyclerView) headerView.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
            // The header is inflated without a parent, so its recycler's layout params, including
            // the fixed dp75 height, are set by hand.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp75));
            headerRecyclerView.setLayoutParams(layoutParams);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            headerRecyclerView.setLayoutManager(linearLayoutManager);
            headerAdapter = createHeaderAdapter(userList);
            headerRecyclerView.setAdapter(headerAdapter);
            headerRecyclerView.addItemDecoration(new LabelSpacingDecoration());
            TextView textView = (TextView) headerView.findViewById(R.id.tv_left);
            textView.setText(getResources().getString(R.string.good_at_label, label));
            ((TextView) headerView.findViewById(R.id.tv_right)).setText("");
            questionAdapter.addHeaderView(headerView);
        } else {
            // The data is cleared and refilled in place rather than swapped, because the adapter
            // keeps the list it was built with. A null userList simply leaves it empty.
            headerAdapter.getData().clear();
            if (userList != null) {
                headerAdapter.getData().addAll(userList);
            }
            headerAdapter.notifyDataSetChanged();
        }
        if (userList == null || userList.isEmpty()) {
            questionAdapter.removeHeaderView(headerView);
        } else {
            // A null parent is taken to mean the header is not currently attached, which keeps it
            // from being added twice.
            if (headerView.getParent() == null) {
                questionAdapter.addHeaderView(headerView);
            }
        }
    }

    /**
     * Resets paging before both requests go out. The questions request is sent without waiting for
     * labels, so the two responses can arrive in either order, and each one places the placeholder
     * for itself.
     */
    public void loadLabels() {
        pageIndex = 0;
        presenter.loadAnswerCategory(label, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object result) {
                showLabels((AnswerCategoryEntity) result);
            }

            @Override
            public void onRemoteResultFail(Object result) {
                onLabelsFailed((java.lang.Error) result);
            }

            public void showLabels(AnswerCategoryEntity result) {
                // Only the label response ends the refresh indicator, on both success and failure.
                pullToRefreshLayout.refreshComplete();
                if (result != null) {
                    labelList = result.getLabelList();
                    if (labelList != null && !labelList.isEmpty()) {
                        // If the placeholder is already listed, labelList has been replaced and
                        // the row is just rebound. Otherwise it is inserted. For example, with 5
                        // questions and 1 header it goes to list index 2, and adapter position 3
                        // is notified.
                        int index = questions.indexOf(labelPlaceholder);
                        if (index >= 0) {
                            questionAdapter.notifyItemChanged(index + questionAdapter.getHeaderLayoutCount());
                        } else {
                            if (questions.size() >= 3) {
                                questions.add(2, labelPlaceholder);
                            } else {
                                questions.add(labelPlaceholder);
                            }
                            index = questions.indexOf(labelPlaceholder);
                            questionAdapter.notifyItemInserted(index + questionAdapter.getHeaderLayoutCount());
                        }
                    } else {
                        // With no labels, the label row is taken out if present, and its adapter
                        // position again includes the header offset.
                        int index = questions.indexOf(labelPlaceholder);
                        if (index >= 0) {
                            questions.remove(labelPlaceholder);
                            questionAdapter.notifyItemRemoved(index + questionAdapter.getHeaderLayoutCount());
                        }
                    }
                    setupHeaderView(result.getUserList());
                }
            }

            public void onLabelsFailed(java.lang.Error error) {
                pullToRefreshLayout.refreshComplete();
            }

        });
        // Runs with pageIndex already reset to 0, so the response replaces the list.
        loadQuestions();
    }

    private void loadQuestions() {
        // Captures the page being requested so a late response can be matched against the current
        // pageIndex.
        final int requestPage = pageIndex;
        presenter.loadWendaList(buildQuestionParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object result) {
                showQuestions((WendaListEntity) result);
            }

            @Override
            public void onRemoteResultFail(Object result) {
                onQuestionsFailed((java.lang.Error) result);
            }

            public void showQuestions(WendaListEntity result) {
                // The load-more indicator is reset before the stale check, so it clears even when
                // the response is then dropped.
                if (questionAdapter.isLoading()) {
                    questionAdapter.loadMoreComplete();
                }
                // Drops stale pages. For example, if a page-2 load-more is pending and the user
                // refreshes, pageIndex is 0 and the page-2 response (requestPage 2) is ignored.
                if (requestPage != pageIndex) {
                    return;
                }
                // The size before appending gives the start of the inserted range on later pages.
                int start = questions.size();
                if (pageIndex == 0) {
                    questions.clear();
                }
                ArrayList<WendaEntity> list = result.getQuestionList();
                if (list != null) {
                    questions.addAll(list);
                }
                // The placeholder is removed and re-inserted after the new items are added, so it
                // stays at index 2 and the list length changes only by the number of new
                // questions.
                questions.remove(labelPlaceholder);
                if (!(labelList == null || labelList.isEmpty())) {
                    if (questions.size() >= 3) {
                        questions.add(2, labelPlaceholder);
                    } else {
                        questions.add(labelPlaceholder);
                    }
                }
                if (pageIndex == 0) {
                    questionAdapter.notifyDataSetChanged();
                } else {
                    // Example: 10 questions plus the placeholder give start 11; a full page of 10
                    // makes the size 21, so 10 items are reported inserted at 11 plus the header
                    // count.
                    questionAdapter.notifyItemRangeInserted(start + questionAdapter.getHeaderLayoutCount(), questions.size() - start);
                }
                // A full page advances pageIndex for the next load-more. A short page (e.g. 7 of
                // 10) or a null list ends load-more and leaves pageIndex unchanged.
                if (list != null) {
                    if (list.size() < pageSize) {
                        questionAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                    }
                } else {
                    questionAdapter.loadMoreEnd();
                }
            }

            // Only a pending load-more is marked failed; a failed first page leaves the list as it
            // was.
            public void onQuestionsFailed(java.lang.Error error) {
                if (questionAdapter.isLoading()) {
                    questionAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Reads pageIndex at call time, the same value loadQuestions captures as requestPage.
     */
    private HashMap<String, Object> buildQuestionParams() {
        HashMap<String, Object> param = new HashMap();
        param.put("pageIndex", pageIndex);
        param.put("pageSize", pageSize);
        param.put("label", label);
        return param;
    }

    @Override
    public void initData() {
        label = getIntent().getStringExtra("label");
        setTitleText(label);
        // Created once and typed ITEM_LABEL, so QuestionAdapter binds it as the label row instead
        // of a question.
        labelPlaceholder = new WendaEntity();
        labelPlaceholder.setItemType(QuestionAdapter.ITEM_LABEL);
        questions = new ArrayList();
        presenter = new WendaPresenter(this);
        questionAdapter = new QuestionAdapter(questions);
        questionAdapter.setEmptyView(loadingView);
        // Each load-more request asks for the current pageIndex, which showQuestions advanced
        // after the last full page.
        questionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadQuestions();
            }
        }, recyclerView);
        // Builds the header before any data arrives. Because the list is empty, setupHeaderView
        // detaches it again until users are returned.
        setupHeaderView(new ArrayList());
        recyclerView.setAdapter(questionAdapter);
        recyclerView.addItemDecoration(new BottomSpacingDecoration());
        loadLabels();
    }

    /**
     * Binds each user's avatar (which opens the user's link), a shortened name and a level badge.
     */
    private BaseQuickAdapter<AnswerUser, BaseViewHolder> createHeaderAdapter(ArrayList<AnswerUser> userList) {
        return new BaseQuickAdapter<AnswerUser, BaseViewHolder>(R.layout.item_user_answercategory, userList) {
            @Override
            protected void convert(BaseViewHolder helper, final AnswerUser entity) {
                JiaSimpleDraweeView avatar = (JiaSimpleDraweeView) helper.getView(R.id.avatar);
                avatar.setImageUrl(entity.getPhotoUrl(), 150, 150);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MethodInfo.onClickEventEnter(view, AnswerCategoryActivity.class);
                        UrlRouter2.open(getContext2(), entity.getUserLink());
                        MethodInfo.onClickEventEnd();
                    }
                });
                String userName = entity.getAccountName();
                // Names longer than five characters are cut to the first five plus "...", so a
                // seven-character name shows five characters and the ellipsis.
                if (userName.length() > 5) {
                    helper.setText(R.id.nike_name, userName.substring(0, 5) + "...");
                } else {
                    helper.setText(R.id.nike_name, entity.getAccountName());
                }
                int level = entity.getLevel();
                // Levels 1 to 5 map to the five badges; any other level keeps the trans_bg
                // drawable.
                int resId = R.drawable.trans_bg;
                switch (level) {
                    case 1:
                        resId = R.drawable.ic_grass;
                        break;
                    case 2:
                        resId = R.drawable.ic_wood;
                        break;
                    case 3:
                        resId = R.drawable.ic_copper;
                        break;
                    case 4:
                        resId = R.drawable.ic_silver;
                        break;
                    case 5:
                        resId = R.drawable.ic_golden;
                        break;
                }
                helper.setImageResource(R.id.corner_mark, resId);
            }
        };
    }

    /**
     * Adds 10dp below every child, including the header and the label row.
     */
    class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = (int) getResources().getDimension(R.dimen.dp10);
        }
    }

    /**
     * Chooses the row layout from each WendaEntity's item type: question rows use
     * layout_wenda_item and the label row uses flow_layout.
     */
    class QuestionAdapter extends BaseMultiItemQuickAdapter<WendaEntity, BaseViewHolder> {
        public static final int ITEM_CONTENT = 0;
        public static final int ITEM_LABEL = 1;

        QuestionAdapter(ArrayList<WendaEntity> datas) {
            super(datas);
            addItemType(ITEM_CONTENT, R.layout.layout_wenda_item);
            addItemType(ITEM_LABEL, R.layout.flow_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, final WendaEntity item) {
            switch (item.getItemType()) {
                case ITEM_LABEL:
                    final FlexboxLayout flexBoxLayout = (FlexboxLayout) helper.getView(R.id.flexbox_layout);
                    // A recycled holder still holds the previous chips, so they are cleared before
                    // labelList is added again.
                    flexBoxLayout.removeAllViews();
                    if (labelList == null || labelList.isEmpty()) {
                        flexBoxLayout.setVisibility(View.GONE);
                    } else {
                        flexBoxLayout.setVisibility(View.VISIBLE);
                        // Each chip opens a new AnswerCategoryActivity for that label. The loop
                        // variable shadows the label field.
                        for (final String label : labelList) {
                            View v = getLayoutInflater().inflate(R.layout.item_label, null, false);
                            TextView textView = (TextView) v.findViewById(R.id.text_view);
                            textView.setText(label);
                            flexBoxLayout.addView(v);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, AnswerCategoryActivity.class);
                                    Intent intent = AnswerCategoryActivity.newIntent(getContext2(), label);
                                    startActivity(intent);
                                    MethodInfo.onClickEventEnd();
                                }
                            });
                        }
                    }
                    return;
                case ITEM_CONTENT:
                    helper.setText(R.id.ques_title, item.getQuestionTitle());
                    JiaSimpleDraweeView avatar = (JiaSimpleDraweeView) helper.getView(R.id.avatar);
                    avatar.setImageUrl(item.getPhotoUrl(), 150, 150);
                    helper.setText(R.id.nike_name, item.getAccountName());
                    helper.setText(R.id.publish_time, item.getAnswerTime());
                    helper.setText(R.id.read_count, getResources().getString(R.string.browse_format, item.getAnswerReadCount()));
                    helper.setText(R.id.vote_count, getResources().getString(R.string.support_format, item.getAnswerVoteCount()));
                    helper.setBackgroundRes(R.id.layout_wenda, R.color.color_f6f6f6);
                    // The title opens the question detail, a tap elsewhere on the row opens the
                    // answer's reply detail, and the avatar and name open the user's link.
                    helper.getView(R.id.ques_title).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, AnswerCategoryActivity.class);
                            Intent intent = QuestionDetailActivity.createIntent(AnswerCategoryActivity.this, item.getQuestionId());
                            startActivity(intent);
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    helper.setOnClickListener(R.id.layout_wenda, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, AnswerCategoryActivity.class);
                            Intent intent = ReplyDetailActivity.newIntent(mContext, item.getAnswerId());
                            mContext.startActivity(intent);
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    helper.setOnClickListener(R.id.avatar, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, AnswerCategoryActivity.class);
                            UrlRouter2.open(mContext, item.getUserLink());
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    helper.setOnClickListener(R.id.nike_name, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, AnswerCategoryActivity.class);
                            UrlRouter2.open(mContext, item.getUserLink());
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    final TextView contentView = (TextView) helper.getView(R.id.content);
                    final String text = item.getAnswerContent();
                    contentView.setText(text);
                    // Posted so it runs after layout, when the line count and line ends are known.
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (contentView.getLineCount() > 3) {
                                int line3End = contentView.getLayout().getLineEnd(2);
                                if (text == null || text.length() <= line3End - 2) {
                                    contentView.setText(text + "...");
                                } else {
                                    contentView.setText(text.substring(0, line3End - 2) + "...");
                                }
                            }
                        }
                    });
                    return;
                default:
                    return;
            }
        }
    }

}
