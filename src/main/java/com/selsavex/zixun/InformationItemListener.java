/*
 * Click callback that carries the clicked view, its InformationEntity and its position.
 */
package com.selsavex.zixun;

import android.view.View;

import com.selsavex.zixun.model.home.InformationEntity;

public interface InformationItemListener {
    void onItemClick(View view, InformationEntity data, int pos);
}
