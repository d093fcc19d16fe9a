/*
 * Failure raised for Blossom upload errors, carrying only a message.
 */
package app.postr

internal class BlossomUploadException(message: String) : Exception(message)
