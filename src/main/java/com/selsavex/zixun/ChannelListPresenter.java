/*
 * Presenter that loads channels from the model on an io thread and shows them on the main thread.
 * It forwards channel selection to the view and saves the list the view currently holds.
 */
package com.selsavex.zixun;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.home.ChannelListEntity;

public class ChannelListPresenter extends BasePresenter<ChannelListModel, ChannelListContract.ChannelListView> {

    public ChannelListPresenter(ChannelListModel model, ChannelListContract.ChannelListView view) {
        super(model, view);
    }

    public void refresh() {
        loadChannels();
    }


    public void loadChannels() {
        // The true flag on observeOn delays an error until the items already received have been
        // delivered.
        addDisposable(model.fetchChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer() {

                    @Override
                    public void accept(Object o) throws Exception {
                        handleEntity((ChannelListEntity) o);
                    }

                    public void handleEntity(ChannelListEntity entity) throws Exception {
                        // A null result is ignored and leaves the view as it was.
                        if (entity != null) {
                            view.showChannels(entity);
                        }
                    }
                }));
    }

    public void selectChannel(int position) {
        view.setSelectedChannel(position);
    }

    public void saveChannels() {
        // The list is read from the view on the calling thread before the save starts on io; the
        // save result is not observed on the main thread and is discarded.
        addDisposable(model.saveChannels(view.getChannelList())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultConsumer() {

                    @Override
                    public void accept(Object o) throws Exception {
                        handleEntity((BaseEntity) o);
                    }

                    public void handleEntity(BaseEntity entity) throws Exception {

                    }
                }));
    }
}
