package app.layout.binding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;
import androidx.viewbinding.ViewBinding;

import com.telsatix.jusheng.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every binding in the build inflates its layout through its own inflate(), with all bound views. */
@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {

    @Test
    public void everyBindingInflatesWithAllItsViews() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.AppTheme));
        List<Class<?>> bindings = bindingClasses();
        assertFalse(bindings.isEmpty());
        List<String> failures = new java.util.ArrayList<>();
        for (Class<?> type : bindings) {
            try {
                Method inflate = type.getMethod("inflate", LayoutInflater.class);
                ViewBinding binding = (ViewBinding) inflate.invoke(null, inflater);
                assertNotNull(type.getName(), binding.getRoot());
                for (Field field : type.getFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && View.class.isAssignableFrom(field.getType())) {
                        assertNotNull(type.getName() + "." + field.getName(), field.get(binding));
                    }
                }
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(type.getName() + ": " + cause);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /** The compiled ViewBinding classes that have a static inflate(LayoutInflater). */
    private static List<Class<?>> bindingClasses() throws Exception {
        Path classes = new File("target/classes").toPath();
        try (Stream<Path> files = Files.walk(classes)) {
            List<String> names = files.map(p -> classes.relativize(p).toString())
                    .filter(n -> n.endsWith("Binding.class") || n.endsWith("Binding2.class"))
                    .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                    .distinct().sorted().collect(Collectors.toList());
            List<Class<?>> out = new java.util.ArrayList<>();
            for (String name : names) {
                Class<?> type = Class.forName(name);
                if (!ViewBinding.class.isAssignableFrom(type)) {
                    continue;
                }
                try {
                    Method inflate = type.getMethod("inflate", LayoutInflater.class);
                    if (Modifier.isStatic(inflate.getModifiers())) {
                        out.add(type);
                    }
                } catch (NoSuchMethodException bindOnly) {
                    // bind(View) only: the view comes from a parent layout.
                }
            }
            return out;
        }
    }
}
