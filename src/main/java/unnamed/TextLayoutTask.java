/*
 * Runnable that stores five objects plus a selector and, when run, passes them to one of two
 * static targets. The constructor taking a TextStyle sets selector 0 and calls
 * BasicText_androidKt.a. The one taking a Tracer sets selector 1 and calls OperationKt.b. The
 * fields are untyped and reused across both shapes, so each field's runtime type depends on which
 * constructor built the instance.
 */
package unnamed;

import androidx.compose.foundation.text.BasicText_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.work.OperationKt;
import androidx.work.Tracer;

import kotlin.jvm.functions.Function0;

public final class TextLayoutTask implements Runnable {
    /**
     * Holds a LayoutDirection under selector 0 but a Function0 under selector 1. The other Object
     * fields are reused the same way.
     */
    public final Object direction;
    public final Object density;
    public final Object owner;
    public final Object resolver;
    public final int selector;
    public final String tag;

    public TextLayoutTask(TextStyle textStyle, LayoutDirection layoutDirection, String tag, Density density, FontFamily.Resolver resolver) {
        this.selector = 0;
        this.owner = textStyle;
        this.direction = layoutDirection;
        this.tag = tag;
        this.density = density;
        this.resolver = resolver;
    }

    @Override
    public final void run() {
        int selector = this.selector;
        Object resolver = this.resolver;
        Object density = this.density;
        Object direction = this.direction;
        String tag = this.tag;
        Object owner = this.owner;
        switch (selector) {
            case 0:
                BasicText_androidKt.a((TextStyle) owner, (LayoutDirection) direction, tag, (Density) density, (FontFamily.Resolver) resolver);
                return;
            default:
                OperationKt.b((Tracer) owner, tag, (Function0) direction, (MutableLiveData) density, (CallbackToFutureAdapter.Completer) resolver);
                return;
        }
    }

    /**
     * Stores the Function0 in direction, the MutableLiveData in density and the Completer in
     * resolver, matching the casts in run's default branch.
     */
    public TextLayoutTask(Tracer tracer, String tag, Function0 function0, MutableLiveData mutableLiveData, CallbackToFutureAdapter.Completer completer) {
        this.selector = 1;
        this.owner = tracer;
        this.tag = tag;
        this.direction = function0;
        this.density = mutableLiveData;
        this.resolver = completer;
    }
}
