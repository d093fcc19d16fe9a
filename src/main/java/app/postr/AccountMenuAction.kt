/*
 * Account menu actions, each carrying a fixed human-readable label.
 */
package app.postr

enum class AccountMenuAction(val label: String) {
    SIGN_IN("Sign in"),
    SIGN_OUT("Sign out"),
    RELAY_SETTINGS("Settings"),
    ZAP_THE_DEV("Zap the dev"),
}
