/*
 * Two-argument function whose mode picks one of twenty-eight static helpers, each given both
 * arguments after they are cast to the types that helper expects. Most modes take a SaverScope
 * first and a state or text-style value second, sending them to SaversKt, to Savers_androidKt, or
 * to a static or companion method on the value's own class. Modes 21 and 22 take a KClass and a
 * List for SerializersCacheKt. Mode 26 and the default branch take a coroutine-context element for
 * ThreadContextKt. The instance keeps only the mode.
 */
package unnamed;

import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.text.TextFieldScrollerPosition;
import androidx.compose.material3.SheetState;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.EmojiSupportMatch;
import androidx.compose.ui.text.LinkAnnotation;
import androidx.compose.ui.text.ParagraphStyle;
import androidx.compose.ui.text.PlatformParagraphStyle;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.Savers_androidKt;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.TextLinkStyles;
import androidx.compose.ui.text.UrlAnnotation;
import androidx.compose.ui.text.VerbatimTtsAnnotation;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.text.intl.Locale;
import androidx.compose.ui.text.intl.LocaleList;
import androidx.compose.ui.text.style.LineBreak;
import androidx.compose.ui.text.style.LineHeightStyle;
import androidx.compose.ui.text.style.TextMotion;
import androidx.compose.ui.unit.TextUnitType;

import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KClass;

import kotlinx.coroutines.ThreadContextElement;
import kotlinx.coroutines.internal.ThreadContextKt;
import kotlinx.serialization.SerializersCacheKt;

public final class SaverFunction implements Function2 {
    /**
     * Values 0 through 26 are matched, and 27 and every other value, negative or larger, go to the
     * default branch.
     */
    public final int mode;

