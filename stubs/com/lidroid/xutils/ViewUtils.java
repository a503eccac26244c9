// Stand-in for xUtils 2 ViewUtils: sets the @ContentView layout and binds @ViewInject fields and @OnClick/@OnFocusChange methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Binds the fields and methods of handler (and of its own superclasses) to the views under root. */
    public static void inject(final Object handler, View root) {
        // The most derived class binds an id first; a superclass does not take it over.
        Set<String> bound = new HashSet<String>();
        for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                View view = viewInject == null ? null : root.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Exception e) {
                    Log.e(TAG, "inject " + c.getName() + "." + field.getName() + " failed", e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    for (int id : onClick.value()) {
                        View view = root.findViewById(id);
                        if (view != null && bound.add("click" + id)) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    invoke(handler, method, v);
                                }
                            });
                        }
                    }
                }
                OnFocusChange onFocusChange = method.getAnnotation(OnFocusChange.class);
                if (onFocusChange != null) {
                    for (int id : onFocusChange.value()) {
                        View view = root.findViewById(id);
                        if (view != null && bound.add("focus" + id)) {
                            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    invoke(handler, method, v, hasFocus);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private static boolean isOwn(Class<?> c) {
        return c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
    }

    private static void invoke(Object handler, Method method, Object... args) {
        try {
            method.setAccessible(true);
            method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            // The handler's own exception surfaces as if the listener had thrown it.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
