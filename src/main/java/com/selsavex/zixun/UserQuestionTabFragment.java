/*
 * Switches between two child lists for one user inside fl_content, with answers in slot 0 and
 * questions in slot 1. onCreateView reads the user id, wires the two tab views with the answer tab
 * selected and creates both child fragments. After a 500 ms delay it shows slot 0, if this
 * fragment is still added and the answer tab is still selected. Tab clicks update the selected
 * state and call switchTab with the matching slot.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvilio.sdk.agent.engine.external.MethodInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心问题,包括提问跟回答
 */
public class UserQuestionTabFragment extends Fragment implements View.OnClickListener, UserInfoContract.UserInfoView {

    private View rootView;
    private View myQuestionTab;
    private TextView answerTab;
    /**
     * Child fragments indexed by tab slot. switchTab indexes into this list, so the order set in
     * initFragments decides which tab shows which list.
     */
    List<Fragment> fragments = new ArrayList<>();
    private InfoPresenter presenter;
    String userId;

    public static UserQuestionTabFragment newInstance(String userId){
        UserQuestionTabFragment tabFragment = new UserQuestionTabFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        tabFragment.setArguments(args);
        return tabFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new InfoPresenter(this);
        userId = getArguments().getString("user_id");
        rootView = inflater.inflate(R.layout.fragment_info_question, container, false);
        initViews(rootView);
        initFragments();
        // Delays the first switch. The isAdded check skips child transactions once this fragment
        // has been detached, and the selection check skips the switch when the question tab is
        // selected by then.
        answerTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && answerTab.isSelected())
                    switchTab(0);
            }
        }, 500);
        return rootView;
    }

    private void initFragments() {
        fragments.add(UserAnswerFragment.newInstance(userId));
        fragments.add(InfoQuestionFragment.newInstance(userId));
    }

    /**
     * Adds each child not yet added, each in its own transaction, then hides every child in one
     * transaction and shows the chosen one in a last transaction; the commits run in that order.
     * Example: the first switchTab(1) adds both children, hides both, then shows
     * InfoQuestionFragment.
     */
    private void switchTab(int position) {
        FragmentManager managerCompat = getChildFragmentManager();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            FragmentTransaction beginTransaction = managerCompat.beginTransaction();
            if (!fragments.get(i).isAdded())   // 若未添加则添加
                beginTransaction.add(R.id.fl_content, fragments.get(i)).commit();
        }
        FragmentTransaction beginTransaction = managerCompat.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            beginTransaction.hide(fragments.get(i));
        }
        beginTransaction.commit();
        managerCompat.beginTransaction().show(fragments.get(position)).commit() ;
    }

    private void initViews(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        answerTab = (TextView) view.findViewById(R.id.tv_answer);
        myQuestionTab = view.findViewById(R.id.tv_my_question);
        answerTab.setOnClickListener(this);
        myQuestionTab.setOnClickListener(this);
        // Starts with the answer tab selected, which the delayed check in onCreateView relies on.
        answerTab.setSelected(true);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, UserQuestionTabFragment.class);
        switch (v.getId()){
            case R.id.tv_answer:
                answerTab.setSelected(true);
                myQuestionTab.setSelected(false);
                switchTab(0);
                break;
            case R.id.tv_my_question:
                answerTab.setSelected(false);
                myQuestionTab.setSelected(true);
                switchTab(1);
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.release();
    }

    @Override
    public Context getContext2() {
        return getContext();
    }
}
