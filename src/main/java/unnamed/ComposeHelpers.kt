/*
 * Top-level helpers, each a thin wrapper around one or two library calls: string and StringBuilder
 * concatenation, a JSON put and a JSON read, a hash combine, Compose node setup through Updater, a
 * reflective property reference, a canvas restore, and two functions that only throw. They share
 * no state. Call order matters only inside the Compose helpers, which set node properties in a
 * fixed sequence and may hand the next setter back to the caller.
 */
package unnamed

import androidx.compose.foundation.text.selection.BaseTextPreparedSelection
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.internal.throwIllegalStateExceptionForNullCheck
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode

import com.vitorpamplona.quartz.nip01Core.core.Address

import kotlin.collections.i
import kotlin.collections.mapCapacity
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.content
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Stores value under key as a JSON number. The parameters come value, builder, key, unlike put
 * itself. A key already in the builder takes the new value.
 */
public inline fun putLong(value: Long, builder: JsonObjectBuilder, key: String) {
  builder.put(key, value)
}

// Only the parameter null checks run here.
public fun requireNonNullStrings(first: String, second: String, third: String) {
}

// Only the parameter null checks run here.
public fun requireNonNullBytes(first: ByteArray, second: ByteArray, third: ByteArray) {
}

/**
 * Example: "a", "b", "c" gives "abc", built in one StringBuilder.
 */
public inline fun concatThreeStrings(first: String, second: String, third: String): String = StringBuilder(first).append(second).append(third).toString()

/**
 * Adds offset to the color's hash and then multiplies, with Int overflow wrapping silently. For
 * example, a hash of 5 with offset 3 and multiplier 31 gives (5 + 3) * 31 = 248.
 */
public inline fun hashCombine(color: Color, offset: Int, multiplier: Int): Int = (color.hashCode() + offset) * multiplier

/**
 * Clears the cached X on the selection state before reading the text length, so the reset always
 * happens even though only the length is returned.
 */
public fun resetCachedXAndGetLength(selection: BaseTextPreparedSelection): Int {
  selection.state.resetCachedX()
  return selection.text.length
}

/**
 * Reads aggregateChildKindSet from node.nodes.head, the first node of the chain; no walk over the
 * children happens here.
 */
public fun aggregateChildKinds(node: LayoutNode): Int {
  return node.nodes.head.aggregateChildKindSet
}

/**
 * Takes mapCapacity of i(list) and raises it to minimum when smaller. A computed 10 with minimum
 * 16 yields 16, while 20 with minimum 16 stays 20.
 */
public fun mapCapacityAtLeast(list: List<*>, minimum: Int): Int {
  return mapCapacity(i(list)).coerceAtLeast(minimum)
}

/**
 * Builds the Address from kind, pubKey and dTag in that order.
 */
public inline fun newAddress(checked: String, kind: Int, pubKey: String, dTag: String): Address {
  return Address(kind, pubKey, dTag)
}

/**
 * The prefix comes second among the parameters but first in the result: 42 with "id=" gives
 * "id=42".
 */
public inline fun concatIntString(value: Int, prefix: String): String = StringBuilder(prefix).append(value).toString()

public inline fun concatLongString(value: Long, prefix: String): String = StringBuilder(prefix).append(value).toString()

public inline fun concatTwoStrings(first: String, second: String): String = StringBuilder(first).append(second).toString()

/**
 * Gives the same result as concatThreeStrings, using the + operator instead of an explicit
 * builder.
 */
public inline fun joinThreeStrings(part1: String, part2: String, part3: String): String {
  return part1 + part2 + part3
}

public inline fun concatFourStrings(part1: String, part2: String, part3: String, part4: String): String = StringBuilder(part1).append(part2).append(part3).append(part4).toString()

public inline fun concatFiveStrings(part1: String, part2: String, part3: String, part4: String, part5: String): String = StringBuilder(part1).append(part2).append(part3).append(part4).append(part5).toString()

/**
 * Mutates the caller's builder and returns its whole contents, earlier text included. A builder
 * holding "w=" with 1.5f and 'x' returns "w=1.5x" and keeps that text for later appends.
 */
public inline fun appendFloatAndChar(builder: StringBuilder, value: Float, suffix: Char): String {
  builder.append(value)
  builder.append(suffix)
  return builder.toString()
}

public inline fun appendIntAndChar(builder: StringBuilder, value: Int, suffix: Char): String {
  builder.append(value)
  builder.append(suffix)
  return builder.toString()
}

