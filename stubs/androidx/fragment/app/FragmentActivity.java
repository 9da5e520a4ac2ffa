// Stand-in for androidx.fragment.app.FragmentActivity: a ComponentActivity that hosts fragments and moves them with its own state.
package androidx.fragment.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import java.util.HashMap;
import java.util.Map;

public class FragmentActivity extends ComponentActivity {
    private final FragmentManager fragments = new FragmentManager(this);
    private final Map<Integer, Fragment> fragmentRequests = new HashMap<>();
    private int nextFragmentRequest = 0x1000;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.hostState = 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.moveAll(3);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.moveAll(4);
    }

    @Override
    protected void onPause() {
        fragments.moveAll(3);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.moveAll(2);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.moveAll(0);
        fragments.hostState = -1;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (fragments.popBackStackImmediate()) return;
        super.onBackPressed();
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode < 0) {
            startActivity(intent);
            return;
        }
        // Request codes come from a counter held only in memory and are never range-checked. The
        // library packs the fragment index into the upper 16 bits and throws if the requestCode
        // uses them.
        int code = nextFragmentRequest++;
        fragmentRequests.put(code, fragment);
        startActivityForResult(intent, code);
        fragmentRequestCodes.put(code, requestCode);
    }

    private final Map<Integer, Integer> fragmentRequestCodes = new HashMap<>();

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        int code = nextFragmentRequest++;
        fragmentRequests.put(code, fragment);
        fragmentRequestCodes.put(code, requestCode);
        requestPermissions(permissions, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment f = fragmentRequests.remove(requestCode);
        if (f != null) {
            f.onActivityResult(fragmentRequestCodes.remove(requestCode), resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment f = fragmentRequests.remove(requestCode);
        if (f != null) {
            f.onRequestPermissionsResult(fragmentRequestCodes.remove(requestCode), permissions, grantResults);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
