/*
 * Names the three outcomes a relay publish attempt can settle on.
 */
package app.postr

enum class PublishRelayOutcome { VERIFIED, REJECTED, AMBIGUOUS }
