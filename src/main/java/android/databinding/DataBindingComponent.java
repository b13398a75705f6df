package android.databinding;

/**
 * The component interface that the data binding compiler makes for each app. This app has no
 * binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
