/*
 * Loads community categories and message lists from CommunityRepository, handing each request and
 * the caller's listener to subscribeRemote. The message request reads its parameters from the view
 * at call time, so they must be ready before loadMessages is called.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.quanzi.CommunityCategoryEntity;
import com.selsavex.zixun.model.quanzi.MessageListEntity;

public class MessagePresenter extends BaseRepositoryPresenter<CommunityRepository, MessageContract.MessageView> {

    public MessagePresenter(MessageContract.MessageView view) {
        super(view);
    }

    public void loadCategories(RemoteCallbacks.RemoteResultListener<CommunityCategoryEntity, Error> listener) {
        subscribeRemote(repository.getCommunityCategories(), listener);
    }

    public void loadMessages(RemoteCallbacks.RemoteResultListener<MessageListEntity, Error> listener) {
        subscribeRemote(repository.getMessageList(view.getMessageParams()), listener);
    }
}
