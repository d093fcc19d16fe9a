/*
 * Static wrappers that call Android platform APIs for package manager flags, Bluetooth GATT writes
 * and notifications, boring text layout, accessibility listener casts and editor bounds. Several
 * of them fix some arguments so that callers pass fewer. None keeps state, and each call goes
 * straight to the framework.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.content.pm.PackageManager;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorBoundsInfo;

public abstract class PlatformApiHelper {
  /**
   * A flags value of 0 requests no extra match options.
   */
  public static PackageManager.ResolveInfoFlags emptyResolveInfoFlags() {
    return PackageManager.ResolveInfoFlags.of(0L);
  }

  /**
   * The default write type asks the remote device to acknowledge the write. The int returned is
   * the status code the framework gives back.
   */
  public static int writeCharacteristicWithResponse(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
    return gatt.writeCharacteristic(characteristic, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
  }

  public static int notifyCharacteristicChanged(BluetoothGattServer server, BluetoothDevice device, BluetoothGattCharacteristic characteristic, byte[] value) {
    // false selects a notification rather than an indication, so the remote device is not asked to
    // confirm receipt.
    return server.notifyCharacteristicChanged(device, characteristic, false, value);
  }

  public static PackageManager.PackageInfoFlags emptyPackageInfoFlags() {
    return PackageManager.PackageInfoFlags.of(0L);
  }

  public static PackageManager.ResolveInfoFlags defaultResolveInfoFlags() {
    // MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category.
    return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
  }

  public static BoringLayout.Metrics isBoringText(CharSequence charSeq, TextPaint paint, TextDirectionHeuristic textDir) {
    // true enables fallback line spacing, and null means no Metrics object is reused, so a new one
    // is made. A null return means the text is not boring.
    return BoringLayout.isBoring(charSeq, paint, textDir, true, null);
  }

  public static BoringLayout createBoringLayout(CharSequence charSeq, TextPaint paint, int outerWidth, Layout.Alignment align, float spacingMult, float spacingAdd, BoringLayout.Metrics metrics, boolean includePad, boolean fallbackLineSpacing, TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
    // The parameter order here differs from the constructor's: fallbackLineSpacing comes before
    // ellipsize in this method but is passed last, so callers must follow this method's order.
    return new BoringLayout(charSeq, paint, outerWidth, align, spacingMult, spacingAdd, metrics, includePad, ellipsize, ellipsizedWidth, fallbackLineSpacing);
  }

  public static AccessibilityManager.AccessibilityServicesStateChangeListener castAccessibilityStateListener(Object listener) {
    // This cast throws ClassCastException if listener is not of that listener type.
    return (AccessibilityManager.AccessibilityServicesStateChangeListener) listener;
  }

  public static EditorBoundsInfo.Builder newEditorBoundsInfoBuilder() {
    return new EditorBoundsInfo.Builder();
  }

  public static void writeDescriptorValue(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, byte[] value) {
    // The int status that the framework returns is dropped.
    gatt.writeDescriptor(descriptor, value);
  }
}
