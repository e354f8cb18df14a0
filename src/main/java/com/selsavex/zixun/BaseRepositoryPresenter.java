/*
 * Presenter base that builds its repository by reflection from its first type argument and runs
 * repository observables off the main thread, delivering results on it. subscribeRemote is the
 * common path: it subscribes on the io scheduler, observes on the main thread, and on success or
 * error dismisses the view's progress before it calls the listener. uploadImages compresses each
 * image path into one multipart form, uploads it, and maps the server's file names back to the
 * original names. Every subscription is handed to the inherited addDisposable.
 */
package com.selsavex.zixun;

import android.text.TextUtils;

import com.selsavex.zixun.model.ImageModelEntity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BaseRepositoryPresenter<Repository extends RemoteCallbacks, View extends BaseView2> extends BasePresenter<Repository, View> {
    /**
     * Static, so repository creation is serialized across every presenter instance.
     */
    private static final Object LOCK = new Object();
    /**
     * Copied from baseView by the field initializer, which runs right after the super constructor
     * returns; the callbacks below use this reference to dismiss progress.
     */
    View view = baseView;

    public BaseRepositoryPresenter(View baseView) {
        super(baseView);
        // The returned value is ignored; the call matters because it sets repository and model.
        createRepository();
    }

    protected Repository createRepository() {
        try {
            if (repository == null) {
                synchronized (LOCK) {
                    // Checked again inside the lock so that only one thread creates the instance.
                    if (repository == null) {
                        // The concrete class's generic superclass gives its first type argument,
                        // e.g. ArticleApi for ArticleDetailPresenter; if the direct superclass is
                        // not parameterized, the cast throws, the exception is printed and
                        // repository stays null.
                        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                        // A generic presenter made as itself (new PostDetailPresenter(view)) names only the bound.
                        if (type instanceof TypeVariable) {
                            type = ((TypeVariable) type).getBounds()[0];
                        }
                        // newInstance needs an accessible no-argument constructor; any failure is
                        // caught below and leaves both repository and model unset.
                        repository = (Repository) ((Class) type).newInstance();
                    }
                }
            }
            // Runs on every successful call, also when repository already existed, so model then
            // matches repository.
            model = repository;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return repository;
    }

    /**
     * When files is non-null, each compressed file is added to it; the listener receives the
     * server result with the original names restored.
     */
    public void uploadImages(final ArrayList<String> images, final RemoteCallbacks.RemoteResultListener<ImageModelEntity, Error> listener, final ArrayList<File> files) {
        // builder and map are shared by every step of the chain: each processed path appends one
        // part, and map links each uploaded name to its original name.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        final HashMap<String, String> map = new HashMap<>();
        addDisposable(ApiObservable.of(images)
                .map(new MapFunction<String, String>() {
                    @Override
                    public String apply(String value) throws Exception {
                        String originName = new File(value).getName();
                        try {
                            // A null result from compressImage skips the image, so the part count
                            // stays below images.size() and the size check in the upload step
                            // fails.
                            File file = ImageFileUtils.compressImage(value);
                            if (file != null) {
                                if (files != null) {
                                    files.add(file);
                                }
                                RequestBody requestBody = RequestBody.create(MultipartBody.FORM, file);
                                builder.addFormDataPart("file", file.getName(), requestBody);
                                // Keyed by the compressed file's name, which handleUploadResult
                                // looks up using the originName the server returns.
                                map.put(file.getName(), originName);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Rethrown after printing, so the chain ends through the error
                            // consumer below.
                            throw e;
                        }
                        return value;
                    }
                }).toList().flatten().flatMap(new MapFunction<String, ResultPublisher<ImageModelEntity>>() {
                    @Override
                    public ResultPublisher<ImageModelEntity> apply(String s) throws Exception {
                        MultipartBody imageModel = builder.build();
                        // Upload only once every image has been added as a part
                        if (imageModel.size() == images.size()) {
                            // The current time in milliseconds is appended as a query value, so
                            // each request URL is different.
                            return repository.getApiService().uploadImage("http://api.example/api/image/upload" + "?time=" + System.currentTimeMillis(), imageModel);
                        }
                        return null;
                    }
                }).subscribeOn(BackgroundSchedulers.io())
                .observeOn(AppSchedulers.main(), true)
                .subscribe(new ResultConsumer<ImageModelEntity>() {
                    @Override
                    public void accept(ImageModelEntity result) throws Exception {
                        handleUploadResult(result);
                    }

                    // Progress is dismissed first, even for a null result; a null result reaches
                    // neither listener callback.
                    private void handleUploadResult(final ImageModelEntity result) throws Exception {
                        if (view != null) view.dismissProgress();
                        if (result != null) {
                            if (result.result != null && map != null) {
                                for (ImageModelEntity.ImageModel imageModel : result.result) {
                                    if (imageModel != null) {
                                        // When map has an entry for the server's name, the local
                                        // original name replaces it, e.g. a compressed file's name
                                        // turns back into IMG_01.jpg.
                                        String originName = map.get(imageModel.originName);
                                        if (!TextUtils.isEmpty(originName)) {
                                            imageModel.originName = originName;
                                        }
                                    }
                                }
                            }
                            if (listener != null) listener.onRemoteResultSuccess(result);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Error e) {
                        if (view != null) {
                            view.dismissProgress();
                        }
                        if (listener != null)
                            listener.onRemoteResultFail(e);
                    }
                }));
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void release() {

    }

    /**
     * The view and the listener are each skipped when null, so a request with a null listener
     * still runs and, when there is a view, still clears progress.
     */
    protected <Result> void subscribeRemote(ApiObservable<Result> observable,
                                            final RemoteCallbacks.RemoteResultListener<Result, Error> listener) {
        addDisposable(observable.toObservable()
                .subscribeOn(BackgroundSchedulers.io())
                .observeOn(AppSchedulers.main(), true)
                .subscribe(new ResultConsumer<Result>() {

                    @Override
                    public void accept(Result result) throws Exception {
                        if (view != null) {
                            view.dismissProgress();
                        }
                        if (listener != null) {
                            listener.onRemoteResultSuccess(result);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Error e) {
                        if (view != null) {
                            view.dismissProgress();
                        }
                        if (listener != null) {
                            listener.onRemoteResultFail(e);
                        }
                    }
                }));
    }
}
