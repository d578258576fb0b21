/*
 * Uses reflection to clear the view references that the system InputMethodManager holds, so a
 * finished screen's views can be released. For each of three private field names it reads that
 * field from the manager. It nulls the field only when it holds a View whose context is the very
 * object passed in.
 */
package com.fenvaro.musiclib.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * InputMethodManager 内存泄漏修复
 * 只处理当前传入的 Context 对应的 InputMethodManager 内存泄漏
 * */
public class InputMethodLeakFixer {

    public static void clearInputMethodViewReferences(Context context) {
        if (context == null) {
            return;
        }
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        /**
         * 以下3个成员变量为 InputMethodManager 中，导致内存泄漏的元素，需要判断并且手动置空。
         * mCurRootView：The current root view.
         * mServedView：The view that is currently served (accepting input connections).
         * mNextServedView：The next view that will become the serving view.
         * */
        final String[] viewsForRemove = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        // Each field name has its own try block, so a name that is missing on this platform
        // version only prints a stack trace, and the loop moves on to the next name.
        for (int i = 0; i < viewsForRemove.length; i++) {
            String viewName = viewsForRemove[i];
            try {
                Field field = inputMethodManager.getClass().getDeclaredField(viewName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object viewToRemove = field.get(inputMethodManager);
                //以下有2中情况，不能每一个都简单的去置为null
                //1.当View的作用域与用户传入的作用域不是同一个进行处理
                //2.我们的View依附用户的Activity
                if (viewToRemove != null && viewToRemove instanceof View) {
                    // This is a reference comparison, so a wrapper or application context around
                    // the same screen does not match. The return also skips any field names not
                    // yet checked.
                    if (((View) viewToRemove).getContext() != context) {
                        //进入这个if，表示该view与用户传入的View不属于同一范围
                        return;
                    }
                    field.set(inputMethodManager, null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
