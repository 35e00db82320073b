package app.model

/**
 * The screens' light/dark choice: follow the system, or force light or dark.
 */
enum class ThemeMode {
    Auto,
    ForceLight,
    ForceDark,
}
