package com.selsavex.zixun;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The edit / delete choice for one of the user's own items (a draft, a comment). With deleteOnly
 * the list holds only "delete".
 */
public class CommentEditDialog extends DialogFragment {

    private CommentEditCallback callback;

    public static CommentEditDialog newInstance(CommentEditCallback callback, boolean deleteOnly) {
        CommentEditDialog dialog = new CommentEditDialog();
        dialog.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putBoolean("delete_only", deleteOnly);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean deleteOnly = getArguments() != null && getArguments().getBoolean("delete_only");
        String[] items = deleteOnly ? new String[]{"删除"} : new String[]{"编辑", "删除"};
        return new AlertDialog.Builder(requireContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback == null) {
                            return;
                        }
                        if (deleteOnly || which == 1) {
                            callback.onDelete();
                        } else {
                            callback.onEdit();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public interface CommentEditCallback {
        void onEdit();

        void onDelete();
    }
}
