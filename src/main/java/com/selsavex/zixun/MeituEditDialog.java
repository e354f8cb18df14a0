/*
 * newInstance stores the listener and album in fields. onCreateView shows the album's title and
 * routes the four rows to onClick. onClick closes the sheet and then calls the listener method for
 * the tapped row.
 */
package com.selsavex.zixun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsavex.zixun.model.meitu.InspirationPictureBean;

/**
 * The sheet of an album's actions: edit its name, manage its pictures, delete it. Each row closes
 * the sheet and hands the choice to the listener.
 */
public class MeituEditDialog extends BaseFragment implements View.OnClickListener {

    public interface MeituEditListener {
        void onEdit();

        void onManage();

        void onDelete();
    }

    private MeituEditListener listener;
    /**
     * May be null; the title row then keeps its text from the layout.
     */
    private InspirationPictureBean album;

    public static MeituEditDialog newInstance(MeituEditListener listener, InspirationPictureBean album) {
        MeituEditDialog dialog = new MeituEditDialog();
        dialog.listener = listener;
        dialog.album = album;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_meitu_edit, container, false);
        if (album != null) {
            ((TextView) view.findViewById(R.id.text_view1)).setText(album.getTitle());
        }
        view.findViewById(R.id.tv_edit).setOnClickListener(this);
        // text_view2 is the manage row.
        view.findViewById(R.id.text_view2).setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
        // Cancel has no listener method, so onClick only closes the sheet for it.
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the sheet for every row, including cancel, and also when there
        // is no listener.
        dismiss();
        // With no listener, a tap only closes the sheet.
        if (listener == null) return;
        int id = v.getId();
        if (id == R.id.tv_edit) {
            listener.onEdit();
        } else if (id == R.id.text_view2) {
            listener.onManage();
        } else if (id == R.id.tv_delete) {
            listener.onDelete();
        }
    }
}
