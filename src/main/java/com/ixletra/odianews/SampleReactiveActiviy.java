/*
 * Demonstrates an RxJava pipeline: a fixed stream of five fruit names is emitted and handed to an
 * observer that only logs each callback. Subscription work is scheduled off the main thread and
 * the callbacks are delivered on it, while the activity shows the main layout.
 */
package com.ixletra.odianews;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SampleReactiveActiviy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Observable<String> fruitObservable  = Observable.just("Apple", "Apricot", "Banana", "Blueberries", "Bing cherry");
        Observer<String> fruitsObserver = getFruitObserver();

        // subscribeOn moves the emission to the io pool, and observeOn switches each onNext and
        // onComplete call back to the Android main thread. The returned Disposable is not kept, so
        // nothing cancels the stream if the activity ends.
        fruitObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fruitsObserver);
    }


    private Observer<String> getFruitObserver() {
        // The log order is onSubscribe, then one onNext per fruit in the order given, then
        // onComplete.
        return new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                Log.d("Log", "onSubscribe");
            }

            @Override
            public void onNext(String fruitName) {
                Log.d("onNext Name", fruitName);
            }

            @Override
            public void onError(Throwable e) {
                Log.d("Log", "onError" + e.getMessage());
            }


            @Override
            public void onComplete() {
                Log.d("Log", "onComplete");
            }
        };
    }
}
