/*
 * Stand-in for Butter Knife's butterknife.ButterKnife (view binding through generated binders). The
 * code annotates no field or method, so there is no binder to run and bind binds nothing, as the
 * library does for a target without annotations.
 */
package butterknife;

import android.view.View;

public final class ButterKnife {
    private ButterKnife() {
    }

    public static void bind(Object target, View source) {
    }
}
