/*
 * Thin wrappers that map each task-center action to an endpoint of the API from getApi(). Each
 * returns the ApiObservable without subscribing, so the caller subscribes and handles the result.
 * Param maps go to the endpoint as given.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.task_center.AuthenticResult;
import com.selsavex.zixun.model.task_center.CoinResult;
import com.selsavex.zixun.model.task_center.DrawOutQuestionResult;
import com.selsavex.zixun.model.task_center.MedalResult;
import com.selsavex.zixun.model.task_center.TaskCenterDetailEntity;

import java.util.HashMap;

/**
 * The task center's calls: tasks and their coins, medals, identity check, the withdraw quiz.
 */
public class TaskCenterApi extends RemoteCallbacks {

    public ApiObservable<TaskCenterDetailEntity> getTaskCenterDetail() {
        return getApi().getTaskCenter();
    }

    /**
     * Claiming coins goes through the user-task operation endpoint, with the caller's params.
     */
    public ApiObservable<CoinResult> getCoin(HashMap params) {
        return getApi().opUserTask(params);
    }

    public ApiObservable<BaseEntity> submit(HashMap params) {
        return getApi().applyCommonSubmit(params);
    }

    public ApiObservable<DrawOutQuestionResult> drawOutQuestion() {
        return getApi().drawOutQuestion();
    }

    public ApiObservable<MedalResult> getMedals() {
        return getApi().getHonorMedals();
    }

    public ApiObservable<AuthenticResult> getAuthentic() {
        return getApi().getVerifyResult();
    }

    /**
     * getAuthentic reads the verification result, and this call submits a verification.
     */
    public ApiObservable<BaseEntity> postAuthentic(HashMap params) {
        return getApi().verifyTask(params);
    }
}
