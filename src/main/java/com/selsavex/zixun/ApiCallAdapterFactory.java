/*
 * Retrofit asks this factory for an adapter for each service method. When the raw return type is
 * ApiObservable, it builds a Flowable type with the same argument, takes RxJava 2's adapter for
 * that, and wraps each adapted Flowable with ApiObservable.wrap. Any other return type gets null,
 * so Retrofit moves on to its next factory.
 */
package com.selsavex.zixun;

import org.reactivestreams.Publisher;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Flowable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Lets ZixunApiService methods return ApiObservable: Retrofit's RxJava 2 adapter makes the
 * Flowable, which is wrapped.
 */
public class ApiCallAdapterFactory extends CallAdapter.Factory {

    private final RxJava2CallAdapterFactory rxFactory = RxJava2CallAdapterFactory.create();

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != ApiObservable.class) {
            return null;
        }
        // For ApiObservable<Foo> this is Foo, or the upper bound of a wildcard. The type built
        // below stands for Flowable<Foo>.
        final Type resultType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // Only the three accessors are defined; the RxJava 2 factory reads the raw type and
        // argument through them.
        Type flowableType = new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{resultType};
            }

            @Override
            public Type getRawType() {
                return Flowable.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> delegate = (CallAdapter<Object, Object>) rxFactory.get(flowableType, annotations, retrofit);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                // Using the delegate's response type makes the converter decode the body as it
                // would for Flowable<Foo>.
                return delegate.responseType();
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object adapt(Call<Object> call) {
                return ApiObservable.wrap((Publisher<Object>) delegate.adapt(call));
            }
        };
    }
}
