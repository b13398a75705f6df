/*
 * Resolves data-binding layout ids and root-view tags to generated binding classes, and
 * fragment_confirm_checkout is the single layout handled. getLayoutId turns a tag into a layout
 * id, getDataBinder builds the binding for a tagged root view, and convertBrIdToString reads the
 * nested name table.
 */
package android.databinding;

import android.util.SparseArray;
import android.view.View;

class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps binding-resource ids to names, where id 0 maps to _all, matching BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> idToName = new SparseArray<String>();
    static {
      idToName.put(0, "_all");
      idToName.put(0, "_all");
    }
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    switch(layoutId) {
      case com.QUANEZA.coresuccesssystem.R.layout.fragment_confirm_checkout:
          // The root view's tag picks the layout variant, so a view without a tag cannot be bound.
          Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if ("layout/fragment_confirm_checkout_0".equals(tag)) {
            return new com.QUANEZA.coresuccesssystem.databinding.FragmentConfirmCheckoutBinding(component, view);
                }
            throw new IllegalArgumentException("The tag for fragment_confirm_checkout is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root bindings are not handled, so null is returned for every layout id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The hash is switched on first and the string is then compared, so an unrelated tag with the
    // same hash does not match.
    final int code = tag.hashCode();
    switch(code) {
      case -1601811648: {
                if(tag.equals("layout/fragment_confirm_checkout_0")) {
                                return com.QUANEZA.coresuccesssystem.R.layout.fragment_confirm_checkout;
                }
                break;
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return InnerBrLookup.idToName.get(id);
  }
}
