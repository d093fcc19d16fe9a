/*
 * Collects stateless helpers for JSON minifying, hash-code accumulation, string assembly, tag and
 * set building, a composable call wrapper and Kotlin reflection lookups. None of them keeps state
 * between calls. Functions that take a StringBuilder or HashSet change the object passed in, while
 * the string-returning concatenations build a new StringBuilder on each call.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import com.vitorpamplona.quartz.kinds.KindName
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder
import com.vitorpamplona.quartz.nip01Core.relay.client.single.IRelayClient
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.Message
import com.vitorpamplona.quartz.nip92IMeta.IMetaTag
import com.vitorpamplona.quartz.nip92IMeta.IMetaTagBuilder
import kotlin.collections.CollectionsKt
import kotlin.collections.MapsKt
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.JsonExceptionsKt

object ValueUtils {

     /**
      * Turns element into JSON text with toString, hands that text with offset, mask and marker to
      * the minify routine, and converts the routine's result to a String.
      */
     fun minifyJson(
        element: JsonElement,
        offset: Int,
        mask: Int,
        marker: Any?,
    ): String =
        JsonExceptionsKt.`minify$default`(element.toString(), offset, mask, marker).toString()

     /**
      * apply returns the builder that configure ran on, so the caller gets a fresh builder already
      * filled in.
      */
     fun buildTagArray(configure: TagArrayBuilder<Any?>.() -> Unit): TagArrayBuilder<Any?> =
        TagArrayBuilder<Any?>().apply(configure)

     /**
      * Adds the receiver's hash to previous, then scales by multiplier: previous 1, multiplier 31
      * and a hash of 2 give (1 + 2) * 31 = 93. Int overflow wraps silently, and the four functions
      * below use the same formula.
      */
     fun hashDp(
        receiver: Dp,
        previous: Int,
        multiplier: Int,
    ): Int =
        (previous + receiver.hashCode()) * multiplier

     fun hashFloat(
        receiver: Float,
        previous: Int,
        multiplier: Int,
    ): Int =
        (previous + receiver.hashCode()) * multiplier

     /**
      * An Int's hash is the Int itself, so receiver 5, previous 0 and multiplier 31 give 155.
      */
     fun hashInt(
        receiver: Int,
        previous: Int,
        multiplier: Int,
    ): Int =
        (previous + receiver.hashCode()) * multiplier

     fun hashLong(
        receiver: Long,
        previous: Int,
        multiplier: Int,
    ): Int =
        (previous + receiver.hashCode()) * multiplier

     fun hashTextStyle(
        receiver: TextStyle,
        previous: Int,
        multiplier: Int,
    ): Int =
        (previous + receiver.hashCode()) * multiplier

     /**
      * Passes the result of CollectionsKt.i on iterable to mapCapacity, then raises it to
      * minCapacity: a computed 11 with minCapacity 16 yields 16.
      */
     fun mapCapacityAtLeast(iterable: Iterable<*>, minCapacity: Int): Int =
        MapsKt.mapCapacity(CollectionsKt.i(iterable)).coerceAtLeast(minCapacity)

     fun addTag(
        builder: IMetaTagBuilder,
        name: String,
        key: String,
        value: String,
    ): IMetaTagBuilder =
        builder.add(key, value)

     /**
      * Advances the iterator once and returns an exception for the caller to throw; if the
      * iterator is exhausted, next throws before the exception is built.
      */
     fun nextCastFailure(iterator: Iterator<*>): ClassCastException {
        iterator.next()
        return ClassCastException()
    }

     /**
      * Counts offset from the end and returns the removed element: offset 1 removes the last
      * element, and offset 2 removes the one before it.
      */
     fun removeFromEnd(
        offset: Int,
        vector: MutableVector<*>,
    ): Any? =
        vector.removeAt(vector.size - offset)

     fun getProperty(tag: IMetaTag, key: String): Any? =
        tag.properties.get(key)

     /**
      * Assembles leading, first, middle, second in that order: first 3, second 7, leading "w=" and
      * middle "x" give "w=3x7".
      */
     fun concatIntsAndStrings(
        first: Int,
        second: Int,
        leading: String,
        middle: String,
    ): String =
        StringBuilder(leading).append(first).append(middle).append(second).toString()

     fun concatIntWith(
        value: Int,
        leading: String,
        trailing: String,
    ): String =
        StringBuilder(leading).append(value).append(trailing).toString()

     /**
      * Appends to the caller's builder and returns all of its contents, not only the new part: a
      * builder already holding "t=", with 10 and "ms", returns "t=10ms".
      */
     fun appendLongAndString(
        value: Long,
        suffix: String,
        receiver: StringBuilder,
    ): String =
        receiver.append(value).append(suffix).toString()

     fun concatWithChar(
        prefix: String,
        delimiter: Char,
        suffix: String,
    ): String =
        StringBuilder(prefix).append(suffix).append(delimiter).toString()

     /**
      * Leading "(", first 1, second 2, middle "," and trailing ")" give "(1,2)".
      */
     fun concatFiveParts(
        leading: String,
        first: Int,
        second: Int,
        middle: String,
        trailing: String,
    ): String =
        StringBuilder(leading).append(first).append(middle).append(second).append(trailing).toString()

     fun concat(receiver1: String, receiver2: String): String =
        receiver1.plus(receiver2)

     fun appendIntAndString(
        builder: StringBuilder,
        value: Int,
        suffix: String,
    ): String =
        builder.append(value).append(suffix).toString()

     /**
      * Runs content first and closes the node afterwards, so anything content emits lands inside
      * that node. The result reports whether composition tracing is active at that point.
      */
     fun invokeAndEndNode(
        content: Function2<Composer, Int, Any?>,
        composer: Composer,
        changed: Int,
    ): Boolean {
        content.invoke(composer, changed)
        composer.endNode()
        return isTraceInProgress()
    }

     /**
      * Uses the same layout as concatIntWith but returns the builder, so callers can keep
      * appending.
      */
     fun newBuilderWithInt(value: Int, leading: String, trailing: String): StringBuilder =
        StringBuilder(leading).append(value).append(trailing)

     fun newBuilderFiveParts(
        leading: String,
        first: Int,
        second: Int,
        middle: String,
        trailing: String,
    ): StringBuilder =
        StringBuilder(leading).append(first).append(middle).append(second).append(trailing)

     fun newBuilderWithLong(prefix: String, value: Long, suffix: String): StringBuilder =
        StringBuilder(prefix).append(value).append(suffix)

     fun pairWithKind(namespace: String, name: String, kind: Int?): Pair<Int?, KindName> =
        kind to KindName(namespace, name)

     /**
      * Builds a property reference from the owner class, name, JVM signature and flags. It passes
      * the reference through Reflection.property1, which lets the configured reflection factory
      * supply the returned object.
      */
     fun property1Of(
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
    ): KProperty1<*, *> =
        Reflection.property1(
            PropertyReference1Impl(owner, name, signature, flags),
        )

     /**
      * Wraps segment with Name.identifier and appends it as a child, so "a.b" with segment "c"
      * gives "a.b.c".
      */
     fun childFqName(segment: String, receiver: FqName): FqName =
        receiver.child(Name.identifier(segment))

     /**
      * Duplicates are dropped by the set, so it grows by between zero and four elements.
      */
     fun addFour(
        receiver: HashSet<String>,
        first: String,
        second: String,
        third: String,
        fourth: String,
    ) {
        receiver.add(first)
        receiver.add(second)
        receiver.add(third)
        receiver.add(fourth)
    }

     /**
      * This is a member extension, so callers need ValueUtils as a receiver in scope, for example
      * inside with(ValueUtils), to call it on a builder.
      */
     fun StringBuilder.appendParts(prefix: String, value: Long, suffix: String) {
        append(prefix)
        append(value)
        append(suffix)
    }

     /**
      * Writes the color's toString text, then suffix, into the given builder; nothing is returned.
      */
     fun appendColor(color: Color, suffix: String, builder: StringBuilder) {
        builder
            .append(color.toString())
            .append(suffix)
    }

    // Only checks that the arguments are non-null.
     fun IRelayClient.validateRelayMessage(relayUrl: String, message: Message) {
    }

}
