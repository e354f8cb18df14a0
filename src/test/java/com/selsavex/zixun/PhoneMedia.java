package com.selsavex.zixun;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** The phone's media store as a test sets it up: each test answers its query; nothing is written. */
public abstract class PhoneMedia extends ContentProvider {
  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
