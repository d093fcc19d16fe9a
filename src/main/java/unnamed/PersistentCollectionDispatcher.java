/*
 * Routes a two-argument call to one of thirty static helpers from the persistent collection, flow
 * and Compose saver libraries. It holds no state beyond caseIndex. Each index fixes which helper
 * runs and how the two arguments are cast, so a caller must pair an index with arguments of
 * matching types or get a ClassCastException. invoke reads only the final caseIndex, so one
 * instance can be reused for every call of its kind.
 */
package unnamed;

import androidx.compose.runtime.saveable.SaverKt;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.graphics.Shadow;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.LinkAnnotation;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.TextRange;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontSynthesis;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.BaselineShift;
import androidx.compose.ui.text.style.Hyphens;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.text.style.TextDirection;
import androidx.compose.ui.text.style.TextGeometricTransform;
import androidx.compose.ui.text.style.TextIndent;
import androidx.compose.ui.unit.TextUnit;

import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMap;
import kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMapBuilder;
import kotlinx.collections.immutable.implementations.persistentOrderedMap.LinkedValue;
import kotlinx.collections.immutable.implementations.persistentOrderedMap.PersistentOrderedMap;
import kotlinx.collections.immutable.implementations.persistentOrderedSet.Links;
import kotlinx.collections.immutable.implementations.persistentOrderedSet.PersistentOrderedSet;
import kotlinx.collections.immutable.implementations.persistentOrderedSet.PersistentOrderedSetBuilder;
import kotlinx.coroutines.flow.internal.SafeCollector;

public final class PersistentCollectionDispatcher implements Function2 {
    /**
     * 0 to 28 select explicit branches; any other value runs the TextUnit saver branch.
     */
    public final int caseIndex;

    public PersistentCollectionDispatcher(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(final Object first, final Object second) {
        // Cases 0 to 3 pass both arguments uncast, so values of any type reach those helpers.
        switch (this.caseIndex) {
            case 0:
                return PersistentHashMap.c(first, second);
            case 1:
                return PersistentHashMap.d(first, second);
            case 2:
                return PersistentHashMapBuilder.b(first, second);
            case 3:
                return PersistentHashMapBuilder.a(first, second);
            case 4:
                return PersistentHashMapBuilder.c(first, (LinkedValue)second);
            case 5:
                return PersistentOrderedMap.b((LinkedValue) first, (LinkedValue) second);
            // Cases 6 and 7 swap the arguments: the incoming first value is cast to LinkedValue
            // and passed after second.
            case 6:
                return PersistentOrderedMap.c(second, (LinkedValue) first);
            case 7:
                return PersistentOrderedMap.d(second, (LinkedValue) first);
            case 8:
                return PersistentOrderedSet.c((Links) first, (Links) second);
            case 9:
                return PersistentOrderedSet.b((Links) first, (Links) second);
            case 10:
                return PersistentOrderedSetBuilder.a((Links) first, (Links) second);
            case 11:
                return PersistentOrderedSetBuilder.b((Links) first, (Links) second);
            // first must be an Integer; another Number such as a Long fails the cast.
            case 12:
                return SafeCollector.a((Integer)first, (CoroutineContext.Element)second);
            // second is passed uncast, so the value being saved may be of any type.
            case 13:
                return SaverKt.a((SaverScope)first, second);
            // From here on, each case including the default casts second to one text or style type
            // and passes it with the SaverScope.
            case 14:
                return SaversKt.n((SaverScope)first, (AnnotatedString)second);
            case 15:
                return SaversKt.p((SaverScope)first, (TextDecoration)second);
            case 16:
                return SaversKt.g((SaverScope)first, (TextGeometricTransform)second);
            case 17:
                return SaversKt.e((SaverScope)first, (TextIndent)second);
            case 18:
                return SaversKt.W((SaverScope)first, (FontWeight)second);
            case 19:
                return SaversKt.Y((SaverScope)first, (LinkAnnotation.Url)second);
            case 20:
                return SaversKt.Z((SaverScope)first, (BaselineShift)second);
            // Only this saver case takes a raw List, so element types are not checked here.
            case 21:
                return SaversKt.g0((SaverScope)first, (List) second);
            case 22:
                return SaversKt.X((SaverScope)first, (TextRange)second);
            case 23:
                return SaversKt.v((SaverScope)first, (Shadow)second);
            case 24:
                return SaversKt.C((SaverScope)first, (TextAlign)second);
            case 25:
                return SaversKt.h0((SaverScope)first, (TextDirection)second);
            case 26:
                return SaversKt.c((SaverScope)first, (Hyphens)second);
            case 27:
                return SaversKt.m((SaverScope)first, (FontStyle)second);
            case 28:
                return SaversKt.i((SaverScope)first, (FontSynthesis)second);
            // Catches every unlisted index, so a wrong index runs this branch and fails on the
            // cast unless second is a TextUnit.
            default:
                return SaversKt.N((SaverScope)first, (TextUnit)second);
        }

    }
}
