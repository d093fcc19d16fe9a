package app.postr

/**
 * OPENING_AMBER while Amber opens on its own; RETRY_AMBER once a login issue was recorded.
 */
enum class LoginPanelMode { OPENING_AMBER, RETRY_AMBER }
