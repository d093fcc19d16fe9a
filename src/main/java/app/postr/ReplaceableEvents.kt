package app.postr

// Newer first; on equal timestamps an event with an id wins, then the lower id wins.
internal fun compareReplaceable(
  leftCreatedAt: Long,
  leftEventId: String,
  rightCreatedAt: Long,
  rightEventId: String,
): Int = compareValues(leftCreatedAt, rightCreatedAt).takeIf { it != 0 }
  ?: compareValues(leftEventId.isNotEmpty(), rightEventId.isNotEmpty()).takeIf { it != 0 }
  ?: -leftEventId.compareTo(rightEventId)
