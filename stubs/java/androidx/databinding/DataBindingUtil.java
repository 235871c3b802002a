package androidx.databinding;

import android.app.Activity;
import android.view.ViewGroup;

import com.obreria.devicebase.databinding.ActivityMainBinding;

/**
 * Stand-in for the data binding runtime's DataBindingUtil, which no registry serves: sets the
 * activity's layout and returns the binding of the project's one bound layout, activity_main.
 */
public class DataBindingUtil {
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (T) ActivityMainBinding.bind(content.getChildAt(0));
    }
}
