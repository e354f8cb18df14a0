/*
 * Screen where the user types a question title and sees related questions as they type. Each edit
 * trims the text into title, restarts at page 0 and asks the presenter for a page of matches,
 * whose query comes from getQuestionListParams, built from title and pageIndex. Replies are
 * matched against the title and page they were made for before the shared relevantQuestions list
 * is changed. Next or the keyboard's Done key checks the length, runs a duplicate check, then
 * opens the content editor with request code 1000. Leaving with a non-empty title offers to save a
 * draft, which initData restores on the next visit.
 */
package com.selsavex.zixun.ui.wenda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.QuestionContract;
import com.selsavex.zixun.QuestionPresenter;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.wenda.QuestionCheckEntity;
import com.selsavex.zixun.model.wenda.QuestionEntity;
import com.selsavex.zixun.model.wenda.QuestionListEntity;
import com.selsavex.zixun.model.wenda.QuestionWritingEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.wenda.adapter.QuestionListAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.listener.NoDoubleClickListener;
import com.selsavex.zixun.widget.recycler.DefaultItemDecoration;
import com.quavavo.o2o.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问答-->提问，写标题页
 */
public class WriteQuestionTitleActivity extends BaseActivity<QuestionPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, QuestionContract.QuestionView {

    @BindView(R.id.edit_text1)
    ClearEditText mTitleEditText;

    @BindView(R.id.recycle_view1)
    RecyclerView mRelevantListView;

    @BindView(R.id.divider)
    View mDivider;
    /**
     * Invited user id, read from the intent extra or from the "user_id" key of openParams; when
     * set, it goes to the content editor and into any saved draft.
     */
    private String userId;
    /**
     * Trimmed editor text; starting at "" lets the empty and length checks run before anything is
     * typed.
     */
    private String title = "";

    private QuestionListAdapter questionListAdapter;
    private List<QuestionEntity> relevantQuestions;
    /**
     * Page to request next; 0 means the first page, and it only advances when a non-empty page
     * arrives.
     */
    private int pageIndex;
    /**
     * Set by saveDraft so a later exit skips the save prompt.
     */
    private boolean draftSaved;

    public static Intent createIntent(final Context context) {
        return new Intent(context, WriteQuestionTitleActivity.class);
    }

    /**
     * The extra key used here is the one initData reads back.
     */
    public static Intent createIntentForUser(Context context, String userId) {
        Intent intent = createIntent(context);
        intent.putExtra("extra_user_id", userId);
        return intent;
    }

