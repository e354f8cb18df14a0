/*
 * Loads the picture library's data: labels, item pages, an album's detail, and collecting or
 * uncollecting an item. Each load picks one of three remote calls by matching the view's title
 * against SINGLE and MULTI; any other title takes the 3D call. Every request goes through
 * subscribeRemote with the caller's listener, and the view supplies the selected filters.
 * DetailCallback carries an album's index from loadDetail through the request, so the result comes
 * back tagged with the album it was asked for.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.meitu.MeituDetailInfo;

/**
 * The picture library: the filter labels and the pages of single pictures, albums or 3D plans
 * (the kind is the view's title), an album's pictures, and collecting the shown item.
 */
public class MeituPresenter extends BaseRepositoryPresenter<RemoteCallbacks, MeituDetailContract.MeituDetailView> {

    /**
     * The view's title is compared with these two constants; PictureListFragment returns SINGLE as
     * its title.
     */
    public static final String SINGLE = "美图";
    public static final String MULTI = "套图";

    /** Hands an album's detail on with the index of the album it was asked for. */
    public abstract static class DetailCallback implements RemoteCallbacks.RemoteResultListener<MeituDetailInfo, Error> {
        /**
         * Read by loadDetail to ask the view for the album's category name, then handed back
         * unchanged with the result.
         */
        private final int index;

        public DetailCallback(int index) {
            this.index = index;
        }

        public abstract void onDetailLoaded(MeituDetailInfo info, int index);

        @Override
        public void onRemoteResultSuccess(MeituDetailInfo result) {
            onDetailLoaded(result, index);
        }

        /**
         * A failed request reaches no subclass method; only successes are passed on through
         * onDetailLoaded.
         */
        @Override
        public void onRemoteResultFail(Error error) {
        }
    }

    public MeituPresenter(MeituDetailContract.MeituDetailView view) {
        super(view);
    }

    public void loadLabels(RemoteCallbacks.RemoteResultListener listener) {
        // String.valueOf turns a null title into the text "null", which matches neither constant,
        // so a null title takes the 3D branch instead of throwing.
        String kind = String.valueOf(view.getTitle());
        if (SINGLE.equals(kind)) {
            subscribeRemote(repository.getApi().getSinglePictureCategory(false), listener);
        } else if (MULTI.equals(kind)) {
            subscribeRemote(repository.getApi().getVolumePictureCategory(false), listener);
        } else {
            subscribeRemote(repository.getApi().get3DPictureCategory(false), listener);
        }
    }

    public void loadMeituList(RemoteCallbacks.RemoteResultListener listener) {
        String kind = String.valueOf(view.getTitle());
        if (SINGLE.equals(kind)) {
            subscribeRemote(repository.getApi().searchSinglePictures(view.getSelectedFilters()), listener);
        } else if (MULTI.equals(kind)) {
            subscribeRemote(repository.getApi().searchMultiPictures(view.getSelectedFilters()), listener);
        } else {
            subscribeRemote(repository.getApi().search3dPictures(view.getSelectedFilters()), listener);
        }
    }

    /** The next page of albums behind an album pager. */
    public void loadMoreList(RemoteCallbacks.RemoteResultListener listener) {
        // Sends the same request as loadMeituList; no page number is passed here, so which page
        // comes back depends on what the view's selected filters hold.
        loadMeituList(listener);
    }

    public void loadDetail(DetailCallback callback) {
        // The callback is both the index source and the listener, so a success reaches
        // onDetailLoaded with the same index used to pick the category.
        subscribeRemote(repository.getApi().getPictureDetail(view.getCategoryName(callback.index)), callback);
    }

    public void collect(RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        // Collect and cancel both send view.getFilters(), so the item is whatever those filters
        // name when the call is made.
        subscribeRemote(repository.getApi().collect(view.getFilters()), listener);
    }

    public void cancelCollect(RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        subscribeRemote(repository.getApi().cancelCollect(view.getFilters()), listener);
    }
}
