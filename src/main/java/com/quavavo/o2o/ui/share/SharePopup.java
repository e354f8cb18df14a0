package com.quavavo.o2o.ui.share;

public class SharePopup {
}
