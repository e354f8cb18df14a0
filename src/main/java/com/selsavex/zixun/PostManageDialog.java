package com.selsavex.zixun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * A moderator's tools for a post: review, lock, top, recommend, sink, move. A tap hands the
 * button to the listener (which opens that tool's dialog) and closes this one.
 */
public class PostManageDialog extends DialogFragment implements View.OnClickListener {

    private static final int[] BUTTONS = {R.id.text_view1, R.id.text_view2, R.id.text_view3,
            R.id.text_view4, R.id.text_view5, R.id.text_view6};

    private ManageListener listener;

    public static PostManageDialog newInstance(ManageListener listener) {
        PostManageDialog dialog = new PostManageDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_post_manage, container, false);
        for (int id : BUTTONS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onButtonsClick(v);
        }
        dismiss();
    }

    public interface ManageListener {
        void onButtonsClick(View v);
    }
}
