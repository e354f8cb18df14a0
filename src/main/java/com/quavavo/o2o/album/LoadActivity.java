/*
 * Lists the device's images, newest first, in a grid and returns the tapped one to the caller as
 * an ImageItem under the extra "image"; the back control closes without a result. The paths list
 * is filled once in onCreate and then indexed by both the grid adapter and the click handler.
 */
package com.quavavo.o2o.album;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.base.BaseListAdapter;
import com.quavavo.o2o.common.util.BitmapUtil;
import com.quavavo.o2o.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The picture picker of the feedback form: the phone's pictures by date, newest first; a tap returns
 * it as extra "image" (an {@link ImageItem}).
 */
public class LoadActivity extends HeadActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private final ArrayList<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_load);
        initBar();
        titleBar.setText(R.string.o2ome_pick_picture);
        titleBack.setOnClickListener(this);
        // Only the file path column is read, sorted by date added descending; a null cursor leaves
        // the list empty and the empty view is shown.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView grid = (GridView) findViewById(R.id.album_grid);
        // Each cell decodes its file anew whenever it is bound, downsampled toward the height_60
        // dimension.
        grid.setAdapter(new BaseListAdapter<String>(this, paths) {
            @Override
            public void bindView(View itemView, int position, ViewGroup parent) {
                ((ImageView) itemView.findViewById(R.id.grid_image)).setImageBitmap(BitmapUtil.decodeSampledBitmap(
                        new File(paths.get(position)), getResources().getDimensionPixelSize(R.dimen.height_60)));
            }
        });
        grid.setEmptyView(findViewById(R.id.album_empty));
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem image = new ImageItem();
        image.imagePath = paths.get(position);
        image.isSelected = true;
        image.id = 2;
        // RESULT_OK with the item tells the caller a picture was picked; finishing through onClick
        // instead leaves the default cancelled result.
        setResult(RESULT_OK, new Intent().putExtra("image", image));
        finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
