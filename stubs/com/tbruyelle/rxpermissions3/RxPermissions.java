// A small working replacement of the permission library RxPermissions (package
// com.tbruyelle.rxpermissions3), written from the callers in this tree over RxJava 3, ContextCompat and
// the AndroidX activity-result API.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.AsyncSubject;

/** Asks for runtime permissions and emits one Boolean: true when all of them are granted. */
public class RxPermissions {
    private static final String TAG_PREFIX = "RxPermissionsRequest#";
    private static int nextTag;

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * On subscription: true at once when every permission is already granted; otherwise asks the
     * user through a headless fragment and emits the answer. Subscribe on the main thread.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            if (allGranted(permissions)) {
                return Observable.just(true);
            }
            RequestFragment fragment = new RequestFragment();
            Bundle args = new Bundle();
            args.putStringArray(RequestFragment.ARG_PERMISSIONS, permissions);
            fragment.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG_PREFIX + (nextTag++))
                    .commitNow();
            return fragment.result;
        });
    }

    private boolean allGranted(String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Launches one permission request when created, emits the answer and removes itself. */
    public static class RequestFragment extends Fragment {
        static final String ARG_PERMISSIONS = "permissions";

        final AsyncSubject<Boolean> result = AsyncSubject.create();

        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onAnswer);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] permissions = getArguments() == null ? null : getArguments().getStringArray(ARG_PERMISSIONS);
            if (savedInstanceState == null && permissions != null) {
                launcher.launch(permissions);
            } else {
                // Recreated after the process or activity went away: nobody listens any more.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        private void onAnswer(Map<String, Boolean> answer) {
            boolean granted = !answer.isEmpty();
            for (Boolean g : answer.values()) {
                granted &= Boolean.TRUE.equals(g);
            }
            result.onNext(granted);
            result.onComplete();
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
