package app.dialog

/** Handed to the work that runs while a progress dialog is shown. */
class ProgressController(val holder: ProgressHolder)
