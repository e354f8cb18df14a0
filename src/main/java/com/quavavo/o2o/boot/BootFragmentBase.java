/*
 * Base class for one step fragment of BootActivity's questionnaire. It inflates the subclass's
 * layout and sends clicks on the back view, the skip view and every other view to separate hooks.
 * It passes submit-button changes and step switches to the host activity. The order of calls is
 * fixed: onCreateView finds layout_back and layout_skip before it calls initView, and initData
 * runs later, once the activity has been created.
 */
package com.quavavo.o2o.boot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavavo.o2o.BootActivity;
import com.quavavo.o2o.R;

/**
 * One step of BootActivity's questionnaire: its layout (with a back and a skip button), the tags
 * the user checked, all tags offered and the step's question.
 */
public abstract class BootFragmentBase extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView, so this is null until the view exists.
     */
    protected View layout_back;
    protected View layout_skip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last argument is false, so the fragment does not attach the view itself; the
        // FragmentManager adds the returned view to its container.
        View rootView = inflater.inflate(getLayoutRes(), container, false);
        // Every layout from getLayoutRes must contain R.id.layout_back and R.id.layout_skip; if
        // either is missing, findViewById returns null and the setOnClickListener calls below
        // throw.
        layout_back = rootView.findViewById(R.id.layout_back);
        layout_skip = rootView.findViewById(R.id.layout_skip);
        layout_back.setOnClickListener(this);
        layout_skip.setOnClickListener(this);
        // Runs after both views are wired, so subclasses can read layout_back and layout_skip
        // here.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; any view that uses this fragment as its listener and is
        // not back or skip goes to otherOnClick.
        if (v == layout_back) {
            backOnClick(v);
        } else if (v == layout_skip) {
            skipOnClick(v);
        } else {
            otherOnClick(v);
        }
    }

    /**
     * The host must be a BootActivity, or the cast throws a ClassCastException; the same holds for
     * the two helpers below.
     */
    protected void setSubmitEnible(boolean enable) {
        ((BootActivity) getActivity()).setSubmitEnible(enable);
    }

    protected void setSubmitText(String text) {
        ((BootActivity) getActivity()).setSubmitText(text);
    }

    protected void switchFragment(int index) {
        ((BootActivity) getActivity()).switchFragment(index);
    }

    protected abstract int getLayoutRes();

    protected abstract void initView(View rootView);

    public abstract void initData();

    /** The checked tags joined by ","; "" when none. */
    public abstract String getChecked();

    protected abstract void backOnClick(View view);

    protected abstract void skipOnClick(View view);

    protected abstract void otherOnClick(View v);

    /** The step's number, 1 to 3. */
    public abstract int getPage();

    public abstract String getAllTag();

    public abstract String getKeywords();
}
