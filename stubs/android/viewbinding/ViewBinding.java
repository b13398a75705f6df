package android.viewbinding;

import android.view.View;

/**
 * Stands in for the view binding artifact's ViewBinding (not served here), the interface that the
 * data binding library's ViewDataBinding implements.
 */
public interface ViewBinding {

    View getRoot();
}
