/*
 * Hosts the picture library's two galleries in one fragment container and switches between them
 * with two radio buttons. onCreate reads "tab_type" ("2" gives sets, any other value single
 * pictures) and "tag.menu.type", checks the matching button and shows that gallery with the
 * filter. Later tab switches go through onCheckedChanged to show(), which always builds a new
 * fragment. The back key is offered to the shown GalleryFragment first.
 */
package com.quavavo.o2o.ui.imgs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;

/**
 * The picture library (action quavavo_gallery_v2, from the library's links): single pictures
 * ({@link ImageListFragment}, "tab_type" 1) and picture sets ({@link TtImagesFragment}, "tab_type"
 * 2), each with its filter menus; "tag.menu.type" preselects a filter.
 */
public class ImagesV2Activity extends HeadActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_v2);
        findViewById(R.id.images_back).setOnClickListener(new BackClickListener(this));
        RadioButton single = (RadioButton) findViewById(R.id.left_bt);
        RadioButton sets = (RadioButton) findViewById(R.id.right_bt);
        // A missing or other "tab_type" value opens the single-picture tab.
        boolean showSets = "2".equals(getIntent().getStringExtra("tab_type"));
        (showSets ? sets : single).setChecked(true);
        show(showSets ? 2 : 1, getIntent().getStringExtra("tag.menu.type"));
        // The listeners are attached only after the initial setChecked. Otherwise that call would
        // reach onCheckedChanged and replace the preselected gallery with one that has no filter.
        single.setOnCheckedChangeListener(this);
        sets.setOnCheckedChangeListener(this);
    }

    /** A tab switch shows that gallery with no filter chosen. */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Calls with checked false are ignored, so only a button becoming checked replaces the
        // fragment.
        if (checked) {
            show(button.getId() == R.id.right_bt ? 2 : 1, null);
        }
    }

    private void show(int galleryType, String menuType) {
        // Type 2 builds the sets gallery and any other value the single-picture gallery. menuType
        // is null on a tab switch.
        GalleryFragment fragment = galleryType == 2 ? new TtImagesFragment() : new ImageListFragment();
        Bundle args = new Bundle();
        args.putInt("tag.gallery.type", galleryType);
        args.putString("tag.menu.type", menuType);
        fragment.setArguments(args);
        // replace drops whatever fragment the container held, so only one gallery exists at a
        // time.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // When the shown gallery's handleBack returns false, the press is consumed and the
        // activity stays. Other fragments, or a true result, fall through to the default back
        // handling.
        if (shown instanceof GalleryFragment && !((GalleryFragment) shown).handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Click listener that finishes the activity it was constructed with.
     */
    static final class BackClickListener implements View.OnClickListener {
        final ImagesV2Activity activity;

        BackClickListener(ImagesV2Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            this.activity.finish();
        }
    }
}