    public SaverFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Both casts happen before the helper runs, so a wrong type in either argument throws
        // ClassCastException; for example, mode 2 with an Offset first and a SaverScope second
        // fails on the first cast. A null argument passes any cast unchanged.
        switch (this.mode) {
            case 0:
                // Modes 0 to 14 send a SaverScope and a value to SaversKt, each mode using a
                // different SaversKt method.
                SaverScope saverScope = (SaverScope) first;
                LinkAnnotation.Clickable clickable = (LinkAnnotation.Clickable) second;
                return SaversKt.t(saverScope, clickable);
            case 1:
                SaverScope saverScope2 = (SaverScope) first;
                TextUnitType textUnitType = (TextUnitType) second;
                return SaversKt.u(saverScope2, textUnitType);
            case 2:
                SaverScope saverScope3 = (SaverScope) first;
                Offset offset = (Offset) second;
                return SaversKt.K(saverScope3, offset);
            case 3:
                SaverScope saverScope4 = (SaverScope) first;
                AnnotatedString.Range range = (AnnotatedString.Range) second;
                return SaversKt.Q(saverScope4, range);
            case 4:
                SaverScope saverScope5 = (SaverScope) first;
                LocaleList localeList = (LocaleList) second;
                return SaversKt.M(saverScope5, localeList);
            case 5:
                SaverScope saverScope6 = (SaverScope) first;
                Locale locale = (Locale) second;
                return SaversKt.a0(saverScope6, locale);
            case 6:
                SaverScope saverScope7 = (SaverScope) first;
                LineHeightStyle lineHeightStyle = (LineHeightStyle) second;
                return SaversKt.l(saverScope7, lineHeightStyle);
            case 7:
                SaverScope saverScope8 = (SaverScope) first;
                LineHeightStyle.Alignment alignment = (LineHeightStyle.Alignment) second;
                return SaversKt.O(saverScope8, alignment);
            case 8:
                SaverScope saverScope9 = (SaverScope) first;
                LineHeightStyle.Trim trim = (LineHeightStyle.Trim) second;
                return SaversKt.R(saverScope9, trim);
            case 9:
                SaverScope saverScope10 = (SaverScope) first;
                // This local named mode hides the field from here to the end of the switch block.
                // The switch has already read the field, and no later case refers to mode, so
                // branch selection is unaffected.
                LineHeightStyle.Mode mode = (LineHeightStyle.Mode) second;
                return SaversKt.V(saverScope10, mode);
            case 10:
                SaverScope saverScope11 = (SaverScope) first;
                VerbatimTtsAnnotation verbatimTtsAnnotation = (VerbatimTtsAnnotation) second;
                return SaversKt.r(saverScope11, verbatimTtsAnnotation);
            case 11:
                SaverScope saverScope12 = (SaverScope) first;
                ParagraphStyle paragraphStyle = (ParagraphStyle) second;
                return SaversKt.e0(saverScope12, paragraphStyle);
            case 12:
                SaverScope saverScope13 = (SaverScope) first;
                UrlAnnotation urlAnnotation = (UrlAnnotation) second;
                return SaversKt.H(saverScope13, urlAnnotation);
            case 13:
                SaverScope saverScope14 = (SaverScope) first;
                SpanStyle spanStyle = (SpanStyle) second;
                return SaversKt.j(saverScope14, spanStyle);
            case 14:
                SaverScope saverScope15 = (SaverScope) first;
                TextLinkStyles textLinkStyles = (TextLinkStyles) second;
                return SaversKt.s(saverScope15, textLinkStyles);
            case 15:
                SaverScope saverScope16 = (SaverScope) first;
                PlatformParagraphStyle platformParagraphStyle = (PlatformParagraphStyle) second;
                // Modes 15 to 19 go to Savers_androidKt instead of SaversKt. They take platform
                // paragraph style, emoji support match, line break, text motion and text motion
                // linearity values.
                return Savers_androidKt.d(saverScope16, platformParagraphStyle);
            case 16:
                SaverScope saverScope17 = (SaverScope) first;
                EmojiSupportMatch emojiSupportMatch = (EmojiSupportMatch) second;
                return Savers_androidKt.i(saverScope17, emojiSupportMatch);
            case 17:
                SaverScope saverScope18 = (SaverScope) first;
                LineBreak lineBreak = (LineBreak) second;
                return Savers_androidKt.g(saverScope18, lineBreak);
            case 18:
                SaverScope saverScope19 = (SaverScope) first;
                TextMotion textMotion = (TextMotion) second;
                return Savers_androidKt.e(saverScope19, textMotion);
            case 19:
                SaverScope saverScope20 = (SaverScope) first;
                TextMotion.Linearity linearity = (TextMotion.Linearity) second;
                return Savers_androidKt.c(saverScope20, linearity);
            case 20:
                SaverScope saverScope21 = (SaverScope) first;
                ScrollState scrollState = (ScrollState) second;
                // Modes 20, 23, 24 and 25 call a static or companion method on the state class
                // itself (ScrollState, SheetState, TextFieldScrollerPosition or TextFieldValue)
                // rather than a savers file.
                return ScrollState.b(saverScope21, scrollState);
            case 21:
                KClass kClass = (KClass) first;
                List list = (List) second;
                // Modes 21 and 22 take no SaverScope: the first argument is cast to KClass and the
                // second to List, and the two modes differ only in which SerializersCacheKt method
                // they call.
                return SerializersCacheKt.e(kClass, list);
            case 22:
                KClass kClass2 = (KClass) first;
                List list2 = (List) second;
                return SerializersCacheKt.f(kClass2, list2);
            case 23:
                SaverScope saverScope22 = (SaverScope) first;
                SheetState sheetState = (SheetState) second;
                return SheetState.Companion.b(saverScope22, sheetState);
            case 24:
                SaverScope saverScope23 = (SaverScope) first;
                TextFieldScrollerPosition textFieldScrollerPosition = (TextFieldScrollerPosition) second;
                return TextFieldScrollerPosition.a(saverScope23, textFieldScrollerPosition);
            case 25:
                SaverScope saverScope24 = (SaverScope) first;
                TextFieldValue textFieldValue = (TextFieldValue) second;
                return TextFieldValue.a(saverScope24, textFieldValue);
            case 26:
                // The first argument is passed on uncast, so any object, including null, reaches
                // ThreadContextKt.b; only the second argument must be a CoroutineContext.Element.
                Object state = first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                return ThreadContextKt.b(state, element);
            default:
                // Unlike mode 26, the default branch requires the first argument to be a
                // ThreadContextElement.
                ThreadContextElement threadContextElement = (ThreadContextElement) first;
                CoroutineContext.Element element2 = (CoroutineContext.Element) second;
                return ThreadContextKt.c(threadContextElement, element2);
        }
    }
}
