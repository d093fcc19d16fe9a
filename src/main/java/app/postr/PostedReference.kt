package app.postr

/** nevent + njump link for a published note. */
data class PostedReference(val nevent: String, val url: String)
