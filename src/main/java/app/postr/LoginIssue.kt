/*
 * Enumerates the reasons a login can fail, plus NONE for no issue.
 */
package app.postr

enum class LoginIssue { NONE, DENIED, SIGNED_OUT, AMBER_MISSING, ACCOUNT_MISMATCH, MALFORMED_RESPONSE }
