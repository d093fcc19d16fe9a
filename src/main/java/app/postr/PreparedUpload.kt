/*
 * Holds a file ready for upload with its byte size and SHA-256 string.
 */
package app.postr

import java.io.File

data class PreparedUpload(val file: File, val size: Long, val sha256: String)