/**
 * Also appends into the caller's builder, so repeated calls keep accumulating text in it.
 */
public inline fun appendTwoStrings(builder: StringBuilder, first: String, second: String): String {
  builder.append(first)
  builder.append(second)
  return builder.toString()
}

/**
 * Returns the primitive's text without JSON quotes, and a JSON null yields "null". An index out of
 * range throws, and an object or array element fails the jsonPrimitive conversion.
 */
public inline fun getPrimitiveContent(array: JsonArray, index: Int): String = array.get(index).jsonPrimitive.content

/**
 * Returns the builder rather than a String so the caller can keep appending before converting.
 */
public inline fun newBuilderThreeStrings(first: String, second: String, third: String): StringBuilder {
  return StringBuilder(first).append(second).append(third)
}

public inline fun newBuilderWithLong(first: String, second: String, third: String, value: Long): StringBuilder {
  return StringBuilder(first).append(second).append(third).append(value)
}

public inline fun newArrayList(list: List<*>): ArrayList<*> {
  return ArrayList<Any?>()
}

/**
 * The call never returns normally, which is why a block body with a non-Unit return type compiles
 * without a return statement.
 */
public fun throwSQLiteException(code: Int, message: String): KotlinNothingValueException {
  androidx.sqlite.throwSQLiteException(code, message)
}

/**
 * As with throwSQLiteException, the body ends in a call that does not return, so no value reaches
 * the caller.
 */
public fun throwNullCheckException(message: String): KotlinNothingValueException {
  throwIllegalStateExceptionForNullCheck(message)
}

/**
 * Sets the measure policy through one composer and the resolved composition locals through the
 * other. It then returns SetCompositeKeyHash unapplied, leaving that step to the caller.
 * Updater.set runs a setter only when inserting or when the value differs from the remembered one.
 */
public fun updateNodeSettings(companion: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, localsComposer: Composer, locals: CompositionLocalMap): ComposeUiNode.(Int) -> Unit {
  Updater<ComposeUiNode>(composer).set(policy, companion.SetMeasurePolicy)
  Updater<ComposeUiNode>(localsComposer).set(locals, companion.SetResolvedCompositionLocals)
  return companion.SetCompositeKeyHash
}

/**
 * Sets the composite key hash, then runs ApplyOnDeactivatedNodeAssertion through reconcile on the
 * second composer. It returns SetModifier unapplied, so the caller supplies the modifier next.
 */
public fun updateNodeKeyHashAndModifier(companion: ComposeUiNode.Companion, composer: Composer, compositeKeyHash: Int, reconcileComposer: Composer): ComposeUiNode.(Modifier) -> Unit {
  Updater<ComposeUiNode>(composer).set(compositeKeyHash, companion.SetCompositeKeyHash)
  Updater<ComposeUiNode>(reconcileComposer).reconcile(companion.ApplyOnDeactivatedNodeAssertion)
  return companion.SetModifier
}

/**
 * Wraps the owner class, property name, JVM signature and flags in a MutablePropertyReference1Impl
 * and passes it through the Reflection factory, whose result is returned.
 */
public inline fun mutableProperty1(ownerClass: Class<*>, name: String, signature: String, flags: Int): KMutableProperty1<*, *> {
  return Reflection.mutableProperty1(MutablePropertyReference1Impl(ownerClass, name, signature, flags))
}

/**
 * Records value as the remembered value first, then hands block and key to composer.apply.
 */
public inline fun rememberAndApply(value: Int, composer: Composer, key: Int, block: Function2<Any?, Int, Unit>) {
  composer.updateRememberedValue(value)
  composer.apply(key, block)
}

/**
 * Pops the canvas state saved by an earlier save, then puts back the size the caller kept. Each
 * call must follow a matching save, or the canvas save stack becomes unbalanced.
 */
public inline fun restoreCanvasSize(context: DrawContext, size: Size) {
  context.canvas.restore()
  context.size = size
}

/**
 * Performs the same first two steps as updateNodeSettings, for callers that need no setter
 * returned.
 */
public fun updateNodeMeasurePolicy(companion: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, localsComposer: Composer, locals: CompositionLocalMap) {
  Updater<ComposeUiNode>(composer).set(policy, companion.SetMeasurePolicy)
  Updater<ComposeUiNode>(localsComposer).set(locals, companion.SetResolvedCompositionLocals)
}
