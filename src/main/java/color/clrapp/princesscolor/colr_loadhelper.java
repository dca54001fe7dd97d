/*
 * Maps renderer type numbers to colr_loadcustom classes and builds one by reflection through its
 * single-Context constructor.
 */
package color.clrapp.princesscolor;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

@SuppressWarnings({"WeakerAccess", "rawtypes"})
public final class colr_loadhelper {

    private final static SparseArray<Class<? extends colr_loadcustom>> renderers = new SparseArray<>();
    static {
        // Only type 4 is registered; any other type gets null from the SparseArray and throws
        // NullPointerException below.
        renderers.put(4, colr_loadrendrhelper.class);
    }

    private colr_loadhelper() { }

    @NonNull
    public static colr_loadcustom createLoadingRenderer(Context context, int type) throws Exception {
        @SuppressWarnings("unchecked")
        Class<colr_loadcustom> rendererclass = (Class<colr_loadcustom>) renderers.get(type);
        Constructor[] constructorList = rendererclass.getDeclaredConstructors();
        for (Constructor constructor : constructorList) {
            Class[] types = constructor.getParameterTypes();
            if (types != null && types.length == 1 && types[0].equals(Context.class)) {
                // Lets a private constructor be called.
                constructor.setAccessible(true);
                return (colr_loadcustom) constructor.newInstance(context);
            }
        }
        // Thrown when the class has no constructor taking just a Context.
        throw new InstantiationException();
    }

}
