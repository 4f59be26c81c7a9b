// Stand-in for the view-binding library's ViewBindings helper, which no registry here serves;
// it holds only what the project's binding classes call.
package android.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings
{
    private ViewBindings()
    {
    }

    /**
     * Searches only the root's descendants, never the root itself, so a root that carries the
     * same id is not returned.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id)
    {
        if (!(rootView instanceof ViewGroup))
            return null;

        ViewGroup rootViewGroup = (ViewGroup)rootView;
        for (int i = 0; i < rootViewGroup.getChildCount(); i++)
        {
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null)
                return (T)view;
        }
        return null;
    }
}
