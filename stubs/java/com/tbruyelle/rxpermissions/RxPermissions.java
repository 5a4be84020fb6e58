// Stand-in for the RxPermissions library: emits true at once when every permission is already
// granted; otherwise asks the system for the missing ones through a headless fragment and emits
// whether all of them were granted once the user has answered.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {
    private final FragmentActivity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = (FragmentActivity) activity;
    }

    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        Asker asker = new Asker();
        mActivity.getSupportFragmentManager().beginTransaction().add(asker, "RxPermissions").commitNow();
        asker.requestPermissions(missing.toArray(new String[0]), 42);
        return asker.mAnswer;
    }

    /** Receives the system's answer; an empty answer (the request was cancelled) counts as denied. */
    public static class Asker extends Fragment {
        final AsyncSubject<Boolean> mAnswer = AsyncSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            mAnswer.onNext(granted);
            mAnswer.onCompleted();
        }
    }
}
