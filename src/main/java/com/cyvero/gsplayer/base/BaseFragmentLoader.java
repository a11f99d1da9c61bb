package com.cyvero.gsplayer.base;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps looked-up views keyed by id.
 */
public abstract class BaseFragmentLoader extends BaseFragment {

    ///region biến giữ rẻ cho view đang truy cập
    /** Biến giữ rẻ cho view **/
    public Map<Integer, View> viewCache3 = new LinkedHashMap<>();
    ///endregion

    @Override
    public void clearViews() {
        viewCache3.clear();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, so the destroyed view hierarchy's views are not kept or
        // reused.
        clearViews();
    }
}
