package cn.xiaoneng.chat2;

/**
 * 视图层回调
 *
 */
public interface ViewCallback {
    /**
     * refresh chat views
     */
    void refreshView();

    /**
     * tell chat views loading
     * @param isLoading
     */
    void setLoading(boolean isLoading);

    /**
     * the voice button was pressed: recording starts
     */
    void onRecordStart();
}
