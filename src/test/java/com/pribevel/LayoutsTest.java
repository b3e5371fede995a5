/*
 * Scans every non-binding source under src/main/java for R.layout names and checks that each named
 * layout loads under the app theme. For each source that names layouts, check() constructs the
 * class when it is a concrete top-level View, so it inflates its own layout. Otherwise check()
 * inflates the layout itself. When the class names exactly one layout and has a *_ViewBinding
 * class, that binding is also run over the inflated view, on an instance made without running its
 * constructor. Failures are gathered with their root cause, so one run reports them all.
 */
package com.pribevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Every layout the code names inflates under the app theme, through its owning class where that is short:
 * a view builds itself (inflating and binding its layout); a class that names one layout gets its *_ViewBinding run
 * over it, so each bound view exists with its type.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Captures the name in each R.layout.name reference. Because the whole file text is searched,
     * a match inside a comment or string counts too.
     */
    private static final Pattern LAYOUT = Pattern.compile("R\\.layout\\.(\\w+)");

    @Test
    public void everyLayoutTheCodeNamesInflatesAndHoldsWhatItsOwnerBinds() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.AppTheme);
        List<String> failures = new ArrayList<>();
        Set<String> layouts = new TreeSet<>();
        List<Path> sources;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            sources = files.filter(p -> p.toString().endsWith(".java") && !p.toString().endsWith("_ViewBinding.java")).toList();
        }
        for (Path source : sources) {
            Set<String> named = new TreeSet<>();
            Matcher m = LAYOUT.matcher(Files.readString(source));
            while (m.find()) {
                named.add(m.group(1));
            }
            if (named.isEmpty()) {
                continue;
            }
            layouts.addAll(named);
            // Turns the path relative to the source root into a class name, e.g.
            // com/pribevel/ui/home/EventCarouselItem.java becomes
            // com.pribevel.ui.home.EventCarouselItem. This needs each file to hold a top-level
            // class of its own name, and '/' as the path separator.
            String owner = Paths.get("src/main/java").relativize(source).toString().replace('/', '.').replaceAll("\\.java$", "");
            for (String layout : named) {
                try {
                    check(activity, Class.forName(owner), layout, named.size() == 1);
                } catch (Throwable t) {
                    // Walks to the innermost cause, since reflection wraps constructor errors in
                    // InvocationTargetException and inflation errors may be wrapped again.
                    Throwable cause = t;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    failures.add(layout + " (" + owner + "): " + cause);
                }
            }
        }
        // Guards against the scan finding nothing, e.g. when run from another working directory,
        // which would otherwise pass with zero failures.
        assertTrue("layouts found: " + layouts.size(), layouts.size() > 100);
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    private static void check(AppCompatActivity activity, Class<?> owner, String layout, boolean bind) throws Exception {
        // Abstract and nested classes are never constructed or bound; only the named layout is
        // inflated for them.
        boolean concrete = !Modifier.isAbstract(owner.getModifiers()) && owner.getEnclosingClass() == null;
        if (View.class.isAssignableFrom(owner) && concrete) {
            Constructor<?> constructor;
            try {
                constructor = owner.getDeclaredConstructor(Context.class, AttributeSet.class);
                constructor.setAccessible(true);
                constructor.newInstance(activity, null);
            } catch (NoSuchMethodException e) {
                constructor = owner.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                constructor.newInstance(activity);
            }
            // A view that constructs without throwing counts as passing. It is built once for each
            // layout its source names.
            return;
        }
        int id = activity.getResources().getIdentifier(layout, "layout", activity.getPackageName());
        View view = LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false);
        Class<?> binding;
        try {
            binding = Class.forName(owner.getName() + "_ViewBinding");
        } catch (ClassNotFoundException e) {
            return;
        }
        // A class that names several layouts is not bound, since each view its binding requires
        // may exist in only one of those layouts.
        if (bind && concrete) {
            binding.getConstructor(owner, View.class).newInstance(allocate(owner), view);
        }
    }

    /** An owner without running its constructor, as a target for its binding's fields. */
    private static Object allocate(Class<?> type) throws Exception {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        Method allocate = unsafe.getClass().getMethod("allocateInstance", Class.class);
        return allocate.invoke(unsafe, type);
    }
}
