package com.selsavex.zixun;

public class IconDrawable {
}