    /**
     * Sets up the title bar, the editor listeners and the related-question list. The text watcher
     * touches the list and adapter that setupRelevantList creates, so that call must have run
     * before any text change reaches the watcher.
     */
    @Override
    public void initGestureDetector() {
        setTitleBarColor(R.color.color_white);
        setTitleTextColor(R.color.color_text_black);
        setTitleText(getString(R.string.quiz));
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, WriteQuestionTitleActivity.class);
                // With no title there is nothing to lose, so the screen closes with the slide-out
                // animation; otherwise the user is asked about the draft.
                if (TextUtils.isEmpty(title)) {
                    finish();
                    overridePendingTransition(R.anim.slide_stay, R.anim.slide_bottom_out);
                } else {
                    confirmExit();
                }
                MethodInfo.onClickEventEnd();
            }
        });

        setRightText(getString(R.string.next_item));
        setRightTextColorStateList(R.color.submit_text_color);
        setRightClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submitTitle();
            }
        });
        // A "cancel" label is added to the left header button and the nav icon is hidden, so the
        // left button shows text instead of an arrow.
        TextView specialLeftTextView = new TextView(this);
        final FrameLayout.LayoutParams leftTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftTextParams.gravity = Gravity.CENTER_VERTICAL;
        specialLeftTextView.setLayoutParams(leftTextParams);
        specialLeftTextView.setText(R.string.cancel);
        specialLeftTextView.setTextSize(17);
        leftHeadBtn.addView(specialLeftTextView);
        setNavIconVisibility(View.GONE);
        mTitleEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mTitleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitTitle();
                }
                // Returning false leaves the event unconsumed, so the editor's default Done
                // handling still runs after submitTitle.
                return false;
            }
        });
        mTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means input made only of spaces counts as empty, which disables Next
                // and clears the list.
                title = editable.toString().trim();
                if (getRightText() != null) {
                    getRightText().setEnabled(!TextUtils.isEmpty(title));
                }
                if (TextUtils.isEmpty(title)) {
                    mDivider.setVisibility(View.GONE);
                    clearRelevantQuestions();
                } else {
                    mDivider.setVisibility(View.VISIBLE);
                    // Each edit restarts at page 0, so a new search replaces the shown results
                    // instead of appending to them.
                    pageIndex = 0;
                    requestRelevantQuestions();
                }
            }
        });
        setupRelevantList();
    }

    private void setupRelevantList() {
        relevantQuestions = new ArrayList<>();
        mRelevantListView.setHasFixedSize(true);
        mRelevantListView.addItemDecoration(new DefaultItemDecoration(ResourceUtils.getColor(getContext2(), R.color.color_white), ResourceUtils.getColor(getContext2(), R.color.color_divider), getResources().getDimensionPixelSize(R.dimen.divider)));
        mRelevantListView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter was built over this same list, so a tapped position indexes the
                // question that is shown.
                startActivity(QuestionDetailActivity.createIntent(getContext2(), relevantQuestions.get(position).getId()));
            }
        });
        mRelevantListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Dragging the list hides the keyboard; returning false still lets the list
                // scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    SoftInputUtils.hideSoftInput(WriteQuestionTitleActivity.this);
                }
                return false;
            }
        });
        questionListAdapter = new QuestionListAdapter(R.layout.list_row_relevant_question_item_layout, relevantQuestions);
        questionListAdapter.setEmptyView(new JiaLoadingView(getContext2()));
        // Load-more stays off until a first page with records arrives.
        questionListAdapter.setEnableLoadMore(false);
        questionListAdapter.setOnLoadMoreListener(this);
        mRelevantListView.setAdapter(questionListAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_write_question_title;
    }

    @Override
    public void initData() {
        // The intent extra wins; openParams is parsed as JSON only when no extra was given.
        userId = getIntent().getStringExtra("extra_user_id");
        if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(openParams)) {
            JSONObject jsonObject;
            jsonObject = JSON.parseObject(openParams);
            userId = jsonObject.getString("user_id");
        }
        presenter = new QuestionPresenter(this);
        // A saved draft refills the editor, and the cursor is placed after its last character.
        QuestionWritingEntity questionWriting = AppPrefs.getWritingQuestion();
        if (questionWriting != null) {
            mTitleEditText.setText(questionWriting.getTitle());
            mTitleEditText.setSelection(questionWriting.getTitle().length());
        }
    }

    /**
     * The current page and title are captured so that a late reply can be told apart from the
     * current search. For example, a reply for "abcde" that arrives after the user typed "abcdef"
     * has a different requestedTitle and is dropped.
     */
    private void requestRelevantQuestions() {
        final int requestedPage = pageIndex;
        final String requestedTitle = title;
        presenter.loadQuestionList(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object result) {
                handleQuestionList((QuestionListEntity) result);
            }

            @Override
            public void onRemoteResultFail(Object sError) {
                handleError((Error) sError);
            }

            public void handleQuestionList(QuestionListEntity result) {
                // The title may have been cleared while the request was in flight; the list is
                // emptied in that case.
                if(TextUtils.isEmpty(title)) {
                    clearRelevantQuestions();
                    return;
                }
                // A reply for an older title or page is dropped, so only the latest search is shown.
                if (requestedPage != pageIndex || !requestedTitle.equals(title)) {
                    return;
                }
                // An empty first page clears the list; an empty later page only ends loading more.
                if (result.getRecords() == null || result.getRecords().isEmpty()) {
                    if (pageIndex == 0) {
                        clearRelevantQuestions();
                    }
                    questionListAdapter.loadMoreEnd();
                } else {
                    mRelevantListView.setVisibility(View.VISIBLE);
                    if (pageIndex == 0) {
                        relevantQuestions.clear();
                        relevantQuestions.addAll(result.getRecords());
                        questionListAdapter.notifyDataSetChanged();
                        questionListAdapter.setEnableLoadMore(true);
                    } else {
                        questionListAdapter.loadMoreComplete();
                        questionListAdapter.addData(result.getRecords());
                    }
                    // For example, after page 0 arrives with records, pageIndex becomes 1, so the
                    // next load-more asks for page 1.
                    pageIndex++;
                }
            }

            public void handleError(Error sError) {
                // Only load-more pages report a failure, and only if no newer search has started;
                // a failed first page leaves the list as it was.
                if (requestedPage > 0 && requestedPage == pageIndex && requestedTitle.equals(title)) {
                    questionListAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Hides the list, turns load-more off and resets pageIndex, so the next search starts from
     * page 0.
     */
    private void clearRelevantQuestions() {
        pageIndex = 0;
        relevantQuestions.clear();
        questionListAdapter.setEnableLoadMore(false);
        mRelevantListView.setVisibility(View.GONE);
    }

    /**
     * A valid title restores the header's normal text and colour before the duplicate check. An
     * invalid one puts the reason in the header in the accent colour. For example, "abc" (3
     * characters) or an empty title shows the too-short message, and 41 characters shows the
     * too-long one.
     */
    private void submitTitle() {
        if (isTitleValid()) {
            setTitleText(getString(R.string.quiz));
            setTitleTextColor(R.color.color_333333);
            checkDuplicateQuestion();
        } else {
            String toastText = "";
            if (title.length() < 5) {
                toastText = getString(R.string.question_title_limit_less);
            } else if (title.length() > 40) {
                toastText = getString(R.string.question_title_limit_more);
            }
            if (!TextUtils.isEmpty(toastText)) {
                setTitleText(toastText);
                setTitleTextColor(R.color.colorAccent);
            }
        }
    }

    /**
     * Request code 1000 is the one onActivityResult waits for; the invited user id is passed only
     * when one is set.
     */
    private void openContentEditor() {
        if (!TextUtils.isEmpty(userId)) {
            startActivityForResult(WriteQuestionContentActivity.createIntentWithUser(getContext2(), userId, title), 1000);
        } else {
            startActivityForResult(WriteQuestionContentActivity.createIntent(getContext2(), title), 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard when the screen goes away.
        SoftInputUtils.hideSoftInput(this);
    }

    private void checkDuplicateQuestion() {
        presenter.checkQuestion(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object result) {
                handleCheckResult((QuestionCheckEntity) result);
            }

            @Override
            public void onRemoteResultFail(Object sError) {
                handleError((Error) sError);
            }

            public void handleCheckResult(final QuestionCheckEntity result) {
                // A status code of 201 opens a dialog that either shows the related question or
                // dismisses the dialog and continues to the editor. Any other successful result
                // goes straight to the editor. Other results and failures leave the user on this
                // screen.
                if (result.getStatusCode() == 201) {
                    DialogManager.showColoredDialog(getContext2(), R.string.has_asked_this_question, R.string.to_see, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, WriteQuestionTitleActivity.class);
                            startActivity(QuestionDetailActivity.createIntent(getContext2(), result.getRelatedQuestionId()));
                            MethodInfo.onClickEventEnd();
                        }
                    }, R.string.ignore, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, WriteQuestionTitleActivity.class);
                            DialogManager.getDialog().dismiss();
                            openContentEditor();
                            MethodInfo.onClickEventEnd();
                        }
                    });
                } else if (result.isSuccess()) {
                    openContentEditor();
                }
            }

            public void handleError(Error sError) {

            }
        });
    }

    /**
     * The length is measured on the trimmed title; 5 to 40 characters, both ends included, are
     * accepted.
     */
    private boolean isTitleValid() {
        return !TextUtils.isEmpty(title)
                && title.length() >= 5
                && title.length() <= 40;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the content editor ends the flow, so the stored draft is cleared and
        // this screen closes too.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                AppPrefs.clearWritingQuestion();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the left header button: an empty title exits at once, otherwise
        // the draft prompt is shown.
        if (TextUtils.isEmpty(title)) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_stay, R.anim.slide_bottom_out);
        } else {
            confirmExit();
        }
    }

    /**
     * Once a draft has been saved, exiting needs no prompt. Otherwise the first dialog button
     * dismisses the dialog and keeps the user writing, and the exit button saves the draft and
     * then closes the screen.
     */
    private void confirmExit() {
        if (draftSaved) {
            finish();
            overridePendingTransition(R.anim.slide_stay, R.anim.slide_bottom_out);
        } else {
            DialogManager.showColoredDialog(this, R.string.exit_and_save, R.string.continue_writing, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, WriteQuestionTitleActivity.class);
                    DialogManager.getDialog().dismiss();
                    MethodInfo.onClickEventEnd();
                }
            }, R.string.exit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, WriteQuestionTitleActivity.class);
                    DialogManager.getDialog().dismiss();
                    saveDraft();
                    finish();
                    overridePendingTransition(R.anim.slide_stay, R.anim.slide_bottom_out);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    private void saveDraft() {
        AppPrefs.saveWritingQuestion(buildDraftEntity(null));
        this.draftSaved = true;
    }

    /**
     * The draft holds only the title and, when one is set, the invited user id.
     */
    private QuestionWritingEntity buildDraftEntity(List<ImageEntity> selectedImages) {
        QuestionWritingEntity input = new QuestionWritingEntity();
        input.setTitle(title);
        if (!TextUtils.isEmpty(userId))
            input.setInvitedUserId(userId);
        return input;
    }

    @Override
    public void onLoadMoreRequested() {
        requestRelevantQuestions();
    }

    @Override
    public HashMap getQuestionListParams() {
        HashMap map = new HashMap();
        map.put("label", title);
        map.put("page_index", pageIndex);
        map.put("page_size", 10);
        return map;
    }

    @Override
    public HashMap getQuestionCheckParams() {
        HashMap map = new HashMap();
        map.put("title", title);
        return map;
    }
}
