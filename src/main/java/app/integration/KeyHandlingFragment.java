/*
 * Fragment base whose onBackPressed does nothing and whose onKey always returns false. Its cache
 * map is emptied each time the fragment's view is destroyed.
 */
package app.integration;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;

public class KeyHandlingFragment extends Fragment {

    public LinkedHashMap cache = new LinkedHashMap();

    public void clearCache() {
        this.cache.clear();
    }

    public void onBackPressed() {
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    public boolean onKey(int keyCode, KeyEvent keyEvent) {
        return false;
    }
}
