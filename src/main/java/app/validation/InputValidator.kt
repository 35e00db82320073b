package app.validation

/** Checks text typed into a field: it is valid when it holds no control characters. */
class InputValidator {
    fun isValid(value: String): Boolean = value.none { it.isISOControl() }

    companion object {
        val instance = InputValidator()
    }
}
