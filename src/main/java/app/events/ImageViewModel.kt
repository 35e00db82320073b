package app.events

/** The view model of an image screen's binding (ImageScrollBaseBinding); it holds nothing the binding reads. */
class ImageViewModel
