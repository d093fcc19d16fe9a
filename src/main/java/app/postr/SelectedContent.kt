/*
 * Describes chosen content by name, type and byte size, with openStream supplying its data.
 */
package app.postr

import java.io.InputStream

data class SelectedContent(
  val displayName: String,
  val contentType: String,
  val size: Long,
  val openStream: () -> InputStream,
)
