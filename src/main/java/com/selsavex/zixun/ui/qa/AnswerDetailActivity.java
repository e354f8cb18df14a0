/*
 * Shows the answers to one question as swiped pages, starting at the answer named in the intent.
 * answerIds is one list shared with AnswerPagerAdapter. loadAnswerIds asks the presenter for the
 * ids before and after a given answer, and handleReplyIds splices them into that list and notifies
 * the adapter. onPageSelected starts further loads as the user nears either end. loadOption tells
 * the response handler whether to build, prepend or append, and hasMorePrevious stops backward
 * loads. Each page is an AnswerDetailFragment whose video is released when the user swipes away.
 */
package com.selsavex.zixun.ui.qa;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.selsavex.common.viewpager.BounceViewPager;
import com.selsavex.zixun.AnswerDetailContract;
import com.selsavex.zixun.AnswerDetailPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.model.wenda.ReplyIdsEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.qa.fragment.AnswerDetailFragment;
import com.selsavex.zixun.widget.JiaVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnswerDetailActivity extends BaseActivity<AnswerDetailPresenter> implements ViewPager.OnPageChangeListener, AnswerDetailContract.View, AnswerDetailFragment.OnNextClickListener {

    /**
     * whole builds the list around the first answer; previous and next extend it at the front or
     * the back.
     */
    enum Option {
        whole,
        previous,
        next
    }

    @BindView(R.id.view_pager)
    BounceViewPager mViewPager;

    private String answerId;
    private String questionId;
    private List<String> answerIds;
    private AnswerPagerAdapter pagerAdapter;
    /**
     * Read by handleReplyIds when a response arrives, not fixed when the request is sent.
     */
    private Option loadOption = Option.whole;
    /**
     * Index of the page shown last; onPageSelected uses it to find the page being left.
     */
    private int currentPosition;
    private boolean hasMorePrevious = true;

    @Override
    public void initGestureDetector() {
        // Created before setupViewPager because the adapter keeps this same list object and sees
        // every later change to it.
        answerIds = new ArrayList<>();

        answerId = getIntent().getStringExtra("extra_answer_id");
        questionId = getIntent().getStringExtra("extra_question_id");

        setupViewPager();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_answer_detail;
    }

    @Override
    public String getPageName() {
        return "page_answer_detail";
    }

    public HashMap<String, Object> getPageParams() {
        return null;
    }

    @Override
    public void initData() {
        presenter = new AnswerDetailPresenter(this);

        // Without both ids nothing is requested and the pager stays empty.
        if (!TextUtils.isEmpty(answerId) && !TextUtils.isEmpty(questionId)) {
            loadAnswerIds(answerId);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Releases the video of the page being left, found through its id-based fragment tag.
        if (currentPosition >= 0) {
            Fragment fragment = pagerAdapter.findFragmentAt(currentPosition);
            if (fragment != null && fragment instanceof AnswerDetailFragment) {
                AnswerDetailFragment detailFragment = (AnswerDetailFragment) fragment;
                if (detailFragment.getVideoView() != null) {
                    detailFragment.getVideoView().release();
                }
            }
        }
        currentPosition = position;
        // Example: with 6 ids, selecting index 4 requests the ids after the last one, and
        // selecting index 1 requests the ids before the first one while hasMorePrevious holds.
        if (position == answerIds.size() - 2) {
            loadOption = Option.next;
            loadAnswerIds(answerIds.get(answerIds.size() - 1));
        }
        if (position == 1 && hasMorePrevious) {
            loadOption = Option.previous;
            loadAnswerIds(answerIds.get(0));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onNextClick() {
        if (currentPosition < answerIds.size() - 1) {
            mViewPager.setCurrentItem(currentPosition + 1);
        }
    }

    @Override
    public void onBackPressed() {
        // When the video view consumes back, the activity stays open.
        if (JiaVideoView.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    public static Intent createIntent(Context context, String answerId, String questionId) {
        Intent intent = new Intent(context, AnswerDetailActivity.class);
        intent.putExtra("extra_answer_id", answerId);
        intent.putExtra("extra_question_id", questionId);
        return intent;
    }

    private void setupViewPager() {
        pagerAdapter = new AnswerPagerAdapter(getSupportFragmentManager(), mViewPager, answerIds);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one attached.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(this);
    }

    private void loadAnswerIds(final String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("question_id", questionId);
        // Also the threshold for hasMorePrevious: a first backward list shorter than 10,000 ids is
        // taken as the start of the question's answers.
        int pageSize = 10_000;
        params.put("page_size", pageSize);
        presenter.fetchReplyIds(params, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object data) {
                handleReplyIds((ReplyIdsEntity) data);

            }

            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);

            }

            public void handleReplyIds(ReplyIdsEntity replyIdsEntity) {
                // Example: for id x with preList [a, b] and nextList [c], answerIds becomes [a, b,
                // x, c] and the pager jumps to index 2 without animation.
                if (loadOption == Option.whole) {
                    answerIds.add(id);
                    // An empty or missing preList means x is the first answer, so no backward load
                    // is tried.
                    if (replyIdsEntity.getPreList() == null || replyIdsEntity.getPreList().isEmpty()) {
                        hasMorePrevious = false;
                    } else {
                        answerIds.addAll(0, replyIdsEntity.getPreList());
                        if (replyIdsEntity.getPreList().size() < pageSize) {
                            hasMorePrevious = false;
                        }
                    }
                    if (replyIdsEntity.getNextList() != null && !replyIdsEntity.getNextList().isEmpty()) {
                        answerIds.addAll(replyIdsEntity.getNextList());
                    }

                    pagerAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(answerIds.indexOf(id), false);
                } else if (loadOption == Option.previous) {
                    if (replyIdsEntity.getPreList() == null || replyIdsEntity.getPreList().isEmpty()) {
                        hasMorePrevious = false;
                    } else {
                        answerIds.addAll(0, replyIdsEntity.getPreList());
                        pagerAdapter.notifyDataSetChanged();
                        // Shifts the index by the number of prepended ids so the same answer stays
                        // on screen. For example, at index 1 with 4 new ids the pager moves to
                        // index 5, and onPageSelected then records 5 as currentPosition.
                        mViewPager.setCurrentItem(currentPosition + replyIdsEntity.getPreList().size(), false);
                    }
                } else if (loadOption == Option.next) {
                    // Appended ids leave the indices of existing pages unchanged, so no jump is
                    // needed.
                    if (replyIdsEntity.getNextList() != null && !replyIdsEntity.getNextList().isEmpty()) {
                        answerIds.addAll(replyIdsEntity.getNextList());
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }

            public void handleError(Error error) {

            }
        });
    }

    /**
     * @return 当前回答的 id.
     */
    @Override
    public String getObjectId() {
        return answerId;
    }

    /**
     * Serves one AnswerDetailFragment per id in the shared list, with each fragment tied to its id
     * rather than to its position.
     */
    static class AnswerPagerAdapter extends FragmentPagerAdapter {

        private final FragmentManager fragmentManager;
        private final ViewPager viewPager;
        private final List<String> answerIds;

        public AnswerPagerAdapter(FragmentManager fm, ViewPager viewPager, List<String> answerIds) {
            super(fm);
            this.answerIds = answerIds;
            this.fragmentManager = fm;
            this.viewPager = viewPager;
        }

        @Override
        public Fragment getItem(int i) {
            if (i < answerIds.size()) {
                // The boolean is false only for the id that is last in the list when the fragment
                // is created.
                return AnswerDetailFragment.newInstance(answerIds.get(i), i != answerIds.size() - 1);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return answerIds.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags and reuses fragments by this id, so after ids are
            // prepended each fragment stays matched to its answer rather than to its old index.
            return answerIds.get(position).hashCode();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return (Fragment) super.instantiateItem(container, position);
        }

        /**
         * Used by onPageSelected; the tag matches the one FragmentPagerAdapter gives the fragments
         * it adds.
         */
        public Fragment findFragmentAt(int position) {
            if (fragmentManager != null) {
                // Looks up the fragment by the "android:switcher:<pager id>:<item id>" tag.
                // Returns null when no fragment has that tag or there is no manager.
                String tag = "android:switcher:" + viewPager.getId() + ":" + getItemId(position);
                return fragmentManager.findFragmentByTag(tag);
            } else {
                return null;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged re-place all pages, which a prepend
            // needs because every old page moves to a new index.
            return POSITION_NONE;
        }
    }
}
