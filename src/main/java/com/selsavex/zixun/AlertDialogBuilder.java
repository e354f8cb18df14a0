package com.selsavex.zixun;

public class AlertDialogBuilder {
}
