// Stand-in for AndroidX Data Binding's DataBindingUtil: sets the activity's layout and returns its binding. As the
// generated mapper would, it names the binding class after the layout (template_activity_main ->
// <module>.databinding.TemplateActivityMainBinding) and builds it with the class's static bind(View).
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    // The modules whose layouts have bindings.
    private static final String[] MODULES = {"com.alnoza.templates"};

    @SuppressWarnings("unchecked")
    public static <T> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder name = new StringBuilder();
        for (String part : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        for (String module : MODULES) {
            try {
                return (T) Class.forName(module + ".databinding." + name + "Binding")
                        .getMethod("bind", View.class).invoke(null, root);
            } catch (ClassNotFoundException e) {
                // not this module's layout
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no binding for layout " + name);
    }
}
