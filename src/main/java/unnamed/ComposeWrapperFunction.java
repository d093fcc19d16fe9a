/*
 * Holds up to three captured objects and two int flags. When invoked with a Composer and an
 * Integer, it casts the captured objects to the types the chosen index expects and forwards them,
 * with changed and defaultFlags, to one library composable function, returning that function's
 * result. Both constructors only store values, and all the work happens in invoke. Because invoke
 * reads only final fields, it dispatches the same way on every call. The index fixes both the
 * target and how first, second and third are typed, so an object built with mismatched arguments
 * fails with ClassCastException only when invoke runs.
 */
package unnamed;

import kotlin.Function;
import kotlin.jvm.functions.Function2;

// Shared composable wrapper; the index selects which composable is invoked with the captured arguments.
public final class ComposeWrapperFunction implements Function2 {
	/**
	 * Values 0 to 5 pick an explicit case; any other value, negatives included, reaches the
	 * default branch that calls SnackbarHostKt.a.
	 */
	public final int index;

	public final java.lang.Object first;

	/**
	 * Typed as Object so it can hold either a Function, from the general constructor, or a
	 * ContextMenuColors, from the index 3 constructor.
	 */
	public final java.lang.Object third;

	public final java.lang.Object second;

	public final int changed;

	public final int defaultFlags;

	/**
	 * General form: third is declared as a kotlin Function, which matches every case that casts
	 * its third value to a Function0, Function2 or Function3.
	 */
	public ComposeWrapperFunction(Object first, Object second, Function third, int changed, int defaultFlags, int index) {
		this.index = index;
		this.first = first;
		this.second = second;
		this.third = third;
		this.changed = changed;
		this.defaultFlags = defaultFlags;
	}

	/**
	 * Fixes index 3 and needs its own constructor because its third value is a ContextMenuColors,
	 * not a Function. It stores the colors in third and the Function1 in second, the same slots
	 * case 3 reads them from, so the parameter order differing from the field order is required.
	 */
	public ComposeWrapperFunction(androidx.compose.ui.Modifier modifier, androidx.compose.foundation.contextmenu.ContextMenuColors contextMenuColors, kotlin.jvm.functions.Function1 function1, int changed, int defaultFlags) {
		this.index = 3;
		this.first = modifier;
		this.third = contextMenuColors;
		this.second = function1;
		this.changed = changed;
		this.defaultFlags = defaultFlags;
	}

	@Override
	public final Object invoke(Object p0, Object p1) {
		switch (this.index) {
			case 0:
				androidx.lifecycle.LifecycleOwner lifecycleOwner = (androidx.lifecycle.LifecycleOwner) first;
				kotlin.jvm.functions.Function1 function1 = (kotlin.jvm.functions.Function1) second;
				kotlin.jvm.functions.Function0 function0 = (kotlin.jvm.functions.Function0) third;
				androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p0;
				int intValue = (Integer) p1;
				return androidx.compose.material3.internal.AccessibilityServiceStateProvider_androidKt.a(lifecycleOwner, function1, function0, changed, defaultFlags, composer, intValue);
			case 1:
				androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) first;
				kotlin.jvm.functions.Function1 function12 = (kotlin.jvm.functions.Function1) second;
				kotlin.jvm.functions.Function2 function2 = (kotlin.jvm.functions.Function2) third;
				androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) p0;
				int intValue2 = (Integer) p1;
				return androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt.b(modifier, function12, function2, changed, defaultFlags, composer2, intValue2);
			case 2:
				kotlin.jvm.functions.Function3 function3 = (kotlin.jvm.functions.Function3) first;
				androidx.compose.ui.Modifier modifier2 = (androidx.compose.ui.Modifier) second;
				kotlin.jvm.functions.Function3 function32 = (kotlin.jvm.functions.Function3) third;
				androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) p0;
				int intValue3 = (Integer) p1;
				return androidx.compose.material3.BadgeKt.b(function3, modifier2, function32, changed, defaultFlags, composer3, intValue3);
			case 3:
				androidx.compose.ui.Modifier modifier3 = (androidx.compose.ui.Modifier) first;
				// Reads third as the colors and second as the Function1, matching how the index 3
				// constructor filled them.
				androidx.compose.foundation.contextmenu.ContextMenuColors contextMenuColors = (androidx.compose.foundation.contextmenu.ContextMenuColors) third;
				kotlin.jvm.functions.Function1 function13 = (kotlin.jvm.functions.Function1) second;
				androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) p0;
				int intValue4 = (Integer) p1;
				return androidx.compose.foundation.contextmenu.ContextMenuUiKt.c(modifier3, contextMenuColors, function13, changed, defaultFlags, composer4, intValue4);
			case 4:
				androidx.compose.foundation.contextmenu.ContextMenuColors contextMenuColors2 = (androidx.compose.foundation.contextmenu.ContextMenuColors) first;
				androidx.compose.ui.Modifier modifier4 = (androidx.compose.ui.Modifier) second;
				kotlin.jvm.functions.Function3 function33 = (kotlin.jvm.functions.Function3) third;
				androidx.compose.runtime.Composer composer5 = (androidx.compose.runtime.Composer) p0;
				int intValue5 = (Integer) p1;
				return androidx.compose.foundation.contextmenu.ContextMenuUiKt.f(contextMenuColors2, modifier4, function33, changed, defaultFlags, composer5, intValue5);
			case 5:
				androidx.compose.material3.SnackbarHostState snackbarHostState = (androidx.compose.material3.SnackbarHostState) first;
				androidx.compose.ui.Modifier modifier5 = (androidx.compose.ui.Modifier) second;
				kotlin.jvm.functions.Function3 function34 = (kotlin.jvm.functions.Function3) third;
				androidx.compose.runtime.Composer composer6 = (androidx.compose.runtime.Composer) p0;
				int intValue6 = (Integer) p1;
				return androidx.compose.material3.SnackbarHostKt.c(snackbarHostState, modifier5, function34, changed, defaultFlags, composer6, intValue6);
			// Reached for index 6 and for every other unmatched value.
			default:
				androidx.compose.material3.SnackbarData snackbarData = (androidx.compose.material3.SnackbarData) first;
				androidx.compose.ui.Modifier modifier6 = (androidx.compose.ui.Modifier) second;
				kotlin.jvm.functions.Function3 function35 = (kotlin.jvm.functions.Function3) third;
				androidx.compose.runtime.Composer composer7 = (androidx.compose.runtime.Composer) p0;
				int intValue7 = (Integer) p1;
				return androidx.compose.material3.SnackbarHostKt.a(snackbarData, modifier6, function35, changed, defaultFlags, composer7, intValue7);
		}
	}
}
