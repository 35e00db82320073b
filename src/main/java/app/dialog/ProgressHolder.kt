package app.dialog

import app.databinding.ProgressBinding

/** Holds the views of a shown progress dialog. */
class ProgressHolder(val binding: ProgressBinding)
