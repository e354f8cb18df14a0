/*
 * Drives task-center requests against TaskCenterApi: fetching detail, requesting coins, submitting
 * and drawing a question. Each is subscribed through subscribeRemote with the caller's listener.
 * Coin requests read page parameters from the view when called, while submissions take the
 * caller's map.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.task_center.CoinResult;
import com.selsavex.zixun.model.task_center.DrawOutQuestionResult;
import com.selsavex.zixun.model.task_center.TaskCenterDetailEntity;

import java.util.HashMap;

public class TaskCenterPresenter extends BaseRepositoryPresenter<TaskCenterApi, TaskCenterContract.TaskCenterView> {

    public TaskCenterPresenter(TaskCenterContract.TaskCenterView taskCenterView) {
        super(taskCenterView);
    }

    public void requestTaskDetail(RemoteCallbacks.RemoteResultListener<TaskCenterDetailEntity, Error> remoteResultListener) {
        subscribeRemote(repository.getTaskCenterDetail(), remoteResultListener);
    }

    public void requestCoin(RemoteCallbacks.RemoteResultListener<CoinResult, Error> remoteResultListener) {
        subscribeRemote(repository.getCoin(this.view.getPageParams()), remoteResultListener);
    }

    /**
     * The listener comes first and the map second, the reverse of the parameter order in the other
     * presenters.
     */
    public void requestSubmit(RemoteCallbacks.RemoteResultListener<BaseEntity, Error> remoteResultListener, HashMap hashMap) {
        subscribeRemote(repository.submit(hashMap), remoteResultListener);
    }

    public void requestDrawOutQuestion(RemoteCallbacks.RemoteResultListener<DrawOutQuestionResult, Error> remoteResultListener) {
        subscribeRemote(repository.drawOutQuestion(), remoteResultListener);
    }

    /**
     * Issues the same coin request again. Because the view's page parameters are read afresh, a
     * retry picks up any changed state.
     */
    public void requestCoinAgain(RemoteCallbacks.RemoteResultListener<CoinResult, Error> remoteResultListener) {
        requestCoin(remoteResultListener);
    }
}
