/*
 * Adapter that puts BootFragmentBase's hooks under a second set of names. Each base hook forwards
 * straight to its renamed counterpart: getLayoutRes to getLayoutId, backOnClick to onBack, getPage
 * to getStepIndex, and so on. The base's submit and switch helpers are exposed as setNextEnabled,
 * setNextText and goToStep. Subclasses implement only the renamed abstract methods. refreshButtons
 * stands in as the step's data setup and runs from onActivityCreated.
 */
package com.quavavo.o2o.boot;

import android.content.res.TypedArray;
import android.view.View;

/**
 * A questionnaire step under the names GridTagPage, MultiTagPage and SingleChoicePage use; it is a
 * BootFragmentBase, so BootActivity shows it like its other steps.
 */
public abstract class BootPage extends BootFragmentBase {

    /**
     * Copies of layout_back and layout_skip, taken in initView; both stay null until onCreateView
     * has run.
     */
    protected View backButton;
    protected View skipButton;

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    public abstract void refreshButtons();

    public abstract String getSelectedTags();

    protected abstract void onBack();

    protected abstract void onSkip();

    protected abstract void onItemClick(View target);

    public abstract int getStepIndex();

    public abstract String getAllTags();

    public abstract String getKeyWords();

    @Override
    protected int getLayoutRes() {
        return getLayoutId();
    }

    @Override
    protected void initView(View rootView) {
        // Copied before initViews so that subclasses can already use backButton and skipButton
        // there.
        backButton = layout_back;
        skipButton = layout_skip;
        initViews(rootView);
    }

    @Override
    public void initData() {
        // Called from BootFragmentBase.onActivityCreated, after the views exist.
        refreshButtons();
    }

    @Override
    public String getChecked() {
        return getSelectedTags();
    }

    @Override
    protected void backOnClick(View view) {
        onBack();
    }

    @Override
    protected void skipOnClick(View view) {
        onSkip();
    }

    @Override
    protected void otherOnClick(View v) {
        onItemClick(v);
    }

    @Override
    public int getPage() {
        return getStepIndex();
    }

    @Override
    public String getAllTag() {
        return getAllTags();
    }

    @Override
    public String getKeywords() {
        return getKeyWords();
    }

    protected void setNextEnabled(boolean enabled) {
        setSubmitEnible(enabled);
    }

    protected void setNextText(String text) {
        setSubmitText(text);
    }

    protected void goToStep(int index) {
        switchFragment(index);
    }

    /** The resource ids of a typed array resource, in order. */
    protected int[] loadIntArray(int arrayId) {
        // Reads each entry as a resource reference; an entry that is not a reference yields 0. For
        // example, an array of three drawables gives three ids in declared order.
        TypedArray array = getResources().obtainTypedArray(arrayId);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        // The TypedArray goes back to the system pool only after every id has been read; reading
        // it after recycle is not allowed.
        array.recycle();
        return ids;
    }
}
